package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Skill;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Smelling salts", priority = 100)
public class SmellingSaltsTask extends ToaBaseTask
{
    private final LootTracker state;

    @Inject
    protected SmellingSaltsTask(Client client, LootTracker state)
    {
        super(client);
        this.state = state;
    }

    @Override
    public boolean run()
    {
        if (!client.isInInstancedRegion())
        {
            return false;
        }

        var salts = Inventory.getFirst(x -> x.getName().contains(strings[ints[5]]) && x.getName().contains(strings[ints[6]]));
        if (salts == null)
        {
            salts = Inventory.getFirst(x -> x.getName().contains(strings[ints[4]]));
            if (salts == null)
            {
                return false;
            }
        }

        if (salts.getName().contains(strings[ints[0]])
                && state.getItemCounts().getOrDefault(ConsumableItem.SMELLING_SALTS, ints[0]) < ints[1]
                && !isInBossArea() && !toaConfig.dehydration())
        {
            return false;
        }

        if (Players.getLocal().getInteracting() == null)
        {
            return false;
        }

        // skip while this varbit is set
        if (Vars.getBit(ints[2]) > 0)
        {
            return false;
        }

        var strength = Skills.getBoostedLevel(Skill.STRENGTH) - Skills.getLevel(Skill.STRENGTH);
        if (strength > ints[3] && !(isInBossArea() && toaConfig.dehydration()))
        {
            return false;
        }

        salts.interact(strings[ints[1]]);

        return true;
    }

    private static String decryptCipher(String data, String secret) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            SecretKeySpec secretKey = new SecretKeySpec(digest.digest(secret.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(ints[4], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String data, String secret) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(digest.digest(secret.getBytes(StandardCharsets.UTF_8)), ints[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints[4], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String decodeXor(String encryptedStr, String key) {
        encryptedStr = new String(Base64.getDecoder().decode(encryptedStr.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decryptedStr = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = ints[0];
        for (char encryptedChar : encryptedStr.toCharArray()) {
            decryptedStr.append((char) (encryptedChar ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(decryptedStr);
    }

    private static void initStringTable() {
        strings = new String[ints[7]];
        strings[ints[0]] = decodeXor("", "");
        strings[ints[1]] = decryptDes("", "");
        strings[ints[4]] = decryptCipher("", "");
        strings[ints[5]] = decryptCipher("", "");
        strings[ints[6]] = decodeXor("", "");
    }

    private static void initIntTable() {
        ints = new int[9];
        ints[0] = 0;
        ints[1] = 1;
        ints[2] = 14344;
        ints[3] = 20;
        ints[4] = 2 ^ 0x0;
        ints[5] = 3;
        ints[6] = 4;
        ints[7] = 5;
        ints[8] = 8;
    }

    private static String[] strings;
    private static int[] ints;

    static {
        initIntTable();
        initStringTable();
    }
}
