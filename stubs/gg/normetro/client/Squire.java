/* Stand-in of the game client's plug-in framework: the client's start, which loads and runs one plug-in. */
package gg.normetro.client;

import com.google.common.util.concurrent.MoreExecutors;
import com.google.inject.Guice;
import com.google.inject.Injector;
import gg.normetro.client.plugins.SquirePlugin;
import gg.normetro.client.util.Log;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.ExecutorService;
import javax.imageio.ImageIO;
import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.NPC;
import net.runelite.api.Perspective;
import net.runelite.api.Point;
import net.runelite.api.TileObject;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GameTick;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayManager;
import net.unethicalite.client.Static;

/**
 * The stand-in client: builds the world of a scenario, creates the plug-in through Guice and starts it,
 * then each game tick moves the world on, applies the scenario's changes and posts their events, runs the
 * plug-in's tasks and draws its overlays onto an image of the canvas. At the end it stops the plug-in and
 * saves the last frame as a PNG. Each action the plug-in took is printed as it is recorded.
 *
 * Usage: Squire scenario.txt [canvas.png] [plugin class]
 */
public final class Squire
{
	public static final String PLUGIN = "gg.normetro.autotoa.SquireAutoTOA";

	private static boolean stopped;

	public final Client client = new Client();
	public final Injector injector;
	public final SquirePlugin plugin;
	public final BufferedImage canvas = new BufferedImage(Perspective.CANVAS_SIZE, Perspective.CANVAS_SIZE, BufferedImage.TYPE_INT_ARGB);

	@SuppressWarnings("unchecked")
	private Squire(String pluginClass, Scenario scenario, boolean print) throws ReflectiveOperationException
	{
		Static.setClient(client);
		stopped = false;
		if (print)
		{
			client.listener = System.out::println;
		}
		Injector parent = Guice.createInjector(binder ->
		{
			binder.bind(Client.class).toInstance(client);
			// The client's executor, which the plug-in's tasks are given: here it runs each job at once
			binder.bind(ExecutorService.class).toInstance(MoreExecutors.newDirectExecutorService());
		});
		scenario.setUp(client, parent.getInstance(ConfigManager.class));

		Class<? extends SquirePlugin> type = Class.forName(pluginClass).asSubclass(SquirePlugin.class);
		plugin = type.getDeclaredConstructor().newInstance();
		injector = parent.createChildInjector(binder ->
		{
			binder.bind((Class<SquirePlugin>) type).toInstance(plugin);
			binder.install(plugin);
		});
		plugin.startUp();
	}

	/** Runs the scenario to its last tick, or until the plug-in stops itself; the world keeps the record. */
	public static Squire run(List<String> lines, boolean print) throws ReflectiveOperationException
	{
		Scenario scenario = new Scenario(lines);
		Squire squire = new Squire(PLUGIN, scenario, print);
		squire.play(scenario);
		return squire;
	}

	private void play(Scenario scenario)
	{
		EventBus eventBus = injector.getInstance(EventBus.class);
		ConfigManager config = injector.getInstance(ConfigManager.class);
		for (int tick = 1; tick <= scenario.getLength() && !stopped; tick++)
		{
			client.setTickCount(tick);
			step(eventBus);
			scenario.apply(tick, client, config, eventBus);
			eventBus.post(new GameTick());
			plugin.getManager().tick();
			draw();
		}
		plugin.shutDown();
	}

	/** What a tick does to the world by itself: a hop completes, walks arrive, graphics play on, the idle time grows (30 client cycles). */
	private void step(EventBus eventBus)
	{
		if (client.gameState == GameState.HOPPING)
		{
			client.gameState = GameState.LOGGED_IN;
			eventBus.post(new GameStateChanged(client.gameState));
		}
		var player = client.getLocalPlayer();
		if (player.getDestination() != null && client.isWalkable(player.getDestination()))
		{
			player.setWorldLocation(player.getDestination());
		}
		player.setDestination(null);
		client.getGraphicsObjects().forEach(g -> g.setFrame(g.getFrame() + 30));
		client.getProjectiles().removeIf(p -> p.getEndCycle() < client.getGameCycle());
		client.idleTicks += 30;
	}

	/** One frame: the scene from above, then each overlay the plug-in added, in the order they were added. */
	private void draw()
	{
		Graphics2D g = canvas.createGraphics();
		g.setColor(Color.DARK_GRAY);
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		for (TileObject object : client.objects)
		{
			fill(g, object.getWorldLocation(), new Color(120, 100, 60));
		}
		for (NPC npc : client.getNpcs())
		{
			fill(g, npc.getWorldLocation(), Color.RED);
		}
		fill(g, client.getLocalPlayer().getWorldLocation(), Color.WHITE);
		for (Overlay overlay : injector.getInstance(OverlayManager.class).getOverlays())
		{
			Graphics2D og = (Graphics2D) g.create();
			try
			{
				overlay.render(og);
			}
			catch (RuntimeException e)
			{
				Log.info(overlay.getClass().getSimpleName() + " threw " + e);
			}
			og.dispose();
		}
		g.dispose();
	}

	private void fill(Graphics2D g, WorldPoint point, Color color)
	{
		LocalPoint local = point == null ? null : LocalPoint.fromWorld(client, point);
		if (local != null)
		{
			Point at = Perspective.localToCanvas(client, local, client.getPlane());
			g.setColor(color);
			g.fillRect(at.getX() - Perspective.TILE_PIXELS / 2, at.getY() - Perspective.TILE_PIXELS / 2, Perspective.TILE_PIXELS, Perspective.TILE_PIXELS);
		}
	}

	public void save(Path png) throws IOException
	{
		ImageIO.write(canvas, "png", png.toFile());
	}

	/** Stops the running plug-in at the end of this tick. */
	public static void stop()
	{
		Static.getClient().record("stop");
		stopped = true;
	}

	public static void main(String[] args) throws Exception
	{
		System.setProperty("java.awt.headless", "true");
		if (args.length == 0)
		{
			System.err.println("usage: Squire scenario.txt [canvas.png]");
			System.exit(2);
		}
		Squire squire = run(Files.readAllLines(Path.of(args[0])), true);
		squire.save(new File(args.length > 1 ? args[1] : "canvas.png").toPath());
		// The plug-in's own executors would keep the process alive.
		System.exit(0);
	}
}
