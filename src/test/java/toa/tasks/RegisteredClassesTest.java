package toa.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.Squire;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.runelite.api.InventoryID;
import net.runelite.api.ItemContainer;
import net.runelite.api.coords.WorldPoint;

import org.junit.jupiter.api.Test;

/** The classes the plug-in registers that the first commit left out, each run through the client's start. */
class RegisteredClassesTest
{
	/** Runs the scenario through the start and gives the record of what the plug-in did. */
	private static List<String> run(String... lines) throws ReflectiveOperationException
	{
		return Squire.run(List.of(lines), false).client.actions;
	}

	private static boolean has(List<String> actions, String line)
	{
		return actions.stream().anyMatch(action -> action.startsWith(line));
	}

	@Test
	void cleanupTurnsOffThePrayersLeftOnInTheLobby() throws ReflectiveOperationException
	{
		List<String> actions = run("region 13454", "prayer PIETY", "run 2");

		assertTrue(has(actions, "1 ToaCleanupTask: toggle prayer PIETY"), actions.toString());
	}

	@Test
	void replenishDrinksTearsWhenPrayerRunsLow() throws ReflectiveOperationException
	{
		List<String> actions = run("region 14160", "instanced true", "level HITPOINTS 99", "level PRAYER 70 20",
				"item inventory 27327 name=Tears_of_Elidinis_(4) actions=Drink", "run 5");

		assertTrue(has(actions, "4 ReplenishTask: interact item 27327 Tears of Elidinis (4) Drink"), actions.toString());
	}

	@Test
	void supplyRefillTakesFromTheOpenSuppliesWhatTheInventoryLacks() throws ReflectiveOperationException
	{
		List<String> actions = run("region 14160", "instanced true", "level HITPOINTS 99",
				"item inventory 27315 name=Nectar_(4)",
				"widget 778 5", "child 778 5 item=27315 qty=1", "child 778 5 item=27327 qty=1",
				"tick 1", "widgetloaded 778");

		assertTrue(has(actions, "1 SupplyRefillTask: interact widget 778.5 item 27327"), actions.toString());
		assertFalse(has(actions, "1 SupplyRefillTask: interact widget 778.5 item 27315"), actions.toString());
	}

	@Test
	void lootReportHasEachItemItsPriceTheTotalTheLevelAndThePlayer() throws ReflectiveOperationException
	{
		Field strings = SquireAutoTOA.class.getDeclaredField("strings");
		strings.setAccessible(true);
		String raid = ((String[]) strings.get(null))[3].replace(' ', '_');
		List<String> lines = new ArrayList<>(List.of("player 3200 3200 name=Zezima", "varbit 14380 300",
				"price 27277 1000", "price 995 1", "tick 1", "loot " + raid + " 27277 995:5000"));

		String report = run(lines.toArray(String[]::new)).stream().filter(a -> a.startsWith("1 client: log ")).findFirst().orElse("");
		lines.add(0, "config anonymize true");
		String anonymous = run(lines.toArray(String[]::new)).stream().filter(a -> a.startsWith("1 client: log ")).findFirst().orElse("");

		for (String part : new String[]{"27277", "1000", "5000", "6000", "300"})
		{
			assertTrue(report.contains(part) && anonymous.contains(part), part + " in " + report);
		}
		assertTrue(report.contains("Zezima"), report);
		assertFalse(anonymous.contains("Zezima"), anonymous);
	}

	@Test
	void sleeperHoldsTheDodgeTasksWhileThePlayerRunsToTheCentre() throws ReflectiveOperationException
	{
		// Wardens P3: the centre tile is 12 tiles away, so TileDodgeTask has the sleeper sleep 6 ticks
		List<String> actions = run("region 15696", "instanced true", "level HITPOINTS 99", "varp 1683 11761",
				"player 3924 5157", "block 3936 5157", "run 8");

		assertTrue(has(actions, "1 TileDodgeTask: walk 3936 5157"), actions.toString());
		for (int tick = 2; tick <= 6; tick++)
		{
			assertFalse(has(actions, tick + " TileDodgeTask"), actions.toString());
		}
		assertTrue(has(actions, "7 TileDodgeTask: walk 3936 5157"), actions.toString());
	}

	@Test
	void kephriDodgeStepsOffTheHazardTile() throws ReflectiveOperationException
	{
		List<String> actions = run("region 14164", "instanced true", "level HITPOINTS 99", "player 3550 5406",
				"npc 11719 3552 5408 size=3", "graphics 1447 3550 5406", "run 1");

		assertTrue(has(actions, "1 KephriDodgeTask: walk 3549 5405"), actions.toString());
	}

	@Test
	void akkhaAttackAttacksAkkhaFromItsCornerTile() throws ReflectiveOperationException
	{
		// Akkha at (32, 32) of its room, the player on the corner (30, 30) of the walk around it
		List<String> actions = run("region 14676", "instanced true", "level HITPOINTS 99", "player 3678 5406",
				"npc 11790 3680 5408 name=Akkha actions=Talk-to,Attack", "run 1");

		assertTrue(has(actions, "1 AkkhaAttackTask: interact npc 11790 Akkha Attack"), actions.toString());
	}

	@Test
	void akkhaMoveWalksToTheNearestCornerTile() throws ReflectiveOperationException
	{
		List<String> actions = run("region 14676", "instanced true", "level HITPOINTS 99", "player 3680 5402",
				"npc 11790 3680 5408 name=Akkha actions=Talk-to,Attack", "run 2");

		assertTrue(has(actions, "1 AkkhaMoveTask: walk"), actions.toString());
		assertTrue(has(actions, "2 AkkhaMoveTask: walk 3682 5406"), actions.toString());
	}

	@Test
	void akkhaSetupWearsTheAkkhaGearBeforeAkkhaComes() throws ReflectiveOperationException
	{
		// The empty action stands for the wear actions, whose names the first commit keeps encrypted
		List<String> actions = run("region 14676", "instanced true", "level HITPOINTS 99", "player 3677 5405",
				"config rangeGearAkkha 4151", "item inventory 4151 name=Abyssal_whip actions=,Wield", "run 1");

		assertTrue(has(actions, "1 AkkhaSetupTask: interact item 4151"), actions.toString());
	}

	@Test
	void prepWearsTheRoomsGearOnceThePickupsAreDone() throws ReflectiveOperationException
	{
		// AmascutTask's pickups stop at encrypted names in the stand-in, so the hook is called after the start
		Squire squire = Squire.run(List.of("region 15186", "config meleeGearAkkha 4151",
				"item inventory 4151 name=Abyssal_whip actions=,Wield"), false);
		ToaPrepTask prep = squire.injector.getInstance(ToaPrepTask.class);

		assertTrue(prep.canFinish());
		ItemContainer inventory = squire.client.getItemContainer(InventoryID.INVENTORY);
		inventory.remove(inventory.getItems()[0]);
		assertFalse(prep.canFinish());
	}

	@Test
	void pressureHintQueuesTheLitPlatesInTheirOrder() throws ReflectiveOperationException
	{
		// The puzzle room: a gate ahead, and the hint lights two plates
		Squire squire = Squire.run(List.of("region 14162", "instanced true", "level HITPOINTS 99", "player 3540 5280",
				"object 45335 3560 5280 name=Gate", "tick 1", "object 45341 3550 5282 name=Plate", "object 45341 3548 5284 name=Plate"), false);
		OverlayState state = squire.injector.getInstance(OverlayState.class);
		state.getQueue().clear();

		squire.injector.getInstance(PressureHintTask.class).run();

		assertEquals(List.of(new WorldPoint(3550, 5282, 0), new WorldPoint(3548, 5284, 0)), new ArrayList<>(state.getQueue()));
	}

	@Test
	void ufoSpawnStepsAwayFromAUfoThatSpawnsNextToThePlayer() throws ReflectiveOperationException
	{
		List<String> actions = run("region 15184", "instanced true", "level HITPOINTS 99", "player 3796 5150",
				"tick 1", "object 45751 3797 5150");

		assertTrue(has(actions, "1 UfoSpawnTask: walk 3795 5149"), actions.toString());
	}

	@Test
	void wardenSpawnWaitsOnTheSafespotUntilTheWardenComes() throws ReflectiveOperationException
	{
		List<String> actions = run("region 15184", "instanced true", "level HITPOINTS 99", "varp 1683 11753",
				"player 3796 5150", "run 1");

		assertTrue(has(actions, "1 WardenSpawnTask: walk 3804 5157"), actions.toString());
	}

	@Test
	void wardenMoveLeavesTheWardensTiles() throws ReflectiveOperationException
	{
		List<String> actions = run("region 15184", "instanced true", "level HITPOINTS 99", "varp 1683 11753",
				"player 3807 5151", "npc 11753 3806 5150 size=5 name=Warden", "run 1");

		assertTrue(has(actions, "1 WardenMoveTask: walk 3805 5149"), actions.toString());
	}
}
