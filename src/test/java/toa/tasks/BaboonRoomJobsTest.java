/*
 * Tests the baboon room and Ba-Ba room jobs by playing scripted scenarios through Squire.run and
 * checking the client's record of actions. Each record line reads "<tick> <task>: <act>", so a
 * task's own lines are picked out by its name between a space and a colon-space. Shared scenario
 * prefixes are text blocks that each test extends with its own lines. Where no run reaches a hook,
 * the test takes the task from the started squire's injector and calls the hook directly.
 */
package toa.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.normetro.client.Squire;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.runelite.api.Client;
import net.runelite.api.InventoryID;
import net.runelite.api.ItemContainer;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * The jobs of the baboon room (region 15186, corner 3776 5248) and of Ba-Ba's room (region 15188, corner
 * 3776 5376), each run through the client's start. Where a job reads one of the first commit's blanked
 * strings, no NPC or object bears it as a name, so a look-up by it finds none; an action it clicks is "" or null.
 */
class BaboonRoomJobsTest
{
	/** Runs the scenario through the start and gives the record (the plug-in's own threads may still add to it). */
	private static List<String> record(String scenario) throws ReflectiveOperationException
	{
		// The scenario text is split into lines for Squire.run, and only the started client is
		// kept, since its actions list holds the record.
		Client client = Squire.run(scenario.lines().collect(Collectors.toList()), false).client;
		// The copy is made while holding the client's monitor, and the new list is returned, so
		// appends made after this point never reach what the assertions see.
		synchronized (client)
		{
			return new ArrayList<>(client.actions);
		}
	}

	/** The lines the task recorded. */
	private static List<String> run(String task, String scenario) throws ReflectiveOperationException
	{
		// The leading space and trailing colon-space make the match exact: filtering for
		// "PrepTask" would not pick up "1 ToaPrepTask: ...", because "Toa" stands before the name
		// instead of a space.
		return record(scenario).stream().filter(action -> action.contains(" " + task + ": ")).collect(Collectors.toList());
	}

	@Nested
	class BaboonRoom
	{
		/**
		 * The configured melee gear id 4151 is the same as the whip's id in the inventory, so the
		 * room has gear it could wear.
		 */
		private static final String ROOM = """
				region 15186
				player 3800 5280
				config meleeGearAkkha 4151
				item inventory 4151 name=Abyssal_whip actions=Wield
				npc 11711 3801 5280 name=Baboon anim=9745
				graphics 2134 3803 5281
				""";

		@Test
		void roomWorkStopsAtTheBlankedCountOfTheRoomsObjects() throws ReflectiveOperationException
		{
			// AmascutTask.isRoomDone counts the objects of a blanked name: none, so the room is always done and
			// the pillar its graphic points at, the adjacent baboon and the gear to wear are never acted on
			String scenario = ROOM + """
					object 45494 3803 5280 name=Pillar
					object 45499 3790 5280 name=Vent
					run 2
					""";

			// The task name is passed as the assertion message, so a failure names which of the
			// three tasks acted.
			for (String task : List.of("PillarVentTask", "ToaPrepTask", "BaboonDodgeTask"))
			{
				assertEquals(List.of(), run(task, scenario), task);
			}
		}

		@Test
		void prepWearsTheRoomsGearOnceThePickupsAreDone() throws ReflectiveOperationException
		{
			// No run from the start gets past AmascutTask's blanked count to this hook: it is called after the start
			Squire squire = Squire.run(List.of("region 15186", "config meleeGearAkkha 4151", "item inventory 4151 name=Abyssal_whip",
					"object 45494 3803 5280 name=Pillar"), false);
			// The task comes from the injector of the squire that was just started, so it runs
			// against that start's client and config.
			ToaPrepTask prep = squire.injector.getInstance(ToaPrepTask.class);

			// While the whip, the inventory's only item, is still carried, canFinish holds.
			assertTrue(prep.canFinish());
			ItemContainer inventory = squire.client.getItemContainer(InventoryID.INVENTORY);
			// Index 0 is the whip, because the scenario put exactly one item in the inventory.
			inventory.remove(inventory.getItems()[0]);
			assertFalse(prep.canFinish());
			// No chest is loaded, so no door lies before it; with nothing carried the pickups end on the gear
			assertFalse(prep.execute());
		}
	}

	@Nested
	class BaboonPrayers
	{
		@Test
		void baboonAttacksAreNotWeighedUnderNamesOtherThanTheirBlankedOnes() throws ReflectiveOperationException
		{
			// A ranged (9745) and a melee (9742) attack start on tick 2; the attacks are recorded only for baboons of
			// names blanked to "" (BabboonPrayerHandler:170-181): none bears them, so melee is kept, with the attack prayer
			List<String> actions = run("BabboonPrayerHandler", """
					region 15186
					player 3800 5280
					npc 11711 3805 5280 name=Baboon
					npc 11712 3806 5282 name=Baboon
					tick 2
					set 0 anim=9745
					set 1 anim=9742
					run 6
					""");

			// Both toggles fall on tick 1, and none follow from the attacks that start on tick 2,
			// so the prayers chosen at the start stay unchanged through tick 6.
			assertEquals(List.of(
					"1 BabboonPrayerHandler: toggle prayer PROTECT_FROM_MELEE",
					"1 BabboonPrayerHandler: toggle prayer PIETY"), actions);
		}

		@Test
		void noLiveBaboonNoPrayer() throws ReflectiveOperationException
		{
			// The only baboon is dead, so no toggle is expected in either tick.
			assertEquals(List.of(), run("BabboonPrayerHandler", """
					region 15186
					player 3800 5280
					npc 11711 3805 5280 name=Baboon dead
					run 2
					"""));
		}
	}

	@Nested
	class BabaRoom
	{
		@Test
		void withoutBabaTheRoomGoesOnThroughItsDialogThenStopsAtItsBlankedNpcName() throws ReflectiveOperationException
		{
			// Its NPC is looked up by names blanked to "" (BarbarianAssaultTask:87): none bears them
			List<String> actions = run("DodgeFloorTilesTask", """
					region 15188
					player 3800 5400
					npc 5 3805 5400 name=Guide
					tick 2
					dialog continue
					run 3
					""");

			// The single expected line is at tick 2, when the dialog appears; ticks 1 and 3 add
			// nothing.
			assertEquals(List.of("2 DodgeFloorTilesTask: continue dialog"), actions);
		}

		@Test
		void outsideTheRoomNoBabaTaskActs() throws ReflectiveOperationException
		{
			// Region 15186 is the baboon room, although Ba-Ba, a boulder and the dodging graphics
			// are all present; the whole record is taken so that a failure can print it.
			List<String> actions = record("""
					region 15186
					player 3800 5400 graphic=245
					varp 1683 11778
					npc 11778 3803 5400 size=3 name=Ba-Ba
					npc 11783 3810 5408 name=Boulder
					graphics 1448 3805 5400
					graphics 2111 3801 5400
					graphics 2251 3800 5400
					run 2
					""");

			// This uses the same " task: " pattern as run, so one task's name inside another's
			// does not match.
			for (String task : List.of("BoulderDashTask", "DodgeFloorTilesTask", "AttackingBabaTask", "DodgeBoulderTask", "BabaPrayerTask"))
			{
				assertTrue(actions.stream().noneMatch(a -> a.contains(" " + task + ": ")), actions.toString());
			}
		}
	}

	@Nested
	class BoulderDash
	{
		/**
		 * The two boulders stand on row 5408, four tiles apart, with Ba-Ba farther east at 3816.
		 */
		private static final String LANES = """
				region 15188
				npc 11780 3816 5410 size=3 name=Ba-Ba
				npc 11783 3810 5408 name=Boulder
				npc 11783 3814 5408 name=Boulder
				""";

		@Test
		void clicksTheBoulderOfTheNearestLaneThenWaitsAtTheLanePoint() throws ReflectiveOperationException
		{
			List<String> actions = run("BoulderDashTask", LANES + """
					player 3806 5408 graphic=245
					run 2
					""");

			// The player is at 3806, so the boulder at 3810 (4 tiles away) is nearer than the one
			// at 3814 (8 tiles). Tick 1 clicks it with a null action, and tick 2 walks to 3808 on
			// the same row, halfway to that boulder.
			assertEquals(List.of(
					"1 BoulderDashTask: interact npc 11783 Boulder null",
					"2 BoulderDashTask: walk 3808 5408 0"), actions);
		}

		@Test
		void westOfTheLanesItFirstWalksIntoTheArea() throws ReflectiveOperationException
		{
			List<String> actions = run("BoulderDashTask", LANES + """
					player 3800 5408 graphic=245
					run 1
					""");

			// Starting at x 3800, the first act is a walk east to 3804 on the same row, and there
			// is no click yet.
			assertEquals(List.of("1 BoulderDashTask: walk 3804 5408 0"), actions);
		}

		@Test
		void whenBabaFallsAThirdLowerItRunsToTheNearerRestingTile() throws ReflectiveOperationException
		{
			// Only tick 3 acts, the tick when varbit 6099 moves from 50 to 20 while 6100 stays at
			// 100.
			List<String> actions = run("BoulderDashTask", """
					region 15188
					varp 173 1
					varbit 6099 50
					varbit 6100 100
					player 3800 5409
					npc 11778 3816 5410 size=3 name=Ba-Ba
					tick 3
					varbit 6099 20
					""");

			// The target 3798 5411 is two tiles west and two tiles north of the player at 3800
			// 5409.
			assertEquals(List.of("3 BoulderDashTask: walk 3798 5411 0"), actions);
		}

		@Test
		void withTheRedXSettingItStepsPastBabaStandingWestOfIt() throws ReflectiveOperationException
		{
			List<String> actions = run("BoulderDashTask", """
					region 15188
					config redX true
					player 3805 5400 graphic=245
					npc 11780 3800 5400 size=3 name=Ba-Ba
					run 1
					""");

			// Ba-Ba stands five tiles west at 3800, and the walk goes one tile east to 3806, away
			// from it.
			assertEquals(List.of("1 BoulderDashTask: walk 3806 5400 0"), actions);
		}

		@Test
		void noBoulderPhaseNoDash() throws ReflectiveOperationException
		{
			// Without graphic 245 on the player, the same lanes produce nothing in two ticks.
			assertEquals(List.of(), run("BoulderDashTask", LANES + """
					player 3806 5408
					run 2
					"""));
		}
	}

	@Nested
	class Dodging
	{
		/**
		 * Ba-Ba here is id 11780 and stands far to the north-east, so its own position plays no
		 * part in the dodges below.
		 */
		private static final String BABA = """
				region 15188
				player 3803 5402
				npc 11780 3816 5410 size=3 name=Ba-Ba
				""";

		@Test
		void floorTilesStepToTheNearestTileFourFromTheMarkerThatDoesNotFall() throws ReflectiveOperationException
		{
			List<String> actions = run("DodgeFloorTilesTask", BABA + """
					graphics 1448 3805 5400
					graphics 2111 3801 5400
					run 1
					""");

			// The player at 3803 5402 walks to 3805 5404, which is four tiles north of the 1448
			// marker at 3805 5400.
			assertEquals(List.of("1 DodgeFloorTilesTask: walk 3805 5404 0"), actions);
		}

		@Test
		void floorTilesWithoutFallingTilesOrWithTheRedXSettingDoNothing() throws ReflectiveOperationException
		{
			// Graphic 2111 is left out, so no tile falls and nothing happens.
			assertEquals(List.of(), run("DodgeFloorTilesTask", BABA + "graphics 1448 3805 5400\nrun 1"));
			// Both markers are present, but the redX setting alone keeps the task still.
			assertEquals(List.of(), run("DodgeFloorTilesTask", BABA + "config redX true\ngraphics 1448 3805 5400\ngraphics 2111 3801 5400\nrun 1"));
		}

		@Test
		void aFreshBoulderOnThePlayersTileIsDodgedWest() throws ReflectiveOperationException
		{
			List<String> actions = run("DodgeBoulderTask", BABA + """
					tick 2
					graphics 2251 3803 5402
					graphics 2251 3806 5402
					""");

			// Only the graphic on the player's own tile (3803 5402) counts; the one at 3806 does
			// not. The dodge is one tile west, to 3802.
			assertEquals(List.of("2 DodgeBoulderTask: walk 3802 5402 0"), actions);
		}

		@Test
		void aBoulderAboutToLandOrBesideThePlayerIsNotDodged() throws ReflectiveOperationException
		{
			// The graphic on the player's tile at frame 50 and the fresh one on the adjacent tile
			// 3804 both go undodged in the single tick.
			assertEquals(List.of(), run("DodgeBoulderTask", BABA + "graphics 2251 3803 5402 frame=50\ngraphics 2251 3804 5402\nrun 1"));
		}
	}

	@Nested
	class Attacks
	{
		@Test
		void attacksTheNearestBabaWithTheBlankedAction() throws ReflectiveOperationException
		{
			List<String> actions = run("AttackingBabaTask", """
					region 15188
					player 3800 5400
					npc 11779 3816 5410 size=3 name=Ba-Ba
					npc 11778 3803 5400 size=3 name=Ba-Ba
					run 1
					""");

			// Of the two, 11778 at 3803 5400 is nearer to the player than 11779 at 3816 5410. The
			// option printed after the trailing space is empty.
			assertEquals(List.of("1 AttackingBabaTask: interact npc 11778 Ba-Ba "), actions);
		}

		@Test
		void theNearestBabaInItsBoulderFormIsNotAttacked() throws ReflectiveOperationException
		{
			// The nearest Ba-Ba is 11780, the id used in the boulder scenarios. The farther 11779
			// is not attacked instead, so only the nearest one is weighed.
			assertEquals(List.of(), run("AttackingBabaTask", """
					region 15188
					player 3800 5400
					npc 11779 3816 5410 size=3 name=Ba-Ba
					npc 11780 3803 5400 size=3 name=Ba-Ba
					run 1
					"""));
		}

		@Test
		void baboonsAreNotFoundUnderTheirBlankedName() throws ReflectiveOperationException
		{
			assertEquals(List.of(), run("AttackBaboonTask", """
					region 15188
					player 3800 5400
					npc 11780 3816 5410 size=3 name=Ba-Ba
					npc 11712 3803 5401 name=Baboon
					run 2
					"""));
		}

		@Test
		void rubbleIsNeverReachedForTheBlankedChatMessageThrows() throws ReflectiveOperationException
		{
			List<String> actions = record("""
					region 15188
					player 3800 5400
					npc 11780 3816 5410 size=3 name=Ba-Ba
					npc 11790 3806 5400 size=2 name=Rubble
					tick 2
					chat GAMEMESSAGE The_rubble_is_cleared
					run 3
					""");

			// The throw is logged at tick 2, the tick of the chat line, and the task never records
			// an act of its own.
			assertTrue(actions.stream().anyMatch(a -> a.startsWith("2 client: log MoveNextToRubble.onChatMessage threw java.lang.NullPointerException")), actions.toString());
			assertTrue(actions.stream().noneMatch(a -> a.contains(" MoveNextToRubble: ")), actions.toString());
		}

		@Test
		void anNpcWithoutANameIsPassedOverInTheSearchForRubble() throws ReflectiveOperationException
		{
			// A scenario names every NPC, so the nameless one the game can hold is made here, after the start
			Squire squire = Squire.run(List.of("region 15188", "player 3800 5400", "npc 11790 3806 5400 size=2 name=Rubble"), false);
			// Index 0 is the Rubble, since it is the scenario's only NPC.
			squire.client.getNpcs().get(0).setName(null);

			assertFalse(squire.injector.getInstance(MoveNextToRubble.class).isTaskComplete());
		}
	}

	@Nested
	class BabaPrayers
	{
		/**
		 * Varp 1683 holds 11778, the id of the Ba-Ba the prayer task tracks. A ranged weapon is
		 * worn, so the task pairs its protection with RIGOUR.
		 */
		private static final String BABA = """
				region 15188
				player 3800 5400
				varp 1683 11778
				weapon 861 RANGE
				item equipment 861 name=Magic_shortbow
				""";

		@Test
		void prayMeleeAndTheWeaponsPrayerWhileTheTrackedBabaLives() throws ReflectiveOperationException
		{
			List<String> actions = run("BabaPrayerTask", BABA + """
					npc 11778 3816 5410 size=3 name=Ba-Ba
					tick 3
					set 0 dead
					""");

			// Both prayers are toggled on at tick 1, and the same two are toggled again at tick 3,
			// when the tracked Ba-Ba dies.
			assertEquals(List.of(
					"1 BabaPrayerTask: toggle prayer PROTECT_FROM_MELEE",
					"1 BabaPrayerTask: toggle prayer RIGOUR",
					"3 BabaPrayerTask: toggle prayer PROTECT_FROM_MELEE",
					"3 BabaPrayerTask: toggle prayer RIGOUR"), actions);
		}

		@Test
		void itsGraphicOnTheNamedNpcTurnsTheProtectionToMissilesForFiveTicks() throws ReflectiveOperationException
		{
			// The names are the task's own, decoded when it loaded; they are not shown
			List<String> actions = run("BabaPrayerTask", BABA + "npc 11778 3816 5410 size=3 name="
					+ WardenJobsTest.decoded(BabaPrayerTask.class, "npcNames", 2) + "\nnpc 11779 3830 5420 name="
					+ WardenJobsTest.decoded(BabaPrayerTask.class, "npcNames", 1) + "\ntick 2\ngraphics 2111 3817 5411\nrun 8\n");

			assertTrue(actions.contains("2 BabaPrayerTask: toggle prayer PROTECT_FROM_MISSILES"), actions.toString());
		}

		@Test
		void anotherNpcThanTheTrackedBabaIsNoReason() throws ReflectiveOperationException
		{
			// Id 11779 differs from the tracked 11778 in varp 1683, so no toggle happens.
			assertEquals(List.of(), run("BabaPrayerTask", BABA + """
					npc 11779 3816 5410 size=3 name=Ba-Ba
					run 2
					"""));
		}
	}

	@Nested
	class RedXCycle
	{
		/**
		 * Graphic 2250 lies under Ba-Ba 11779, and its attack animation 9743 starts on tick 2. The
		 * run lasts four ticks.
		 */
		private static final String RED_X = """
				region 15188
				config redX true
				player 3800 5400
				npc 11779 3810 5400 size=3 name=Ba-Ba
				graphics 2250 3810 5400
				tick 2
				set 0 anim=9743
				run 4
				""";

		@Test
		void afterTheRedXAttackItStepsToTheNearestDiagonalTileWithoutHazard() throws ReflectiveOperationException
		{
			// The only act is at tick 4, a walk to 3810 5402, two tiles north of Ba-Ba's tile.
			assertEquals(List.of("4 RedXCycleTask: walk 3810 5402 0"), run("RedXCycleTask", RED_X));
		}

		@Test
		void insideBabaItStopsRunningClicksThenWalksToTheNearerFixedTile() throws ReflectiveOperationException
		{
			List<String> actions = run("RedXCycleTask", """
					region 15188
					config redX true
					varp 173 1
					varbit 6099 50
					varbit 6100 100
					player 3811 5407
					npc 11779 3810 5406 size=3 name=Ba-Ba
					run 4
					""");

			// The player at 3811 5407 is within three tiles of Ba-Ba at 3810 5406 on both axes.
			// Tick 1 turns running off and clicks Ba-Ba with a null action, and tick 4 walks to
			// 3798 5404.
			assertEquals(List.of(
					"1 RedXCycleTask: toggle run",
					"1 RedXCycleTask: interact npc 11779 Ba-Ba null",
					"4 RedXCycleTask: walk 3798 5404 0"), actions);
		}

		@Test
		void withoutTheRedXSettingItDoesNothing() throws ReflectiveOperationException
		{
			// The replace must find that exact line. If RED_X's text changed, the setting would
			// stay on and this test would fail.
			assertEquals(List.of(), run("RedXCycleTask", RED_X.replace("config redX true\n", "")));
		}
	}
}
