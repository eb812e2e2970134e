/*
 * Uses a blessed crystal scarab from the inventory when prayer has been drained far enough, then
 * waits at least 40 ticks before trying again. The single menu action string is built once by the
 * static initializer.
 */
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
import net.runelite.api.Skill;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.items.Inventory;

@TaskDesc(
	name = "Cracking scarab",
	priority = 50
)
public class ScarabCrackTask extends ToaBaseTask {
	private final LootTracker combatState;
	private final SquireAutoTOA autoToa;
	private int lastTick;
    private static String[] strings;

    static {
        initStrings();
    }

    // Blowfish with the digest of s2 as key
    private static String decryptBlowfish(String s, String s2) {
        try {
            // The whole digest is used as the Blowfish key, and any failure prints the stack trace
            // and yields null.
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        } return null;
    }

    public boolean run()
	{
		// The 40-tick gap is measured from the last successful use, and lastTick starts at 0.
		if (client.getTickCount() - lastTick < 40)
		{
			return false;
		}
        // Needs prayer drained by at least 10 points: base 70 with boosted 61 gives 9 and skips,
        // while boosted 60 gives 10 and proceeds.
        if (Skills.getLevel(Skill.PRAYER) - Skills.getBoostedLevel(Skill.PRAYER) < 10)
		{
			return false;
		}

		// Only the first matching scarab in the inventory is used.
		Item scarab = Inventory.getFirst(item -> ConsumableItem.BLESSED_CRYSTAL_SCARAB.matches(item.getId()));

		if (scarab == null)
		{
			return false;
		}

        scarab.interact(strings[0]);
		lastTick = client.getTickCount();
		return true;
	}

	@Inject
    protected ScarabCrackTask(Client client, LootTracker combatState, SquireAutoTOA autoToa)
	{
		super(client);

		this.combatState = combatState;
		this.autoToa = autoToa;
	}


    private static void initStrings() {
        strings = new String[1];
        strings[0] = decryptBlowfish("", "");
    }

}
