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
import net.runelite.api.Item;
import net.runelite.api.Skill;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.widgets.Prayers;

@TaskDesc(name = "Dropping unnecessary supplies", priority = 10)
public class DropSupplies extends ToaBaseTask
{
    // Encoded strings, decoded once when the class is loaded
    private static final String[] STRINGS = new String[8];

    static
    {
        STRINGS[0] = decryptDes("", "");
        STRINGS[1] = decodeXor("", "");
        STRINGS[2] = decodeXor("", "");
        STRINGS[3] = decryptDes("", "");
        STRINGS[4] = decodeXor("", "");
        STRINGS[5] = decryptWithCipher("", "");
        STRINGS[6] = decodeXor("", "");
        STRINGS[7] = decryptDes("", "");
    }

    private final LootTracker state;

    @Inject
    protected DropSupplies(Client client, LootTracker state)
    {
        super(client);
        this.state = state;
    }

    @Override
    public boolean run()
    {
        if (!actions.isInSafeArea() || getTrackedVarp() <= 0)
        {
            return false;
        }

        if (Inventory.getFreeSlots() > 2)
        {
            return false;
        }

        if (Inventory.contains(x -> x.getName().toLowerCase().contains(STRINGS[7])))
        {
            Inventory.getFirst(x -> x.getName().toLowerCase().contains(STRINGS[6]))
                    .interact(STRINGS[0]);
            return true;
        }

        for (CombatStyle style : CombatStyle.values())
        {
            Item drop = Inventory.getFirst(x -> x.getName().toLowerCase().contains(style.getPotionName().toLowerCase()));
            if (drop != null)
            {
                drop.interact(STRINGS[1]);
                return true;
            }
        }

        Item tears = Inventory.getFirst(x -> ConsumableItem.TEARS_OF_ELIDINIS.matches(x.getId()));
        if ((state.getItemCounts().getOrDefault(ConsumableItem.AMBROSIA, 0) > 0
                && tears != null
                && isNpcAttacking()
                && !(Inventory.contains(x -> ConsumableItem.AMBROSIA.matches(x.getId())))))
        {
            tears.interact(Prayers.getPoints() < Skills.getLevel(Skill.PRAYER)
                    ? STRINGS[2] : STRINGS[3]);

            sleep(4);
            return true;
        }

        Item nectar = Inventory.getFirst(x -> ConsumableItem.NECTAR.matches(x.getId()));
        if ((state.getItemCounts().getOrDefault(ConsumableItem.AMBROSIA, 0) > 0
                && isNpcAttacking()
                && !(Inventory.contains(x -> ConsumableItem.AMBROSIA.matches(x.getId())))))
        {
            if (nectar == null) return false;

            nectar.interact(Combat.getMissingHealth() > 0
                    ? STRINGS[4] : STRINGS[5]);

            sleep(4);
            return true;
        }

        return false;
    }

    private static String decodeXor(String encoded, String key)
    {
        String decoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder out = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : decoded.toCharArray())
        {
            out.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return out.toString();
    }

    private static String decryptDes(String encoded, String key)
    {
        try
        {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    private static String decryptWithCipher(String encoded, String key)
    {
        try
        {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }
}
