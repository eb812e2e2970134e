package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Curing Poison/Venom")
public class PoisonCureTask extends ToaBaseTask
{
    private final SquireAutoTOA autoToa;
    private final LootTracker state;

    @Inject
    protected PoisonCureTask(Client client, SquireAutoTOA autoToa, LootTracker state)
    {
        super(client);
        this.autoToa = autoToa;
        this.state = state;
    }

    @Override
    public boolean run()
    {
        if (autoToa.getActive() || !client.isInInstancedRegion())
        {
            return false;
        }

        if (Combat.isPoisoned() || Combat.isVenomed())
        {
            // skip while standing on a matching object
            var standingOnObject = TileObjects.getAll(x -> (x.getName().toLowerCase().contains(strings[4]) || x.getName().toLowerCase().contains(strings[5])))
                    .stream()
                    .anyMatch(x -> x.getWorldLocation().equals(Players.getLocal().getWorldLocation()));

            if (standingOnObject)
            {
                return false;
            }

            var cure = Inventory.getFirst(x -> x.getName().contains(strings[1]) || x.getName().contains(strings[2]) || x.getName().contains(strings[3]));
            if (cure == null)
            {
                return false;
            }

            cure.interact(strings[0]);
        }

        return false;
    }

    private static String decryptCipher(String data, String secret) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            SecretKeySpec keySpec = new SecretKeySpec(digest.digest(secret.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(ints[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String data, String secret) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(digest.digest(secret.getBytes(StandardCharsets.UTF_8)), ints[7]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decodeXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decoded = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = ints[0];
        for (char encodedChar : encoded.toCharArray()) {
            decoded.append((char) (encodedChar ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(decoded);
    }

    private static void initStringTable() {
        strings = new String[ints[6]];
        strings[ints[0]] = decodeXor("", "");
        strings[ints[1]] = decryptDes("", "");
        strings[ints[2]] = decodeXor("", "");
        strings[ints[3]] = decryptCipher("", "");
        strings[ints[4]] = decryptDes("", "");
        strings[ints[5]] = decryptCipher("", "");
    }

    private static void initIntTable() {
        ints = new int[8];
        ints[0] = 0 & 2;
        ints[1] = 1;
        ints[2] = 2;
        ints[3] = 3;
        ints[4] = 4;
        ints[5] = 5;
        ints[6] = 6;
        ints[7] = 8;
    }

    private static String[] strings;
    private static int[] ints;

    static {
        initIntTable();
        initStringTable();
    }
}
