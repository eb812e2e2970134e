/*
 * Tests the puzzle room and Kephri room tasks by running scripted scenarios through Squire.run and
 * reading the client's action record. start clears AbstractSwarmTask's static swarm flag before
 * every run, so no test inherits another's state. Two filters tell outcomes apart: lines keeps
 * everything a task recorded, while acts drops log lines. So "ran but did nothing" (lines
 * non-empty, acts empty) differs from "never ran" (lines empty). Shared room prefixes are combined
 * with per-test lines, and String.replace edits ids, regions or positions within them.
 */
package toa.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.normetro.client.Squire;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.runelite.api.coords.WorldPoint;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/** The jobs of the puzzle room and of Kephri's room, each run through the client's start. */
class KephriJobsTest
{
	// The puzzle room (region 14162, south-west tile 3520 5248), the room's next gate east of the player
	private static final String PUZZLE = """
			region 14162
			player 3550 5302
			object 45335 3570 5302 name=Barrier
			""";

	// Kephri's room (region 14164, south-west tile 3520 5376), the boss five tiles wide east of the player
	private static final String KEPHRI = """
			region 14164
			player 3540 5400
			npc 11719 3549 5406 size=5 name=Kephri
			""";

	// The light puzzle: its north-west tile, and five of its eight tiles lit (all but the first, second and fourth)
	private static final String LIGHTS = """
			object 45344 3556 5304 name=Tile ground
			object 45384 3560 5304 name=Light
			object 45384 3560 5302 name=Light
			object 45384 3556 5300 name=Light
			object 45384 3558 5300 name=Light
			object 45384 3560 5300 name=Light
			""";

	// Scarabs of each kind, away from Kephri
	private static final String SCARABS = """
			npc 11724 3535 5398 name=Scarab
			npc 11725 3538 5392 name=Spitting_scarab
			npc 11726 3532 5394 name=Soldier_scarab
			run 2
			""";

	// Swarm's flag is static: each run starts with it clear, as the plug-in's first start does
	private static Squire start(String scenario) throws ReflectiveOperationException
	{
		// This must come before Squire.run, since the run starts the plug-in that reads the flag.
		AbstractSwarmTask.setSwarmActive(false);
		return Squire.run(scenario.lines().toList(), false);
	}

	private static List<String> run(String scenario) throws ReflectiveOperationException
	{
		// The client's own list is returned, not a copy.
		return start(scenario).client.actions;
	}

	/** What the task did in the game: its lines, less the logs (its own, and the client's of a throw). */
	private static List<String> acts(List<String> actions, String task)
	{
		// For example, "1 LightPuzzleTask: log ..." is dropped while "1 LightPuzzleTask: walk ..."
		// is kept. The space before the name keeps one task from matching another whose name ends
		// with it.
		return actions.stream().filter(a -> a.contains(" " + task + ": ") && !a.contains(": log "))
				.collect(Collectors.toList());
	}

	/** Every line of the task, logs too. */
	private static List<String> lines(List<String> actions, String task)
	{
		return actions.stream().filter(a -> a.contains(" " + task + ": ")).collect(Collectors.toList());
	}

	@Nested
	class PuzzleRoom
	{
		@Test
		void lightPuzzleWalksToTheOneTileThatLightsAllThenStops() throws ReflectiveOperationException
		{
			List<String> actions = run(PUZZLE + LIGHTS + """
					tick 3
					object 45384 3556 5304 name=Light
					object 45384 3558 5304 name=Light
					object 45384 3556 5302 name=Light
					run 4
					""");

			// The three missing lights appear at tick 3, making all eight lit. The walk to the
			// north-west tile happens on ticks 1 and 2 only, and stops once everything is lit.
			assertEquals(List.of("1 LightPuzzleTask: walk 3556 5304 0", "2 LightPuzzleTask: walk 3556 5304 0"),
					acts(actions, "LightPuzzleTask"), actions.toString());
		}

		@Test
		void pressureHintQueuesTheLitPlatesInOrderLessThoseThePlayerPressed() throws ReflectiveOperationException
		{
			// Three plates light at tick 1. At tick 3 the player stands on the first, 3556 5300,
			// and that plate is sent again.
			Squire squire = start(PUZZLE + """
					tick 1
					object 45341 3556 5300 name=Plate
					object 45341 3558 5302 name=Plate
					object 45341 3560 5300 name=Plate
					tick 3
					player 3556 5300
					object 45341 3556 5300 name=Plate
					run 4
					""");

			// The queue is copied into a list so the comparison checks order: the two unpressed
			// plates remain, in the order they lit.
			assertEquals(List.of(new WorldPoint(3558, 5302, 0), new WorldPoint(3560, 5300, 0)),
					new ArrayList<>(squire.injector.getInstance(OverlayState.class).getQueue()));
			// The hint only fills OverlayState's queue; it never acts in the game.
			assertEquals(List.of(), acts(squire.client.actions, "PressureHintTask"));
		}

		@Test
		void pressureOrderStopsAtTheNameOfItsStepObject() throws ReflectiveOperationException
		{
			Squire squire = start(PUZZLE + """
					object 45340 3556 5302 name=Plate
					tick 1
					object 45341 3556 5300 name=Plate
					object 45341 3558 5302 name=Plate
					run 3
					""");

			// Both plates lit at tick 1 are queued. The task records lines but no act, so it ran
			// and stopped before acting.
			assertEquals(2, squire.injector.getInstance(OverlayState.class).getQueue().size());
			assertFalse(lines(squire.client.actions, "PressureOrderTask").isEmpty(), squire.client.actions.toString());
			assertEquals(List.of(), acts(squire.client.actions, "PressureOrderTask"));
		}

		@Test
		void matchPuzzleStopsAtTheActionOfItsTiles() throws ReflectiveOperationException
		{
			List<String> actions = run(PUZZLE + """
					object 45337 3556 5300 name=Tile ground actions=Step
					object 45338 3560 5300 name=Tile ground actions=Step
					object 45337 3564 5300 name=Tile ground actions=Step
					run 2
					""");

			// The match task records nothing at all, not even a log line.
			assertEquals(List.of(), lines(actions, "MatchPuzzleTask"));
		}

		@Test
		void obeliskPuzzleStopsAtTheNameOfItsStepNpc() throws ReflectiveOperationException
		{
			List<String> actions = run(PUZZLE + """
					npc 11698 3556 5306 name=Obelisk
					npc 11698 3560 5306 name=Obelisk
					tick 2
					set 0 id=11699
					run 3
					""");

			// The first obelisk changes to id 11699 at tick 2. The task records lines but takes no
			// game action.
			assertFalse(lines(actions, "ObeliskPuzzleTask").isEmpty(), actions.toString());
			assertEquals(List.of(), acts(actions, "ObeliskPuzzleTask"));
		}

		@Test
		void obeliskPuzzleWithNoObeliskLoadedHasNothingToCycle() throws ReflectiveOperationException
		{
			// Called after the start: without an obelisk a run leads on (its isRoomDone) before this phase
			assertFalse(start(PUZZLE + "run 1").injector.getInstance(ObeliskPuzzleTask.class).executePhase());
		}

		@Test
		void progressPuzzleStopsAtTheNameOfItsSafeSpot() throws ReflectiveOperationException
		{
			List<String> actions = run(PUZZLE + """
					object 45338 3548 5300 name=Safe_spot actions=Stand
					object 45339 3565 5300 name=Progress_bar actions=Push
					run 2
					""");

			// The task logs but never acts, even with a safe spot and a progress bar present.
			assertFalse(lines(actions, "ProgressPuzzleTask").isEmpty(), actions.toString());
			assertEquals(List.of(), acts(actions, "ProgressPuzzleTask"));
		}

		@Test
		void puzzlePrayerFlicksRangedProtectionInTheRoomOnly() throws ReflectiveOperationException
		{
			// In the puzzle room there is one toggle at tick 1 across three ticks. In Kephri's
			// region the task records nothing.
			assertEquals(List.of("1 PuzzlePrayerTask: toggle prayer PROTECT_FROM_MISSILES"),
					lines(run(PUZZLE + "run 3"), "PuzzlePrayerTask"));
			assertEquals(List.of(), lines(run(KEPHRI + "run 2"), "PuzzlePrayerTask"));
		}

		@Test
		void puzzlePrayerAddsRapidHealWhileHitpointsAreBoosted() throws ReflectiveOperationException
		{
			List<String> actions = run(PUZZLE + "level HITPOINTS 90 99\nrun 1");

			// Order matters here: RAPID_HEAL is toggled before the protection, within the same
			// tick.
			assertEquals(List.of("1 PuzzlePrayerTask: toggle prayer RAPID_HEAL", "1 PuzzlePrayerTask: toggle prayer PROTECT_FROM_MISSILES"),
					lines(actions, "PuzzlePrayerTask"));
		}

		@Test
		void puzzlePrayerTurnsAllOffAtThePoseThatAsksIt() throws ReflectiveOperationException
		{
			// With PIETY already on, pose 5538 gives a single toggle of PIETY, and the ranged
			// protection is not turned on.
			List<String> actions = run(PUZZLE + "player 3550 5302 pose=5538\nprayer PIETY\nrun 2");

			assertEquals(List.of("1 PuzzlePrayerTask: toggle prayer PIETY"), lines(actions, "PuzzlePrayerTask"));
		}

		@Test
		void withoutAGateEastOfThePlayerThePuzzleWaits() throws ReflectiveOperationException
		{
			// The barrier moves to 3540, west of the player at 3550, so nothing lies ahead and the
			// lights are never walked to.
			List<String> actions = run(PUZZLE.replace("3570 5302", "3540 5302") + LIGHTS + "run 2");

			assertEquals(List.of(), acts(actions, "LightPuzzleTask"), actions.toString());
		}

		@Test
		void aPuzzleBehindAGateThePlayerPassedIsLeft() throws ReflectiveOperationException
		{
			// Past the gate at 3570 the puzzle at 3556 lies behind the player: it walks there at tick 1 only
			List<String> actions = run(PUZZLE.replace("3550 5302", "3565 5302") + LIGHTS + """
					object 45335 3600 5302 name=Barrier
					tick 2
					player 3575 5302
					run 3
					""");

			assertEquals(List.of("1 LightPuzzleTask: walk 3556 5304 0"), acts(actions, "LightPuzzleTask"), actions.toString());
		}
	}

	@Nested
	class KephriRoom
	{
		@Test
		void kephriDodgeStepsOffTheHazardToTheNearestSafeTile() throws ReflectiveOperationException
		{
			// Fire, flame, lightning and acid are hazards; the graphic 2149 is not
			List<String> actions = run(KEPHRI + """
					graphics 1447 3540 5400
					graphics 1446 3539 5400
					graphics 2111 3539 5401
					graphics 2112 3539 5399
					graphics 2149 3540 5399
					run 2
					""");

			// The player's tile and the three west neighbours hold hazards. 3540 5399 holds only
			// 2149, so the walk is one tile south.
			assertEquals(List.of("1 KephriDodgeTask: walk 3540 5399 0"), acts(actions, "KephriDodgeTask"), actions.toString());
			// Hazards on the floor hold the best spot back
			assertEquals(List.of(), acts(actions, "BestSpotTask"));
		}

		@Test
		void kephriAttackTurnsSpecialOnAndTargetsTheNearestKephri() throws ReflectiveOperationException
		{
			// The second Kephri at 3543 5394 (3 east, 6 south) is nearer to the player at 3540
			// 5400 than 11719 at 3549 5406 (9 east, 6 north). Varp 300 is 1000 here, against 700
			// in the next test.
			List<String> actions = run(KEPHRI + """
					npc 11721 3543 5394 size=5 name=Kephri
					varp 300 1000
					run 2
					""");

			List<String> acts = acts(actions, "KephriAttackTask");
			assertEquals("1 KephriAttackTask: toggle special attack", acts.get(0), actions.toString());
			// The attack's option is one of the blanked strings (KephriAttackTask:106)
			assertTrue(acts.get(1).startsWith("1 KephriAttackTask: interact npc 11721 Kephri "), acts.toString());
			assertTrue(acts.get(2).startsWith("2 KephriAttackTask: interact npc 11721 Kephri "), acts.toString());
			// Special attack is toggled only once, followed by one attack per tick over the two
			// ticks.
			assertEquals(3, acts.size(), acts.toString());
		}

		@Test
		void kephriAttackKeepsSpecialOffWithoutTheEnergy() throws ReflectiveOperationException
		{
			List<String> actions = run(KEPHRI + "varp 300 700\nrun 1");

			// The single act is the tick-1 attack.
			assertEquals(1, acts(actions, "KephriAttackTask").size(), actions.toString());
			assertFalse(actions.contains("1 KephriAttackTask: toggle special attack"));
		}

		@Test
		void kephriPrayerProtectsFromMagicForSixTicksOfBlastsThenOnlyTheAttackPrayer() throws ReflectiveOperationException
		{
			List<String> actions = run(KEPHRI + """
					varp 1683 11719
					item equipment 20997 name=Bow
					weapon 20997 RANGE
					graphics 2149 3540 5399
					graphics 2149 3541 5399
					graphics 2149 3542 5399
					graphics 2149 3543 5399
					graphics 2149 3544 5399
					graphics 2149 3545 5399
					tick 2
					despawn graphics 2149
					run 8
					""");

			// The magic protection and RIGOUR (for the ranged weapon) go on at tick 1. The
			// graphics despawn at tick 2, and the protection alone goes off at tick 7, six ticks
			// after it went on.
			assertEquals(List.of("1 KephriPrayerTask: toggle prayer PROTECT_FROM_MAGIC", "1 KephriPrayerTask: toggle prayer RIGOUR",
					"7 KephriPrayerTask: toggle prayer PROTECT_FROM_MAGIC"), lines(actions, "KephriPrayerTask"));
		}

		@Test
		void kephriPrayerWaitsForTheTrackedNpc() throws ReflectiveOperationException
		{
			// Varp 1683 holds 11728 while the Kephri on screen is 11719, so the task records
			// nothing.
			assertEquals(List.of(), lines(run(KEPHRI + "varp 1683 11728\nrun 2"), "KephriPrayerTask"));
		}

		@Test
		void bestSpotWalksBesideKephriNearestTheSafeSpawnButNotOnACorner() throws ReflectiveOperationException
		{
			// The corner (34, 34) would be nearer the first spawn point (39, 34); the tile below it is next
			List<String> actions = run(KEPHRI + "run 2");

			// With the region's south-west tile at 3520 5376, the target 3554 5409 is local (34,
			// 33).
			assertEquals(List.of("1 BestSpotTask: walk 3554 5409 0"), acts(actions, "BestSpotTask"), actions.toString());
		}

		@Test
		void dungAvoidWalksToTheSpawnPointAfterTheNearest() throws ReflectiveOperationException
		{
			// Nearest: the spawn point (23, 27); the next in the list: (24, 27)
			List<String> actions = run(KEPHRI + "player 3540 5400 graphic=245\nset 0 anim=9578\nrun 1");

			// The local point (24, 27) is world 3544 5403.
			assertEquals(List.of("1 DungAvoidTask: walk 3544 5403 0"), acts(actions, "DungAvoidTask"), actions.toString());
		}

		@Test
		void dungAvoidOnASpawnPointTakesTheNextOnlyInTheTickAfterKephriThrows() throws ReflectiveOperationException
		{
			// On (38, 36): the next is (37, 36), then (39, 37); Kephri's throw ends at tick 2
			List<String> actions = run(KEPHRI + "player 3558 5412 graphic=245\nset 0 anim=9578\ntick 2\nset 0 anim=-1\nrun 4");

			// The player at 3558 5412 is local (38, 36). The tick-1 walk to 3557 5412 is (37, 36),
			// and the tick-2 walk to 3559 5413 is (39, 37).
			assertEquals(List.of("1 DungAvoidTask: walk 3557 5412 0", "2 DungAvoidTask: walk 3559 5413 0"), lines(actions, "DungAvoidTask"));
		}

		@Test
		void dodgeDungWalksToTheFirstWalkableSpawnPointWithDung() throws ReflectiveOperationException
		{
			List<String> actions = run(KEPHRI + """
					player 3545 5400 graphic=2146
					object 45504 3557 5414 name=Dung
					object 45504 3558 5414 name=Dung
					block 3558 5414
					run 1
					""");

			// Both spawn tiles carry dung, but 3558 5414 is blocked, so the walk goes to 3557
			// 5414.
			assertEquals(List.of("1 DodgeDungTask: walk 3557 5414 0"), acts(actions, "DodgeDungTask"), actions.toString());
		}

		@Test
		void dodgeDungWaitsWithoutItsSpotAnimation() throws ReflectiveOperationException
		{
			// Without graphic 2146 on the player, the task records nothing over two ticks.
			assertEquals(List.of(), lines(run(KEPHRI + "object 45504 3557 5414 name=Dung\nrun 2"), "DodgeDungTask"));
		}

		@Test
		void killEggSleepsWhileThePlayerCarriesDungThenStopsAtTheEggsName() throws ReflectiveOperationException
		{
			String egg = KEPHRI + "npc 11728 3551 5412 name=Egg actions=Attack\nplayer 3551 5414\n";

			// The later player line adds graphic 2146 on the same tile, and the task stays silent
			// for all four ticks.
			assertEquals(List.of(), lines(run(egg + "player 3551 5414 graphic=2146\nrun 4"), "KillEggTask"));
			List<String> actions = run(egg + "run 2");
			// Without the graphic the task runs and records lines, but takes no act.
			assertFalse(lines(actions, "KillEggTask").isEmpty(), actions.toString());
			assertEquals(List.of(), acts(actions, "KillEggTask"));
		}

		@Test
		void medicAttackStopsAtItsTargetsName() throws ReflectiveOperationException
		{
			assertEquals(List.of(), lines(run(KEPHRI + SCARABS), "AttackKephriMedicTask"));
		}

		@Test
		void mageScarabAttackStopsAtItsTargetsName() throws ReflectiveOperationException
		{
			assertEquals(List.of(), lines(run(KEPHRI + SCARABS), "AttackMageScarabTask"));
		}

		@Test
		void meleeScarabAttackStopsAtItsTargetsNames() throws ReflectiveOperationException
		{
			// Its list of the two names holds a blanked one that List.of refuses: the task throws each tick
			List<String> actions = run(KEPHRI + SCARABS);

			// SCARABS runs two ticks, giving exactly one throw line per tick and no acts.
			assertEquals(2, lines(actions, "AttackMeleeScarabTask").size(), actions.toString());
			assertEquals(List.of(), acts(actions, "AttackMeleeScarabTask"));
		}

		@Test
		void swarmAttackStopsAtItsTargetsName() throws ReflectiveOperationException
		{
			// Here Kephri carries id 11720, the same id as in the shielded test below.
			assertEquals(List.of(), lines(run(KEPHRI.replace("11719", "11720") + SCARABS), "AttackSwarmTask"));
		}

		@Test
		void whileKephriIsShieldedTheAttackTasksWait() throws ReflectiveOperationException
		{
			// Kephri is 11720, and the player carries graphic 245 while Kephri plays animation
			// 9578.
			List<String> actions = run(KEPHRI.replace("11719", "11720") + "player 3540 5400 graphic=245\nset 0 anim=9578\nrun 2");

			for (String task : List.of("KephriAttackTask", "BestSpotTask", "DungAvoidTask"))
			{
				assertEquals(List.of(), acts(actions, task), task);
			}
		}

		@Test
		void withoutKephriTheTasksOnlyContinueTheDialogAndOutsideTheRoomNothing() throws ReflectiveOperationException
		{
			// This puts a hazard under the player and opens a dialog, then runs two ticks.
			String hazards = "player 3540 5400 graphic=2146\ngraphics 1447 3540 5400\ndialog continue\nrun 2\n";
			// Region 14162 is the puzzle room.
			List<String> elsewhere = run(KEPHRI.replace("14164", "14162") + hazards);
			// Replacing the id turns the only Kephri into an 11728 NPC.
			List<String> empty = run(KEPHRI.replace("npc 11719", "npc 11728") + hazards);

			List<String> emptyActs = new ArrayList<>();
			for (String task : List.of("KephriDodgeTask", "KephriAttackTask", "BestSpotTask", "DodgeDungTask", "DungAvoidTask"))
			{
				assertEquals(List.of(), acts(elsewhere, task), task);
				emptyActs.addAll(acts(empty, task));
			}
			// Across all five tasks in the room without Kephri, the only act is KephriDodgeTask
			// continuing the dialog at tick 1.
			assertEquals(List.of("1 KephriDodgeTask: continue dialog"), emptyActs);
		}
	}
}
