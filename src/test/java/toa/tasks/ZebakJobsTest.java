/*
 * Runs scenarios of the water room and Zebak's room through `Squire.run`. `record` cleans the
 * record and `run` keeps one task's lines of it. Logs are dropped unless they read "log null".
 * `ClearBoulderTask` interact lines are cut after the NPC's id and name. Each test appends NPC,
 * object, projectile and tick lines to `WATER` or `ZEBAK`. It then compares the task's lines in
 * tick order.
 */
package toa.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import gg.normetro.client.Squire;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/** The water room's and Zebak's jobs, run from the start on scenarios of their rooms. */
class ZebakJobsTest
{
	// The water room (region 15698, corner 3904 5248): the palm of varp 1683 and another NPC nearer
	private static final String WATER = """
			region 15698
			player 3940 5290
			npc 11701 3941 5291 name=Palm
			npc 11700 3950 5300 name=Palm
			varp 1683 11700
			""";

	// Zebak's room (region 15700, corner 3904 5376) with the boss of varp 1683
	private static final String ZEBAK = """
			region 15700
			varp 1683 11730
			npc 11730 3910 5410 size=5 name=Zebak
			""";

	/** The record; logs of strings the first commit decodes, and ClearBoulderTask's decoded actions, left out. */
	private static List<String> record(String scenario) throws ReflectiveOperationException
	{
		// A line stays if it is not a log, or if it is exactly a null log. `ClearBoulderTask`
		// lines are cut to "interact npc <id> <name>", dropping the rest after the name's first
		// word and the space that follows it. Other tasks' interact lines keep their trailing
		// space, as in "Zebak ".
		return Squire.run(scenario.lines().toList(), false).client.actions.stream()
				.filter(a -> !a.contains(": log ") || a.endsWith(": log null"))
				.map(a -> a.contains(" ClearBoulderTask: ") ? a.replaceFirst("(interact npc \\d+ \\S+) .*", "$1") : a)
				.collect(Collectors.toList());
	}

	/** The task's lines of the record. */
	private static List<String> run(String task, String scenario) throws ReflectiveOperationException
	{
		// Matching " Task: " with its spaces rules out tasks whose names end with the same
		// letters.
		return record(scenario).stream().filter(a -> a.contains(" " + task + ": ")).collect(Collectors.toList());
	}

	@Nested
	class RunningWater
	{
		@Test
		void walksToItsSpotThenUsesTheJugOnThePalmOfVarp1683OnceAGameMessageCame() throws Exception
		{
			// Tick 2: on its spot it looks for the water's source by a blanked name, and finds none
			assertEquals(List.of("1 RunningWaterTask: log null", "1 RunningWaterTask: walk 3944 5293 0",
							"3 RunningWaterTask: use item 27295 Jug on npc 11700 Palm"),
					run("RunningWaterTask", WATER + "item inventory 27295 name=Jug\nrun 2\ntick 3\nchat GAMEMESSAGE x\n"));
		}

		@Test
		void holdsBackWithoutAJug() throws Exception
		{
			// Without the jug 27295 in the inventory, nothing is recorded, not even the walk.
			assertEquals(List.of(), run("RunningWaterTask", WATER + "run 2"));
		}

		@Test
		void onlyAGameMessageTurnsItToThePalm() throws Exception
		{
			// A public chat message at tick 3 leaves the task at its spot.
			assertEquals(List.of("1 RunningWaterTask: log null", "1 RunningWaterTask: walk 3944 5293 0"),
					run("RunningWaterTask", WATER + "item inventory 27295 name=Jug\nrun 2\ntick 3\nchat PUBLICCHAT x\n"));
		}

		@Test
		void withNpc11704HereLeadsOnByTheRoomsObjectWhoseNameIsBlanked() throws Exception
		{
			// NPC 11704 anywhere in the room silences the task, both the walk and the jug.
			assertEquals(List.of(), run("RunningWaterTask", WATER + "item inventory 27295 name=Jug\nnpc 11704 3930 5280 name=Palm\nrun 1"));
		}
	}

	@Nested
	class ZebakRoom
	{
		@Test
		void outOfTheFightTheFirstWaveTaskContinuesTheDialog() throws Exception
		{
			// The dialog line leaves a dialog to continue. There is no varp 1683, so no boss is
			// tracked.
			String room = "region 15700\nplayer 3930 5400\nnpc 11730 3910 5410 size=5 name=Zebak\ndialog continue\nrun 1\n";
			assertEquals(List.of("1 DodgePoisonSplatTask: continue dialog"), run("DodgePoisonSplatTask", room));
			// With no tracked boss and no NPC 11659, the attack task is silent.
			assertEquals(List.of(), run("AttackZebakTask", room));
			// The boss's NPC 11659 nearby also tells that the fight is on
			assertEquals(List.of("1 AttackZebakTask: interact npc 11730 Zebak "),
					run("AttackZebakTask", room + "npc 11659 3940 5440 name=Zebak"));
		}

		@Test
		void onlyOutOfTheWavesAndJugsTheSpecialAttackIsTurnedOn() throws Exception
		{
			// Varp 300 is set to 1000 and the special-attack gear config points at 11802.
			String room = ZEBAK + "varp 300 1000\nconfig specGearZebak 11802\nplayer 3925 5408\nrun 1\n";
			// Only `MovingToCenterTask` switches the special attack on, at tick 1.
			assertEquals(List.of("1 MovingToCenterTask: toggle special attack"),
					record(room).stream().filter(a -> a.endsWith("toggle special attack")).collect(Collectors.toList()));
			// A wave NPC 11738 with orientation 1024, three tiles north of the player, stops that
			// switch.
			assertEquals(List.of(), record(room + "npc 11738 3925 5411 name=Wave orientation=1024").stream()
					.filter(a -> a.endsWith("toggle special attack")).collect(Collectors.toList()));
		}
	}

	@Nested
	class AttackZebak
	{
		@Test
		void attacksTheNearestBossOnceWithTheBlankedAction() throws Exception
		{
			// Tick 2: it is already at the boss in its gear
			assertEquals(List.of("1 AttackZebakTask: interact npc 11730 Zebak "),
					run("AttackZebakTask", ZEBAK + "npc 11732 3940 5430 size=5 name=Zebak\nplayer 3925 5400\nrun 2"));
		}

		@Test
		void holdsBackWithoutTheBoss() throws Exception
		{
			// Varp 1683 names 11730, but no such NPC is present, so nothing is attacked.
			assertEquals(List.of(), run("AttackZebakTask", "region 15700\nvarp 1683 11730\nplayer 3925 5400\nrun 1"));
		}

		@Test
		void inAWaveAttacksOnlyFromItsPointOrWithinReach() throws Exception
		{
			// From 3931 5409 with the wave at 3931 5412 there is no attack.
			assertEquals(List.of(), run("AttackZebakTask", ZEBAK + "player 3931 5409\nnpc 11738 3931 5412 name=Wave orientation=1024\nrun 1"));
			// From 3925 5408 with the wave at 3925 5411, three tiles north as before, the attack
			// goes ahead.
			assertEquals(List.of("1 AttackZebakTask: interact npc 11730 Zebak "),
					run("AttackZebakTask", ZEBAK + "player 3925 5408\nnpc 11738 3925 5411 name=Wave orientation=1024\nrun 1"));
		}
	}

	@Nested
	class ClearBoulder
	{
		// The player, and a jug whose three tiles east are all poisoned
		private static final String COVERED_JUG = """
				player 3930 5400
				npc 11737 3925 5400 name=Jug
				object 45570 3926 5400
				object 45571 3927 5400
				object 45572 3928 5400
				""";

		@Test
		void walksBesideTheFirstJugWithAFreeTileEast() throws Exception
		{
			// The first jug has no free tile east, so the walk heads for the second jug at 3925
			// 5395. It takes three walks, ending at 3928 5395.
			assertEquals(List.of("1 ClearBoulderTask: walk 3928 5398 0", "2 ClearBoulderTask: walk 3929 5396 0", "3 ClearBoulderTask: walk 3928 5395 0"),
					run("ClearBoulderTask", ZEBAK + COVERED_JUG + "npc 11737 3925 5395 name=Jug\nrun 4"));
		}

		@Test
		void holdsBackWhileAProjectileFlies() throws Exception
		{
			// While projectile 2194 is still in flight, the task waits, even with a jug to walk
			// to.
			assertEquals(List.of(), run("ClearBoulderTask", ZEBAK + "player 3930 5400\nnpc 11737 3925 5395 name=Jug\nprojectile 2194 3915 5410 to=3940,5430 ticks=5\nrun 1"));
		}

		@Test
		void withEveryJugCoveredPushesABoulderWithinThreeTiles() throws Exception
		{
			// The boulder at 3927 5402 lies three tiles west and two north of the player, within
			// the three-tile reach.
			assertEquals(List.of("1 ClearBoulderTask: interact npc 11736 Boulder"),
					run("ClearBoulderTask", ZEBAK + COVERED_JUG + "npc 11736 3927 5402 name=Boulder\nrun 1"));
		}

		@Test
		void walksToTheRockOfItsSolutionThenPushesItAndForgetsItOutsideTheRoom() throws Exception
		{
			// No boulder is given, only the rock 11735 at 3925 5404.
			String room = ZEBAK + COVERED_JUG + "npc 11735 3925 5404 name=Rock\n";
			// Tick 1 records nothing. Walks follow on ticks 2 to 4, and the rock is pushed at tick
			// 5.
			assertEquals(List.of("2 ClearBoulderTask: walk 3928 5402 0", "3 ClearBoulderTask: walk 3926 5404 0",
							"4 ClearBoulderTask: walk 3925 5405 0", "5 ClearBoulderTask: interact npc 11735 Rock"),
					run("ClearBoulderTask", room + "run 5"));
			// The visit to region 13454 at tick 2 and the return at tick 3 restart the path. Its
			// first walk, to 3928 5402, comes again at tick 4.
			assertEquals(List.of("4 ClearBoulderTask: walk 3928 5402 0"),
					run("ClearBoulderTask", room + "tick 2\nregion 13454\ntick 3\nregion 15700\nrun 4"));
		}
	}

	@Nested
	class DodgeWave
	{
		@Test
		void stepsAwayFromTheNearestWaveInItsColumn() throws Exception
		{
			// The wave at 3930 5399 is one tile south of the player, so the step is one tile
			// north. The wave at 3936 5396 is farther off and is not used.
			assertEquals(List.of("1 DodgeWaveTask: walk 3930 5401 0"), run("DodgeWaveTask", ZEBAK
					+ "player 3930 5400\nnpc 11738 3930 5399 name=Wave orientation=1024\nnpc 11738 3936 5396 name=Wave orientation=1024\nrun 1"));
		}

		@Test
		void aWaveOutOfItsColumnHoldsItAndTheAttackFarFromTheBoss() throws Exception
		{
			// On Zebak's attack point, where a wave north of it lets the attack go (inAWaveAttacksOnlyFromItsPointOrWithinReach)
			String room = ZEBAK + "player 3925 5408\nnpc 11738 3930 5407 name=Wave orientation=1024\nrun 1";
			assertEquals(List.of(), run("DodgeWaveTask", room));
			assertEquals(List.of(), run("AttackZebakTask", room));
		}

		@Test
		void withItsColumnBlockedWalksToTheNearestClearColumn() throws Exception
		{
			// Object 45570 on 3931 5410 blocks the way north. The wave at 3931 5403 is in the
			// player's column, so the walk goes to 3930 5408, one column west and one row down.
			assertEquals(List.of("1 DodgeWaveTask: walk 3930 5408 0"), run("DodgeWaveTask", ZEBAK
					+ "player 3931 5409\nnpc 11738 3931 5403 name=Wave orientation=1024\nobject 45570 3931 5410\nrun 1"));
		}

		@Test
		void withNoWaveBehindWalksBackToTheCenter() throws Exception
		{
			// The wave at 3950 5400 is five tiles north of the player at 3950 5395, and the walk
			// goes to 3948 5393.
			assertEquals(List.of("1 DodgeWaveTask: walk 3948 5393 0"), run("DodgeWaveTask", ZEBAK
					+ "player 3950 5395\nnpc 11738 3950 5400 name=Wave orientation=1024\nrun 1"));
		}
	}

	@Test
	void escapingWaterStopsAtItsBlankedObjectName() throws Exception
	{
		// Tile 3934 5406 is blocked, and the exit object carries an Escape action. The task
		// records nothing.
		assertEquals(List.of(), run("EscapingWaterTask", ZEBAK + "player 3930 5400\nblock 3934 5406\nobject 1 3932 5402 name=Exit actions=Escape\nrun 1"));
	}

	@Nested
	class MovingOffPoison
	{
		@Test
		void stepsOffThePoisonToTheNearestClearTile() throws Exception
		{
			// Poison covers 3930–3931 by 5400–5401, the player's tile among them. The walk goes to
			// 3929 5399, one tile west and one south.
			assertEquals(List.of("1 MovingOffPoisonTask: log null", "1 MovingOffPoisonTask: walk 3929 5399 0"), run("MovingOffPoisonTask", ZEBAK
					+ "player 3930 5400\nobject 45570 3930 5400\nobject 45571 3931 5400\nobject 45573 3930 5401\nobject 45574 3931 5401\nrun 1"));
		}

		@Test
		void holdsBackOffThePoison() throws Exception
		{
			// The player at 3930 5402 is two tiles from the only poison, so nothing is done.
			assertEquals(List.of(), run("MovingOffPoisonTask", ZEBAK + "player 3930 5402\nobject 45570 3930 5400\nrun 1"));
		}

		@Test
		void keepsOutOfTheBossReach() throws Exception
		{
			// The boss at 3924 5396 with size 5 covers 3924–3928 by 5396–5400. With varp 301 at 1,
			// the walk goes to 3930 5398 instead of 3929 5399.
			assertEquals(List.of("1 MovingOffPoisonTask: log null", "1 MovingOffPoisonTask: walk 3930 5398 0"), run("MovingOffPoisonTask",
					"region 15700\nvarp 1683 11730\nvarp 301 1\nplayer 3930 5400\nnpc 11730 3924 5396 size=5 name=Zebak\nobject 45570 3930 5400\nrun 1"));
		}
	}

	@Nested
	class ZebakPrayer
	{
		/**
		 * Projectile 2181 flies at tick 2 and 2187 at tick 3. Graphic 377 lands on the player at
		 * tick 3. The RANGE weapon brings RIGOUR.
		 */
		private static final String FIGHT = """
				region 15700
				varp 1683 11730
				player 3930 5400
				item equipment 4734 name=Bow
				weapon 4734 RANGE
				tick 2
				projectile 2181 3915 5410 to=3930,5400
				tick 3
				projectile 2187 3915 5410 to=3930,5400
				graphics 377 3930 5400
				run 6
				""";

		@Test
		void flicksTheWeaponsPrayerAndTheProtectionTheProjectilesAndGraphicsCallFor() throws Exception
		{
			// Traced: tick 1 missiles and RIGOUR. Tick 2 magic for 2181. Tick 3 missiles for 2187.
			// Ticks 5 and 6 magic for the graphic and back again, so each switch toggles the new
			// prayer and then the old one.
			assertEquals(List.of("1 ZebakPrayerTask: toggle prayer PROTECT_FROM_MISSILES", "1 ZebakPrayerTask: toggle prayer RIGOUR",
							"2 ZebakPrayerTask: toggle prayer PROTECT_FROM_MAGIC", "2 ZebakPrayerTask: toggle prayer PROTECT_FROM_MISSILES",
							"3 ZebakPrayerTask: toggle prayer PROTECT_FROM_MAGIC", "3 ZebakPrayerTask: toggle prayer PROTECT_FROM_MISSILES",
							"5 ZebakPrayerTask: toggle prayer PROTECT_FROM_MAGIC", "5 ZebakPrayerTask: toggle prayer PROTECT_FROM_MISSILES",
							"6 ZebakPrayerTask: toggle prayer PROTECT_FROM_MAGIC", "6 ZebakPrayerTask: toggle prayer PROTECT_FROM_MISSILES"),
					run("ZebakPrayerTask", "npc 11730 3910 5410 size=5 name=Zebak hp=20/30\n" + FIGHT));
		}

		@Test
		void theGraphicsCallForMagicOnlyAboveAQuarterOfTheBossHealth() throws Exception
		{
			// At 5 of 30 hitpoints, below a quarter (7.5), the graphic calls nothing, so the
			// toggles stop after tick 3. At 20 of 30 they went on.
			assertEquals(List.of("1 ZebakPrayerTask: toggle prayer PROTECT_FROM_MISSILES", "1 ZebakPrayerTask: toggle prayer RIGOUR",
							"2 ZebakPrayerTask: toggle prayer PROTECT_FROM_MAGIC", "2 ZebakPrayerTask: toggle prayer PROTECT_FROM_MISSILES",
							"3 ZebakPrayerTask: toggle prayer PROTECT_FROM_MAGIC", "3 ZebakPrayerTask: toggle prayer PROTECT_FROM_MISSILES"),
					run("ZebakPrayerTask", "npc 11730 3910 5410 size=5 name=Zebak hp=5/30\n" + FIGHT));
		}

		@Test
		void holdsBackWhenTheBossIsDead() throws Exception
		{
			// The boss line ends with "dead", and no prayer is toggled.
			assertEquals(List.of(), run("ZebakPrayerTask", "npc 11730 3910 5410 size=5 name=Zebak dead\n" + FIGHT));
		}
	}

	@Nested
	class DodgePoisonSplat
	{
		@Test
		void leavesTheSplatOfABigPoisonProjectileForTheNearestSafeTile() throws Exception
		{
			// Projectile 1555 lands on 3930 5401, next to the player, so the walk goes two tiles
			// each way, to 3928 5398. Projectile 2194 lands on 3940 5400.
			assertEquals(List.of("1 DodgePoisonSplatTask: walk 3928 5398 0"), run("DodgePoisonSplatTask", ZEBAK
					+ "player 3930 5400\nprojectile 1555 3915 5410 to=3930,5401 ticks=5\nprojectile 2194 3915 5410 to=3940,5400 ticks=5\nrun 2"));
		}

		@Test
		void aSmallPoisonProjectileSplatsOnlyItsTile() throws Exception
		{
			// Projectile 2194 lands on 3930 5402, two tiles north, and nothing is done.
			assertEquals(List.of(), run("DodgePoisonSplatTask", ZEBAK + "player 3930 5400\nprojectile 2194 3915 5410 to=3930,5402 ticks=5\nrun 1"));
		}
	}

	@Nested
	class AvoidBloodCloud
	{
		@Test
		void stepsAwayFromTheNearestCloud() throws Exception
		{
			// The cloud at 3931 5401 is diagonal to the player, so the walk goes to 3928 5398. The
			// cloud at 3920 5390 is farther.
			assertEquals(List.of("1 AvoidBloodCloudTask: walk 3928 5398 0"), run("AvoidBloodCloudTask", ZEBAK
					+ "player 3930 5400\nnpc 11743 3931 5401 name=Blood\nnpc 11743 3920 5390 name=Blood\nrun 1"));
		}

		@Test
		void holdsBackFromACloudThreeTilesAwayOrDead() throws Exception
		{
			// A cloud at 3933 5401, three tiles east, draws nothing. A dead cloud beside the
			// player draws nothing either.
			assertEquals(List.of(), run("AvoidBloodCloudTask", ZEBAK + "player 3930 5400\nnpc 11743 3933 5401 name=Blood\nrun 1"));
			assertEquals(List.of(), run("AvoidBloodCloudTask", ZEBAK + "player 3930 5400\nnpc 11743 3931 5401 name=Blood dead\nrun 1"));
		}
	}

	@Nested
	class MovingToCenter
	{
		@Test
		void walksTowardTheCenter() throws Exception
		{
			// From 3925 5400 the walk goes to 3924 5402.
			assertEquals(List.of("1 MovingToCenterTask: walk 3924 5402 0"), run("MovingToCenterTask", ZEBAK + "player 3925 5400\nrun 1"));
		}

		@Test
		void holdsBackWhileAProjectileFliesOrTheSpecialAttackIsOn() throws Exception
		{
			// A projectile in flight holds the walk back, and so does varp 301 set to 1.
			assertEquals(List.of(), run("MovingToCenterTask", ZEBAK + "player 3925 5400\nprojectile 2194 3915 5410 to=3940,5430 ticks=5\nrun 1"));
			assertEquals(List.of(), run("MovingToCenterTask", ZEBAK + "player 3925 5400\nvarp 301 1\nrun 1"));
		}
	}
}
