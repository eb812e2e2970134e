/*
 * Runs the raid's between-room, drinking, special attack and supply tasks through Squire.run and
 * compares each task's recorded lines with exact expectations. record copies the client's actions
 * while holding the client's monitor. run then narrows the copy to one task and cuts throw lines
 * after the exception's name, and clicks further cuts each item click after its id. Nested groups
 * share scenario prefixes, which tests change through replace or appended lines, so most pairs of
 * asserts differ by one value on either side of a threshold.
 */
package toa.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import gg.normetro.client.Squire;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.runelite.api.Client;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * The jobs between rooms and of the supplies, each run through the client's start. Region corners: the nexus
 * 14160 (3520 5120), the Scabaras puzzle 14162 (3520 5248), Zebak 15700 (3904 5376), the Wardens 15184
 * (3776 5120). Where a job reads one of the first commit's blanked strings, no NPC, item or object bears it as
 * a name, so a look-up by it finds none; an action blanked to "" is borne by an item with the action "" (actions=);
 * a click whose action is blanked records it as "" or null. A click named by one of the first commit's own strings
 * is cut after its item.
 */
class SupplyJobsTest
{
	/**
	 * Throw lines are compared only up to this prefix, because run trims them just after
	 * NullPointerException.
	 */
	private static final String THREW = "log task threw java.lang.NullPointerException";

	/** Runs the scenario through the start and gives the record. */
	private static List<String> record(String scenario) throws ReflectiveOperationException
	{
		Client client = Squire.run(scenario.lines().collect(Collectors.toList()), false).client;
		// The copy is taken inside the client's monitor, so it cannot interleave with appends made
		// under the same lock, and later filtering works on a list that no longer changes.
		synchronized (client)
		{
			return new ArrayList<>(client.actions);
		}
	}

	/** The lines the task recorded; a throw's line is cut after the exception's name. */
	private static List<String> run(String task, String scenario) throws ReflectiveOperationException
	{
		// For example, "1 X: log task threw java.lang.NullPointerException: detail" becomes "1 X:
		// log task threw java.lang.NullPointerException", so the exception's message never affects
		// a comparison.
		return record(scenario).stream().filter(a -> a.contains(" " + task + ": "))
				.map(a -> a.replaceAll("(NullPointerException).*", "$1")).collect(Collectors.toList());
	}

	/** The same, each click cut after its item's id. */
	private static List<String> clicks(String task, String scenario) throws ReflectiveOperationException
	{
		// For example, "5 X: interact item 27341 Liquid adrenaline(2) null" keeps only "5 X:
		// interact item 27341"; a line with no "item <digits> " in it, such as the spec toggle,
		// passes unchanged.
		return run(task, scenario).stream().map(a -> a.replaceAll("(item \\d+) .*", "$1")).collect(Collectors.toList());
	}

	@Nested
	class BetweenRooms
	{
		/**
		 * Region 14160 with the player at 3550 5150 and three rooms in config; HET comes first,
		 * but no object for it is placed in these tests.
		 */
		private static final String NEXUS = """
				region 14160
				player 3550 5150
				config firstRoom HET
				config secondRoom SCABARAS
				config thirdRoom CRONDIS
				""";

		@Test
		void entersTheFirstRoomOfTheSettingsWhoseEntranceIsThereNotTheNearest() throws ReflectiveOperationException
		{
			// Path_of_Crondis at 3551 5151 is one tile away and Path_of_Scabaras at 3560 5160 ten,
			// yet Scabaras is clicked: the configured room decides, not distance. The underscores
			// come back as spaces in the recorded name.
			assertEquals(List.of("1 EnterPathTask: interact object 46157 Path of Scabaras "), run("EnterPathTask", NEXUS + """
					object 46157 3560 5160 name=Path_of_Scabaras
					object 46156 3551 5151 name=Path_of_Crondis
					run 1
					"""));
		}

		@Test
		void withNoRoomsEntranceItStopsAtThePathOfTheBlankedName() throws ReflectiveOperationException
		{
			// The way on is looked up by a name blanked to "" (EnterPathTask:66): no object bears it
			assertEquals(List.of(), run("EnterPathTask", NEXUS + """
					object 45000 3555 5155 name=Path
					run 1
					"""));
		}

		@Test
		void outsideTheNexusNoPathIsEntered() throws ReflectiveOperationException
		{
			// Only the region changes, to 14162; the Scabaras entrance is still there, but nothing
			// is entered.
			assertEquals(List.of(), run("EnterPathTask", NEXUS.replace("region 14160", "region 14162") + """
					object 46157 3560 5160 name=Path_of_Scabaras
					run 1
					"""));
		}

		@Test
		void runIsTurnedOnWithMoreThanTenEnergy() throws ReflectiveOperationException
		{
			// Energy 11 turns run on by tick 1, while 10 records nothing, so the limit lies
			// strictly above ten.
			String zebak = """
					region 15700
					player 3930 5400
					runenergy 11
					run 2
					""";

			assertEquals(List.of("1 RunEnableTask: toggle run"), run("RunEnableTask", zebak));
			assertEquals(List.of(), run("RunEnableTask", zebak.replace("runenergy 11", "runenergy 10")));
		}

		@Test
		void whenIdleBackspaceIsPressedReleasedAndTyped() throws Exception
		{
			// Here the actions are read directly rather than through record. The loop polls under
			// the client's lock, up to 200 rounds of 10 ms (about two seconds), until three key
			// lines are present.
			Client client = Squire.run(List.of("region 15700", "player 3930 5400", "run 1"), false).client;
			List<String> keys = List.of();
			for (int i = 0; i < 200 && keys.size() < 3; i++)
			{
				Thread.sleep(10);
				synchronized (client)
				{
					keys = client.actions.stream().filter(a -> a.contains(" PreventLogoutTask: ")).collect(Collectors.toList());
				}
			}

			// Backspace is pressed, released and then typed as character code 8, all stamped tick
			// 1.
			assertEquals(List.of(
					"1 PreventLogoutTask: key pressed Backspace",
					"1 PreventLogoutTask: key released Backspace",
					"1 PreventLogoutTask: key typed 8"), keys);
		}
	}

	@Nested
	class Drinks
	{
		// Zebak's room, a boss room: every drinking task waits 4 ticks after the last click
		private static final String ZEBAK = """
				region 15700
				instanced true
				player 3930 5400
				level HITPOINTS 99
				""";

		/**
		 * Attack and defence are 19 above their base of 99, but strength is only 6 above. Strength
		 * is the skill worn down, so the super combat potion is picked over the ranging potion
		 * listed first; run 4 lets the wait pass.
		 */
		private static final String POTIONS = ZEBAK + """
				level ATTACK 99 118
				level STRENGTH 99 105
				level DEFENCE 99 118
				item inventory 2444 name=Ranging_potion(4)
				item inventory 12695 name=Super_combat_potion(4)
				run 4
				""";

		@Test
		void aMeleeSkillWornDownToHalfItsBoostTakesTheSuperCombatPotion() throws ReflectiveOperationException
		{
			assertEquals(List.of("4 DrinkPotionTask: interact item 12695 Super combat potion(4) null"), run("DrinkPotionTask", POTIONS));
		}

		@Test
		void aBoostAboveHalfIsKept() throws ReflectiveOperationException
		{
			// At 110, strength is 11 above its base, more than half of the 19 the other skills
			// show, so nothing is drunk.
			assertEquals(List.of(), run("DrinkPotionTask", POTIONS.replace("STRENGTH 99 105", "STRENGTH 99 110")));
		}

		@Test
		void aRangedWeaponTakesTheRangingPotion() throws ReflectiveOperationException
		{
			// With a ranged weapon worn and ranged at 105, the ranging potion is chosen even
			// though the super combat potion is listed first.
			assertEquals(List.of("4 DrinkPotionTask: interact item 2444 Ranging potion(4) null"), run("DrinkPotionTask", ZEBAK + """
					weapon 12926 RANGE
					item equipment 12926 name=Toxic_blowpipe
					level RANGED 99 105
					item inventory 12695 name=Super_combat_potion(4)
					item inventory 2444 name=Ranging_potion(4)
					run 4
					"""));
		}

		@Test
		void noPotionOutsideABossRoomOrWhileVarbit14344IsSet() throws ReflectiveOperationException
		{
			// Region 14162 holds the potion back, and so does varbit 14344 at 1 in Zebak's room.
			assertEquals(List.of(), run("DrinkPotionTask", POTIONS.replace("region 15700", "region 14162")));
			assertEquals(List.of(), run("DrinkPotionTask", POTIONS + "varbit 14344 1"));
		}

		@Test
		void lowHealthTakesTheFirstBrew() throws ReflectiveOperationException
		{
			// At 29 hitpoints the nectar is drunk on tick 4 and at 30 it is not; the shark is
			// never touched by this task.
			String brews = ZEBAK + """
					level HITPOINTS 99 29
					item inventory 27315 name=Nectar(4)
					item inventory 385 name=Shark
					run 4
					""";

			assertEquals(List.of("4 DrinkBrewTask: interact item 27315 Nectar(4) null"), run("DrinkBrewTask", brews));
			assertEquals(List.of(), run("DrinkBrewTask", brews.replace("99 29", "99 30")));
		}

		@Test
		void aTargetNearbyRaisesTheBrewsLimitUnlessTheKerisCanSpecOutsideTheWardens() throws ReflectiveOperationException
		{
			// A Core NPC five tiles east at 3935 5400 raises the limit so that 60 hitpoints
			// drinks. A keris and varp 300 at 710 hold it in Zebak's room, but the same pair in
			// region 15184 drinks anyway.
			String target = ZEBAK + """
					level HITPOINTS 99 60
					npc 11761 3935 5400 name=Core
					item inventory 27315 name=Nectar(4)
					run 4
					""";

			assertEquals(List.of("4 DrinkBrewTask: interact item 27315 Nectar(4) null"), run("DrinkBrewTask", target));
			assertEquals(List.of(), run("DrinkBrewTask", target + "item inventory 27291 name=Keris\nvarp 300 710"));
			assertEquals(List.of("4 DrinkBrewTask: interact item 27315 Nectar(4) null"),
					run("DrinkBrewTask", target.replace("region 15700", "region 15184") + "item inventory 27291 name=Keris\nvarp 300 710"));
		}

		@Test
		void inTheWardensRoomsTheBrewsLimitIsSeventy() throws ReflectiveOperationException
		{
			// Only the region changes from Zebak's: 69 drinks and 70 does not.
			String wardens = ZEBAK.replace("region 15700", "region 15184") + """
					level HITPOINTS 99 69
					item inventory 27315 name=Nectar(4)
					run 4
					""";

			assertEquals(List.of("4 DrinkBrewTask: interact item 27315 Nectar(4) null"), run("DrinkBrewTask", wardens));
			assertEquals(List.of(), run("DrinkBrewTask", wardens.replace("99 69", "99 70")));
		}

		@Test
		void ambrosiaIsTakenAtFortyFiveHealthTwentyWithNectarFiftyNearATarget() throws ReflectiveOperationException
		{
			// At 40 hitpoints the ambrosia is drunk when carried alone and held once a nectar is
			// carried. Adding a Core NPC brings the drink back, and region 15700 never takes it.
			String wardens = ZEBAK.replace("region 15700", "region 15184") + """
					level HITPOINTS 99 40
					item inventory 27347 name=Ambrosia(2)
					run 4
					""";
			String drink = "4 DrinkAmbrosiaTask: interact item 27347 Ambrosia(2) null";

			assertEquals(List.of(drink), run("DrinkAmbrosiaTask", wardens));
			assertEquals(List.of(), run("DrinkAmbrosiaTask", wardens + "item inventory 27315 name=Nectar(4)"));
			assertEquals(List.of(drink), run("DrinkAmbrosiaTask", wardens + "item inventory 27315 name=Nectar(4)\nnpc 11762 3935 5150 name=Core"));
			assertEquals(List.of(), run("DrinkAmbrosiaTask", wardens.replace("region 15184", "region 15700")));
		}

		@Test
		void lowPrayerTakesTheTears() throws ReflectiveOperationException
		{
			// Prayer 29 of 70 drinks the tears with their Drink action, skipping the super restore
			// listed first; 30 does not.
			String prayer = ZEBAK + """
					level PRAYER 70 29
					item inventory 3024 name=Super_restore(4) actions=Drink
					item inventory 27329 name=Tears_of_Elidinis(3) actions=Drink
					run 4
					""";

			assertEquals(List.of("4 ReplenishTask: interact item 27329 Tears of Elidinis(3) Drink"), run("ReplenishTask", prayer));
			assertEquals(List.of(), run("ReplenishTask", prayer.replace("70 29", "70 30")));
		}

		@Test
		void prayerDrainedByTenCracksTheScarabOnceFortyTicksHavePassed() throws ReflectiveOperationException
		{
			// Prayer 60 of 70 is 10 drained and cracks the scarab on tick 40, the run's last; at
			// 61 it is only 9 drained and nothing happens.
			String prayer = ZEBAK + """
					level PRAYER 70 60
					item inventory 3024 name=Super_restore(4)
					item inventory 27335 name=Blessed_crystal_scarab(2)
					run 40
					""";

			assertEquals(List.of("40 ScarabCrackTask: interact item 27335 Blessed crystal scarab(2) null"), run("ScarabCrackTask", prayer));
			assertEquals(List.of(), run("ScarabCrackTask", prayer.replace("70 60", "70 61")));
		}

		@Test
		void lowHealthEatsTheFoodOfTheBlankedAction() throws ReflectiveOperationException
		{
			// Hitpoints 35 eats and 36 does not. The karambwan, whose action list is empty, is
			// clicked instead of the shark with Eat, and null is recorded as its action.
			String food = ZEBAK + """
					level HITPOINTS 99 35
					item inventory 385 name=Shark actions=Eat
					item inventory 3144 name=Karambwan actions=
					run 4
					""";

			assertEquals(List.of("4 EatFood: interact item 3144 Karambwan null"), run("EatFood", food));
			assertEquals(List.of(), run("EatFood", food.replace("99 35", "99 36")));
		}
	}

	@Nested
	class SpecialAttack
	{
		// The Wardens' room: health under the limit of 46, the keris worn, 80% special attack energy
		private static final String KERIS = """
				region 15184
				instanced true
				player 3800 5150
				level HITPOINTS 99 46
				level PRAYER 70
				varp 300 800
				item equipment 27291 name=Keris
				run 6
				""";
		/**
		 * Every expected spec here comes on tick 5 and is the task's last line.
		 */
		private static final String SPEC = "5 SpecRestoreTask: toggle special attack";

		@Test
		void theKerisSpecsOnceFiveTicksAfterTheLast() throws ReflectiveOperationException
		{
			assertEquals(List.of(SPEC), run("SpecRestoreTask", KERIS));
		}

		@Test
		void healthAboveTheLimitHoldsTheSpec() throws ReflectiveOperationException
		{
			// One hitpoint over the limit, at 47, and nothing is recorded at all.
			assertEquals(List.of(), run("SpecRestoreTask", KERIS.replace("99 46", "99 47")));
		}

		@Test
		void aKerisInTheInventoryIsWieldedFirstByTheBlankedAction() throws ReflectiveOperationException
		{
			// Moved to the inventory, the keris is first clicked with an empty action, then the
			// spec follows on the same tick.
			assertEquals(List.of("5 SpecRestoreTask: interact item 27291 Keris ", SPEC),
					run("SpecRestoreTask", KERIS.replace("item equipment", "item inventory")));
		}

		@Test
		void overlyDrainingAsksAFullBarOrHalfWithVarbit14361() throws ReflectiveOperationException
		{
			// With overlyDraining on, 80% energy holds the spec, while 50% with varbit 14361 at 1
			// lets it through.
			String draining = KERIS + "config overlyDraining true\n";

			assertEquals(List.of(), run("SpecRestoreTask", draining));
			assertEquals(List.of(SPEC), run("SpecRestoreTask", draining.replace("varp 300 800", "varp 300 500\nvarbit 14361 1")));
		}

		@Test
		void dehydrationDrinksTheLiquidAdrenalineBeforeTheSpec() throws ReflectiveOperationException
		{
			// The adrenaline is clicked before the spec on tick 5 unless varbit 14361 is set, and
			// then only the spec is recorded.
			String dehydration = KERIS + "config dehydration true\nitem inventory 27341 name=Liquid_adrenaline(2)\n";

			assertEquals(List.of("5 SpecRestoreTask: interact item 27341", SPEC), clicks("SpecRestoreTask", dehydration));
			assertEquals(List.of(SPEC), clicks("SpecRestoreTask", dehydration + "varbit 14361 1"));
		}

		@Test
		void prayerUnderFiftyOneTakesTheTearsBeforeTheSpec() throws ReflectiveOperationException
		{
			// Prayer 40 of 70 takes the tears, id 27331, with an empty action before the spec.
			assertEquals(List.of("5 SpecRestoreTask: interact item 27331 Tears of Elidinis(2) ", SPEC),
					run("SpecRestoreTask", KERIS.replace("PRAYER 70", "PRAYER 70 40") + "item inventory 27331 name=Tears_of_Elidinis(2)"));
		}

		@Test
		void ambrosiaCarriedInTheWardensHoldsTheSpec() throws ReflectiveOperationException
		{
			// Carrying ambrosia in region 15184 holds the spec entirely.
			assertEquals(List.of(), run("SpecRestoreTask", KERIS + "item inventory 27347 name=Ambrosia(2)"));
		}

		@Test
		void theTrackedNpcStopsItAtTheBlankedName() throws ReflectiveOperationException
		{
			// With varp 1683 holding 11762 and an NPC of that id present, the task throws on tick
			// 1, and run 1 ends the record there.
			assertEquals(List.of("1 SpecRestoreTask: " + THREW), run("SpecRestoreTask", KERIS.replace("run 6", "run 1") + """
					varp 1683 11762
					npc 11762 3805 5150 name=Core
					"""));
		}
	}

	@Nested
	class Supplies
	{
		// The supplies' widget (778.5) loads on tick 1 with one silk dressing and two ambrosia
		private static final String WIDGET = """
				region 15184
				instanced true
				player 3800 5150
				level HITPOINTS 99
				tick 1
				widget 778 5
				child 778 5 item=27315 qty=1
				child 778 5 item=27323 qty=1
				child 778 5 item=27347 qty=2
				widgetloaded 778
				""";

		@Test
		void eachSupplyCountedAndNotCarriedIsTakenInTurn() throws ReflectiveOperationException
		{
			// A Nectar(3), id 27317, is already carried, so the counted 27315 is skipped. 27323 is
			// taken on tick 1, then 27347 once per tick on ticks 2 and 3 to reach its quantity of
			// 2.
			assertEquals(List.of(
					"1 SupplyRefillTask: interact widget 778.5 item 27323",
					"2 SupplyRefillTask: interact widget 778.5 item 27347",
					"3 SupplyRefillTask: interact widget 778.5 item 27347"),
					clicks("SupplyRefillTask", "item inventory 27317 name=Nectar(3)\n" + WIDGET + "run 4"));
		}

		@Test
		void aHiddenWidgetIsLeft() throws ReflectiveOperationException
		{
			// With the widget hidden, no click happens in two ticks.
			assertEquals(List.of(), clicks("SupplyRefillTask", WIDGET.replace("widget 778 5", "widget 778 5 hidden") + "run 2"));
		}

		@Test
		void whileItTakesSuppliesTheSupplyTasksWait() throws ReflectiveOperationException
		{
			// Four ambrosia lengthen the refill, and the tears at prayer 20 wait until tick 8.
			String refill = WIDGET.replace("qty=2", "qty=4") + """
					level PRAYER 70 20
					item inventory 27329 name=Tears_of_Elidinis(3) actions=Drink
					run 8
					""";

			assertEquals(List.of("8 ReplenishTask: interact item 27329 Tears of Elidinis(3) Drink"), run("ReplenishTask", refill));
		}

		@Test
		void aCountedSupplyTheWidgetNoLongerShowsHoldsNothing() throws ReflectiveOperationException
		{
			// On tick 2 the widget is redefined with only 27315, which the carried nectar covers,
			// so the tick-1 click is the last one.
			String stale = "item inventory 27317 name=Nectar(3)\n" + WIDGET + """
					level PRAYER 70 20
					item inventory 27329 name=Tears_of_Elidinis(3) actions=Drink
					tick 2
					widget 778 5
					child 778 5 item=27315 qty=1
					run 4
					""";

			assertEquals(List.of("1 SupplyRefillTask: interact widget 778.5 item 27323"), clicks("SupplyRefillTask", stale));
			// the widget's stale count holds nothing: prayer is restored as soon as the player is idle
			assertEquals(List.of("4 ReplenishTask: interact item 27329 Tears of Elidinis(3) Drink"), run("ReplenishTask", stale));
		}

		@Test
		void theCountsAreDroppedOnLoggingInOutsideAnInstance() throws ReflectiveOperationException
		{
			// A LOGGED_IN game state arrives on tick 2. Outside an instance only the tick-1 click
			// remains; in an instance the counts survive and both ticks click.
			String login = WIDGET + "tick 2\ngamestate LOGGED_IN\nrun 2";

			assertEquals(List.of("1 SupplyRefillTask: interact widget 778.5 item 27315"),
					clicks("SupplyRefillTask", login.replace("instanced true", "instanced false")));
			assertEquals(2, clicks("SupplyRefillTask", login).size());
		}

		@Test
		void withdrawSuppliesStopsAtItsBlankedItemName() throws ReflectiveOperationException
		{
			// Its first look-up is of an item by a name blanked to "" (WithdrawSupplies:37): none bears it, so nothing is
			// withdrawn in the Wardens either, where the counted supplies not carried would be
			assertEquals(List.of(), clicks("WithdrawSupplies", "item inventory 1 name=Rock\n" + WIDGET + "run 3"));
		}
	}

	@Nested
	class StopsAtBlankedStrings
	{
		/**
		 * Hitpoints stand at 20 of 99.
		 */
		private static final String ZEBAK = """
				region 15700
				instanced true
				player 3930 5400
				level HITPOINTS 99 20
				""";

		@Test
		void claimSuppliesFindsNoNpcOfItsBlankedName() throws ReflectiveOperationException
		{
			// The Helper NPC and widget 777.6 are both in the nexus, yet ClaimSupplies records
			// nothing over two ticks.
			assertEquals(List.of(), run("ClaimSupplies", """
					region 14160
					player 3550 5150
					npc 11757 3552 5150 name=Helper
					widget 777 6
					run 2
					"""));
		}

		@Test
		void smellingSaltsThrowOnTheFirstItemInAnInstance() throws ReflectiveOperationException
		{
			// In an instance, carrying the salts makes the task throw on tick 1; with instanced
			// false it records nothing.
			String salts = ZEBAK + "item inventory 27343 name=Smelling_salts(2)\nrun 1";

			assertEquals(List.of("1 SmellingSaltsTask: " + THREW), run("SmellingSaltsTask", salts));
			assertEquals(List.of(), run("SmellingSaltsTask", salts.replace("instanced true", "instanced false")));
		}

		@Test
		void silkIsLookedForOnlyOnceAHundredTicksHavePassedAndThrows() throws ReflectiveOperationException
		{
			// The task throws only on tick 100, the run's last, with the silk dressing carried in
			// region 15184.
			assertEquals(List.of("100 SilkApplyTask: " + THREW), run("SilkApplyTask", ZEBAK.replace("region 15700", "region 15184")
					+ "item inventory 27323 name=Silk_dressing(2)\nrun 100"));
		}

		@Test
		void dropSuppliesThrowsWithTwoSlotsFreeInTheWardensWhileFighting() throws ReflectiveOperationException
		{
			// Twenty-five coins leave 3 of 28 slots free and nothing happens. A 26th leaves 2 free
			// and the task throws, with varp 1683 at 5 in region 15184.
			String full = ZEBAK.replace("region 15700", "region 15184") + "varp 1683 5\n" + "item inventory 995 name=Coins\n".repeat(25) + "run 1\n";

			assertEquals(List.of(), run("DropSupplies", full));
			assertEquals(List.of("1 DropSupplies: " + THREW), run("DropSupplies", full + "item inventory 995 name=Coins"));
		}

		@Test
		void poisonIsCuredByAnItemOfBlankedNamesAndThrows() throws ReflectiveOperationException
		{
			String poison = ZEBAK + "item inventory 5952 name=Antidote++(4)\nrun 1\n";

			// Setting varp 102 to 6 is what makes the task act, and it then throws on tick 1.
			assertEquals(List.of(), run("PoisonCureTask", poison));
			assertEquals(List.of("1 PoisonCureTask: " + THREW), run("PoisonCureTask", poison + "varp 102 6"));
		}

		@Test
		void decantingFindsNoPotionOfTheBlankedAction() throws ReflectiveOperationException
		{
			// Two prayer potions, of 1 and 3 doses, both offering Drink, still draw no decant
			// line.
			assertEquals(List.of(), run("DecantPotions", ZEBAK + """
					item inventory 143 name=Prayer_potion(1) actions=Drink
					item inventory 139 name=Prayer_potion(3) actions=Drink
					run 1
					"""));
		}
	}
}
