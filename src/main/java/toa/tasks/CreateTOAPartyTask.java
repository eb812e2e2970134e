package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.runelite.api.widgets.Widget;
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(name = "Creating TOA Party", priority = 5, blocking = true)
public class CreateTOAPartyTask extends LobbyTask
{
    private static final int varbitId;
    private static String[] messages;
    private static int[] constants;
    
    private static boolean isEqual(final int n, final int n2) {
        return n == n2;
    }
    
    // Base64-decodes the input and XORs it with the repeating key
    private static String xorDecode(final String string, final String key) {
        final String string2 = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = key.toCharArray();
        int n = CreateTOAPartyTask.constants[2];
        for (int i = 0, length = string2.toCharArray().length; isLessThan(i, length); ++i) {
            sb.append((char)(string2.toCharArray()[i] ^ charArray[n % charArray.length]));
            "".length();
            ++n;
            "".length();
            if (" ".length() > "  ".length()) {
                return null;
            }
        }
        return String.valueOf(sb);
    }
    
    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }
    
    @Override
    public boolean runInLobby() {
        if (isEqual(Vars.getBit(CreateTOAPartyTask.varbitId), CreateTOAPartyTask.constants[1])) {
            return CreateTOAPartyTask.constants[2] != 0;
        }
        if (this.config.loadout().selected(BankLoadout.class).needsToBank()) {
            return CreateTOAPartyTask.constants[2] != 0;
        }
        final Widget widget = this.client.getWidget(CreateTOAPartyTask.constants[3]);
        if (Widgets.isVisible(widget)) {
            Log.info(CreateTOAPartyTask.messages[CreateTOAPartyTask.constants[2]]);
            widget.interact(CreateTOAPartyTask.messages[CreateTOAPartyTask.constants[1]]);
            return CreateTOAPartyTask.constants[1] != 0;
        }
        final TileObject nearest = TileObjects.getNearest(CreateTOAPartyTask.constants[5], CreateTOAPartyTask.constants[6]);
        if (isNotNull(nearest)) {
            Log.info(CreateTOAPartyTask.messages[CreateTOAPartyTask.constants[4]]);
            nearest.interact(CreateTOAPartyTask.messages[CreateTOAPartyTask.constants[7]]);
            return CreateTOAPartyTask.constants[1] != 0;
        }
        return CreateTOAPartyTask.constants[2] != 0;
    }
    
    private static boolean isNotNull(final Object o) {
        return o != null;
    }
    
    @Inject
    protected CreateTOAPartyTask(final Client client, final TOAConfig toaConfig) {
        super(client, toaConfig);
    }
    
    private static String decryptWithDefaults(final String input, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(CreateTOAPartyTask.constants[4], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    private static void initConstants() {
        (constants = new int[9])[0] = 14345;
        CreateTOAPartyTask.constants[1] = " ".length();
        CreateTOAPartyTask.constants[2] = ((0x41 ^ 0x10) & ~(0x11 ^ 0x40));
        CreateTOAPartyTask.constants[3] = 50593856;
        CreateTOAPartyTask.constants[4] = "  ".length();
        CreateTOAPartyTask.constants[5] = 46068;
        CreateTOAPartyTask.constants[6] = 46069;
        CreateTOAPartyTask.constants[7] = "   ".length();
        CreateTOAPartyTask.constants[8] = 4;
    }
    
    private static void initStrings() {
        messages = new String[CreateTOAPartyTask.constants[8]];
        CreateTOAPartyTask.messages[CreateTOAPartyTask.constants[2]] = xorDecode("", "");
        CreateTOAPartyTask.messages[CreateTOAPartyTask.constants[1]] = xorDecode("", "");
        CreateTOAPartyTask.messages[CreateTOAPartyTask.constants[4]] = decryptWithDefaults("", "");
        CreateTOAPartyTask.messages[CreateTOAPartyTask.constants[7]] = decryptWithDefaults("", "");
    }
    
    static {
        initConstants();
        initStrings();
        varbitId = CreateTOAPartyTask.constants[0];
    }
}
