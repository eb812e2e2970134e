/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.event.KeyEvent;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.widgets.Widget;

/**
 * The stand-in client, and the small in-memory game world behind it: the start and the tests fill it,
 * the plug-in reads it through this class and the static APIs, and every action the plug-in takes is
 * recorded here with its tick and the task that took it.
 */
public class Client
{
	// The map: loaded regions, instance flag, plane, blocked tiles
	public int[] mapRegions = new int[0];
	public boolean instanced;
	public int plane;
	public final Set<WorldPoint> blocked = new HashSet<>();
	public GameState gameState = GameState.LOGGED_IN;

	// What stands in it
	public Player localPlayer = new Player();
	public final List<Player> players = new ArrayList<>();
	public final List<NPC> npcs = new ArrayList<>();
	public final List<TileObject> objects = new ArrayList<>();
	public final Deque<GraphicsObject> graphicsObjects = new ArrayDeque<>();
	public final List<Projectile> projectiles = new ArrayList<>();
	public final List<TileItem> groundItems = new ArrayList<>();

	// The player's state
	public final Map<InventoryID, ItemContainer> containers = new EnumMap<>(InventoryID.class);
	public final Map<Integer, Integer> varbits = new HashMap<>();
	public final Map<Integer, Integer> varps = new HashMap<>();
	public final Map<Skill, Integer> levels = new EnumMap<>(Skill.class);
	public final Map<Skill, Integer> boostedLevels = new EnumMap<>(Skill.class);
	public final Set<Prayer> prayers = EnumSet.noneOf(Prayer.class);
	public int runEnergy = 100;
	public int idleTicks;

	// Interface: widgets by packed id, the dialog, the open tab, worlds, prices
	public final Map<Integer, Widget> widgets = new HashMap<>();
	public boolean dialogContinue;
	public final List<String> dialogOptions = new ArrayList<>();
	public String openTab = "INVENTORY";
	public String spellbook = "STANDARD";
	/** Whether the client's paint (the plug-in's panel) is switched off. */
	public boolean paintDisabled;
	public Object selectedSpell;
	public boolean hopperOpen;
	public final List<World> worlds = new ArrayList<>();
	public int currentWorld;
	public final Map<Integer, Integer> prices = new HashMap<>();
	/** Seeded, so that each run of a scenario picks the same. */
	public final Random random = new Random(0);

	private int tickCount;
	/** The game canvas: it takes the key events the plug-in dispatches on it, as if it had the focus. */
	private final Canvas canvas = new Canvas()
	{
		{
			enableEvents(AWTEvent.KEY_EVENT_MASK);
		}

		@Override
		public boolean isShowing()
		{
			return true;
		}

		@Override
		public boolean isDisplayable()
		{
			return true;
		}

		@Override
		protected void processEvent(AWTEvent event)
		{
			KeyEvent key = (KeyEvent) event;
			String what = key.getID() == KeyEvent.KEY_TYPED ? "typed " + (int) key.getKeyChar() : (key.getID() == KeyEvent.KEY_PRESSED ? "pressed " : "released ") + KeyEvent.getKeyText(key.getKeyCode());
			record("key " + what);
			idleTicks = 0;
		}
	};

	// The record of what the plug-in did
	public String actor = "client";
	/** Safe to read while the plug-in's own threads still record. */
	public final List<String> actions = new CopyOnWriteArrayList<>();
	public Consumer<String> listener = s -> { };
	/** A thread the plug-in starts records for the task that was running when it started it. */
	private final Thread owner = Thread.currentThread();
	private final ThreadLocal<String> starter = new InheritableThreadLocal<>()
	{
		@Override
		protected String initialValue()
		{
			return "client";
		}

		@Override
		protected String childValue(String parent)
		{
			return actor;
		}
	};

	public Client()
	{
		// A thread inherits only a value its starter holds: without it childValue is never asked
		starter.set(actor);
		for (InventoryID id : InventoryID.values())
		{
			containers.put(id, new ItemContainer(id));
		}
		for (Skill skill : Skill.values())
		{
			levels.put(skill, skill == Skill.HITPOINTS ? 10 : 1);
		}
	}

	/** Synchronized: the plug-in's own threads record too. */
	public synchronized void record(String action)
	{
		String line = tickCount + " " + (Thread.currentThread() == owner ? actor : starter.get()) + ": " + action;
		actions.add(line);
		listener.accept(line);
	}

	public void setTickCount(int tickCount)
	{
		this.tickCount = tickCount;
	}

	public int getTickCount()
	{
		return tickCount;
	}

	/** 30 client cycles to a tick of 600 ms. */
	public int getGameCycle()
	{
		return tickCount * 30;
	}

	public int[] getMapRegions()
	{
		return mapRegions;
	}

	public boolean isInInstancedRegion()
	{
		return instanced;
	}

	public int getPlane()
	{
		return plane;
	}

	/** The scene's south-west corner: that of the lowest loaded region. */
	public int getBaseX()
	{
		int base = Integer.MAX_VALUE;
		for (int region : mapRegions)
		{
			base = Math.min(base, (region >> 8) << 6);
		}
		return mapRegions.length == 0 ? 0 : base;
	}

	public int getBaseY()
	{
		int base = Integer.MAX_VALUE;
		for (int region : mapRegions)
		{
			base = Math.min(base, (region & 0xFF) << 6);
		}
		return mapRegions.length == 0 ? 0 : base;
	}

	public GameState getGameState()
	{
		return gameState;
	}

	public Player getLocalPlayer()
	{
		return localPlayer;
	}

	public List<NPC> getNpcs()
	{
		return npcs;
	}

	public Deque<GraphicsObject> getGraphicsObjects()
	{
		return graphicsObjects;
	}

	public List<Projectile> getProjectiles()
	{
		return projectiles;
	}

	public ItemContainer getItemContainer(InventoryID id)
	{
		// Never null in this stub, because the constructor makes a container for every id, unlike
		// RuneLite, which gives null for a container the game has not sent, such as a bank never
		// opened.
		return containers.get(id);
	}

	public int getVarbitValue(int varbit)
	{
		return varbits.getOrDefault(varbit, 0);
	}

	public int getVarpValue(int varp)
	{
		return varps.getOrDefault(varp, 0);
	}

	public int getRealSkillLevel(Skill skill)
	{
		return levels.get(skill);
	}

	public int getBoostedSkillLevel(Skill skill)
	{
		return boostedLevels.getOrDefault(skill, levels.get(skill));
	}

	public Widget getWidget(int group, int child)
	{
		return widgets.get(group << 16 | child);
	}

	public Widget getWidget(int packedId)
	{
		return widgets.get(packedId);
	}

	public Canvas getCanvas()
	{
		return canvas;
	}

	public int getKeyboardIdleTicks()
	{
		return idleTicks;
	}

	/**
	 * Shares the one counter with the keyboard in this stub, so a key event on the canvas resets
	 * both, unlike RuneLite, which counts mouse and keyboard idleness apart.
	 */
	public int getMouseIdleTicks()
	{
		return idleTicks;
	}

	/** A tile that can be stood on: inside the loaded scene and not blocked. */
	public boolean isWalkable(WorldPoint point)
	{
		return point.getPlane() == plane && point.isInScene(this) && !blocked.contains(point);
	}

	/** Steps over walkable tiles from one point to another, or Integer.MAX_VALUE. */
	public int pathLength(WorldPoint from, WorldPoint to)
	{
		List<WorldPoint> path = path(from, to);
		return path.isEmpty() ? Integer.MAX_VALUE : path.size() - 1;
	}

	/** The shortest walk over walkable tiles (8 directions), from first; the target itself may be blocked. */
	public List<WorldPoint> path(WorldPoint from, WorldPoint to)
	{
		Map<WorldPoint, WorldPoint> cameFrom = new HashMap<>();
		Deque<WorldPoint> queue = new ArrayDeque<>();
		cameFrom.put(from, from);
		queue.add(from);
		while (!queue.isEmpty() && !cameFrom.containsKey(to))
		{
			WorldPoint current = queue.poll();
			for (int dx = -1; dx <= 1; dx++)
			{
				for (int dy = -1; dy <= 1; dy++)
				{
					WorldPoint next = current.dx(dx).dy(dy);
					if (!cameFrom.containsKey(next) && (next.equals(to) || isWalkable(next)))
					{
						cameFrom.put(next, current);
						queue.add(next);
					}
				}
			}
		}
		List<WorldPoint> path = new ArrayList<>();
		for (WorldPoint p = to; cameFrom.containsKey(p) && path.size() <= cameFrom.size(); p = cameFrom.get(p))
		{
			path.add(0, p);
			if (p.equals(from))
			{
				return path;
			}
		}
		return new ArrayList<>();
	}

	/** The scene's tiles on each plane, with the objects that stand on them. */
	public Scene getScene()
	{
		Tile[][][] tiles = new Tile[4][Constants.SCENE_SIZE][Constants.SCENE_SIZE];
		for (int p = 0; p < 4; p++)
		{
			for (int x = 0; x < Constants.SCENE_SIZE; x++)
			{
				for (int y = 0; y < Constants.SCENE_SIZE; y++)
				{
					tiles[p][x][y] = new Tile(WorldPoint.fromScene(this, x, y, p), objects);
				}
			}
		}
		return new Scene(tiles);
	}

	/** The stand-in scene is flat and has no tile flags. */
	public byte[][][] getTileSettings()
	{
		return new byte[4][Constants.SCENE_SIZE][Constants.SCENE_SIZE];
	}

	public int[][][] getTileHeights()
	{
		// Always all zero in this stub, unlike RuneLite, which gives the scene's real tile
		// heights.
		return new int[4][Constants.SCENE_SIZE + 1][Constants.SCENE_SIZE + 1];
	}

	/** Invokes a menu action as if its option had been clicked. */
	public void interact(int identifier, int opcode, int param0, int param1)
	{
		record("menu action " + opcode + " on " + identifier + " (" + param0 + ", " + param1 + ")");
	}
}
