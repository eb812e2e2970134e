/* Stand-in of the game client's plug-in framework: the start's scenario, a plain text world and its ticks. */
package gg.normetro.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.runelite.api.Actor;
import net.runelite.api.ChatMessageType;
import net.runelite.api.Client;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.GameObject;
import net.runelite.api.GameState;
import net.runelite.api.GraphicsObject;
import net.runelite.api.GroundObject;
import net.runelite.api.Hitsplat;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.MenuAction;
import net.runelite.api.MenuEntry;
import net.runelite.api.NPC;
import net.runelite.api.Prayer;
import net.runelite.api.Projectile;
import net.runelite.api.Skill;
import net.runelite.api.TileItem;
import net.runelite.api.TileObject;
import net.runelite.api.World;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ActorDeath;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.GameObjectDespawned;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.api.events.HitsplatApplied;
import net.runelite.api.events.MenuOptionClicked;
import net.runelite.api.events.NpcChanged;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.events.NpcSpawned;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.api.events.SoundEffectPlayed;
import net.runelite.api.events.StatChanged;
import net.runelite.api.events.WidgetLoaded;
import net.runelite.api.widgets.Widget;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.game.ItemStack;
import net.runelite.client.plugins.loottracker.LootReceived;
import com.openosrs.client.util.WeaponMap;
import com.openosrs.client.util.WeaponStyle;

/**
 * A scenario: one command a line (# starts a comment). The commands before the first "tick N" build the
 * world before the plug-in starts; those after "tick N" change it at the start of tick N and post the
 * events the change makes. Words are split on spaces; in a value, "_" stands for a space. The README lists
 * the commands.
 */
public class Scenario
{
	private final Map<Integer, List<String[]>> ticks = new HashMap<>();
	private final List<String[]> setup = new ArrayList<>();
	private int length;

	public Scenario(List<String> lines)
	{
		List<String[]> current = setup;
		for (String line : lines)
		{
			String text = line.strip();
			if (text.isEmpty() || text.startsWith("#"))
			{
				continue;
			}
			String[] words = text.split("\\s+");
			if (words[0].equals("tick"))
			{
				int tick = Integer.parseInt(words[1]);
				length = Math.max(length, tick);
				current = ticks.computeIfAbsent(tick, t -> new ArrayList<>());
			}
			else if (words[0].equals("run"))
			{
				length = Math.max(length, Integer.parseInt(words[1]));
			}
			else
			{
				current.add(words);
			}
		}
	}

	/** The last tick the scenario names. */
	public int getLength()
	{
		return length;
	}

	public void setUp(Client client, ConfigManager config)
	{
		WeaponMap.StyleMap.clear();
		for (String[] words : setup)
		{
			apply(words, client, config, null);
		}
	}

	public void apply(int tick, Client client, ConfigManager config, EventBus eventBus)
	{
		for (String[] words : ticks.getOrDefault(tick, List.of()))
		{
			apply(words, client, config, eventBus);
		}
	}

	private static void apply(String[] w, Client client, ConfigManager config, EventBus bus)
	{
		Map<String, String> opt = options(w);
		switch (w[0])
		{
			case "config":
				config.setConfiguration(w[1], w.length > 2 ? text(w, 2) : "");
				break;
			case "region":
				client.mapRegions = Arrays.stream(w).skip(1).mapToInt(Integer::parseInt).toArray();
				break;
			case "instanced":
				client.instanced = Boolean.parseBoolean(w[1]);
				break;
			case "paintdisabled":
				client.paintDisabled = Boolean.parseBoolean(w[1]);
				break;
			case "block":
				client.blocked.add(point(w, 1, client));
				break;
			case "player":
				client.getLocalPlayer().setWorldLocation(point(w, 1, client));
				actor(client.getLocalPlayer(), opt, client);
				break;
			case "level":
				client.levels.put(Skill.valueOf(w[1]), Integer.parseInt(w[2]));
				client.boostedLevels.put(Skill.valueOf(w[1]), Integer.parseInt(w.length > 3 ? w[3] : w[2]));
				post(bus, new StatChanged(Skill.valueOf(w[1]), Integer.parseInt(w[2]), client.getBoostedSkillLevel(Skill.valueOf(w[1]))));
				break;
			case "prayer":
				client.prayers.add(Prayer.valueOf(w[1]));
				break;
			case "varbit":
				client.varbits.put(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				break;
			case "varp":
				client.varps.put(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				break;
			case "runenergy":
				client.runEnergy = Integer.parseInt(w[1]);
				break;
			case "idle":
				client.idleTicks = Integer.parseInt(w[1]);
				break;
			case "price":
				client.prices.put(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				break;
			case "weapon":
				WeaponMap.StyleMap.put(Integer.parseInt(w[1]), WeaponStyle.valueOf(w[2]));
				break;
			case "world":
				World world = new World();
				world.setId(Integer.parseInt(w[1]));
				world.setMembers(!opt.containsKey("free"));
				world.setNormal(!opt.containsKey("special"));
				world.setLocation(Integer.parseInt(opt.getOrDefault("location", "0")));
				world.setPlayerCount(Integer.parseInt(opt.getOrDefault("players", "0")));
				client.worlds.add(world);
				if (opt.containsKey("current"))
				{
					client.currentWorld = world.getId();
				}
				break;
			case "npc":
				NPC npc = new NPC();
				npc.setId(Integer.parseInt(w[1]));
				npc.setWorldLocation(point(w, 2, client));
				npc.setIndex(Integer.parseInt(opt.getOrDefault("index", String.valueOf(client.getNpcs().size()))));
				npc.setSize(Integer.parseInt(opt.getOrDefault("size", "1")));
				npc.setName(name(opt));
				actor(npc, opt, client);
				client.getNpcs().add(npc);
				post(bus, new NpcSpawned(npc));
				break;
			case "object":
				TileObject object = opt.containsKey("ground") ? new GroundObject() : new GameObject();
				object.setId(Integer.parseInt(w[1]));
				object.setWorldLocation(point(w, 2, client));
				object.setName(name(opt));
				object.setActions(actions(opt));
				object.setSolid(opt.containsKey("solid"));
				if (object instanceof GameObject)
				{
					((GameObject) object).setOrientation(Integer.parseInt(opt.getOrDefault("orientation", "0")));
				}
				client.objects.add(object);
				if (object instanceof GameObject)
				{
					post(bus, new GameObjectSpawned((GameObject) object));
				}
				break;
			case "despawn":
				despawn(w, client, bus);
				break;
			case "set":
				NPC target = npc(client, Integer.parseInt(w[1]));
				NPC old = new NPC();
				old.setId(target.getId());
				int animation = target.getAnimation();
				actor(target, opt, client);
				if (opt.containsKey("id"))
				{
					target.setId(Integer.parseInt(opt.get("id")));
					post(bus, new NpcChanged(target, old));
				}
				if (target.getAnimation() != animation)
				{
					post(bus, new AnimationChanged(target));
				}
				break;
			case "animate":
				client.getLocalPlayer().setAnimation(Integer.parseInt(w[1]));
				post(bus, new AnimationChanged(client.getLocalPlayer()));
				break;
			case "item":
				Item item = new Item();
				item.setId(Integer.parseInt(w[2]));
				item.setName(name(opt));
				item.setQuantity(Integer.parseInt(opt.getOrDefault("qty", "1")));
				item.setActions(actions(opt));
				item.setTradable(!opt.containsKey("untradable"));
				item.setEquipSlot(EquipmentInventorySlot.valueOf(opt.getOrDefault("slot", "WEAPON")));
				InventoryID container = InventoryID.valueOf(w[1].toUpperCase());
				if (container == InventoryID.EQUIPMENT)
				{
					client.getItemContainer(container).put(item.getEquipSlot().getSlotIdx(), item);
				}
				else
				{
					client.getItemContainer(container).add(item);
				}
				break;
			case "grounditem":
				TileItem ground = new TileItem();
				ground.setId(Integer.parseInt(w[1]));
				ground.setWorldLocation(point(w, 2, client));
				ground.setName(name(opt));
				ground.setQuantity(Integer.parseInt(opt.getOrDefault("qty", "1")));
				ground.setTradable(!opt.containsKey("untradable"));
				client.groundItems.add(ground);
				break;
			case "widget":
				client.widgets.put(Integer.parseInt(w[1]) << 16 | Integer.parseInt(w[2]), widget(w, opt));
				break;
			case "child":
				Widget parent = client.getWidget(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				Widget[] children = parent.getChildren() == null ? new Widget[0] : parent.getChildren();
				children = Arrays.copyOf(children, children.length + 1);
				children[children.length - 1] = widget(w, opt);
				parent.setChildren(children);
				break;
			case "close":
				client.widgets.remove(Integer.parseInt(w[1]) << 16 | Integer.parseInt(w[2]));
				break;
			case "dialog":
				if (w[1].equals("continue"))
				{
					client.dialogContinue = true;
				}
				else
				{
					client.dialogOptions.addAll(Arrays.asList(text(w, 2).split("\\|")));
				}
				break;
			case "tab":
				client.openTab = w[1];
				break;
			case "spellbook":
				client.spellbook = w[1];
				break;
			case "chat":
				post(bus, new ChatMessage(ChatMessageType.valueOf(w[1]), text(w, 2)));
				break;
			case "graphics":
				GraphicsObject graphics = new GraphicsObject();
				graphics.setId(Integer.parseInt(w[1]));
				graphics.setLocation(LocalPoint.fromWorld(client, point(w, 2, client)));
				graphics.setFrame(Integer.parseInt(opt.getOrDefault("frame", "0")));
				client.getGraphicsObjects().add(graphics);
				post(bus, new GraphicsObjectCreated(graphics));
				break;
			case "projectile":
				Projectile projectile = new Projectile();
				projectile.setId(Integer.parseInt(w[1]));
				WorldPoint from = point(w, 2, client);
				LocalPoint start = LocalPoint.fromWorld(client, from);
				projectile.setX(start.getX());
				projectile.setY(start.getY());
				String[] to = opt.getOrDefault("to", w[2] + "," + w[3]).split(",");
				projectile.setTarget(LocalPoint.fromWorld(client, new WorldPoint(Integer.parseInt(to[0]), Integer.parseInt(to[1]), client.getPlane())));
				projectile.setInteracting(opt.containsKey("at") ? actor(client, opt.get("at")) : null);
				projectile.setEndCycle(client.getGameCycle() + 30 * Integer.parseInt(opt.getOrDefault("ticks", "2")));
				client.getProjectiles().add(projectile);
				post(bus, new ProjectileSpawned(projectile));
				break;
			case "hitsplat":
				Actor hit = actor(client, w[1]);
				post(bus, new HitsplatApplied(hit, new Hitsplat(Integer.parseInt(w[2]), opt.containsKey("mine"))));
				break;
			case "death":
				Actor dead = actor(client, w[1]);
				dead.setDead(true);
				post(bus, new ActorDeath(dead));
				break;
			case "gamestate":
				client.gameState = GameState.valueOf(w[1]);
				post(bus, new GameStateChanged(client.gameState));
				break;
			case "widgetloaded":
				post(bus, new WidgetLoaded(Integer.parseInt(w[1])));
				break;
			case "menu":
				MenuEntry entry = new MenuEntry(MenuAction.valueOf(w[1]), Integer.parseInt(w[2]), 0, 0);
				String[] option = text(w, 3).split("\\|", 2);
				post(bus, new MenuOptionClicked(entry, option[0], option.length > 1 ? option[1] : ""));
				break;
			case "sound":
				SoundEffectPlayed sound = new SoundEffectPlayed(Integer.parseInt(w[1]));
				post(bus, sound);
				client.record("sound " + sound.getSoundId() + (sound.isConsumed() ? " muted" : " played"));
				break;
			case "loot":
				List<ItemStack> stacks = new ArrayList<>();
				for (int i = 2; i < w.length; i++)
				{
					String[] stack = w[i].split(":");
					stacks.add(new ItemStack(Integer.parseInt(stack[0]), Integer.parseInt(stack.length > 1 ? stack[1] : "1")));
				}
				post(bus, new LootReceived(w[1].replace('_', ' '), stacks));
				break;
			default:
				throw new IllegalArgumentException("unknown scenario command: " + String.join(" ", w));
		}
	}

	private static void despawn(String[] w, Client client, EventBus bus)
	{
		switch (w[1])
		{
			case "npc":
				NPC npc = npc(client, Integer.parseInt(w[2]));
				client.getNpcs().remove(npc);
				post(bus, new NpcDespawned(npc));
				break;
			case "object":
				WorldPoint at = point(w, 3, client);
				int id = Integer.parseInt(w[2]);
				for (TileObject object : new ArrayList<>(client.objects))
				{
					if (object.getId() == id && object.getWorldLocation().equals(at))
					{
						client.objects.remove(object);
						if (object instanceof GameObject)
						{
							post(bus, new GameObjectDespawned((GameObject) object));
						}
					}
				}
				break;
			case "graphics":
				client.getGraphicsObjects().removeIf(g -> g.getId() == Integer.parseInt(w[2]));
				break;
			case "projectile":
				client.getProjectiles().removeIf(p -> p.getId() == Integer.parseInt(w[2]));
				break;
			case "grounditem":
				client.groundItems.removeIf(i -> i.getId() == Integer.parseInt(w[2]));
				break;
			default:
				throw new IllegalArgumentException("unknown despawn: " + w[1]);
		}
	}

	/** The options an actor takes: name, animation, graphic, health, orientation, dead, whom it faces. */
	private static void actor(Actor actor, Map<String, String> opt, Client client)
	{
		if (opt.containsKey("name"))
		{
			actor.setName(opt.get("name"));
		}
		if (opt.containsKey("anim"))
		{
			actor.setAnimation(Integer.parseInt(opt.get("anim")));
		}
		if (opt.containsKey("frame"))
		{
			actor.setAnimationFrame(Integer.parseInt(opt.get("frame")));
		}
		if (opt.containsKey("pose"))
		{
			actor.setPoseAnimation(Integer.parseInt(opt.get("pose")));
		}
		if (opt.containsKey("graphic"))
		{
			actor.setGraphic(Integer.parseInt(opt.get("graphic")));
		}
		if (opt.containsKey("hp"))
		{
			String[] hp = opt.get("hp").split("/");
			actor.setHealthRatio(Integer.parseInt(hp[0]));
			actor.setHealthScale(Integer.parseInt(hp[1]));
		}
		if (opt.containsKey("orientation"))
		{
			actor.setOrientation(Integer.parseInt(opt.get("orientation")));
		}
		if (opt.containsKey("at"))
		{
			actor.setInteracting(actor(client, opt.get("at")));
		}
		if (opt.containsKey("actions"))
		{
			actor.setActions(actions(opt));
		}
		actor.setDead(opt.containsKey("dead") || actor.isDead() && !opt.containsKey("alive"));
	}

	/** "player", or "npc:<index>". */
	private static Actor actor(Client client, String name)
	{
		return name.equals("player") ? client.getLocalPlayer() : npc(client, Integer.parseInt(name.substring(4)));
	}

	private static NPC npc(Client client, int index)
	{
		return client.getNpcs().stream().filter(n -> n.getIndex() == index).findFirst()
			.orElseThrow(() -> new IllegalArgumentException("no npc with index " + index));
	}

	private static Widget widget(String[] w, Map<String, String> opt)
	{
		Widget widget = new Widget();
		widget.setId(Integer.parseInt(w[1]) << 16 | Integer.parseInt(w[2]));
		widget.setHidden(opt.containsKey("hidden"));
		widget.setText(opt.getOrDefault("text", ""));
		widget.setItemId(Integer.parseInt(opt.getOrDefault("item", "-1")));
		widget.setItemQuantity(Integer.parseInt(opt.getOrDefault("qty", "0")));
		widget.setActions(actions(opt));
		return widget;
	}

	/** x y [plane] at index i; the plane defaults to the client's. */
	private static WorldPoint point(String[] w, int i, Client client)
	{
		int plane = w.length > i + 2 && w[i + 2].matches("\\d") ? Integer.parseInt(w[i + 2]) : client.getPlane();
		return new WorldPoint(Integer.parseInt(w[i]), Integer.parseInt(w[i + 1]), plane);
	}

	/** The name given, else "null": the name the game client gives an NPC, object or item that has none. */
	private static String name(Map<String, String> opt)
	{
		return opt.getOrDefault("name", "null");
	}

	private static String[] actions(Map<String, String> opt)
	{
		return opt.containsKey("actions") ? opt.get("actions").split(",") : new String[0];
	}

	/** key=value words, and bare words as flags. */
	private static Map<String, String> options(String[] w)
	{
		Map<String, String> opt = new HashMap<>();
		for (String word : w)
		{
			int eq = word.indexOf('=');
			if (eq > 0)
			{
				opt.put(word.substring(0, eq), word.substring(eq + 1).replace('_', ' '));
			}
			else
			{
				opt.put(word, "");
			}
		}
		return opt;
	}

	private static String text(String[] w, int from)
	{
		return String.join(" ", Arrays.copyOfRange(w, from, w.length)).replace('_', ' ');
	}

	private static void post(EventBus bus, Object event)
	{
		if (bus != null)
		{
			bus.post(event);
		}
	}
}
