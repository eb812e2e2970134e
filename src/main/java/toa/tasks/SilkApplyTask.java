/*
 * Applies a silk item from the inventory when autoToa is not active, the player is in the
 * restricted region and has lost enough health. It also needs the injected tracker's action
 * cooldown to be over and 100 ticks since the last silk. After use it stamps its own tick and
 * records the action on the tracker, which the cooldown check reads on later runs. The menu action
 * and item name prefix come from the static strings table.
 */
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
import net.runelite.api.Item;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.items.Inventory;

@TaskDesc(
	name = "Applying Silk",
	priority = 100
)
public class SilkApplyTask extends ToaBaseTask {
	private final LootTracker combatState;
	private final SquireAutoTOA autoToa;
	/**
	 * The local 100-tick gap, kept apart from the tracker's cooldown, which any caller of
	 * recordActionTick can also reset.
	 */
	private int lastSilkTick;
    private static String[] strings;

    static {
        initStrings();
    }

    // Base64-decodes s, then XORs it with the characters of s2 in turn
    private static String xorDecrypt(String s, String s2) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();

        char[] crypt = s2.toCharArray();
        int keyIndex = 0;
        char[] data = s.toCharArray();

        for (char c : data) {
            sb.append((char) (c ^ crypt[keyIndex++ % crypt.length]));
        }
        return String.valueOf(sb);
    }

    public boolean run() {
        if (autoToa.getActive())
        {
            return false;
        }

        if (!isInRestrictedRegion())
        {
            return false;
        }

        // Needs at least 30 missing hit points: 29 missing skips, 30 proceeds.
        if (Combat.getMissingHealth() < 30 || !combatState.isActionCooldownOver())
        {
            return false;
        }

        if (client.getTickCount() - lastSilkTick < 100)
        {
            return false;
        }

        // Matches by name prefix, so any item whose name starts with the decoded text counts, and
        // only the first one found is used.
        Item silk = Inventory.getFirst(item -> item.getName().startsWith(strings[1]));

        if (silk != null)
        {
            silk.interact(strings[0]);

            lastSilkTick = client.getTickCount();

            // Recording on the tracker also makes isActionCooldownOver block this task until that
            // cooldown passes.
            combatState.recordActionTick();

            return true;
        }

        return false;
    }

    @Inject
    protected SilkApplyTask(Client client, LootTracker combatState, SquireAutoTOA autoToa)
    {
        super(client);

        this.combatState = combatState;
        this.autoToa = autoToa;
    }


    private static void initStrings() {
        strings = new String[2];
        strings[0] = xorDecrypt("", "");
        strings[1] = decryptAES0("", "");
    }

    // DES with a key taken from the first 8 bytes of the digest of s2
    private static String decryptAES0(String s, String s2) {
        // A failure here prints the stack trace and leaves null in the strings table.
        try {
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        } return null;
    }

}
