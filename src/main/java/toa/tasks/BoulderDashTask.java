package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.Skill;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.StatChanged;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.BoostingPotion;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.client.Static;

/**
 * Each call to isTaskComplete makes one decision for the current tick. It may wait after an
 * attack, walk to a rejoin point, walk along the lane, or attack the first free NPC with
 * BOULDER_NPC_ID in the nearest lane column. Returning true means the task acted this tick;
 * returning false hands control back. targetNpc, idleTicks, needsReposition and lastStage carry
 * state between ticks, and reset clears all of these except lastStage.
 */
@TaskDesc(
	name = "Doing boulder dash",
	priority = 100,
	blocking = true,
	register = true
)
public class BoulderDashTask extends BarbarianAssaultTask
{
	/**
	 * Filled by onStatChanged with whatever NPC is the current target when a stat changes; emptied
	 * by reset.
	 */
	private final Set<NPC> attackedNpcs = new HashSet<>();
	/**
	 * NPCs in this set are skipped when the next NPC to attack is chosen.
	 */
	private final Set<NPC> ignoredNpcs = new HashSet<>();
	private NPC targetNpc;
	/**
	 * Ticks still to wait after an attack; set to 1 after interacting and decremented once per
	 * isTaskComplete call.
	 */
	private int idleTicks = 0;

	/**
	 * Set when the progress tier steps from 1 to 2 or from 2 to 3, or when the local player's
	 * graphic is 245; the lane logic in isTaskComplete only runs while this is true.
	 */
	private boolean needsReposition = false;

	/**
	 * Progress tier seen on the previous call, compared with the current tier to detect a step
	 * forward.
	 */
	private int lastStage = 0;

	@Override
	public boolean isSpecHeldBack()
	{
		return true;
	}

	@Inject
	protected BoulderDashTask(Client client, TaskContext taskContext, TOAConfig config, SquireAutoTOA plugin)
	{
		super(client, taskContext, config);
		this.autoTOA = plugin;
	}

	/**
	 * lastStage and lastAnimationTick are left untouched, so a tier step is still detected after a
	 * reset.
	 */
	@Override
	public void reset()
	{
		targetNpc = null;
		ignoredNpcs.clear();
		attackedNpcs.clear();
		needsReposition = false;
		idleTicks = 0;
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup()
	{
		return config.babaBoulderAttackStyle();
	}

	@Subscribe
	public void onStatChanged(StatChanged e)
	{
		if (targetNpc != null)
		{
			attackedNpcs.add(targetNpc);
		}
	}

	@Override
	public boolean isTaskComplete()
	{
		// With no NPC found, all per-run state is cleared and the task yields.
		NPC nearest = findNearestNpc();
		if (nearest == null)
		{
			reset();
			return false;
		}

		// Runs before every other decision; the method returns early on its own if no potion is
		// needed.
		drinkRangingPotion();

		// Once the target is 4 or more tiles away, the wait ends early even though idleTicks was
		// only decremented.
		if (idleTicks > 0)
		{
			idleTicks--;
			// Keep waiting while there is no target or it is still close by
			if (targetNpc == null || targetNpc.distanceTo(Players.getLocal()) < 4)
				return true;
		}

		// Progress advanced since the last tick
		if ((lastStage == 2 && getProgressTier() == 3) ||
			(lastStage == 1 && getProgressTier() == 2))
		{
			needsReposition = true;
		}

		// Captured before lastStage is updated; all later position checks compare against this one
		// location.
		var lPoint = Players.getLocal().getWorldLocation();
		lastStage = getProgressTier();

		if (needsReposition && nearest.getId() != BOSS_NPC_ID)
		{
			if (!Movement.isRunEnabled())
				Movement.toggleRun();

			// Move to whichever of the two points is closer
			var x22y29 = toWorldPoint(new Point(22, 29));
			var x22y35 = toWorldPoint(new Point(22, 35));
			var lPos = Players.getLocal().getWorldLocation();

			var closestPoint = x22y29;
			// On a tie in distance, the point at (22, 29) is kept.
			if (x22y29.distanceTo2DHypotenuse(lPos) > x22y35.distanceTo2DHypotenuse(lPos))
			{
				closestPoint = x22y35;
			}
			Movement.setDestination(closestPoint);

			return true;
		}
		else if (Players.getLocal().getGraphic() == 245)
		{
			needsReposition = true;
		}

		if (!needsReposition)
			return false;

		// Red X is in the way
		if (nearest.getWorldArea().getX() <= lPoint.getWorldX() && config.redX())
		{
			// Let's see if we can run up past that
			if (toWorldPoint(waypoints[WP_RED_X]).getWorldX() >= lPoint.getWorldX())
			{
				// Move one tile to the east
				Movement.setDestination(lPoint.dx(1));
				return true;
			}
			else
			{
				needsReposition = false;
				return false;
			}
		}

		prepareAttack();

		if (!Movement.isRunEnabled())
			Movement.toggleRun();

		// Where should we go? Go towards the NPCs
		var npcs = findNpcsInLane();
		// Until the player is at or east of the entry waypoint, the task only walks there.
		var waypoint0 = toWorldPoint(waypoints[WP_MOVE_INTO_AREA]);
		if (waypoint0.getWorldX() > lPoint.getWorldX())
		{
			// Move into the area first
			Movement.setDestination(waypoint0);
			return true;
		}

		var lanePoints = List.of(toWorldPoint(waypoints[WP_TOP_RIGHT]), toWorldPoint(waypoints[WP_TOP_MIDDLE]), toWorldPoint(waypoints[WP_TOP_LEFT]));

		// The two points level with the red X
		var movePoints = List.of(toWorldPoint(waypoints[WP_RED_X]), toWorldPoint(waypoints[WP_RED_X_ALT]));

		// Counts every NPC with either id in npcIds, not just those in the lane.
		var numNPCs = NPCs.getAll(npcIds).size();

		// If there are no NPCs in our lane, go find an NPC
		if (npcs.isEmpty())
		{
			var endPoint = toWorldPoint(waypoints[WP_LANE_END]);
			// && binds tighter than ||, so this reads as: exactly 8 NPCs, or (standing inside the
			// target's area and more than 5 NPCs).
			if (numNPCs == 8 || (targetNpc != null && targetNpc.getWorldArea().contains(lPoint)) && numNPCs > 5)
			{
				// Move to whichever of the red X points is closer to us
				endPoint = movePoints.stream()
					.min(Comparator.comparingDouble(p -> p.distanceTo2DHypotenuse(lPoint)))
					.orElse(null);
			}

			if (endPoint.getWorldX() > lPoint.getWorldX()) // Only move if there's further to go
				Movement.setDestination(endPoint);

			return true;
		}

		// Takes the first living NPC with BOULDER_NPC_ID that is neither ignored nor the current
		// target.
		var unattackedMonster = npcs.stream()
			.filter(npc -> npc.getId() == BOULDER_NPC_ID && !npc.isDead())
			.filter(npc -> !ignoredNpcs.contains(npc))
			.filter(npc -> npc != targetNpc)
			.findFirst()
			.orElse(null);

		if (unattackedMonster == null)
		{
			var smallArea = toWorldPoint(waypoints[WP_TOP_RIGHT]);
			var mediumArea = toWorldPoint(waypoints[WP_TOP_MIDDLE]);
			var largeArea = toWorldPoint(waypoints[WP_TOP_LEFT]);

			if (targetNpc == null) // No previous target
				return false;

			var currentWorldArea = targetNpc.getWorldArea();

			// The top point nearest the centre of the last target's area; it stays the destination
			// unless the player is already east of all three lane points.
			var currentArea = Stream.of(smallArea, mediumArea, largeArea)
				.min(Comparator.comparingDouble(p -> p.distanceTo2DHypotenuse(currentWorldArea.getCenter())))
				.orElse(null);

			var lanePointsPassed = lanePoints.stream().allMatch(p -> p.getWorldX() <= lPoint.getWorldX());
			if (lanePointsPassed)
			{
				// Standing on one of the lane points: step one tile east
				if (lanePoints.contains(lPoint))
				{
					currentArea = lPoint.dx(1);
				}
				// Inside the last target's area with more than five NPCs left
				else if (currentWorldArea.contains(lPoint) && numNPCs > 5)
				{
					currentArea = movePoints.stream()
						.min(Comparator.comparingDouble(p -> p.distanceTo2DHypotenuse(lPoint)))
						.orElse(null);
				}
				else if (Math.abs(currentWorldArea.getCenter().getWorldY() - lPoint.getWorldY()) > 1)
				{
					// When the target's row is more than one tile away, the destination is two
					// tiles east on that row.
					currentArea = new WorldPoint(lPoint.getWorldX() + 2, currentWorldArea.getCenter().getWorldY(), client.getPlane());
				}
				// Otherwise go to the centre of the last target's area if more than five NPCs remain
				else
				{
					// With five or fewer NPCs left, the player holds position.
					if (numNPCs <= 5)
						return true;

					currentArea = currentWorldArea.getCenter();
				}
			}

			Movement.setDestination(currentArea);

			return true;
		}

		unattackedMonster.interact(strings[0]);
		// A one-tick wait is added only when an equipped item's name contains strings[3].
		if (Equipment.contains(x -> x.getName().contains(strings[3])))
			idleTicks = 1;
		targetNpc = unattackedMonster;


		return true;
	}

	/**
	 * For each NPC at or east of the player, it checks for another NPC with the same id whose area
	 * ends west of this NPC and starts at or east of the player. If there is none, this NPC's x
	 * becomes the lane column, and the last match in iteration order wins. Example: player at x
	 * 30, same-id NPCs at 33 and 36 with width 2. The one at 36 finds 33 + 2 = 35 < 36, so it is
	 * skipped, and the column becomes 33. With no NPC to the east, the column stays at the
	 * player's own x.
	 */
	private List<NPC> findNpcsInLane()
	{
		var npcs = NPCs.getAll(npcIds);

		var playerX = Players.getLocal().getWorldX();
		var topLaneMost = playerX;
		for (var npc : npcs)
		{
			if (npc.getWorldLocation().getX() < playerX)
				continue;

			var doublePileNpcs = NPCs.getAll(doublePileNpc -> doublePileNpc.getId() == npc.getId() &&
																											 doublePileNpc.getWorldLocation().getX() != npc.getWorldLocation().getX() &&
																											 doublePileNpc.getWorldArea().getX() + doublePileNpc.getWorldArea().getWidth() < npc.getWorldLocation().getX() &&
																											 doublePileNpc.getWorldArea().getX() >= playerX);
			if (doublePileNpcs.isEmpty())
				topLaneMost = npc.getWorldLocation().getX();
		}
		int finalTopLaneMost = topLaneMost;

		return npcs
			.stream()
			.filter(npc -> npc.getWorldLocation().getX() == finalTopLaneMost)
			.collect(Collectors.toList());
	}

	/**
	 * Drinks only when the boosted level is no more than base + boost amount − 3. Example: with
	 * base 80 and a boost amount of 10, it drinks at 87 or below and skips at 88.
	 */
	private void drinkRangingPotion()
	{
		var maybePot = Inventory.getFirst(x -> x.getName().toLowerCase().contains(strings[2]));
		if (maybePot == null)
			return;
		// current ranged level
		var currentLevel = Skills.getBoostedLevel(Skill.RANGED);
		var difference = BoostingPotion.RANGING_POTION.getBoostAmount(Skill.RANGED);
		if (currentLevel > Skills.getLevel(Skill.RANGED) + difference - 3)
			return;
		maybePot.interact(strings[1]);
	}

	@Subscribe
	public void onAnimationChanged(AnimationChanged event)
	{
		// Compared by reference with a fresh nearest-NPC lookup, so events from any other actor
		// are dropped.
		if (event.getActor() != findNearestNpc())
			return;

		if (event.getActor().getAnimation() == BOULDER_ANIMATION)
			lastAnimationTick = Static.getClient().getTickCount();
	}

	/**
	 * Filled once in the first static block. Index 0 is the NPC interaction, 1 the potion
	 * interaction, 2 a lowercase potion-name substring, and 3 an equipment-name substring.
	 */
	private static String[] strings;

	private static void initStrings()
	{
		strings = new String[4];
		strings[0] = desDecrypt("", "");
		strings[1] = xorDecode("", "");
		strings[2] = xorDecode("", "");
		strings[3] = xorDecode("", "");
	}

	private static String xorDecode(String s, String key)
	{
		// Base64-decodes the input as UTF-8 text, then XORs each character with the key's
		// characters, cycling through the key.
		s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int j = 0;
		char[] cc = s.toCharArray();
		for (char c : cc)
		{
			sb.append((char) (c ^ keyChars[j++ % keyChars.length]));
		}
		return String.valueOf(sb);
	}

	private static String desDecrypt(String data, String key)
	{
		try
		{
			// The DES key is the first 8 bytes of a digest of the key string; the data is Base64
			// text.
			SecretKeySpec desKey = new SecretKeySpec(Arrays.copyOf(
				MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
			Cipher des = Cipher.getInstance("DES");
			des.init(Cipher.DECRYPT_MODE, desKey);
			return new String(des.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			// On any failure the trace is printed and null is returned.
			e.printStackTrace();
		}
		return null;
	}

	private static final int BOULDER_NPC_ID;
	private static final int BOULDER_ANIMATION;

	static
	{
		// initStrings reads none of the constants below, so running it before they are assigned is
		// harmless.
		initStrings();
		BOULDER_ANIMATION = 9749;
		BOULDER_NPC_ID = 11783;
	}

	private static final int[] npcIds = new int[2];

	/**
	 * Runs after the block above, so BOULDER_NPC_ID is already assigned here.
	 */
	static
	{
		npcIds[0] = 11782;
		npcIds[1] = BOULDER_NPC_ID;
	}

	/**
	 * Scene-local points converted with toWorldPoint; the WP_ constants below index into this
	 * array.
	 */
	private static final Point[] waypoints = new Point[7];

	static
	{
		waypoints[0] = new Point(28, 32);
		waypoints[1] = new Point(30, 32);
		waypoints[2] = new Point(32, 34);
		waypoints[3] = new Point(32, 32);
		waypoints[4] = new Point(32, 30);
		waypoints[5] = new Point(40, 29);
		waypoints[6] = new Point(40, 35);
	}

	private static final int WP_MOVE_INTO_AREA = 0;
	private static final int WP_LANE_END = 1;
	private static final int WP_TOP_MIDDLE = 2;
	private static final int WP_TOP_RIGHT = 3;
	private static final int WP_TOP_LEFT = 4;

	private static final int WP_RED_X = 5;
	private static final int WP_RED_X_ALT = 6;
	/**
	 * Written by onAnimationChanged with the client tick count.
	 */
	private int lastAnimationTick;
}
