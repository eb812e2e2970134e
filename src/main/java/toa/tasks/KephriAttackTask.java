/*
 * Attacks the nearest target NPC and tracks whether a combat phase is under way, which decides
 * spec hold-back and gear choice. checkPrerequisites starts each attack and stamps lastActionTick.
 * onChatMessage turns inCombat on only for a matching message within 5 ticks of that stamp, and
 * off on a second message. reset clears both fields and disables autoTOA. The shared strings table
 * is filled once by the static initializer before any instance exists.
 */
package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.Actor;
import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.Players;

@Singleton
@TaskDesc(
	name = "Attacking kephri",
	priority = 10,
	register = true
)
public class KephriAttackTask extends AbstractSwarmTask {
    /**
     * Message fragments, NPC name fragment and menu action, indexed 0 to 3 and filled by
     * initStrings when the class loads.
     */
    private static String[] strings;

    static {
        initStrings();
    }

    /**
     * Set by chat messages and cleared when no NPC is found or the player stands in melee distance
     * before attacking.
     */
    private boolean inCombat;
	private int lastActionTick;

	@Inject
	protected KephriAttackTask(Client client, TaskContext taskContext, TOAConfig config) {
		super(client, taskContext, config, TaskType.ATTACK);
	}

	@Override
	@Subscribe
	public void onChatMessage(ChatMessage event) {
		if (event.getMessage().contains(strings[0])) {
			// A message only counts if it follows our own attack closely: an attack at tick 100
			// and a message at tick 104 gives 4 and sets the flag, while a message at tick 105
			// gives 5 and does not.
			if (client.getTickCount() - lastActionTick < 5) {
				inCombat = true;
			}
		}
		// Checked after the first test, so a message holding both fragments leaves the flag
		// cleared.
		if (event.getMessage().contains(strings[1])) {
			inCombat = false;
		}
	}

	@Override
	public void reset()
	{
		lastActionTick = 0;
		inCombat = false;
        autoTOA.setEnabled(false);
	}

	@Override
	public boolean isSpecHeldBack() {
		return inCombat;
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup() {
		// With butterfly on, the mage setup is used and otherwise the range setup; outside combat
		// the parent's setup applies.
		if (inCombat) {
			if (config.butterfly()) {
				return config.mageGearAkkha();
			}
			return config.rangeGearAkkha();
		}
		return super.getGearSetup();
	}

	@Override
	protected boolean checkPrerequisites() {
		Player player = Players.getLocal();

		Actor interacting = player.getInteracting();
		// If the player is already interacting with something whose name lacks the fragment, this
		// task yields without acting.
		if (interacting != null && !interacting.getName().contains(strings[2])) {
			return false;
		}

		NPC nearestNpc = getNearestNpc();
		if (nearestNpc == null) {
			inCombat = false;

			return false;
		}

		// Attacks only when no spot animation is on the local player and no swarm is active;
		// otherwise it returns false without acting.
		if (!hasLocalSpotAnim() && !isSwarmActive()) {
			if (nearestNpc.getWorldArea().isInMeleeDistance(player.getWorldLocation())) {
				inCombat = false;
			}

			prepareAttack(nearestNpc, true);
			nearestNpc.interact(strings[3]);
			autoTOA.resetCounters();

			// Stamps the attack tick so onChatMessage can tie the next message to this attack.
			lastActionTick = client.getTickCount();

			return true;
		}

		return false;
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getSpecStorage() {
		return config.kephriSpecialGear();
	}


    private static void initStrings() {
        strings = new String[4];
        strings[0] = xorDecrypt("", "");
        strings[1] = decryptAES0("", "");
        strings[2] = xorDecrypt("", "");
        strings[3] = decryptAES0("", "");
    }

    // DES with a key taken from the first 8 bytes of the digest of s2
    private static String decryptAES0(String s, String s2) {
        try {
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Base64-decodes s, then XORs it with the characters of s2 in turn
    private static String xorDecrypt(String s, String s2) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();

        char[] crypt = s2.toCharArray();
        int keyIndex = 0;
        char[] data = s.toCharArray();

        for (char c : data) {
            // The key index wraps, so with a 3-char key, data chars 0 to 4 use key chars 0, 1, 2,
            // 0, 1.
            sb.append((char) (c ^ crypt[keyIndex++ % crypt.length]));
        }
        return String.valueOf(sb);
    }

}
