package toa.tasks;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.RegionPoint;

/**
 * An element of Akkha's memory puzzle: the object that shows it, and the tile the player stands on
 * for it, given from the south-west corner of Akkha's map region.
 */
public enum AkkhaElement
{
	// The first commit gives neither the elements' object ids nor their tiles: the ids are the four
	// graphics ActivityTracker drains its queue with, the tiles are the room's quadrants. Both are
	// unconfirmed and must be checked against the game.
	DEATH(2256, 27, 37),
	FIRE(2257, 37, 37),
	AIR(2258, 27, 27),
	LIGHTNING(2259, 37, 27);

	private static final int AKKHA_REGION = 14676;

	private final int objectId;
	private final int regionX;
	private final int regionY;

	AkkhaElement(int objectId, int regionX, int regionY)
	{
		this.objectId = objectId;
		this.regionX = regionX;
		this.regionY = regionY;
	}

	/** The element an object shows, or null. */
	public static AkkhaElement fromObjectId(int objectId)
	{
		for (AkkhaElement element : values())
		{
			if (element.objectId == objectId)
			{
				return element;
			}
		}
		return null;
	}

	/** The element's tile, given the south-west corner of Akkha's region. */
	public WorldPoint getWorldPoint(WorldPoint roomOrigin)
	{
		return roomOrigin.dx(regionX).dy(regionY);
	}

	/** The element's tile in Akkha's region on the client's plane. */
	public WorldPoint getWorldPoint(Client client)
	{
		return getWorldPoint(new RegionPoint(0, 0, client.getPlane(), AKKHA_REGION).toWorld());
	}
}
