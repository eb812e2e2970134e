package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

/**
 * The base of the Akkha tasks: Akkha's room, its boss, the element it stands on, the walk around it,
 * and its shadows and memory puzzle as ActivityTracker collects them.
 */
public abstract class AkkhaBaseTask extends BaseTask
{
	private static final int AKKHA_REGION = 14676;

	// Akkha's forms (AkkhaPrayerTask's)
	private static final int[] AKKHA_IDS = {11790, 11791, 11792, 11795};

	// How far out from Akkha the walk around it goes: AkkhaButterflyTask steps on only within 2 tiles of it
	private static final int LAYOUT_DISTANCE = 2;

	// The middle of the room, near which the shadows are looked for
	protected final Point anchor = new Point(32, 32);

	// The south-west corner of the room, in the world the player is in
	protected WorldPoint roomOrigin;

	@Inject
	protected ActivityTracker activity;

	protected AkkhaBaseTask(Client client, TaskContext context, TOAConfig config)
	{
		super(client, context, config);
	}

	@Override
	public boolean run()
	{
		roomOrigin = toWorldPoint(new Point(0, 0));
		return super.run();
	}

	@Override
	public int getRegionId()
	{
		return AKKHA_REGION;
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup()
	{
		return config.butterfly() ? config.mageGearAkkha() : config.rangeGearAkkha();
	}

	/** Akkha, alive, or null. */
	public NPC getBoss()
	{
		return NPCs.getNearest(npc -> Arrays.stream(AKKHA_IDS).anyMatch(id -> id == npc.getId()) && !npc.isDead());
	}

	/** The element whose tile is nearest Akkha (or the player, while Akkha is away). */
	public AkkhaElement getCurrentElement()
	{
		NPC boss = getBoss();
		WorldPoint from = boss != null ? boss.getWorldLocation() : Players.getLocal().getWorldLocation();
		return Arrays.stream(AkkhaElement.values())
				.min(Comparator.comparingInt(element -> element.getWorldPoint(roomOrigin).distanceTo(from)))
				.orElse(null);
	}

	/**
	 * The walk around Akkha where it stands, given from the room's corner: the ring of tiles a few steps
	 * out from it, clockwise, with its four corners to attack from; null while Akkha is away.
	 */
	public RoomLayout getLayout()
	{
		NPC boss = getBoss();
		if (boss == null)
		{
			return null;
		}
		WorldArea area = boss.getWorldArea().offset(LAYOUT_DISTANCE);
		int west = area.getX() - roomOrigin.getX();
		int south = area.getY() - roomOrigin.getY();
		int east = west + area.getWidth() - 1;
		int north = south + area.getHeight() - 1;
		List<Point> path = new ArrayList<>();
		for (int x = west; x < east; x++)
		{
			path.add(new Point(x, north));
		}
		for (int y = north; y > south; y--)
		{
			path.add(new Point(east, y));
		}
		for (int x = east; x > west; x--)
		{
			path.add(new Point(x, south));
		}
		for (int y = south; y < north; y++)
		{
			path.add(new Point(west, y));
		}
		return new RoomLayout(path, List.of(new Point(west, north), new Point(east, north), new Point(east, south), new Point(west, south)));
	}

	/** Walks to the point. */
	public void walkTo(WorldPoint point)
	{
		walkTo(point, p -> true);
	}

	/** Whether the walk around Akkha is chosen. */
	public boolean isActive()
	{
		return config.butterfly();
	}

	/** Keeps the run on while the player walks around Akkha. */
	public void handleMoving()
	{
		if (!Movement.isRunEnabled())
		{
			Movement.toggleRun();
		}
	}

	/** Whether the NPC is there to be attacked. */
	public boolean isValidTarget(NPC npc)
	{
		return npc != null && !npc.isDead() && Reachable.isInteractable(npc);
	}

	/** Whether the memory puzzle is on: its elements are waiting to be stood on. */
	public boolean shouldSkip()
	{
		return !activity.getEvents().isEmpty();
	}

	/** Akkha's shadows, as ActivityTracker follows them. */
	public List<NPC> getNpcs()
	{
		return activity.getNpcs();
	}

	/** Whether Akkha is still on its way. */
	public boolean isWaiting()
	{
		NPC boss = getBoss();
		return boss != null && boss.isMoving();
	}
}
