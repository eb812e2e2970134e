package toa.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.util.concurrent.MoreExecutors;
import com.google.inject.Guice;
import com.google.inject.Injector;

import gg.normetro.autotoa.SquireAutoTOA;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;

import net.runelite.api.Client;
import net.runelite.api.GraphicsObject;
import net.runelite.api.NPC;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/** BaseTask's rules: outside its room a task does nothing; inside, its action runs. */
class BaseTaskTest
{
	private static final int KEPHRI_REGION = 14164;
	private static final int BABA_REGION = 15188;
	private static final int AKKHA_REGION = 14676;
	private static final int WARDENS_P3_REGION = 15696;

	private Client client;
	private Injector injector;

	@BeforeEach
	void setUp()
	{
		client = new Client();
		Static.setClient(client);
		SquireAutoTOA plugin = new SquireAutoTOA();
		injector = Guice.createInjector(binder ->
		{
			binder.bind(Client.class).toInstance(client);
			binder.bind(ExecutorService.class).toInstance(MoreExecutors.newDirectExecutorService());
			binder.bind(SquireAutoTOA.class).toInstance(plugin);
			binder.install(plugin);
		});
	}

	/** A tile given from the corner of a map region. */
	private static WorldPoint tile(int region, int x, int y)
	{
		return new WorldPoint(((region >> 8) << 6) + x, ((region & 0xFF) << 6) + y, 0);
	}

	/** Kephri's room with its boss, and the player standing in the dung's spot animation. */
	private DodgeDungTask kephriDodge(int loadedRegion)
	{
		client.mapRegions = new int[]{loadedRegion};
		client.localPlayer.setWorldLocation(tile(KEPHRI_REGION, 30, 30));
		client.localPlayer.getSpotAnims().add(2146);
		NPC kephri = new NPC();
		kephri.setId(11719);
		kephri.setWorldLocation(tile(KEPHRI_REGION, 32, 32));
		client.npcs.add(kephri);
		return injector.getInstance(DodgeDungTask.class);
	}

	/** Ba-Ba's room with its boss, and a falling boulder's graphic on the player's tile. */
	private DodgeBoulderTask babaDodge(int loadedRegion)
	{
		client.mapRegions = new int[]{loadedRegion};
		client.localPlayer.setWorldLocation(tile(BABA_REGION, 30, 30));
		NPC baba = new NPC();
		baba.setId(11778);
		baba.setWorldLocation(tile(BABA_REGION, 40, 30));
		client.npcs.add(baba);
		GraphicsObject boulder = new GraphicsObject();
		boulder.setId(2251);
		boulder.setLocation(LocalPoint.fromWorld(client, tile(BABA_REGION, 30, 30)));
		client.graphicsObjects.add(boulder);
		return injector.getInstance(DodgeBoulderTask.class);
	}

	/** Akkha's room while its memory puzzle shows one element, the boss away. */
	private MemoryPuzzleTask akkhaMemory(int loadedRegion)
	{
		client.mapRegions = new int[]{loadedRegion};
		client.localPlayer.setWorldLocation(tile(AKKHA_REGION, 32, 32));
		injector.getInstance(ActivityTracker.class).getEvents().add(AkkhaElement.FIRE);
		return injector.getInstance(MemoryPuzzleTask.class);
	}

	/** The last wardens' room with a boulder's graphic, well under way, on the player's tile. */
	private DodgeBoulderTask2 wardensBoulder(int hudBoss)
	{
		client.mapRegions = new int[]{WARDENS_P3_REGION};
		client.localPlayer.setWorldLocation(tile(WARDENS_P3_REGION, 30, 30));
		client.varps.put(1683, hudBoss);
		GraphicsObject boulder = new GraphicsObject();
		boulder.setId(2251);
		boulder.setFrame(10);
		boulder.setLocation(LocalPoint.fromWorld(client, tile(WARDENS_P3_REGION, 30, 30)));
		client.graphicsObjects.add(boulder);
		return injector.getInstance(DodgeBoulderTask2.class);
	}

	private List<String> walks()
	{
		return client.actions.stream().filter(action -> action.contains("walk")).collect(Collectors.toList());
	}

	@Nested
	class OutsideItsRoom
	{
		@Test
		void aRoomTaskDoesNothing()
		{
			assertFalse(kephriDodge(13454).run());
			assertFalse(babaDodge(KEPHRI_REGION).run());
			assertFalse(akkhaMemory(BABA_REGION).run());
			assertTrue(client.actions.isEmpty(), client.actions.toString());
		}
	}

	@Nested
	class InsideItsRoom
	{
		@Test
		void theKephriTaskStepsOffTheDung()
		{
			assertTrue(kephriDodge(KEPHRI_REGION).run());
			assertEquals(List.of("0 client: walk " + tile(KEPHRI_REGION, 39, 34).getX() + " " + tile(KEPHRI_REGION, 39, 34).getY() + " 0"), walks());
		}

		@Test
		void theBabaTaskStepsAsideFromTheBoulder()
		{
			assertTrue(babaDodge(BABA_REGION).run());
			WorldPoint aside = tile(BABA_REGION, 29, 30);
			assertEquals(List.of("0 client: walk " + aside.getX() + " " + aside.getY() + " 0"), walks());
		}

		@Test
		void theAkkhaTaskWalksToTheShownElement()
		{
			WorldPoint start = tile(AKKHA_REGION, 32, 32);
			assertTrue(akkhaMemory(AKKHA_REGION).run());
			WorldPoint element = AkkhaElement.FIRE.getWorldPoint(tile(AKKHA_REGION, 0, 0));
			WorldPoint step = client.localPlayer.getDestination();
			assertTrue(step.distanceTo(start) <= 2);
			assertTrue(step.distanceTo(element) < start.distanceTo(element));
		}

		@Test
		void theWardensTaskActsOnceItsFightIsOnThenTakesItsSpecialGear()
		{
			DodgeBoulderTask2 task = wardensBoulder(0);
			assertFalse(task.run());
			assertTrue(client.actions.isEmpty(), client.actions.toString());

			client.varps.put(1683, 11761);
			client.varps.put(300, 1000);
			assertTrue(task.run());
			WorldPoint north = tile(WARDENS_P3_REGION, 30, 31);
			assertEquals(List.of("0 client: walk " + north.getX() + " " + north.getY() + " 0", "0 client: toggle special attack"), client.actions);
		}

		@Test
		void withoutItsBossTheFightDoesNotRun()
		{
			DodgeDungTask task = kephriDodge(KEPHRI_REGION);
			client.npcs.clear();
			assertFalse(task.run());
			assertTrue(walks().isEmpty(), client.actions.toString());
		}
	}
}
