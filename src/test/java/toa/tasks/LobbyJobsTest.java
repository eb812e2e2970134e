/*
 * Drives the lobby and chest-room tasks through Squire.run with small text scenarios, then checks
 * the action lines those tasks record. Each scenario is a newline-separated script of commands
 * such as region, player, object, item, widget, config, tick and run. It is split into lines and
 * handed to run. The client's actions list comes back with lines of the form "<tick> <Task>:
 * <verb>", and of narrows it to one task. LOBBY and CHEST_ROOM fix the region and the player's
 * tile, and each test appends what it needs.
 */
package toa.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.normetro.client.Squire;

import java.util.List;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/** The lobby's jobs (region 13454) and the chest room's (region 14672), run through the start. */
class LobbyJobsTest
{
	/**
	 * The player stands at 3360 9120, and the lobby tests place objects a few tiles from it to
	 * decide which one is nearer.
	 */
	private static final String LOBBY = "region 13454\nplayer 3360 9120\n";
	/**
	 * Besides the region and player, it places object 44942, named Chest_room, two tiles east of
	 * the player; the chest tests leave it out to show that the chest job needs it.
	 */
	private static final String CHEST_ROOM = "region 14672\nplayer 3680 4560\nobject 44942 3682 4560 name=Chest_room\n";

	private static List<String> run(String scenario) throws Exception
	{
		// Every test passes false as the second argument and reads the actions of the client that
		// the run returns.
		return Squire.run(scenario.lines().toList(), false).client.actions;
	}

	/** The lines one task recorded. */
	private static List<String> of(String task, List<String> actions)
	{
		// The leading space and trailing ": " mean a client line such as "1 client: log
		// Task.onChatMessage threw ..." is not counted, so a task can show an empty record while
		// threwOnChat still finds its throw.
		return actions.stream().filter(a -> a.contains(" " + task + ": ")).toList();
	}

	/** Whether a subscriber of the task was handed the event and threw on its blanked string. */
	private static boolean threwOnChat(String task, List<String> actions)
	{
		// Only a client line stamped with tick 1 matches, which is why the chat scenarios send
		// their chat on tick 1.
		return actions.stream().anyMatch(a -> a.startsWith("1 client: log " + task + ".onChatMessage threw java.lang.NullPointerException"));
	}

	@Nested
	class Lobby
	{
		@Test
		void deathItemClaimStopsAtItsBlankedDeathMessage() throws Exception
		{
			// The chat arrives on tick 1, after the grave is placed, and the run goes on to tick 2
			// so that any later claim would show up.
			List<String> actions = run(LOBBY + "object 46078 3362 9120 name=Grave actions=Loot\ntick 1\nchat GAMEMESSAGE You_died\nrun 2");

			assertTrue(threwOnChat("DeathItemClaimTask", actions), actions.toString());
			// The throw is logged under client, so this empty record shows that the claim never
			// gets past the message.
			assertEquals(List.of(), of("DeathItemClaimTask", actions));
		}

		@Test
		void bankToReturnWithdrawsTheMissingLoadoutAtTheOpenBank() throws Exception
		{
			// Item 11 is already carried, while 12 and 13 are only in the bank, and widget 12.0 is
			// present; the withdraw line still names the whole loadout.
			List<String> actions = run(LOBBY + """
					config loadout 11,12,13
					item inventory 11 name=Food
					item bank 12 name=Potion
					item bank 13 name=Brew
					widget 12 0
					run 2
					""");

			// Once withdrawn, nothing is missing: it only logs its blanked message
			assertEquals(List.of("1 BankToReturn: withdraw loadout [11, 12, 13]", "2 BankToReturn: log null"), of("BankToReturn", actions));
		}

		@Test
		void bankToReturnHoldsBackAtThePinAndStopsAtItsBlankedBankName() throws Exception
		{
			// Loadout item 11 is only in the bank and hopping is off, and the two runs below
			// differ only in widgets 12.0 and 213.0.
			String missing = LOBBY + "config loadout 11\nconfig disableHopping true\nitem bank 11 name=Food\nobject 10355 3362 9120 name=Bank_booth actions=Bank\nrun 1\n";

			assertEquals(List.of("1 BankToReturn: log null"), of("BankToReturn", run(missing + "widget 12 0\nwidget 213 0")));
			// Without those widgets the job records nothing in its one tick.
			assertEquals(List.of(), of("BankToReturn", run(missing)));
		}

		@Test
		void createPartyUsesTheNearerBoardThenItsWidget() throws Exception
		{
			// Seen from 3360 9120, Near at 3362 9121 is about two tiles away and Far at 3365 9120
			// five, so Near is clicked on tick 1; the widget 772.64 that appears on tick 2 is
			// clicked next.
			List<String> actions = run(LOBBY + """
					object 46068 3365 9120 name=Far
					object 46069 3362 9121 name=Near
					run 1
					tick 2
					widget 772 64
					""");

			assertEquals(List.of("1 CreateTOAPartyTask: log null", "1 CreateTOAPartyTask: interact object 46069 Near null",
					"2 CreateTOAPartyTask: log ", "2 CreateTOAPartyTask: interact widget 772.64 "), of("CreateTOAPartyTask", actions));
		}

		@Test
		void inAPartyTheNearerEntryIsTakenNotTheBoard() throws Exception
		{
			// The board at 3361 9120 is the nearest object, but with varbit 14345 at 1 the party
			// job stays silent. The entry job picks Near, two tiles away, over Far, six tiles
			// away.
			List<String> actions = run(LOBBY + """
					varbit 14345 1
					spellbook ANCIENT
					object 46068 3361 9120 name=Board
					object 46089 3366 9120 name=Far
					object 46089 3361 9122 name=Near
					run 1
					""");

			assertEquals(List.of(), of("CreateTOAPartyTask", actions));
			assertEquals(List.of("1 EnterTOATask: interact object 46089 Near null"), of("EnterTOATask", actions));
		}

		@Test
		void enterOpensTheInventoryContinuesTheDialogAndStopsAtItsBlankedOption() throws Exception
		{
			// The tab starts on EQUIPMENT; the continue dialog on tick 2 is answered, but the
			// options dialog on tick 3 adds no line.
			List<String> actions = run(LOBBY + """
					spellbook ANCIENT
					tab EQUIPMENT
					object 46089 3361 9122 name=Entry
					tick 2
					dialog continue
					tick 3
					dialog options Enter|Leave
					""");

			assertEquals(List.of("1 EnterTOATask: open tab INVENTORY", "2 EnterTOATask: continue dialog"), of("EnterTOATask", actions));
		}

		@Test
		void enterStopsThePlugInOutsideTheAncientSpellbook() throws Exception
		{
			// The stop on tick 1 ends the whole run: no line from any source carries tick 2, even
			// though run 3 asks for more.
			List<String> actions = run(LOBBY + "spellbook STANDARD\nobject 46089 3361 9122 name=Entry\nrun 3");

			assertEquals(List.of("1 EnterTOATask: log null", "1 EnterTOATask: stop"), of("EnterTOATask", actions));
			assertTrue(actions.stream().noneMatch(a -> a.startsWith("2 ")), actions.toString());
		}

		@Test
		void partyAndEntryHoldBackWithoutTheirObjectOrWhileTheLoadoutNeedsTheBank() throws Exception
		{
			// Hopping is disabled, so only the party and entry jobs are under test.
			String party = LOBBY + "spellbook ANCIENT\nconfig disableHopping true\nrun 1\n";
			String objects = "object 46068 3361 9120 name=Board\nobject 46089 3361 9122 name=Entry\n";

			List<String> none = run(party);
			// The objects are present here, but loadout item 11 is carried nowhere, and that alone
			// holds both jobs back.
			List<String> banking = run(party + objects + "config loadout 11");
			for (List<String> actions : List.of(none, banking))
			{
				assertEquals(List.of(), of("CreateTOAPartyTask", actions));
				assertEquals(List.of(), of("EnterTOATask", actions));
			}
		}

		@Test
		void cleanupTurnsOffThePrayersLeftOnInTheLobbyOnly() throws Exception
		{
			// In the lobby both prayers are toggled on tick 1; the same lines after the chest
			// room's prefix give nothing.
			String prayers = "prayer PROTECT_FROM_MAGIC\nprayer PIETY\nrun 2\n";

			assertEquals(List.of("1 ToaCleanupTask: toggle prayer PROTECT_FROM_MAGIC", "1 ToaCleanupTask: toggle prayer PIETY"),
					of("ToaCleanupTask", run(LOBBY + prayers)));
			assertEquals(List.of(), of("ToaCleanupTask", run(CHEST_ROOM + prayers)));
		}

		@Test
		void claimRewardsOutsideStopsAtItsBlankedChestName() throws Exception
		{
			// A chest offering Claim and Search, plus widget 771.4 with Claim, still draws no line
			// from the job.
			List<String> actions = run(LOBBY + "object 46078 3361 9120 name=Chest actions=Claim,Search\nwidget 771 4 actions=Claim\nrun 1");

			assertEquals(List.of(), of("ClaimRewardsOutsideTask", actions));
		}

		@Test
		void logoutGetsTheChatAndStopsAtItsBlankedMessage() throws Exception
		{
			List<String> actions = run(LOBBY + "tick 1\nchat GAMEMESSAGE Logout\nrun 2");

			assertTrue(threwOnChat("LogoutTask", actions), actions.toString());
			// No line anywhere ends in ": stop", so the logout chat never leads to a stop.
			assertTrue(actions.stream().noneMatch(a -> a.endsWith(": stop")), actions.toString());
		}
	}

	@Nested
	class WorldHop
	{
		/**
		 * Loadout item 11 is carried nowhere, so banking is needed; the current world 301 sits at
		 * location 1, the location the hop keeps when it can.
		 */
		private static final String NEEDS_BANK = LOBBY + "config loadout 11\nworld 301 location=1 current\n";

		private List<String> hops(String worlds) throws Exception
		{
			// This filter covers every source, not only WorldHopTask.
			return run(NEEDS_BANK + worlds + "run 2").stream().filter(a -> a.contains("hop to world")).toList();
		}

		@Test
		void opensTheHopperThenHopsToAQuietMembersWorldOfTheSameLocation() throws Exception
		{
			// Of the candidates, 304 is at another location, 305 is special and 306 is free. That
			// leaves 302 with 700 players and 303 with 100, so the quieter 303 is chosen on tick
			// 2, after the hopper opens on tick 1.
			List<String> actions = run(NEEDS_BANK + """
					world 302 location=1 players=700
					world 303 location=1 players=100
					world 304 location=2
					world 305 location=1 special
					world 306 location=1 free
					run 2
					""");

			assertEquals(List.of("1 WorldHopTask: log ", "1 WorldHopTask: log null", "1 WorldHopTask: open world hopper",
					"2 WorldHopTask: log ", "2 WorldHopTask: hop to world 303", "2 WorldHopTask: log "), of("WorldHopTask", actions));
		}

		@Test
		void fallsBackToACrowdedWorldThenToAnyNormalOne() throws Exception
		{
			// The special world 305 is never chosen. The crowded 302 at location 1 beats 304 at
			// location 2, and when 304 is the only other world it is taken even though it is
			// marked free.
			String special = "world 305 location=1 special\n";

			assertEquals(List.of("2 WorldHopTask: hop to world 302"), hops(special + "world 302 location=1 players=700\nworld 304 location=2\n"));
			assertEquals(List.of("2 WorldHopTask: hop to world 304"), hops(special + "world 304 location=2 free\n"));
		}

		@Test
		void hopsOnceAndLeavesTheBankingToTheNewWorld() throws Exception
		{
			// the hop completes on the next tick, and the task is held 40 ticks
			List<String> actions = run(NEEDS_BANK + "world 303 location=1\nrun 42");

			// Only one hop line appears across all sources in 42 ticks.
			assertEquals(List.of("2 WorldHopTask: hop to world 303"), actions.stream().filter(a -> a.contains("hop to")).toList());
			assertEquals(List.of("42 WorldHopTask: log ", "42 WorldHopTask: log "), of("WorldHopTask", actions).stream().filter(a -> a.startsWith("42 ")).toList());
		}

		@Test
		void holdsBackWhenSwitchedOffBusyNotLoggedInOrNotBanking() throws Exception
		{
			String worlds = "world 303 location=1\n";
			// Each slip alone is added to a scenario that would otherwise hop to 303, and it must
			// leave the task with no lines. The slip is passed as the assertion message so a
			// failure names it. The last slip carries item 11, so nothing is missing.
			for (String slip : List.of("config disableHopping true", "widget 602 3", "widget 772 64", "widget 12 0", "gamestate LOGIN_SCREEN", "item inventory 11"))
			{
				assertEquals(List.of(), of("WorldHopTask", run(NEEDS_BANK + worlds + slip + "\nrun 2")), slip);
			}
		}

		@Test
		void stopsAtItsBlankedSeparatorWithAWorldList() throws Exception
		{
			// A worldsHopping list of 303,304 changes the path: the first line is recorded, then
			// the task throws, all on tick 1.
			List<String> actions = of("WorldHopTask", run(NEEDS_BANK + "world 303 location=1\nconfig worldsHopping 303,304\nrun 1"));

			assertEquals(2, actions.size(), actions.toString());
			assertTrue(actions.get(1).startsWith("1 WorldHopTask: log task threw java.lang.NullPointerException"), actions.toString());
		}
	}

	@Nested
	class ChestRoom
	{
		@Test
		void leavesThroughTheNearerExitPastTheChestOfBlankedAction() throws Exception
		{
			// From 3680 4560, Exit at 3684 4562 is nearer than Far_exit at 3690 4560. The chest
			// with Open at 3681 4561 is passed over and Exit is clicked on tick 1.
			List<String> actions = run(CHEST_ROOM + """
					object 46220 3690 4560 name=Far_exit
					object 46220 3684 4562 name=Exit
					object 29994 3681 4561 name=Chest actions=Open
					run 1
					""");

			assertEquals(List.of("1 LootChestTask: interact object 46220 Exit null"), of("LootChestTask", actions));
		}

		@Test
		void takesTheLootUntilTheChestIsEmptyThenTalksItsWayOut() throws Exception
		{
			// Widget 771.4 is clicked each tick while the toa_reward_chest container holds an
			// item. With Lightbearer inside it is clicked again on tick 2; when empty, tick 2
			// continues the dialog instead.
			String reward = CHEST_ROOM + "widget 771 4\n";
			String dialog = "tick 2\ndialog continue\n";

			assertEquals(List.of("1 LootChestTask: interact widget 771.4 null", "2 LootChestTask: interact widget 771.4 null"),
					of("LootChestTask", run(reward + "item toa_reward_chest 25975 name=Lightbearer\n" + dialog)));
			assertEquals(List.of("1 LootChestTask: interact widget 771.4 null", "2 LootChestTask: continue dialog"),
					of("LootChestTask", run(reward + dialog)));
		}

		@Test
		void forgetsTheEmptyChestOnceItHasLeftTheRoom() throws Exception
		{
			// Leaving for region 13454 on tick 2 and coming back on tick 3 makes the job click the
			// widget again rather than continue the dialog.
			List<String> actions = run(CHEST_ROOM + """
					widget 771 4
					tick 2
					region 13454
					tick 3
					region 14672
					dialog continue
					""");

			assertEquals(List.of("1 LootChestTask: interact widget 771.4 null", "3 LootChestTask: interact widget 771.4 null"), of("LootChestTask", actions));
		}

		@Test
		void withoutTheRoomObjectItOnlyContinuesTheDialogAndStopsAtItsBlankedNpc() throws Exception
		{
			// This room lacks the 44942 Chest_room object but has an NPC offering Talk-to and an
			// exit. With a dialog open it only continues it; without one, nothing is recorded.
			String room = "region 14672\nplayer 3680 4560\nnpc 11730 3682 4561 name=Osmumten actions=Talk-to\nobject 46220 3684 4562 name=Exit\n";

			assertEquals(List.of("1 LootChestTask: continue dialog"), of("LootChestTask", run(room + "dialog continue\nrun 1")));
			assertEquals(List.of(), of("LootChestTask", run(room + "run 1")));
		}

		@Test
		void holdsBackOutsideTheChestRoom() throws Exception
		{
			// The same object, exit and widget in region 13454 give nothing, so the job needs the
			// chest room's region and not just its object.
			List<String> actions = run(LOBBY + "object 44942 3362 9120 name=Chest_room\nobject 46220 3364 9120 name=Exit\nwidget 771 4\nrun 1");

			assertEquals(List.of(), of("LootChestTask", actions));
		}
	}
}
