package toa.tasks;

import com.google.inject.Inject;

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
import net.runelite.client.plugins.squire.BankLoadouts;
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Bank;

@TaskDesc(
    name = "Banking to go back in",
    blocking = true,
    priority = 10
)
public class BankToReturn extends LobbyTask {
    @Inject
    protected BankToReturn(Client client, TOAConfig config) {
        super(client, config);
    }

    @Override
    public boolean runInLobby() {
        BankLoadout loadout = this.config.loadout().selected(BankLoadout.class);
        if (!loadout.needsToBank()) {
            Log.info(bankStrings[bankInts[0]]);
            return false;
        } else if (Bank.isPinWindowOpen()) {
            Log.info(bankStrings[bankInts[1]]);
            return false;
        } else if (!Bank.isOpen()) {
            String[] names = new String[bankInts[1]];
            names[bankInts[0]] = bankStrings[bankInts[2]];
            TileObject bankObject = TileObjects.getNearest(names);
            if (bankObject == null) {
                return false;
            } else {
                bankObject.interact(bankStrings[bankInts[3]]);
                return true;
            }
        } else if (!BankLoadouts.withdrawWithRetries(loadout, bankInts[4])) {
            Log.info(bankStrings[bankInts[5]]);
            return false;
        } else {
            return true;
        }
    }

    // Base64-decodes the message and XORs it with the repeating key
    private static String xorDecode(String message, String key) {
        message = new String(Base64.getDecoder().decode(message.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keys = key.toCharArray();
        int i = bankInts[0];
        char[] chars = message.toCharArray();
        int length = chars.length;

        for(int index = bankInts[0]; index < length; ++index) {
            char aChar = chars[index];
            result.append((char)(aChar ^ keys[i % keys.length]));
            ++i;
        }

        return String.valueOf(result);
    }

    private static String decryptString(String message, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(bankInts[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(message.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // DES key is the first 8 bytes of the key's digest
    private static String decryptDes32(String message, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), bankInts[6]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(bankInts[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(message.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static {
        initIntConstants();
        initStringConstants();
    }

    private static void initIntConstants() {
        bankInts = new int[7];
        bankInts[0] = 0;
        bankInts[1] = " ".length();
        bankInts[2] = "  ".length();
        bankInts[3] = "   ".length();
        bankInts[4] = 5;
        bankInts[5] = 4;
        bankInts[6] = 8;
    }

    private static void initStringConstants() {
        bankStrings = new String[bankInts[4]];
        bankStrings[bankInts[0]] = decryptDes32("", "");
        bankStrings[bankInts[1]] = decryptString("", "");
        bankStrings[bankInts[2]] = decryptString("", "");
        bankStrings[bankInts[3]] = xorDecode("", "");
        bankStrings[bankInts[5]] = xorDecode("", "");
    }

    private static String[] bankStrings;
    private static int[] bankInts;
}
