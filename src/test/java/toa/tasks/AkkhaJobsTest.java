/*
 * Scenario tests for the tasks of the light-puzzle room and of Akkha's room. Each test appends
 * NPC, object, player and tick lines to a room prefix and runs it through Squire.run. It then
 * compares, in tick order, the action lines one task recorded with an expected list. An empty list
 * means the task never acted in that run.
 */
package toa.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import gg.normetro.client.Squire;

import java.util.List;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Issue 12: the jobs of the light puzzle on the path of Het (region 14674, ToaTask) and of Akkha (region 14676,
 * AkkhaBaseTask), run through the start. Region 14674's south-west tile is (3648, 5248), region 14676's (3648, 5376).
 * Where a job reaches one of the first commit's blanked strings, the test shows what it does up to there: no NPC or
 * object bears a blanked name, so a look-up by one finds none; an action blanked to "" is borne by an item of that
 * action, one blanked to null by none.
 */
class AkkhaJobsTest
{
	// The Het room with its barrier (object 45489), whose presence lets the room's tasks act; run already on
	private static final String HET = """
			region 14674
			object 45489 3700 5300 name=Barrier
			varp 173 1
			""";

	// Akkha's room, run already on; Akkha (size 3) at (3690, 5408) has its loop two tiles out: corners (3688, 5412) NW,
	// (3694, 5412) NE, (3694, 5406) SE and (3688, 5406) SW
	private static final String AKKHA = """
			region 14676
			varp 173 1
			""";

	/**
	 * Akkha stands at the centre of the loop described above, with the Attack action
	 * AkkhaAttackTask clicks.
	 */
	private static final String BOSS = "npc 11790 3690 5408 size=3 name=Akkha actions=Examine,Attack\n";

	private static Squire start(String scenario) throws ReflectiveOperationException
	{
		// Every call runs the whole scenario from its first line.
		return Squire.run(scenario.lines().toList(), false);
	}

	/** The lines one task recorded. */
	private static List<String> of(Squire squire, String task)
	{
		// Field 1 of an action line is the task name followed by a colon, so the match is exact:
		// "AkkhaMoveTask:" never matches a search for "MoveTask".
		return squire.client.actions.stream().filter(line -> line.split(" ")[1].equals(task + ":")).toList();
	}

	private static List<String> of(String scenario, String task) throws ReflectiveOperationException
	{
		return of(start(scenario), task);
	}

	@Nested
	class LightPuzzle
	{
		@Test
		void solveLightPuzzleTalksToTheNearestPuzzleThenHoldsFourTicks() throws ReflectiveOperationException
		{
			// Its action is a blanked string (SolveLightPuzzleTask:73), so the click has none
			assertEquals(List.of("1 SolveLightPuzzleTask: interact npc 11707 Near null"), of(HET + """
					player 3680 5280
					npc 11707 3690 5280 name=Far
					npc 11707 3683 5280 name=Near
					run 4
					""", "SolveLightPuzzleTask"));
		}

		@Test
		void solveLightPuzzleWaitsWhileThePlayerIsBusy() throws ReflectiveOperationException
		{
			// Animation 624 keeps the player busy, so neither of the two ticks produces a click.
			assertEquals(List.of(), of(HET + """
					player 3680 5280 anim=624
					npc 11707 3683 5280 name=Near
					run 2
					""", "SolveLightPuzzleTask"));
		}

		@Test
		void solveLightPuzzleClicksTheMirrorOnTheLastPendingTileOfTheLayout() throws ReflectiveOperationException
		{
			// No puzzle NPC: the layout's mirror tiles (30, 32), (30, 36), (36, 39) are all pending, as the mirrors' name is
			// blanked (SolveLightPuzzleTask:123); the last by |y - 32| is clicked with a blanked action (:163) after two
			// logs blanked to ""
			assertEquals(List.of("1 SolveLightPuzzleTask: log ", "1 SolveLightPuzzleTask: log ",
					"1 SolveLightPuzzleTask: interact object 45455 Far null"), of(HET + """
					player 3680 5280
					object 45455 3678 5280 name=Near
					object 45455 3678 5284 name=Middle
					object 45455 3684 5287 name=Far
					run 1
					""", "SolveLightPuzzleTask"));
		}

		@Test
		void grabPickaxeTakesTheNearestReachablePickaxe() throws ReflectiveOperationException
		{
			// The nearest stands beyond the scene's edge (x 3751); the click's action is blanked (GrabPickaxeTask:67)
			assertEquals(List.of("1 GrabPickaxeTask: interact object 45468 Near null"), of(HET + """
					player 3748 5300
					varbit 14440 1
					object 45468 3753 5300 name=Beyond
					object 45468 3700 5300 name=Far
					object 45468 3740 5300 name=Near
					run 1
					""", "GrabPickaxeTask"));
		}

		@Test
		void grabPickaxeWaitsUntilThePickaxesAreOut() throws ReflectiveOperationException
		{
			// Without varbit 14440 set to 1, the pickaxe is there but nothing is taken.
			assertEquals(List.of(), of(HET + """
					player 3748 5300
					object 45468 3740 5300 name=Near
					run 1
					""", "GrabPickaxeTask"));
		}

		@Test
		void withoutTheBarrierTheRoomLeadsOnThroughItsCrystalsInstead() throws ReflectiveOperationException
		{
			// ToaTask's way on: the crystals (45468) with an action the first commit blanked to ""
			assertEquals(List.of("1 GrabPickaxeTask: interact object 45468 Near "), of("""
					region 14674
					varp 173 1
					player 3748 5300
					varbit 14440 1
					object 45468 3740 5300 name=Near
					run 1
					""", "GrabPickaxeTask"));
		}
	}

	@Nested
	class Fight
	{
		// Four of the NPCs LureAkkhaTask counts (11708), spawned on tick 1: with them about, the lure leaves Akkha to
		// AkkhaMoveTask
		private static final String FOUR = "tick 1\n" + "npc 11708 3700 5400\n".repeat(4);

		@Test
		void akkhaAttackTaskAttacksTheNearestAkkhaFromItsCorner() throws ReflectiveOperationException
		{
			// Two Akkhas of the same kind stand in the room; the one at x 3690 is two tiles from
			// the player, the other 28, so the nearer one is attacked.
			assertEquals(List.of("1 AkkhaAttackTask: interact npc 11790 Akkha Attack"), of(AKKHA + BOSS + """
					npc 11791 3660 5408 size=3 name=Far_Akkha actions=Examine,Attack
					player 3688 5406
					run 1
					""", "AkkhaAttackTask"));
		}

		@Test
		void akkhaAttackTaskLeavesADeadAkkha() throws ReflectiveOperationException
		{
			// The only Akkha is marked dead, so nothing is attacked.
			assertEquals(List.of(), of(AKKHA + """
					npc 11790 3690 5408 size=3 name=Akkha actions=Examine,Attack dead
					player 3688 5406
					run 1
					""", "AkkhaAttackTask"));
		}

		@Test
		void akkhaMoveTaskWalksToTheNearestCorner() throws ReflectiveOperationException
		{
			// From (3686, 5414) the NW corner (3688, 5412) lies two tiles off, the nearest of the
			// four.
			assertEquals(List.of("1 AkkhaMoveTask: walk 3688 5412 0"), of(AKKHA + BOSS + """
					player 3686 5414
					run 1
					""" + FOUR, "AkkhaMoveTask"));
		}

		@Test
		void akkhaMoveTaskSkipsACornerNoOneCanStandOn() throws ReflectiveOperationException
		{
			// SW, six tiles off, rather than the blocked NW four off: the first step of the walk there
			assertEquals(List.of("1 AkkhaMoveTask: walk 3684 5410 0"), of(AKKHA + BOSS + """
					player 3684 5412
					block 3688 5412
					run 1
					""" + FOUR, "AkkhaMoveTask"));
		}

		@Test
		void akkhaMoveTaskStaysWithoutAkkhaOrWhileTheLureMoves() throws ReflectiveOperationException
		{
			// The same run without BOSS: with no Akkha there is no corner to walk to.
			assertEquals(List.of(), of(AKKHA + """
					player 3686 5414
					run 1
					""" + FOUR, "AkkhaMoveTask"));
			// Fewer than four of the NPCs the lure counts: its turn, tick after tick
			assertEquals(List.of(), of(AKKHA + BOSS + """
					player 3686 5414
					run 3
					tick 1
					""" + "npc 11708 3700 5400\n".repeat(3), "AkkhaMoveTask"));
		}

		@Test
		void akkhaButterflyTaskAttacksFromACornerAndStepsOnClockwise() throws ReflectiveOperationException
		{
			// The attack's action is blanked (AkkhaButterflyTask:72); from SW the loop goes north
			assertEquals(List.of("1 AkkhaButterflyTask: interact npc 11790 Akkha null", "1 AkkhaButterflyTask: walk 3688 5407 0",
					"2 AkkhaButterflyTask: walk 3688 5408 0"), of(AKKHA + BOSS + """
					config butterfly true
					player 3688 5406
					run 2
					""", "AkkhaButterflyTask"));
		}

		@Test
		void akkhaButterflyTaskWalksOntoTheLoopFromOffIt() throws ReflectiveOperationException
		{
			// To the loop's first tile, NW, two tiles off: no attack from off a corner
			assertEquals(List.of("1 AkkhaButterflyTask: walk 3688 5412 0"), of(AKKHA + BOSS + """
					config butterfly true
					player 3686 5414
					run 1
					""", "AkkhaButterflyTask"));
		}

		@Test
		void akkhaButterflyTaskIsOffWithoutItsSetting() throws ReflectiveOperationException
		{
			// The same start as the butterfly test, but without "config butterfly true" the task
			// never acts.
			assertEquals(List.of(), of(AKKHA + BOSS + """
					player 3688 5406
					run 1
					""", "AkkhaButterflyTask"));
		}

		@Test
		void akkhaDpsTaskStopsAtItsBlankedNameAndLetsTheTickGoOn() throws ReflectiveOperationException
		{
			// Akkha is looked up by a name blanked to null (AkkhaDpsTask:227): AkkhaMoveTask, below it, walks
			Squire squire = start(AKKHA + BOSS + """
					player 3686 5414
					run 1
					""" + FOUR);
			assertEquals(List.of(), of(squire, "AkkhaDpsTask"));
			assertEquals(List.of("1 AkkhaMoveTask: walk 3688 5412 0"), of(squire, "AkkhaMoveTask"));
		}
	}

	@Nested
	class Prayers
	{
		/**
		 * Varp 1683 names 11790, the Akkha in BOSS, so the prayer task treats Akkha as the tracked
		 * NPC.
		 */
		private static final String FIGHT = AKKHA + BOSS + """
				player 3688 5406
				level PRAYER 70
				varp 1683 11790
				config meleePrayer CHIVALRY
				config rangePrayer EAGLE_EYE
				""";

		@ParameterizedTest
		@CsvSource({"MELEE, CHIVALRY", "RANGE, EAGLE_EYE", "MAGIC, AUGURY"})
		void akkhaPrayerTaskFlicksThePrayerOfTheWeaponsStyle(String style, String prayer) throws ReflectiveOperationException
		{
			// No NPC bears the blanked name: the attack prayer alone
			assertEquals(List.of("1 AkkhaPrayerTask: toggle prayer " + prayer), of(FIGHT + """
					weapon 1001 %s
					item equipment 1001 name=Weapon
					run 2
					""".formatted(style), "AkkhaPrayerTask"));
		}

		@Test
		void akkhaPrayerTaskPraysNothingWhenAkkhaIsNotTheTrackedNpc() throws ReflectiveOperationException
		{
			// This varp line comes after the one in FIGHT and names another id, so Akkha is no
			// longer the tracked NPC.
			assertEquals(List.of(), of(FIGHT + """
					varp 1683 11719
					run 2
					""", "AkkhaPrayerTask"));
		}

		@Test
		void akkhaPrayerTaskAddsRapidHealWhileHitpointsAreBoosted() throws ReflectiveOperationException
		{
			// Hitpoints of 90 with 99 as the second value count as boosted; Rapid Heal is toggled
			// before the attack prayer within the same tick.
			assertEquals(List.of("1 AkkhaPrayerTask: toggle prayer RAPID_HEAL", "1 AkkhaPrayerTask: toggle prayer CHIVALRY"), of(FIGHT + """
					level HITPOINTS 90 99
					run 1
					""", "AkkhaPrayerTask"));
		}

		@Test
		void akkhaPrayerTaskTurnsAllOffAtTheLevelUpPoseOrWithoutPoints() throws ReflectiveOperationException
		{
			// Chivalry is already on in both states, so its single toggle turns it off.
			for (String state : List.of("player 3688 5406 pose=5538", "level PRAYER 70 0"))
			{
				assertEquals(List.of("1 AkkhaPrayerTask: toggle prayer CHIVALRY"), of(FIGHT + """
						prayer CHIVALRY
						%s
						run 1
						""".formatted(state), "AkkhaPrayerTask"), state);
			}
		}
	}

	@Nested
	class MemoryPuzzle
	{
		// Two elements shown: DEATH at (3675, 5413), then LIGHTNING at (3685, 5403)
		private static final String SHOWN = """
				player 3677 5411
				tick 1
				object 2256 3675 5413
				object 2259 3685 5403
				""";

		@Test
		void memoryPuzzleTaskStandsOnEachShownElementInTurn() throws ReflectiveOperationException
		{
			// At tick 2 it waits on DEATH's tile; DEATH's graphic at tick 3 sends it to LIGHTNING
			assertEquals(List.of("1 MemoryPuzzleTask: walk 3675 5413 0", "3 MemoryPuzzleTask: walk 3677 5411 0"), of(AKKHA + SHOWN + """
					tick 3
					graphics 2256 3675 5413
					""", "MemoryPuzzleTask"));
		}

		@Test
		void whileAkkhaIsThereTheShownElementsWaitAndTheFightHoldsBack() throws ReflectiveOperationException
		{
			// With Akkha present, none of the three tasks records anything in this tick.
			Squire squire = start(AKKHA + BOSS + SHOWN + "run 1");
			for (String task : List.of("MemoryPuzzleTask", "AkkhaMoveTask", "AkkhaAttackTask"))
			{
				assertEquals(List.of(), of(squire, task), task);
			}
		}

		@Test
		void theQueueLosesOneElementATickAndNoneTheTickAfterAChange() throws ReflectiveOperationException
		{
			// Graphics at tick 2 (after the spawn) and 4 (after a removal) are ignored, two at tick 3 remove one
			assertEquals(List.of("1 MemoryPuzzleTask: walk 3675 5413 0", "3 MemoryPuzzleTask: walk 3677 5411 0",
					"4 MemoryPuzzleTask: walk 3679 5409 0"), of(AKKHA + SHOWN + """
					object 2258 3675 5403
					tick 2
					graphics 2256 3675 5413
					tick 3
					graphics 2256 3675 5413
					graphics 2259 3685 5403
					tick 4
					graphics 2259 3685 5403
					""", "MemoryPuzzleTask"));
		}

		@Test
		void leavingTheRoomForgetsTheShownElements() throws ReflectiveOperationException
		{
			// Leaving for region 14674 and coming back clears the queue, so after tick 1 no walk
			// follows.
			assertEquals(List.of("1 MemoryPuzzleTask: walk 3675 5413 0"), of(AKKHA + SHOWN + """
					tick 2
					region 14674
					tick 3
					region 14676
					player 3680 5408
					""", "MemoryPuzzleTask"));
		}

		@Test
		void memoryPuzzleTaskHoldsTheTickWhileItWaitsOnTheTile() throws ReflectiveOperationException
		{
			// Beside DEATH's tile from the start, it never walks
			Squire squire = start(AKKHA + "player 3676 5412\ntick 1\nobject 2256 3675 5413");
			assertEquals(List.of(), of(squire, "MemoryPuzzleTask"));
			// No action is recorded, yet the manager names this task as current: it holds the tick
			// while it waits.
			assertEquals("Solving memory puzzle", squire.plugin.getManager().getCurrentTask());
		}
	}

	@Nested
	class Setup
	{
		/**
		 * The configured setup lists 1001 and 1002; 1001 is already worn.
		 */
		private static final String GEAR = AKKHA + """
				player 3680 5408
				config rangeGearAkkha 1001,1002
				item equipment 1001 name=Bow
				""";

		@Test
		void akkhaSetupTaskPutsOnTheAkkhaGearStillCarried() throws ReflectiveOperationException
		{
			// The wear actions are blanked (SpellEquipTask:313, 318): "" stands for them, the click has none
			assertEquals(List.of("1 AkkhaSetupTask: interact item 1002 Hat null"), of(GEAR + """
					item inventory 1002 name=Hat actions=,Wear
					run 1
					""", "AkkhaSetupTask"));
		}

		@Test
		void akkhaSetupTaskHasNothingToDoOnceTheGearIsWorn() throws ReflectiveOperationException
		{
			// Neither worn nor carried, 1002 gives the task nothing to put on, so another task is
			// current.
			assertNotEquals("Setting up for Akkha", start(GEAR + "run 1").plugin.getManager().getCurrentTask());
		}
	}

	@Nested
	class ShadowsAndLure
	{
		@Test
		void akkhaShadowAttackTaskStopsAtItsBlankedShadowName() throws ReflectiveOperationException
		{
			// The shadows are looked up by a name blanked to "" (AkkhaShadowAttackTask:63): none bears it
			assertEquals(List.of(), of(AKKHA + BOSS + """
					npc 11797 3682 5408 name=Shadow actions=Attack
					player 3670 5412
					run 2
					""", "AkkhaShadowAttackTask"));
		}

		@Test
		void lureAkkhaTaskStopsAtItsBlankedNpcName() throws ReflectiveOperationException
		{
			// Past Akkha, fewer than four counted NPCs and no wait, the spots are judged by the nearest NPC of a name
			// blanked to "" (LureAkkhaTask:60, 99): none bears it, so there is no spot and nothing to keep back from
			assertEquals(List.of(), of(AKKHA + BOSS + """
					npc 11708 3700 5408 name=Orb dead
					player 3694 5412
					config keepBack true
					run 1
					""", "LureAkkhaTask"));
		}
	}
}
