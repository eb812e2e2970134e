package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Eating Food", priority = 250)
public class EatFood extends ToaBaseTask
{
    // Encoded strings, decoded once when the class is loaded
    private static final String[] STRINGS = new String[2];

    static
    {
        STRINGS[0] = decryptWithCipher("", "");
        STRINGS[1] = decodeXor("", "");
    }

    private final SquireAutoTOA autoToa;
    private final LootTracker state;

    @Inject
    protected EatFood(Client client, LootTracker state, SquireAutoTOA autoToa)
    {
        super(client);
        this.state = state;
        this.autoToa = autoToa;
    }

    @Override
    public boolean run()
    {
        if (autoToa.getActive()) return false;

        if (!client.isInInstancedRegion()) return false;

        if (!state.isActionCooldownOver() || !state.isHealthLow()) return false;

        Item food = Inventory.getFirst(x -> {
            String action = STRINGS[1];
            return x.hasAction(given -> action.equals(given));
        });
        if (food == null) return false;

        state.recordActionTick();
        food.interact(STRINGS[0]);
        return true;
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
