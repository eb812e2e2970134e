package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.magic.Magic;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.api.widgets.Dialog;
import net.unethicalite.api.widgets.Tab;
import net.unethicalite.api.widgets.Tabs;

@TaskDesc(name = "Entering TOA")
public class EnterTOATask extends LobbyTask
{
    private static final int objectId;
    private static String[] messages;
    private static int[] constants;
    @Inject
    protected SquireAutoTOA plugin;
    
    private static String decryptWithDefaults(final String input, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(EnterTOATask.constants[3], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    @Override
    public boolean runInLobby() {
        final TileObject nearest = TileObjects.getNearest(EnterTOATask.constants[2]);
        if (isNull(nearest)) {
            return EnterTOATask.constants[1] != 0;
        }
        if (this.config.loadout().selected(BankLoadout.class).needsToBank()) {
            return EnterTOATask.constants[1] != 0;
        }
        if (!Tabs.isOpen(Tab.INVENTORY)) {
            Tabs.open(Tab.INVENTORY);
            return EnterTOATask.constants[0] != 0;
        }
        if (isNotSame(Magic.getCurrentSpellBook(), SpellBook.ANCIENT)) {
            Log.info(EnterTOATask.messages[EnterTOATask.constants[1]]);
            this.plugin.forceStop();
            return EnterTOATask.constants[1] != 0;
        }
        if (Dialog.canContinue()) {
            Dialog.continueSpace();
            return EnterTOATask.constants[0] != 0;
        }
        if (Dialog.isViewingOptions()) {
            Dialog.chooseOption(EnterTOATask.messages[EnterTOATask.constants[0]]);
            return EnterTOATask.constants[0] != 0;
        }
        nearest.interact(EnterTOATask.messages[EnterTOATask.constants[3]]);
        return EnterTOATask.constants[0] != 0;
    }
    
    private static boolean isNotSame(final Object o, final Object o2) {
        return o != o2;
    }
    
    private static boolean isNull(final Object o) {
        return o == null;
    }
    
    @Inject
    protected EnterTOATask(final Client client, final TOAConfig toaConfig) {
        super(client, toaConfig);
    }
    
    // Base64-decodes the input and decrypts it with DES, keyed by the first bytes of the key's digest
    private static String desDecrypt(final String input, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), EnterTOATask.constants[5]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(EnterTOATask.constants[3], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    private static void initConstants() {
        (constants = new int[6])[0] = " ".length();
        EnterTOATask.constants[1] = 0;
        EnterTOATask.constants[2] = 46089;
        EnterTOATask.constants[3] = "  ".length();
        EnterTOATask.constants[4] = "   ".length();
        EnterTOATask.constants[5] = 8;
    }
    
    private static void initStrings() {
        messages = new String[EnterTOATask.constants[4]];
        EnterTOATask.messages[EnterTOATask.constants[1]] = desDecrypt("", "");
        EnterTOATask.messages[EnterTOATask.constants[0]] = decryptWithDefaults("", "");
        EnterTOATask.messages[EnterTOATask.constants[3]] = desDecrypt("", "");
    }
    
    static {
        initConstants();
        initStrings();
        objectId = EnterTOATask.constants[2];
    }
}
