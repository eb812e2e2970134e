/*
 * Integration tests that feed text scenarios to Squire.run and check three things: the client's
 * recorded action lines, the state the plug-in's injected trackers collected, and the pixels its
 * overlays left on the last frame. Each scenario line sets up the world or advances ticks. Drawing
 * is judged by running two scenarios that differ only in what the plug-in should react to, then
 * counting the pixels that differ on a tile or on a row of the debug panel. PathState is static,
 * so it is reset before each test and between two runs within one test.
 */
package gg.normetro.autotoa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.normetro.client.Squire;

import java.awt.Rectangle;
import java.lang.reflect.Field;
import java.util.List;

import net.runelite.api.NPC;
import net.runelite.api.Perspective;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.NpcSpawned;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.ui.overlay.OverlayManager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import toa.tasks.ActivityTracker;
import toa.tasks.ConsumableItem;
import toa.tasks.GraphicsTracker;
import toa.tasks.HitsplatTracker;
import toa.tasks.LootTracker;
import toa.tasks.NpcTracker;
import toa.tasks.OverlayState;
import toa.tasks.PathState;

/** The plug-in's own jobs, its trackers and its overlays, each run through the client's start. */
class PluginJobsTest
{
	/** The quiet region the overlay scenarios draw in: no room of the raid. */
	private static final String QUIET = "region 12850\nplayer 3230 3230\n";

	@BeforeEach
	void forgetThePath()
	{
		// PathState is static: another run's path must not be drawn in this one
		PathState.reset();
	}

	private static Squire start(String scenario) throws ReflectiveOperationException
	{
		// Splits the scenario text into the line list Squire.run takes; every call runs the whole
		// scenario from its first line.
		return Squire.run(scenario.lines().toList(), false);
	}

	private static List<String> actions(String scenario) throws ReflectiveOperationException
	{
		// Action lines read "<tick> <task>: <action>", as the expected strings in these tests
		// show.
		return start(scenario).client.actions;
	}

	private static List<String> lines(List<String> actions, String task)
	{
		// The leading space and trailing colon make the match exact: " MoveTask: " does not match
		// "1 AkkhaMoveTask: ", because a letter, not a space, precedes it.
		return actions.stream().filter(action -> action.contains(" " + task + ": ")).toList();
	}

	/** The pixels of the tile's square that differ between two runs' last frames. */
	private static int changed(Squire one, Squire other, int x, int y)
	{
		// The bounds are taken from the first run only, so both runs must show the tile at the
		// same place on the canvas.
		Rectangle box = Perspective.getCanvasTilePoly(one.client, LocalPoint.fromWorld(one.client, new WorldPoint(x, y, 0))).getBounds();
		int pixels = 0;
		// The bounds are inclusive (<=), so the outline's last column and row are counted too.
		for (int px = box.x; px <= box.x + box.width; px++)
		{
			for (int py = box.y; py <= box.y + box.height; py++)
			{
				pixels += one.canvas.getRGB(px, py) != other.canvas.getRGB(px, py) ? 1 : 0;
			}
		}
		return pixels;
	}

	/** The pixels of a line of DebugOverlay's panel (0: its title) that differ between two runs. */
	private static int changedRow(Squire one, Squire other, int row)
	{
		// Rows are height + 2 pixels apart, and the panel starts 4 pixels down.
		int height = one.canvas.createGraphics().getFontMetrics().getHeight();
		// Example: with a font height of 15, row 3 starts at 4 + 3 * 17 = 55 and the scan covers y
		// 55 to 71.
		int top = 4 + row * (height + 2);
		int pixels = 0;
		// Only the panel's first 200 columns are compared.
		for (int px = 0; px < 200; px++)
		{
			for (int py = top; py < top + height + 2; py++)
			{
				pixels += one.canvas.getRGB(px, py) != other.canvas.getRGB(px, py) ? 1 : 0;
			}
		}
		return pixels;
	}

	/** One of the plug-in's own texts, with its spaces as the scenario writes them: never shown. */
	private static String text(int index) throws ReflectiveOperationException
	{
		// The texts live in a private static field, read through reflection, so no plug-in
		// instance is needed.
		Field strings = SquireAutoTOA.class.getDeclaredField("strings");
		strings.setAccessible(true);
		// Spaces become underscores because each scenario line is split on spaces; a text with
		// spaces would break into several tokens.
		return ((String[]) strings.get(null))[index].replace(' ', '_');
	}

	@Nested
	class StartAndStop
	{
		@Test
		void theTrackersCollectWhileThePluginRunsAndNothingOnceItStopped() throws ReflectiveOperationException
		{
			// One of everything the trackers collect. Of the two NPCs, 11783 is the one the hull
			// overlay's tracker follows and 11708 the one the activity tracker follows, as the
			// overlay tests below show.
			Squire squire = start(QUIET + """
					tick 1
					npc 11783 3220 3220
					npc 11708 3222 3220
					object 45455 3224 3220
					graphics 1446 3226 3220
					projectile 1555 3228 3220 ticks=5
					widget 778 5
					child 778 5 item=27315 qty=2
					widgetloaded 778
					animate 7642
					hitsplat npc:0 7 mine
					""");
			NpcTracker npcs = squire.injector.getInstance(NpcTracker.class);
			ActivityTracker activity = squire.injector.getInstance(ActivityTracker.class);
			GraphicsTracker graphics = squire.injector.getInstance(GraphicsTracker.class);
			OverlayState state = squire.injector.getInstance(OverlayState.class);
			LootTracker loot = squire.injector.getInstance(LootTracker.class);
			HitsplatTracker hits = squire.injector.getInstance(HitsplatTracker.class);

			// Each tracker counts one NPC out of the two spawned, so an id filter is at work.
			assertEquals(1, npcs.getNpcs().size());
			assertEquals(1, activity.getNpcs().size());
			assertEquals(1, activity.getTileObjects().size());
			assertEquals(1, graphics.getSpawnTicks().size());
			assertEquals(1, state.getProjectiles().size());
			assertTrue(loot.getItemCounts().containsKey(ConsumableItem.NECTAR));
			// Seven is the single hitsplat marked as the player's own, landed while the attack
			// animation plays.
			assertEquals(7, hits.getTotalDamage());

			// By the time Squire.run has returned the plug-in is stopped: its overlays are gone,
			// and an NPC posted afterwards on the bus is not counted.
			EventBus bus = squire.injector.getInstance(EventBus.class);
			assertTrue(squire.injector.getInstance(OverlayManager.class).getOverlays().isEmpty());
			NPC late = new NPC();
			late.setId(11783);
			bus.post(new NpcSpawned(late));
			assertEquals(1, npcs.getNpcs().size());
		}
	}

	@Nested
	class PluginEvents
	{
		@Test
		void raidStartsMatchesAndPendingChatAreCountedAndShownOnThePanel() throws ReflectiveOperationException
		{
			// two pending messages, a raid start (pending back to 0), one pending, a match (0 again), one pending
			String chat = "\nchat GAMEMESSAGE ";
			Squire counted = start(QUIET + "tick 1" + chat + text(2) + chat + text(2) + "\ntick 2" + chat + text(0) + "_now"
					+ chat + text(2) + "\ntick 3" + chat + "and_" + text(1) + chat + text(2) + "\nrun 3");
			SquireAutoTOA plugin = (SquireAutoTOA) counted.plugin;
			// One each: the raid start and the match each set the pending count back to 0, and
			// only the last pending message remains.
			assertEquals(List.of(1, 1, 1), List.of(plugin.getStartCount(), plugin.getMatchCount(), plugin.getPendingChat()));
			Squire quiet = start(QUIET + "run 3");
			// Rows 4 to 6 hold the three counts, so a run without chat must draw them differently.
			for (int row = 4; row <= 6; row++)
			{
				assertTrue(changedRow(counted, quiet, row) > 0, "row " + row);
			}

			// a message that only holds the start's text further on is no raid start
			Squire inside = start(QUIET + "tick 1" + chat + "and_" + text(0));
			assertEquals(0, ((SquireAutoTOA) inside.plugin).getStartCount());
		}

		@Test
		void theListedSoundsAreMutedAndOthersPlay() throws ReflectiveOperationException
		{
			List<String> actions = actions("tick 1\nsound 2690\nsound 3826\nsound 1000");

			// The client records sound decisions under the name "client"; the order of the lines
			// shows that each sound is judged on its own.
			assertEquals(List.of("1 client: sound 2690 muted", "1 client: sound 3826 muted", "1 client: sound 1000 played"),
					actions.stream().filter(action -> action.contains("sound")).toList());
		}

		@Test
		void theRaidsLootIsReportedWithItsFirstUniquePieceAndTheLevel() throws ReflectiveOperationException
		{
			String world = "player 3200 3200 name=Zezima\nvarbit 14380 350\ntick 1\n";
			// A loot line names its source and then lists items; "995:5000" is an id with a
			// quantity, and a bare id stands for a single item.
			List<String> reports = reports(actions(world + "loot " + text(3) + " 995:5000 25975 27277"));

			assertEquals(1, reports.size());
			// the first unique piece is reported as the unique and among the items; the second only among them
			assertEquals(2, reports.get(0).split("25975", -1).length - 1, reports.get(0));
			assertEquals(1, reports.get(0).split("27277", -1).length - 1, reports.get(0));
			assertTrue(reports.get(0).contains("350") && reports.get(0).contains("Zezima"), reports.get(0));
			// anonymized, the same report without the player's name
			String anonymous = reports(actions("config anonymize true\n" + world + "loot " + text(3) + " 995:5000 25975 27277")).get(0);
			assertTrue(anonymous.contains("25975") && anonymous.contains("350") && !anonymous.contains("Zezima"), anonymous);

			// loot from another source is no raid's
			assertTrue(reports(actions(world + "loot Barrows 995:5000 25975")).isEmpty());
		}

		private List<String> reports(List<String> actions)
		{
			// Report lines are the client's log lines at tick 1; lines containing " threw " are
			// left out, so a logged failure is not counted as a report.
			return actions.stream().filter(action -> action.startsWith("1 client: log ") && !action.contains(" threw ")).toList();
		}
	}

	@Nested
	class NpcHelpers
	{
		// Wardens P3: TumekenP3PrayerTask flicks while matchesNpcId(11762, 11764) finds the varp's NPC
		private static final String P3 = "region 15696\ninstanced true\nlevel HITPOINTS 99\nlevel PRAYER 99\nplayer 3924 5157\n";

		private List<String> flicks(String scenario) throws ReflectiveOperationException
		{
			// One tick is enough for a flick to be recorded.
			return lines(actions(P3 + scenario + "\nrun 1"), "TumekenP3PrayerTask");
		}

		@Test
		void tumekensPrayerIsFlickedWhileTheNpcTheVarpNamesIsAlive() throws ReflectiveOperationException
		{
			// the NPC 11761 stands nearer, but the varp names Tumeken
			assertEquals(List.of("1 TumekenP3PrayerTask: toggle prayer PIETY"),
					flicks("varp 1683 11762\nnpc 11761 3925 5157\nnpc 11762 3930 5160 size=5"));

			// A dead Tumeken stops the flicking even though the varp still names it.
			assertTrue(flicks("varp 1683 11762\nnpc 11762 3930 5160 size=5 dead").isEmpty());
		}

		@Test
		void theVarpPicksTheNpcAndAnyOfTheIdsMatchesIt() throws ReflectiveOperationException
		{
			assertEquals(1, flicks("varp 1683 11764\nnpc 11764 3930 5160 size=5").size());
			// Tumeken is there, but the varp names the NPC 11761, whose id is none of them
			assertTrue(flicks("varp 1683 11761\nnpc 11761 3925 5157\nnpc 11762 3930 5160 size=5").isEmpty());
			// The varp names an NPC that is not in the scene, so there is nothing to flick for.
			assertTrue(flicks("varp 1683 11762").isEmpty());
		}

		@Test
		void resetCountersLowersTheHealthBelowWhichTheSpecialRestoreRuns() throws ReflectiveOperationException
		{
			// The supplies stay the same across both runs; only the hitpoints lines differ.
			String supplies = "region 14160\nlevel PRAYER 70 20\nitem inventory 27327 name=Tears_of_Elidinis_(4) actions=Drink\n";

			// 40 health is below the count of 50 the plug-in starts with: once 5 ticks passed, it drinks
			List<String> restored = lines(actions(supplies + "level HITPOINTS 99 40\nrun 5"), "SpecRestoreTask");
			// The first restore action comes at tick 5, the tick the comment above counts to.
			assertTrue(restored.get(0).startsWith("5 SpecRestoreTask: interact item 27327"), restored.toString());

			// 60 is above it: the counters are reset to 30, and 40 later is above that too
			assertTrue(lines(actions(supplies + "level HITPOINTS 99 60\ntick 2\nlevel HITPOINTS 99 40\nrun 6"), "SpecRestoreTask").isEmpty());
		}
	}

	@Nested
	class Overlays
	{
		private static final String AKKHA = "region 14676\ninstanced true\nlevel HITPOINTS 99\nplayer 3680 5400\n";

		@Test
		void tileOverlayMarksTheFirstTwoQueuedElementsAroundTheirTiles() throws ReflectiveOperationException
		{
			// objects showing fire, air and death: fire's tile (3685, 5413) and air's (3675, 5403) are drawn
			// with the tiles around them, death's (3675, 5413) is not
			Squire queued = start(AKKHA + "tick 1\nobject 2257 3660 5390\nobject 2258 3661 5390\nobject 2256 3662 5390");
			Squire none = start(AKKHA + "tick 1\nobject 2260 3660 5390\nobject 2260 3661 5390\nobject 2260 3662 5390");

			// Each checked tile is diagonal to its element's tile, so only the marking drawn
			// around the element can change it.
			assertTrue(changed(queued, none, 3686, 5414) > 0);
			assertTrue(changed(queued, none, 3674, 5402) > 0);
			// Beside the third element's tile nothing differs, so only the first two are drawn.
			assertEquals(0, changed(queued, none, 3674, 5414));
		}

		@Test
		void anElementsGraphicTakesTheFirstOffTheQueueAndLoadingEmptiesIt() throws ReflectiveOperationException
		{
			String queue = AKKHA + "tick 1\nobject 2257 3660 5390\nobject 2258 3661 5390\ntick 4\n";
			Squire none = start(AKKHA + "run 4");

			// The graphic matching the first queued object takes fire off; air moves up, so its
			// surroundings stay drawn.
			Squire drained = start(queue + "graphics 2257 3660 5392");
			assertEquals(0, changed(drained, none, 3686, 5414));
			assertTrue(changed(drained, none, 3674, 5402) > 0);

			// A LOADING game state empties the whole queue, so even air's surroundings match the
			// run with nothing queued.
			assertEquals(0, changed(start(queue + "gamestate LOADING"), none, 3674, 5402));
		}

		@Test
		void npcTileOverlayOutlinesTheActivityTrackersNpcsAndObjects() throws ReflectiveOperationException
		{
			// the object is there before the start, whose reset finds it
			Squire tracked = start(QUIET + "object 45455 3224 3220\ntick 1\nnpc 11708 3222 3220");
			// Both ids are changed, so every differing pixel comes from the tracked NPC or object.
			Squire others = start(QUIET + "object 45456 3224 3220\ntick 1\nnpc 11709 3222 3220");

			assertTrue(changed(tracked, others, 3222, 3220) > 0);
			assertTrue(changed(tracked, others, 3224, 3220) > 0);
		}

		@Test
		void npcHullOverlayOutlinesTheNpcTrackersNpcsTillTheyDespawn() throws ReflectiveOperationException
		{
			String others = QUIET + "tick 1\nnpc 11784 3220 3220\nnpc 11784 3240 3220";
			Squire tracked = start(QUIET + "tick 1\nnpc 11783 3220 3220\nnpc 11783 3240 3220");

			assertTrue(changed(tracked, start(others), 3220, 3220) > 0);
			assertTrue(changed(tracked, start(others), 3240, 3220) > 0);

			// Despawning NPC 1 removes the second spawned NPC, the one at (3240, 3220), leaving
			// only the first outlined.
			String despawn = "\ntick 2\ndespawn npc 1";
			Squire left = start(QUIET + "tick 1\nnpc 11783 3220 3220\nnpc 11783 3240 3220" + despawn);
			assertTrue(changed(left, start(others + despawn), 3220, 3220) > 0);
			// With the tracked NPC gone, that tile matches the run of untracked NPCs.
			assertEquals(0, changed(left, start(others + despawn), 3240, 3220));
		}

		@Test
		void projectileOverlayMarksWhereTheTrackedRocksLandTillTheyLanded() throws ReflectiveOperationException
		{
			// Projectile ids 1556 and 2195 sit beside the tracked 1555 and 2194, so the two runs
			// differ only in which ids are tracked.
			String others = QUIET + "tick 1\nprojectile 1556 3230 3230 to=3220,3225 ticks=1\nprojectile 2195 3230 3230 to=3240,3225 ticks=1";
			String rocks = QUIET + "tick 1\nprojectile 1555 3230 3230 to=3220,3225 ticks=1\nprojectile 2194 3230 3230 to=3240,3225 ticks=1";

			assertTrue(changed(start(rocks), start(others), 3220, 3225) > 0);
			assertTrue(changed(start(rocks), start(others), 3240, 3225) > 0);

			// landed by the end of tick 2 (cycle 60): gone from tick 3 on
			assertEquals(0, changed(start(rocks + "\nrun 3"), start(others + "\nrun 3"), 3220, 3225));
		}

		@Test
		void graphicsObjectOverlayMarksTheTrackedGraphicsForEightTicks() throws ReflectiveOperationException
		{
			String others = QUIET + "tick 1\ngraphics 1447 3220 3225\ngraphics 1447 3240 3225";
			String tracked = QUIET + "tick 1\ngraphics 1446 3220 3225\ngraphics 1446 3240 3225";

			assertTrue(changed(start(tracked), start(others), 3220, 3225) > 0);
			// Spawned at tick 1 and still marked after run 9, that is eight ticks later.
			assertTrue(changed(start(tracked + "\nrun 9"), start(others + "\nrun 9"), 3240, 3225) > 0);
			// After run 10 the graphic is nine ticks old and no longer drawn.
			assertEquals(0, changed(start(tracked + "\nrun 10"), start(others + "\nrun 10"), 3240, 3225));
		}

		@Test
		void mapMarkerOverlayNumbersTheLitPlatesAndMarksThePlayersPress() throws ReflectiveOperationException
		{
			// two plates light away from the player (the order to repeat), one under the player (a press)
			Squire lit = start(QUIET + "tick 1\nobject 45341 3220 3225\nobject 45341 3240 3225\nobject 45341 3230 3230");
			// Id 45342 lights nothing, so each compared tile shows only what the lit plates add.
			Squire others = start(QUIET + "tick 1\nobject 45342 3220 3225\nobject 45342 3240 3225\nobject 45342 3230 3230");

			assertTrue(changed(lit, others, 3220, 3225) > 0);
			assertTrue(changed(lit, others, 3240, 3225) > 0);
			assertTrue(changed(lit, others, 3230, 3230) > 0);
		}

		@Test
		void mapMarkerOverlayLabelsThePuzzlesGroundTilesOnlyInThePuzzleRoom() throws ReflectiveOperationException
		{
			String tiles = "tick 1\nobject 45300 3540 5260 ground\nobject 45300 3545 5260 ground\nobject 45301 3550 5260 ground";
			String puzzle = "region 14162\nlevel HITPOINTS 99\nplayer 3560 5280\n";
			Squire labelled = start(puzzle + tiles);
			// The same objects without the ground flag give the unlabelled baseline.
			Squire plain = start(puzzle + tiles.replace(" ground", ""));

			assertTrue(changed(labelled, plain, 3540, 5260) > 0);
			assertTrue(changed(labelled, plain, 3545, 5260) > 0);
			assertTrue(changed(labelled, plain, 3550, 5260) > 0);

			// the same tiles in another room are left alone: region 14163 lies just north of the puzzle room
			String north = "region 14163\nlevel HITPOINTS 99\nplayer 3560 5344\n";
			String above = tiles.replace("5260", "5324");
			// The baseline is the same tiles without the ground flag, so zero difference means no
			// label is drawn outside the puzzle room.
			assertEquals(0, changed(start(north + above), start(north + above.replace(" ground", "")), 3540, 5324));
		}

		@Test
		void pathOverlayMarksTheTileDodgeWaveTaskWalksToAndTheWaveNpcsItDodges() throws ReflectiveOperationException
		{
			// Zebak: the player (at the wave's centre) shares its x with the nearest wave NPC south of it, and
			// a rock north of it blocks its column: it walks to the nearest tile whose column is clear
			String zebak = "region 15700\ninstanced true\nlevel HITPOINTS 99\nvarp 1683 11730\nplayer 3931 5409\n"
					+ "object 45570 3931 5410\nnpc 11730 3915 5407 size=5\nnpc 11738 3931 5405 orientation=512\n"
					+ "npc 11738 3935 5405 orientation=512\nrun 1";
			Squire dodging = start(zebak);
			// The player starts at (3931, 5409); the walk ends one tile west and one south, at
			// (3930, 5408).
			assertEquals(List.of("1 DodgeWaveTask: walk 3930 5408 0"), lines(dodging.client.actions, "DodgeWaveTask"));
			// PathState is static, so the first run's path would otherwise show up in the second
			// run's frame.
			PathState.reset();
			// with a wave NPC at rest the column lies north of the player, where there is none
			Squire resting = start(zebak.replace("512", "0"));

			// The target tile and both wave NPCs (3931 and 3935, 5405) differ from the resting
			// run.
			assertTrue(changed(dodging, resting, 3930, 5408) > 0);
			assertTrue(changed(dodging, resting, 3931, 5405) > 0);
			assertTrue(changed(dodging, resting, 3935, 5405) > 0);
		}

		@Test
		void debugOverlayShowsTheRunningTimeTheCurrentTaskAndTheCounts() throws ReflectiveOperationException
		{
			Squire lobby = start(QUIET + "runenergy 80\nrun 1");
			// labels are blanked strings: only the values on the right are drawn
			for (int row = 0; row <= 6; row++)
			{
				// Right-hand values appear on row 1 and on rows 3 to 6; rows 0 and 2 show none,
				// and the first 40 columns are never white.
				assertEquals(row == 1 || row >= 3, white(lobby, row, 100, 200) > 0, "row " + row);
				assertEquals(0, white(lobby, row, 0, 40), "row " + row);
			}
			// with the client's paint switched off, nothing is drawn
			Squire hidden = start(QUIET + "paintdisabled true\nrunenergy 80\nrun 1");
			// Row 1 held a value in the run above, so here it shows the paint switch alone.
			assertEquals(0, white(hidden, 1, 100, 200));
			// in the puzzle room the prayer task acts on tick 2 too, when no one is idle long enough to be kept logged in
			String puzzle = "region 14162\nlevel HITPOINTS 99\nplayer 3560 5280\ntick 2\nidle 0";
			assertTrue(changedRow(start(QUIET + "tick 2\nidle 0"), start(puzzle), 3) > 0);
		}

		@Test
		void debugOverlayListsTheSuppliesLootTrackerCountedInTheSupplyChest() throws ReflectiveOperationException
		{
			// The chest widget has three children; the empty one between the two items counts for
			// nothing.
			String chest = QUIET + "tick 1\nwidget 778 5\nchild 778 5 item=27315 qty=2\nchild 778 5\nchild 778 5 item=27327 qty=3\nwidgetloaded ";
			Squire counted = start(chest + "778");
			// Loading widget 777 instead of 778 leaves the chest uncounted, so rows 7 and 8 differ
			// only when 778 loads.
			Squire other = start(chest + "777");

			assertTrue(changedRow(counted, other, 7) > 0);
			assertTrue(changedRow(counted, other, 8) > 0);
			// Two items fill rows 7 and 8; row 9 stays blank, so the empty child adds no line.
			assertEquals(0, white(counted, 9, 0, 200));
		}

		private int white(Squire squire, int row, int from, int to)
		{
			int height = squire.canvas.createGraphics().getFontMetrics().getHeight();
			int whites = 0;
			for (int px = from; px < to; px++)
			{
				// from below the line above's descenders
				for (int py = 7 + row * (height + 2); py < 4 + (row + 1) * (height + 2); py++)
				{
					// Only opaque pure white counts, so anti-aliased edges and other colours are
					// ignored.
					whites += squire.canvas.getRGB(px, py) == 0xFFFFFFFF ? 1 : 0;
				}
			}
			return whites;
		}
	}

	@Test
	void hitsplatTrackerAddsUpTheLocalPlayersHitsOnOneTargetWhileAttacking() throws ReflectiveOperationException
	{
		// Only two hits count: 5 and 6 are the player's own, landed while attacking. The 9 is not
		// the player's, the player hit is on no NPC, and the 4 on tick 2 lands after animate -1
		// has ended the attack.
		Squire squire = start(QUIET + """
				tick 1
				npc 11000 3220 3220
				npc 11001 3222 3220
				animate 7642
				hitsplat npc:0 5 mine
				hitsplat npc:0 6 mine
				hitsplat npc:0 9
				hitsplat player 3 mine
				tick 2
				animate -1
				hitsplat npc:0 4 mine
				""");
		HitsplatTracker hits = squire.injector.getInstance(HitsplatTracker.class);
		NPC first = squire.client.getNpcs().get(0);
		assertEquals(11, hits.getDamageDealt(first));

		// a new target starts a new total
		squire = start(QUIET + "tick 1\nnpc 11000 3220 3220\nnpc 11001 3222 3220\nanimate 7642\nhitsplat npc:0 5 mine\nhitsplat npc:1 2 mine");
		hits = squire.injector.getInstance(HitsplatTracker.class);
		// Switching to NPC 1 drops the first NPC's total to 0, and the new target keeps only its
		// own 2.
		assertEquals(0, hits.getDamageDealt(squire.client.getNpcs().get(0)));
		assertEquals(2, hits.getDamageDealt(squire.client.getNpcs().get(1)));
	}
}
