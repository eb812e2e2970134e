/*
 * Picks swarm NPCs for the player to attack, then walks toward or interacts with them, as a task
 * whose checkPrerequisites is polled by the task framework. NPCs already hit by a tracked
 * projectile are skipped. onProjectileSpawned adds the projectile's target to projectileTargets
 * and onNpcDespawned drops it again, so that set is state shared between the event handlers and
 * the target search. Names and menu options come from the strings table, which the static
 * initializer fills only after intConstants, because every index and every decrypt helper reads
 * that array.
 */
package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.Actor;
import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@Singleton
@TaskDesc(name = "Attacking swarms", priority = 15, blocking = true, register = true)
public class AttackSwarmTask extends AbstractSwarmTask
{
	/**
	 * Table of small ints used as indices, thresholds and return flags; initIntConstants fills it
	 * once, before anything else reads it.
	 */
	private static int[] intConstants;
	/**
	 * NPCs that a spawned projectile is aimed at; each entry stays until its NPC despawns, so a
	 * target is not picked again while a projectile is on its way.
	 */
	private final Set<NPC> projectileTargets = new HashSet<>();
	private static String[] strings;

	@Inject
	protected AttackSwarmTask(
		Client client,
		TaskContext taskContext,
		TOAConfig config)
	{
		super(client, taskContext, config, TaskType.SWARM);
	}

	@Override
	protected boolean checkPrerequisites()
	{
		NPC center = getNearestNpc();
		// A candidate must match the swarm name, be alive, not already be targeted, and be farther
		// than intConstants[4] tiles from the nearest NPC; the stream then drops any within melee
		// reach of that NPC and keeps the one with the shortest walking path from the local
		// player.
		NPC firstTarget = NPCs.getAll(swarm ->
				swarm.getName().equals(strings[intConstants[3]])
					&& !projectileTargets.contains(swarm)
					&& !swarm.isDead()
					&& swarm.distanceTo(center) > intConstants[4])
			.stream()
			.filter(swarm ->
				!center.getWorldArea().isInMeleeDistance(swarm.getWorldLocation()))
			.min(Comparator.comparingInt(swarm -> 
				swarm.getWorldLocation().distanceToPath(client, Players.getLocal().getWorldLocation())))
			.orElse(null);

		// With no candidate left, the task reports through intConstants[0] without acting.
		if (firstTarget == null)
		{
			return intConstants[0] != 0;
		}

		// A target farther than intConstants[1] tiles is only walked toward here; the interaction
		// happens on a later poll, once the player is in range.
		if (firstTarget.distanceTo(Players.getLocal()) > intConstants[1])
		{
			Movement.setDestination(firstTarget.getWorldLocation());
			// intConstants[2] holds the length of a one-space string, so this returns true.
			return intConstants[2] != 0;
		}

		// Reset plugin state
		resetState();

		// Interacts using the menu option stored at strings[intConstants[0]].
		firstTarget.interact(strings[intConstants[0]]);
		return intConstants[0] != 0;
	}

	@Subscribe
	public void onProjectileSpawned(ProjectileSpawned event)
	{
		Actor target = event.getProjectile().getInteracting();
		// A matching name makes the ternary yield intConstants[2], which is one, so the target is
		// recorded; any other name falls back to the value of intConstants[0].
		if (target != null && (target.getName().equals(strings[intConstants[2]]) ? intConstants[2] : intConstants[0]) != 0)
		{
			projectileTargets.add((NPC) target);
		}
	}

	@Subscribe
	public void onNpcDespawned(NpcDespawned event)
	{
		// Removes the despawned NPC so the set does not hold NPCs that no longer exist.
		projectileTargets.remove(event.getNpc());
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup()
	{
		return config.kephriSwarm();
	}

	private static boolean isGreaterThan(int left, int right) {
      return left > right;
   }

	private static boolean isZero(int value) {
      return value == 0;
   }

	private static boolean isNonZero(int value) {
      return value != 0;
   }

	private static boolean isNotNull(Object value) {
      return value != null;
   }

	private static boolean isNull(Object value) {
      return value == null;
   }

	// Base64-decodes the input and XORs it with the repeated key
	private static String decryptXor(String encoded, String key) {
      // The Base64 bytes are read back as UTF-8 text before the XOR, so the loop works on chars,
      // not raw bytes.
      encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder result = new StringBuilder();
      char[] keyChars = key.toCharArray();
      int keyIndex = intConstants[0];
      char[] chars = encoded.toCharArray();
      int length = chars.length;

      for(int i = intConstants[0]; isLessThan(i, length); ++i) {
         char c = chars[i];
         // The key position advances with the char index, so with a three-char key the char at
         // index 4 is XORed with key char 1.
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

	private static boolean isLessThan(int left, int right) {
      return left < right;
   }

	private static String decryptAES(String encoded, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
         Cipher cipher = Cipher.getInstance("");
         // intConstants[3] is two, the value of Cipher.DECRYPT_MODE.
         cipher.init(intConstants[3], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

	private static String decryptDES(String encoded, String key) {
      try {
         // Arrays.copyOf cuts or zero-pads the key digest to intConstants[5] bytes to form the DES
         // key.
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[5]), "DES");
         Cipher cipher = Cipher.getInstance("DES");
         cipher.init(intConstants[3], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

	static {
      // Order matters, because initStrings sizes its array from intConstants and calls decrypt
      // helpers that index it too.
      initIntConstants();
      initStrings();
   }

	private static void initStrings() {
      // Three slots, the length of a three-space string.
      strings = new String[intConstants[4]];
      strings[intConstants[0]] = decryptDES("", "");
      strings[intConstants[2]] = decryptAES("", "");
      strings[intConstants[3]] = decryptXor("", "");
   }

	private static void initIntConstants() {
      intConstants = new int[6];
      intConstants[0] = (0x6C ^ 0xC ^ (0x20 ^ 0x70)) & (0xCB ^ 0xC5 ^ (0xA ^ 0x34) ^ -" ".length());
      intConstants[1] = 0x4A ^ 0x4F;
      intConstants[2] = " ".length();
      intConstants[3] = "  ".length();
      intConstants[4] = "   ".length();
      intConstants[5] = 0x19 ^ 0x37 ^ 0xA1 ^ 0x87;
   }


}
