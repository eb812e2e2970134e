/*
 * Runs the Wardens' fight scenarios through `Squire.run` and checks the fake client's record of
 * actions, line by line. Each record line reads "<tick> <Task>: <action>". The `of` helper keeps
 * the lines one task wrote. The nested classes cover the obelisk phase, the second phase, the last
 * phase and the cross-phase rules. Every scenario starts from `OBELISK` or `LAST`, which give the
 * region, the instanced flag and a hitpoints level. A test then appends its own lines, usually
 * ending with a "run" line.
 */
package toa.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.Squire;

import java.lang.reflect.Field;
import java.util.List;

import net.runelite.api.MenuAction;
import net.runelite.api.MenuEntry;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * The Wardens' jobs (issue 13), each run through the client's start. The obelisk phase and the second
 * phase share region 15184, whose corner is (3776, 5120); the last phase is region 15696, corner (3904, 5120).
 */
class WardenJobsTest
{
	/**
	 * Region 15184 comes out of the corner as (3776 >> 6) << 8 | (5120 >> 6), which is 59 * 256 +
	 * 80. Tile offsets in the obelisk and second-phase tests are counted from this corner: the
	 * safespot 3804 5157 lies at (28, 37).
	 */
	private static final String OBELISK = "region 15184\ninstanced true\nlevel HITPOINTS 99\n";
	/**
	 * The same sum gives 15696 for the last phase: 61 * 256 + 80, from (3904, 5120).
	 */
	private static final String LAST = "region 15696\ninstanced true\nlevel HITPOINTS 99\n";

	/** Runs the scenario through the start and gives the record of what the plug-in did. */
	private static List<String> run(String scenario) throws ReflectiveOperationException
	{
		// Each line of the scenario text becomes one scenario line. Only the client's action
		// record is kept from the run, so every assertion here compares recorded strings.
		return Squire.run(scenario.lines().toList(), false).client.actions;
	}

	/** The lines the task recorded. */
	private static List<String> of(List<String> actions, String task)
	{
		// Token 1 of a line such as "1 ChargeSpotTask: walk 3810 5154 0" is "ChargeSpotTask:".
		// Matching on it keeps one task's lines and drops those written by other tasks and by the
		// client. Every record line needs at least two space-separated tokens, or the split index
		// fails.
		return actions.stream().filter(action -> action.split(" ")[1].equals(task + ":")).toList();
	}

	/** A string the class's own helper decoded when it loaded, as a scenario word; it is not shown. */
	static String decoded(Class<?> type, String field, int index) throws ReflectiveOperationException
	{
		// The field must be a static `String[]`, which is why `get(null)` reads it without an
		// instance. `setAccessible` lets the test reach a private field.
		Field strings = type.getDeclaredField(field);
		strings.setAccessible(true);
		// Spaces become underscores so the string stays one word on a scenario line. The record
		// turns them back: "name=Skull_A" is written as "Skull A".
		return ((String[]) strings.get(null))[index].replace(' ', '_');
	}

	@Nested
	class ObeliskPhase
	{
		@Test
		void chargeSpotWalksToTheChargeSpotThenAsideOnceItChargesWearingTheObeliskGear() throws ReflectiveOperationException
		{
			// "actions=,Wield" leaves the first item action empty and puts Wield second. The
			// config key points the task at item 4151.
			String gear = "config obeliskGear 4151\nitem inventory 4151 name=Staff actions=,Wield\n";
			// Traced: at tick 1 the player at 3800 5150 walks to the charge spot 3810 5154 and
			// wears the staff. When object 45750 appears at tick 3, it walks one tile north to
			// 3810 5155 and wears the staff again.
			List<String> actions = run(OBELISK + gear + """
					player 3800 5150
					tick 3
					object 45750 3790 5140
					run 4
					""");

			// The wear actions are encrypted in the first commit: the record names none
			assertEquals(List.of("1 ChargeSpotTask: walk 3810 5154 0", "1 ChargeSpotTask: interact item 4151 Staff null",
					"3 ChargeSpotTask: walk 3810 5155 0", "3 ChargeSpotTask: interact item 4151 Staff null"), of(actions, "ChargeSpotTask"));

			// On the charge spot, not charging: nothing to do
			assertEquals(List.of(), of(run(OBELISK + gear + "player 3810 5154\nrun 2"), "ChargeSpotTask"));
		}

		@Test
		void chargeSpotStopsAtItsEncryptedNpcNameOnceAnNpcIsLoaded() throws ReflectiveOperationException
		{
			List<String> actions = run(OBELISK + "player 3800 5150\nnpc 11750 3790 5140 name=Obelisk\nrun 1");

			assertEquals(List.of("1 ChargeSpotTask: log task threw java.lang.NullPointerException: Cannot invoke \"java.lang.CharSequence.toString()\" because \"s\" is null"),
					of(actions, "ChargeSpotTask"));
		}

		@Test
		void ufoDodgeLeavesTheUfosForTheNearestFreeTile() throws ReflectiveOperationException
		{
			String ufos = OBELISK + """
					player 3810 5154
					object 45751 3810 5154
					object 45751 3809 5153
					""";
			// UFOs stand on the player's tile 3810 5154 and on 3809 5153, so the walk goes one
			// tile west to 3809 5154. The second assertion adds the obelisk with animation 9670,
			// and no UFO walk is recorded.
			assertEquals(List.of("1 UfoDodgeTask: walk 3809 5154 0"), of(run(ufos + "run 1"), "UfoDodgeTask"));

			// The obelisk's charging animation holds the obelisk tasks back
			assertEquals(List.of(), of(run(ufos + "npc 11750 3790 5140 name=Obelisk anim=9670\nrun 1"), "UfoDodgeTask"));
		}

		@Test
		void ufoSpawnStepsAwayFromAUfoThatSpawnsNextToThePlayer() throws ReflectiveOperationException
		{
			// Tile 3795 5149 is blocked, so a step that leaves west-south-west cannot use it.
			String scenario = OBELISK + "player 3796 5150\nblock 3795 5149\ntick 1\n";

			// A UFO one tile east, at 3797 5150, sends the player one tile west, to 3795 5150.
			assertEquals(List.of("1 UfoSpawnTask: walk 3795 5150 0"), of(run(scenario + "object 45751 3797 5150"), "UfoSpawnTask"));
			// The same UFO three tiles east, at 3799 5150, is left alone.
			assertEquals(List.of(), of(run(scenario + "object 45751 3799 5150"), "UfoSpawnTask"));
		}

		@Test
		void obeliskPrayersFlickTheAttackPrayerWhileTheObeliskIsTheTrackedNpc() throws ReflectiveOperationException
		{
			// Varp 1683 is set to the same id as the NPC line, 11750. The name comes from
			// `ObeliskPrayers`' own string table, so the NPC is named as the task expects.
			String obelisk = OBELISK + "varp 1683 11750\nplayer 3800 5150\nnpc 11750 3790 5140 name=" + decoded(ObeliskPrayers.class, "stringConstants", 0);

			// Over two ticks PIETY is toggled only once, at tick 1. The second tick records no
			// toggle.
			assertEquals(List.of("1 ObeliskPrayers: toggle prayer PIETY"), of(run(obelisk + "\nrun 2"), "ObeliskPrayers"));
			// Appending " dead" to the NPC line marks it dead, and no prayer is toggled.
			assertEquals(List.of(), of(run(obelisk + " dead\nrun 1"), "ObeliskPrayers"));
		}

		@Test
		void swapForObeliskStopsAtItsEncryptedMenuTextOnAClickUnlessTheSpellbookIsAncient() throws ReflectiveOperationException
		{
			// The menu line gives an action, an identifier of 5, and then option and target split
			// by '|'. The target keeps its colour tag, as the game's menu text does.
			String click = "player 3810 5154\ntick 2\nmenu NPC_SECOND_OPTION 5 Attack|<col=ffff00>Obelisk";

			assertEquals(List.of("2 client: log SpellEquipTask.onMenuOptionClicked threw java.lang.NullPointerException: Cannot invoke \"String.isEmpty()\" because \"this.pattern\" is null"),
					run(OBELISK + click).stream().filter(action -> action.contains("SpellEquipTask")).toList());
			// With the ancient spellbook no `SpellEquipTask` line appears at all, neither an
			// action nor a log.
			assertEquals(List.of(), run(OBELISK + "spellbook ANCIENT\n" + click).stream().filter(action -> action.contains("SpellEquipTask")).toList());
		}

		@Test
		void aClickBeforeAnyNpcIsSelectedActsOnTheClickedTarget() throws ReflectiveOperationException
		{
			// Called after the start: the click's own handling stops at its encrypted text (the test above)
			Squire squire = Squire.run((OBELISK + "npc 11750 3790 5140 name=Obelisk index=0\nrun 1").lines().toList(), false);
			// An empty id array means no NPC id is given to match. The entry's own action,
			// identifier and coordinates are passed to the client.
			squire.injector.getInstance(TaskContext.class).interactWith(new int[0], new MenuEntry(MenuAction.NPC_SECOND_OPTION, 5, 0, 0));

			// The prefix "<tick> <Task>" is cut at the first ": ", leaving the client's action
			// text. That text carries the action's numeric id, the identifier 5 and the
			// coordinates (0, 0).
			assertEquals("menu action " + MenuAction.NPC_SECOND_OPTION.getId() + " on 5 (0, 0)",
					squire.client.actions.get(squire.client.actions.size() - 1).split(": ", 2)[1]);
		}
	}

	@Nested
	class SecondPhase
	{
		/**
		 * The second phase reuses the obelisk region and differs only by varp 1683 holding 11753,
		 * the id that `WARDEN` spawns.
		 */
		private static final String P2 = OBELISK + "varp 1683 11753\n";
		/**
		 * Index 0 lets later "set 0 ..." lines change this NPC's animation or mark it dead.
		 */
		private static final String WARDEN = "npc 11753 3790 5150 size=3 name=Warden index=0\n";

		@Test
		void wardenSpawnWaitsOnTheSafespotUntilTheWardenComes() throws ReflectiveOperationException
		{
			// The safespot is taken, so that the walk is asked for again until the warden is there
			String scenario = "player 3796 5150\nblock 3804 5157\ntick 3\n" + WARDEN + "run 4";

			// The safespot 3804 5157 is blocked, so the walk is asked for again at tick 2. At tick
			// 3 the warden arrives and the walks stop.
			assertEquals(List.of("1 WardenSpawnTask: walk 3804 5157 0", "2 WardenSpawnTask: walk 3804 5157 0"),
					of(run(P2 + scenario), "WardenSpawnTask"));
			// Without the varp the same scenario records no spawn wait.
			assertEquals(List.of(), of(run(OBELISK + scenario), "WardenSpawnTask"));
		}

		@Test
		void wardenMoveLeavesTheWardensTilesForTheNearestFreeOne() throws ReflectiveOperationException
		{
			// The warden at 3806 5150 with size 5 spans 3806–3810 by 5150–5154. The assertions
			// bear this out: 3807 5151 counts as inside and 3805 5151 as outside.
			String scenario = P2 + "npc 11753 3806 5150 size=5 name=Warden\nblock 3805 5149\nplayer ";

			// From 3807 5151 the nearest tile outside the warden would be 3805 5149 or 3805 5150.
			// The block on 3805 5149 leaves 3805 5150.
			assertEquals(List.of("1 WardenMoveTask: walk 3805 5150 0"), of(run(scenario + "3807 5151\nrun 1"), "WardenMoveTask"));
			assertEquals(List.of(), of(run(scenario + "3805 5151\nrun 1"), "WardenMoveTask"));
		}

		@Test
		void wardenAttackStopsAtItsEncryptedAttackAction() throws ReflectiveOperationException
		{
			List<String> actions = run(P2 + """
					player 3804 5157
					npc 11753 3790 5150 size=3 name=Warden actions=Attack
					config mageP2Warden 4151
					item inventory 4151 name=Staff actions=,Wield
					run 2
					""");

			// Neither an attack line nor any interact line is recorded, so the gear named by
			// mageP2Warden is never worn either.
			assertEquals(List.of(), of(actions, "WardenAttackTask"));
			assertEquals(List.of(), actions.stream().filter(action -> action.contains("interact")).toList());
		}

		@Test
		void dodgeElectricSkullStepsBesideTheSkullAwayFromTheWarden() throws ReflectiveOperationException
		{
			// The warden at 3797 5149 with size 3 covers 3797–3799 by 5149–5151, directly west of
			// the player.
			String scenario = P2 + "player 3800 5150\nnpc 11753 3797 5149 size=3 name=Warden\ntick 1\ngraphics 1447 ";

			// The skull on the player's tile 3800 5150 is left one tile east, to 3801 5150, on the
			// side away from the warden.
			assertEquals(List.of("1 DodgeElectricSkull: walk 3801 5150 0"), of(run(scenario + "3800 5150\nrun 3"), "DodgeElectricSkull"));
			// A skull further than four tiles is no threat
			assertEquals(List.of(), of(run(scenario + "3805 5150\nrun 2"), "DodgeElectricSkull"));
		}

		@Test
		void wardenPrayersFlickTheAttackPrayerAndTheProtectionTheWardensAnimationCalls() throws ReflectiveOperationException
		{
			// Traced: tick 1 PIETY. At tick 2, animation 9660 calls PROTECT_FROM_MISSILES. At tick
			// 3, animation 9661 calls PROTECT_FROM_MAGIC and missiles is toggled off. From tick 4
			// the warden is dead and nothing more is recorded.
			List<String> actions = run(P2 + "level PRAYER 70\nplayer 3810 5150\n" + WARDEN + """
					tick 2
					set 0 anim=9660
					tick 3
					set 0 anim=9661
					tick 4
					set 0 anim=-1 dead
					run 5
					""");

			// Once the warden is dead the prayers are left as they are
			assertEquals(List.of("1 WardenPrayers: toggle prayer PIETY", "2 WardenPrayers: toggle prayer PROTECT_FROM_MISSILES",
					"3 WardenPrayers: toggle prayer PROTECT_FROM_MAGIC", "3 WardenPrayers: toggle prayer PROTECT_FROM_MISSILES"),
					of(actions, "WardenPrayers"));
		}

		@Test
		void dodgeSolidifyStepsNorthOfWhereTheAttackWasCastAndHoldsTheSafespotTask() throws ReflectiveOperationException
		{
			// The scenario ends with "projectile " so that each case can append an id, a source
			// tile, a target and a flight time.
			String scenario = P2 + "player 3810 5150\n" + WARDEN + "tick 1\nprojectile ";

			// Projectile 2210 flies from 3797 5150 to the player's tile for 4 ticks.
			List<String> actions = run(scenario + "2210 3797 5150 to=3810,5150 ticks=4\nrun 4");
			// Projectile 2210 aimed at 3810 5150 sends the player one tile north, to 3810 5151, at
			// tick 1.
			assertEquals(List.of("1 DodgeSolidifyAttack: walk 3810 5151 0"), of(actions, "DodgeSolidifyAttack"));
			// The safespot walk first appears at tick 3, after the dodge at tick 1, so
			// `MoveToSafespot` is held back while the projectile flies.
			assertEquals(List.of("3 MoveToSafespot: walk 3804 5157 0"), of(actions, "MoveToSafespot"));

			// Projectile 2211 on the same path draws no dodge.
			assertEquals(List.of(), of(run(scenario + "2211 3797 5150 to=3810,5150 ticks=4\nrun 2"), "DodgeSolidifyAttack"));
		}

		@Test
		void moveToSafespotHoldsTheSafespotAndStepsAsideWhileItsGraphicLasts() throws ReflectiveOperationException
		{
			// The player starts at 3800 5150, away from the safespot, so `MoveToSafespot` walks
			// first.
			String scenario = P2 + "player 3800 5150\n" + WARDEN;

			// Tick 1 walks to the safespot. Graphic 2236 lands on it at tick 2, so the walk goes
			// two tiles east, to 3806 5157. At tick 8 the walk goes back, so the graphic holds the
			// player aside through tick 7.
			assertEquals(List.of("1 MoveToSafespot: walk 3804 5157 0", "2 MoveToSafespot: walk 3806 5157 0", "8 MoveToSafespot: walk 3804 5157 0"),
					of(run(scenario + "tick 2\ngraphics 2236 3804 5157\nrun 9"), "MoveToSafespot"));
			// An object on the safespot: no walk onto it
			assertEquals(List.of(), of(run(scenario + "object 45000 3804 5157\nrun 2"), "MoveToSafespot"));
		}

		@Test
		void goToFinalPhaseHealsThenTakesTheDearestLoot() throws ReflectiveOperationException
		{
			// `%d` is filled with the warden's animation, so one scenario serves both cases.
			// Hitpoints start at 40 of 99 and are set back to 99 at tick 2.
			String scenario = OBELISK + """
					varp 1683 11755
					level HITPOINTS 99 40
					player 3804 5157
					npc 11755 3790 5150 size=3 name=Warden anim=%d
					item inventory 385 name=Shark actions=Eat
					grounditem 1000 3806 5157 name=Cheap
					grounditem 1001 3800 5157 name=Dear
					price 1000 10
					price 1001 500
					tick 2
					level HITPOINTS 99 99
					run 2
					""";

			// The loot's action is a string the first commit keeps encrypted: only the line's start is read
			List<String> lines = of(run(scenario.formatted(9662)), "GoToFinalPhase");
			// Tick 1 eats the shark, since hitpoints are 40 of 99. Tick 2, at full health, picks
			// item 1001, priced 500, over item 1000, priced 10. There is nothing further.
			assertEquals(2, lines.size());
			assertEquals("1 GoToFinalPhase: interact item 385 Shark Eat", lines.get(0));
			assertTrue(lines.get(1).startsWith("2 GoToFinalPhase: interact ground item 1001 Dear "));

			// The warden is not in its final animation yet
			assertEquals(List.of(), of(run(scenario.formatted(9661)), "GoToFinalPhase"));
		}
	}

	@Nested
	class LastPhase
	{
		private static final String ELIDINIS = LAST + "varp 1683 11761\n";

		@Test
		void attackSkullsAttacksTheSkullsInTurnOutsideThePhaseAndHoldsItsTilesInIt() throws ReflectiveOperationException
		{
			// The player stands on 3936 5157, the tile the skull phase returns to at tick 6.
			String skulls = ELIDINIS + "player 3936 5157\n";
			// Traced: tick 1 attacks Skull A and tick 2 Skull B. At tick 3, varp 1683 becomes
			// 11763 and the task walks to 3942 5162. Tick 4 despawns index 2. Tick 6 brings the
			// walk back to 3936 5157.
			List<String> actions = run(skulls + """
					npc 11772 3930 5165 name=Skull_A index=1
					npc 11772 3940 5160 name=Skull_B index=2
					tick 2
					level ATTACK 99
					tick 3
					varp 1683 11763
					tick 4
					despawn npc 2
					run 6
					""");

			// The attack's action is a string the first commit keeps encrypted: only the lines' start is read
			List<String> lines = of(actions, "AttackSkullsTask");
			assertEquals(4, lines.size());
			assertTrue(lines.get(0).startsWith("1 AttackSkullsTask: interact npc 11772 Skull A "));
			assertTrue(lines.get(1).startsWith("2 AttackSkullsTask: interact npc 11772 Skull B "));
			assertEquals(List.of("3 AttackSkullsTask: walk 3942 5162 0", "6 AttackSkullsTask: walk 3936 5157 0"), lines.subList(2, 4));
			// Tick 4's walk to 3938 5162 is written by the client rather than by the task, so `of`
			// leaves it out and the raw record is searched.
			assertTrue(actions.contains("4 client: walk 3938 5162 0"));

			// With no skull NPCs in the scenario, the task records nothing.
			assertEquals(List.of(), of(run(skulls + "run 2"), "AttackSkullsTask"));
		}

		@Test
		void attackSkullsKeepsTheCountersInEitherVarpOfItsPhase() throws ReflectiveOperationException
		{
			// Varp 1683 holds 11764 here, not 11763, and the task is called directly after the
			// run, outside the tick loop.
			Squire squire = Squire.run((LAST + "varp 1683 11764\nplayer 3936 5157\nrun 1").lines().toList(), false);
			SquireAutoTOA toa = squire.injector.getInstance(SquireAutoTOA.class);
			// The counter is set through the plug-in's own instance so that the task, taken from
			// the same injector, reads that value.
			toa.setCount(5);
			squire.injector.getInstance(AttackSkullsTask.class).execute();

			// The counter is still 5 after `execute`, so it is not reset under varp 11764.
			assertEquals(5, toa.getCount());
		}

		@Test
		void tileDodgeWalksToTheTileTheBossesAnimationCalls() throws ReflectiveOperationException
		{
			// The scenario ends with "anim=" so that each case appends the boss's animation id.
			String scenario = ELIDINIS + "player 3936 5157\nnpc 11761 3934 5170 size=5 name=Elidinis anim=";

			// Right, then once on it, a step onto the left tile's column
			assertEquals(List.of("1 TileDodgeTask: walk 3937 5157 0", "2 TileDodgeTask: walk 3935 5157 0"),
					of(run(scenario + "9677\nrun 2"), "TileDodgeTask"));
			// The lightning animation is LightningDodgeTask's
			assertEquals(List.of(), of(run(scenario + "9685\nrun 2"), "TileDodgeTask"));
		}

		@Test
		void taskSleeperHoldsTheDodgesWhileThePlayerRunsToTheCentre() throws ReflectiveOperationException
		{
			// Tile 3936 5158 is blocked, and the lightning graphics cover 3936 5157 and 3935 5157.
			List<String> actions = run(ELIDINIS + """
					player 3924 5157
					npc 11761 3934 5170 size=5 name=Elidinis index=0
					block 3936 5158
					tick 2
					set 0 anim=9685
					graphics 2251 3936 5157 frame=6
					graphics 2251 3935 5157 frame=6
					run 8
					""");

			// Twelve tiles to the centre: six ticks asleep, then the lightning is dodged
			assertEquals(List.of("1 TileDodgeTask: walk 3936 5157 0"), of(actions, "TileDodgeTask"));
			// From 3924 to 3936 is 12 tiles. At two tiles a tick that takes six ticks, so the
			// first lightning walk is at tick 7, to 3937 5157, the free tile beside the graphics.
			assertEquals(List.of("7 LightningDodgeTask: walk 3937 5157 0"),
					of(actions, "LightningDodgeTask").stream().filter(action -> action.contains("walk")).toList());
			// Every `LightningDodgeTask` line, logs included, comes at tick 7 or later, so the
			// sleep holds the task entirely and not only its walks.
			assertTrue(of(actions, "LightningDodgeTask").stream().allMatch(action -> Integer.parseInt(action.split(" ")[0]) >= 7));
		}

		@Test
		void elidinisPrayersProtectFromWhatItsCoreAndAnimationsCall() throws ReflectiveOperationException
		{
			// A RANGE weapon makes the offensive prayer RIGOUR. Below, a MAGIC weapon makes it
			// AUGURY.
			String scenario = LAST + "player 3936 5157\nnpc 11761 3934 5170 size=5 name=Elidinis index=0\nweapon 4214 RANGE\nitem equipment 4214 name=Bow\n";
			List<String> actions = run(scenario + """
					varp 1683 11761
					tick 2
					npc 11777 3930 5165 name=Core index=1
					tick 3
					set 0 anim=9777
					run 3
					""");

			// Tick 1 RIGOUR. At tick 2, the Core NPC 11777 calls PROTECT_FROM_MISSILES. At tick 3,
			// animation 9777 switches to PROTECT_FROM_MAGIC and toggles missiles off.
			assertEquals(List.of("1 ElidinisP3Prayers: toggle prayer RIGOUR", "2 ElidinisP3Prayers: toggle prayer PROTECT_FROM_MISSILES",
					"3 ElidinisP3Prayers: toggle prayer PROTECT_FROM_MAGIC", "3 ElidinisP3Prayers: toggle prayer PROTECT_FROM_MISSILES"),
					of(actions, "ElidinisP3Prayers"));
			// Tumeken is the boss tracked
			assertEquals(List.of(), of(run(scenario + "varp 1683 11762\nrun 1"), "ElidinisP3Prayers"));
		}

		@Test
		void tumekenPrayersProtectFromWhatItsProjectilesAndOrbsCall() throws ReflectiveOperationException
		{
			String scenario = LAST + "player 3936 5157 name=Me\nnpc 11762 3934 5170 size=5 name=Tumeken index=0\nweapon 4710 MAGIC\nitem equipment 4710 name=Staff\n";
			List<String> actions = run(scenario + """
					varp 1683 11762
					tick 2
					projectile 2181 3934 5170 at=player
					tick 3
					projectile 2187 3934 5170 at=player
					tick 4
					npc 11744 3930 5165 name=Orb graphic=2186 index=1
					run 4
					""");

			// Projectile 2181 calls magic at tick 2 and 2187 calls missiles at tick 3. The orb
			// with graphic 2186 at tick 4 switches back to magic, so each switch toggles the new
			// prayer and then the old one.
			assertEquals(List.of("1 TumekenP3PrayerTask: toggle prayer AUGURY", "2 TumekenP3PrayerTask: toggle prayer PROTECT_FROM_MAGIC",
					"3 TumekenP3PrayerTask: toggle prayer PROTECT_FROM_MAGIC", "3 TumekenP3PrayerTask: toggle prayer PROTECT_FROM_MISSILES",
					"4 TumekenP3PrayerTask: toggle prayer PROTECT_FROM_MAGIC", "4 TumekenP3PrayerTask: toggle prayer PROTECT_FROM_MISSILES"),
					of(actions, "TumekenP3PrayerTask"));
			// With varp 1683 on 11761, Elidinis' id, this task records nothing.
			assertEquals(List.of(), of(run(scenario + "varp 1683 11761\nrun 1"), "TumekenP3PrayerTask"));
		}

		@Test
		void lightningDodgeStepsAlongTheRowToTheTileWithoutAGraphicNearestTheBoss() throws ReflectiveOperationException
		{
			// Graphic 2000 stands on 3937 5157, east of the player. The two lightning graphics
			// stand on the player's tile and one tile west.
			String scenario = ELIDINIS + """
					player 3936 5157
					tick 1
					graphics 2251 3936 5157 frame=6
					graphics 2251 3935 5157 frame=6
					graphics 2000 3937 5157
					npc 11761 3934 5170 size=5 name=Elidinis anim=%d
					""";

			// Along row 5157, tiles 3937, 3936 and 3935 all hold a graphic. The free tile nearest
			// the boss's x of 3934 is 3934 itself.
			assertEquals(List.of("1 LightningDodgeTask: walk 3934 5157 0"), of(run(scenario.formatted(9685)), "LightningDodgeTask"));
			// Under animation 9677 no lightning dodge is made, even with the graphics present.
			assertEquals(List.of(), of(run(scenario.formatted(9677)), "LightningDodgeTask"));
		}

		@Test
		void dodgeBoulderStepsNorthOffTheBoulder() throws ReflectiveOperationException
		{
			// Graphic 2251 lands on the player's tile, and the player line comes after "run 1" yet
			// still takes effect.
			String scenario = ELIDINIS + "graphics 2251 3930 5150\nrun 1\nplayer 3930 5150";

			// The step is one tile north, from 5150 to 5151.
			assertEquals(List.of("1 WardenBoulderDodgeTask: walk 3930 5151 0"), of(run(scenario), "WardenBoulderDodgeTask"));
			// Busy with an animation
			assertEquals(List.of(), of(run(scenario + " anim=808"), "WardenBoulderDodgeTask"));
		}
	}
	@Nested
	class Rules
	{
		@Test
		void eachPhaseActsOnlyInItsOwnRegion() throws ReflectiveOperationException
		{
			// The region line comes last, so each case appends only the region id and the rest
			// stays the same.
			String ufo = "instanced true\nlevel HITPOINTS 99\nplayer 3810 5154\nobject 45751 3810 5154\nrun 1\nregion ";
			String tiles = "instanced true\nlevel HITPOINTS 99\nvarp 1683 11761\nplayer 3936 5157\nnpc 11761 3934 5170 size=5 name=Elidinis anim=9677\nrun 1\nregion ";

			// The UFO dodge acts in 15184 and is silent in 15696. The tile dodge acts in 15696 and
			// is silent in 15184, and so is Elidinis' prayer task.
			assertEquals(1, of(run(ufo + "15184"), "UfoDodgeTask").size());
			assertEquals(List.of(), of(run(ufo + "15696"), "UfoDodgeTask"));
			assertEquals(1, of(run(tiles + "15696"), "TileDodgeTask").size());
			assertEquals(List.of(), of(run(tiles + "15184"), "TileDodgeTask"));
			assertEquals(List.of(), of(run(tiles + "15184"), "ElidinisP3Prayers"));
		}

		@Test
		void withoutItsWardenTheSecondPhaseLeavesTheSafespotToTheSpawnWaitUnlessALastPhaseBossIsTracked() throws ReflectiveOperationException
		{
			// The obelisk scenario gains no warden NPC; only the varp value differs between cases.
			String scenario = OBELISK + "player 3800 5150\nrun 1\nvarp 1683 ";

			// Varp 11753 with no warden present: the spawn wait walks to the safespot and
			// `MoveToSafespot` stays silent.
			List<String> waiting = run(scenario + "11753");
			assertEquals(List.of(), of(waiting, "MoveToSafespot"));
			assertEquals(List.of("1 WardenSpawnTask: walk 3804 5157 0"), of(waiting, "WardenSpawnTask"));
			// Varp 11761 turns it round, and `MoveToSafespot` makes the same walk to 3804 5157.
			assertEquals(List.of("1 MoveToSafespot: walk 3804 5157 0"), of(run(scenario + "11761"), "MoveToSafespot"));
		}

		@Test
		void theLastPhaseActsOnceItsBossIsTrackedOrItsObjectIsThereAndTileDodgingRestsInTheSkullPhase() throws ReflectiveOperationException
		{
			// With no boss id in varp 1683 and no object, the last phase records no tile dodge.
			String scenario = LAST + "player 3936 5157\nrun 1\n";

			assertEquals(List.of(), of(run(scenario), "TileDodgeTask"));
			// Object 44942 alone is enough to start the tile dodge, which walks to 3935 5157.
			assertEquals(List.of("1 TileDodgeTask: walk 3935 5157 0"), of(run(scenario + "object 44942 3930 5140"), "TileDodgeTask"));
			// Varp 11763 stops the tile dodge.
			assertEquals(List.of(), of(run(scenario + "varp 1683 11763"), "TileDodgeTask"));
		}

		@Test
		void theLastPhaseWearsItsGearWithTheSpecialAttackGearOnEnergyButTheSkullsTheirsWithout() throws ReflectiveOperationException
		{
			// Each config key maps to one inventory item: gear 4151, special-attack gear 11802 and
			// skull gear 4153. Varp 300 is set to 1000.
			String scenario = LAST + """
					varp 1683 11761
					varp 300 1000
					config finalWardenGear 4151
					config finalWardenSpec 11802
					config skullsGear 4153
					item inventory 4151 name=Whip actions=,Wield
					item inventory 11802 name=Godsword actions=,Wield
					item inventory 4153 name=Maul actions=,Wield
					player 3936 5157
					run 1
					""";

			// During the lightning, the same tick records the walk, wearing the Godsword and
			// switching the special attack on, in that order.
			List<String> lightning = run(scenario + "npc 11761 3934 5170 size=5 name=Elidinis anim=9685\ntick 1\ngraphics 2251 3936 5157 frame=6");
			assertEquals(List.of("1 LightningDodgeTask: walk 3935 5157 0", "1 LightningDodgeTask: interact item 11802 Godsword null",
					"1 LightningDodgeTask: toggle special attack"), of(lightning, "LightningDodgeTask"));

			// Under varp 11763 the skull task walks to 3942 5162 and wears the Maul. It does not
			// switch the special attack on.
			List<String> skulls = of(run(scenario + "varp 1683 11763\nnpc 11772 3930 5165 name=Skull"), "AttackSkullsTask");
			assertEquals(List.of("1 AttackSkullsTask: walk 3942 5162 0", "1 AttackSkullsTask: interact item 4153 Maul null"), skulls);
		}

		@Test
		void prayersGoOffOnTheRestingPoseOrWithoutPointsAndRapidHealJoinsOverMaximumHealth() throws ReflectiveOperationException
		{
			// PROTECT_FROM_MELEE is already on before each case, so a toggle of it means switching
			// it off.
			String scenario = OBELISK + "varp 1683 11753\nprayer PROTECT_FROM_MELEE\nnpc 11753 3790 5150 size=3 name=Warden\nrun 1\n";

			// Pose 5538 turns the protection off.
			assertEquals(List.of("1 WardenPrayers: toggle prayer PROTECT_FROM_MELEE"),
					of(run(scenario + "level PRAYER 70\nplayer 3810 5150 pose=5538"), "WardenPrayers"));
			// "level PRAYER 70 0" gives zero current points, which turns the protection off too.
			assertEquals(List.of("1 WardenPrayers: toggle prayer PROTECT_FROM_MELEE"),
					of(run(scenario + "level PRAYER 70 0\nplayer 3810 5150"), "WardenPrayers"));
			// Hitpoints at 105 of 99 switch RAPID_HEAL on first, then switch the melee protection
			// off and PIETY on, all in tick 1.
			assertEquals(List.of("1 WardenPrayers: toggle prayer RAPID_HEAL", "1 WardenPrayers: toggle prayer PROTECT_FROM_MELEE", "1 WardenPrayers: toggle prayer PIETY"),
					of(run(scenario + "level PRAYER 70\nlevel HITPOINTS 99 105\nplayer 3810 5150"), "WardenPrayers"));
		}

		@Test
		void theWardensPrayersFollowTheGameMessagesAndTheCoreWithoutATrackedWarden() throws ReflectiveOperationException
		{
			// A prayer level of 70 is given, and the first "run 2" line is followed by the case
			// lines.
			String scenario = OBELISK + "level PRAYER 70\nplayer 3810 5150\nrun 2\n";

			// The game message is the string `WardenPrayers` keeps at index 0, so the text matches
			// what the task looks for.
			List<String> melee = run(scenario + "varp 1683 11753\nnpc 11753 3790 5150 size=3 name=Warden\ntick 2\nchat GAMEMESSAGE "
					+ decoded(WardenPrayers.class, "stringConstants", 0));
			// At tick 2 the message calls PROTECT_FROM_MELEE.
			assertEquals(List.of("1 WardenPrayers: toggle prayer PIETY", "2 WardenPrayers: toggle prayer PROTECT_FROM_MELEE"), of(melee, "WardenPrayers"));
			// The Core NPC 11770 without a varp only brings PIETY at tick 1.
			assertEquals(List.of("1 WardenPrayers: toggle prayer PIETY"), of(run(scenario + "npc 11770 3790 5150 name=Core"), "WardenPrayers"));
		}

		@Test
		void chargeSpotGoesBackToTheChargeSpotAfterADeath() throws ReflectiveOperationException
		{
			// The player starts on the charge spot, and the object appears at tick 1. The player
			// dies at tick 3.
			List<String> actions = run(OBELISK + "player 3810 5154\ntick 1\nobject 45750 3790 5140\ntick 3\ndeath player\nrun 3");

			// The object sends the player aside to 3810 5155 at tick 1. After the death at tick 3
			// the walk returns to 3810 5154.
			assertEquals(List.of("1 ChargeSpotTask: walk 3810 5155 0", "3 ChargeSpotTask: walk 3810 5154 0"), of(actions, "ChargeSpotTask"));
		}

		@Test
		void moveToSafespotTakesTheFallbackTileLaterForTheOtherGraphicAndIgnoresOneElsewhere() throws ReflectiveOperationException
		{
			// The player already stands on the safespot, so only a graphic can start a walk.
			String scenario = OBELISK + "varp 1683 11753\nplayer 3804 5157\nnpc 11753 3790 5150 size=3 name=Warden\ntick 2\ngraphics ";

			// Graphic 2235 on the safespot gives a walk to 3805 5158 at tick 7, five ticks after
			// it appears, and a return at tick 12.
			assertEquals(List.of("7 MoveToSafespot: walk 3805 5158 0", "12 MoveToSafespot: walk 3804 5157 0"),
					of(run(scenario + "2235 3804 5157\nrun 12"), "MoveToSafespot"));
			// Graphic 2236 on 3806 5157, off the safespot, draws no walk.
			assertEquals(List.of(), of(run(scenario + "2236 3806 5157\nrun 3"), "MoveToSafespot"));
		}

		@Test
		void dodgeElectricSkullTakesAFarTileWhenNoneBesideTheSkullIsFreeAndForgetsAClearedSkull() throws ReflectiveOperationException
		{
			// All three tiles beside the skull at 3800 5150 that face away from the warden are
			// blocked: 3801 5150, 3800 5149 and 3800 5151.
			String scenario = OBELISK + """
					varp 1683 11753
					player 3802 5150
					npc 11753 3797 5149 size=3 name=Warden
					block 3801 5150
					block 3800 5149
					block 3800 5151
					tick 1
					graphics 1447 3800 5150
					""";

			// With those tiles blocked, the walk goes to the farther tile 3805 5147.
			assertEquals(List.of("1 DodgeElectricSkull: walk 3805 5147 0"), of(run(scenario), "DodgeElectricSkull"));
			// Graphic 2198 on the skull's tile means no walk is recorded.
			assertEquals(List.of(), of(run(scenario + "graphics 2198 3800 5150"), "DodgeElectricSkull"));
		}

		@Test
		void goToFinalPhaseRanksUntradableLootAboveAnyPrice() throws ReflectiveOperationException
		{
			// Item 1000 has no price line but is marked untradable. Item 1001 is priced 50000.
			List<String> lines = of(run(OBELISK + """
					varp 1683 11755
					player 3804 5157
					npc 11755 3790 5150 size=3 name=Warden anim=9662
					grounditem 1000 3806 5157 name=Kept untradable
					grounditem 1001 3800 5157 name=Dear
					price 1001 50000
					run 1
					"""), "GoToFinalPhase");

			assertEquals(1, lines.size());
			// The untradable item is taken even against a price of 50000.
			assertTrue(lines.get(0).startsWith("1 GoToFinalPhase: interact ground item 1000 Kept "));
		}
	}
}
