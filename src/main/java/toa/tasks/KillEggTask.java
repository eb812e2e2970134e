/*
 * Kills an egg NPC at a fixed anchor location while keeping the player off hazard tiles. Each poll
 * first waits while the swarm phase or a spot animation on the player is active, then looks up the
 * live egg at the anchor point by name, action and id. The player must already be near the egg. If
 * a hazard lies on the ring of tiles next to it, the task walks to a hazard-free adjacent tile
 * first; otherwise it resets state, uses a matching inventory item and attacks the egg. The static
 * block fills intConstants, then strings, then eggId and anchorPoint, because each step reads the
 * results of the one before.
 */
package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Killing annoying egg", priority = 20, register = true, blocking = true)
public class KillEggTask extends AbstractSwarmTask
{
	/**
	 * The NPC id the egg must have, taken from intConstants[5].
	 */
	private static final int eggId;
	/**
	 * Point that toWorldPoint converts into the world tile the egg must stand on.
	 */
	private static final Point anchorPoint;
	private static int[] intConstants;
	private static String[] strings;

	@Inject
	public KillEggTask(
		Client client,
		TaskContext taskContext,
		TOAConfig config)
	{
		super(client, taskContext, config);
	}

	@Override
	protected boolean checkPrerequisites()
	{
		// While the swarm is active or a spot animation plays on the player, sleeps for
		// intConstants[0] and returns without acting.
		if (isSwarmActive() || hasLocalSpotAnim())
		{
			sleep(intConstants[0]);
			return intConstants[1] != 0;
		}

		WorldPoint wp = toWorldPoint(anchorPoint);

		// All five checks must hold, so eggs elsewhere, eggs with another id and dead eggs are
		// ignored; if several match, the first one wins.
		NPC egg = NPCs.getAll(npc ->
			npc.getName().toLowerCase().contains(strings[intConstants[4]])
				&& npc.hasAction(strings[intConstants[0]])
				&& npc.getWorldLocation().equals(wp)
				&& npc.getId() == eggId
				&& !npc.isDead())
			.stream()
			.findFirst()
			.orElse(null);

		if (isNull(egg))
		{
			return intConstants[1] != 0;
		}

		// offset(2) grows the egg's area by two tiles on each side, so for a one-tile egg the
		// player must stand inside the 5x5 square centred on it.
		if (!egg.getWorldArea().offset(intConstants[2]).contains(Players.getLocal()))
		{
			return intConstants[1] != 0;
		}

		Set<WorldPoint> hazardTiles = getHazardTiles();

		// The ring one step out from the egg; for a one-tile egg this is the 3x3 square around it.
		WorldArea eggArea = egg.getWorldArea().offset(intConstants[3]);

		if (hazardTiles.stream()
			.anyMatch(hazardPoint -> egg.getWorldArea()
				.offset(intConstants[3])
				.contains(hazardPoint)))
		{
			// Takes the first tile in the ring that is in melee distance of the egg and is not a
			// hazard; when several qualify, the list order decides.
			WorldPoint origin = eggArea.toWorldPointList()
				.stream()
				.filter(point -> point.toWorldArea().isInMeleeDistance(egg.getWorldLocation()))
				.filter(point -> !hazardTiles.contains(point))
				.findFirst()
				.orElse(null);

			// No adjacent tile is free of hazards, so the task waits for the next poll.
			if (isNull(origin))
			{
				return intConstants[1] != 0;
			}

			Movement.setDestination(origin);
			return intConstants[1] != 0;
		}

		resetState();

		// Uses the first inventory item whose lowercased name contains strings[intConstants[2]],
		// if there is one, before attacking.
		Item item = Inventory.getFirst(i -> i.getName().toLowerCase().contains(strings[intConstants[2]]));

		if (isNotNull(item))
		{
			item.interact(strings[intConstants[1]]);
		}

		egg.interact(strings[intConstants[3]]);
		// intConstants[3] is one, so the task reports true after attacking.
		return intConstants[3] != 0;
	}

	private static boolean isLessThan(int left, int right) {
      return left < right;
   }

	// Base64-decodes the input and XORs it with the repeated key
	private static String decryptXor(String encoded, String key) {
      encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder result = new StringBuilder();
      char[] keyChars = key.toCharArray();
      // The loop index and the key index start from the same constant, so each char is XORed with
      // the key char at its position modulo the key length.
      int keyIndex = intConstants[1];
      char[] chars = encoded.toCharArray();
      int length = chars.length;

      for(int i = intConstants[1]; isLessThan(i, length); ++i) {
         char c = chars[i];
         result.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
         "".length();
         ++keyIndex;
         "".length();
         if("  ".length() <= 0) {
            return null;
         }
      }

      return String.valueOf(result);
   }

	private static boolean isNull(Object value) {
      return value == null;
   }

	private static boolean isEqual(int left, int right) {
      return left == right;
   }

	private static String decryptDES(String encoded, String key) {
      try {
         // The DES key is the digest truncated or zero-padded to intConstants[9] bytes.
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[9]), "DES");
         Cipher cipher = Cipher.getInstance("DES");
         // intConstants[2] is two, the value of Cipher.DECRYPT_MODE.
         cipher.init(intConstants[2], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

	private static String decryptAES(String encoded, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
         Cipher cipher = Cipher.getInstance("");
         cipher.init(intConstants[2], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

	private static boolean isNotNull(Object value) {
      return value != null;
   }

	static {
      initIntConstants();
      initStrings();
      // Read only after initIntConstants and initStrings have run.
      eggId = intConstants[5];
      anchorPoint = new Point(intConstants[6], intConstants[7]);
   }

	private static void initIntConstants() {
      intConstants = new int[10];
      intConstants[0] = 14 ^ 10;
      intConstants[1] = (37 + 104 - 26 + 67 ^ 54 + 140 - 151 + 120) & (73 + 83 - 151 + 143 ^ 118 + 49 - 61 + 23 ^ -" ".length());
      intConstants[2] = "  ".length();
      intConstants[3] = " ".length();
      intConstants[4] = "   ".length();
      intConstants[5] = ~0x420a & 0x6fda;
      intConstants[6] = 0xc6 ^ 0x82 ^ (3 ^ 0x58);
      intConstants[7] = 'o' ^ 75;
      intConstants[8] = 0x7a ^ 0x7f;
      intConstants[9] = 0xfc ^ 0xac ^ (0x23 ^ 0x7b);
   }

	private static void initStrings() {
      strings = new String[intConstants[8]];
      strings[intConstants[1]] = decryptXor("", "");
      strings[intConstants[3]] = decryptAES("", "");
      strings[intConstants[2]] = decryptAES("", "");
      strings[intConstants[4]] = decryptAES("", "");
      strings[intConstants[0]] = decryptDES("", "");
   }
}
