/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api.coords;

import java.util.ArrayList;
import java.util.List;
import lombok.Value;
import net.runelite.api.Client;
import net.runelite.api.Constants;
import net.runelite.api.Locatable;

/**
 * A tile of the game world. The stand-in world keeps instances at their template coordinates,
 * so the instance conversions give back the point they are handed.
 */
@Value
public class WorldPoint implements Locatable
{
	int x;
	int y;
	int plane;

	@Override
	public WorldPoint getWorldLocation()
	{
		return this;
	}

	public int getRegionID()
	{
		return ((x >> 6) << 8) | (y >> 6);
	}

	public int getRegionX()
	{
		return x & 63;
	}

	public int getRegionY()
	{
		return y & 63;
	}

	public WorldPoint dx(int d)
	{
		return new WorldPoint(x + d, y, plane);
	}

	public WorldPoint dy(int d)
	{
		return new WorldPoint(x, y + d, plane);
	}

	/** Chebyshev distance in tiles, or Integer.MAX_VALUE across planes. */
	@Override
	public int distanceTo(WorldPoint other)
	{
		return other.plane != plane ? Integer.MAX_VALUE : distanceTo2D(other);
	}

	public int distanceTo(WorldArea area)
	{
		return area.distanceTo(this);
	}

	public int distanceTo2D(WorldPoint other)
	{
		return Math.max(Math.abs(other.x - x), Math.abs(other.y - y));
	}

	public float distanceToHypotenuse(WorldPoint other)
	{
		return other.plane != plane ? Float.MAX_VALUE : distanceTo2DHypotenuse(other);
	}

	public float distanceTo2DHypotenuse(WorldPoint other)
	{
		return (float) Math.hypot(other.x - x, other.y - y);
	}

	/** Steps of a walk to the other point over walkable tiles, or Integer.MAX_VALUE when none leads there. */
	public int distanceToPath(Client client, WorldPoint other)
	{
		return client.pathLength(this, other);
	}

	/** The tiles of a walk to the other point, after this one (the client's path starts at its first step); empty when none leads there. */
	public List<WorldPoint> pathTo(Client client, WorldPoint other)
	{
		List<WorldPoint> path = client.path(this, other);
		return path.isEmpty() ? path : path.subList(1, path.size());
	}

	public boolean isInScene(Client client)
	{
		return LocalPoint.fromWorld(client, this) != null;
	}

	public WorldArea toWorldArea()
	{
		return new WorldArea(this, 1, 1);
	}

	/** The square of tiles that reaches the given distance around this point. */
	public WorldArea createWorldArea(int distance)
	{
		return new WorldArea(x - distance, y - distance, 2 * distance + 1, 2 * distance + 1, plane);
	}

	/** The rectangle of that size whose south-west corner is this point. */
	public WorldArea createWorldArea(int width, int height)
	{
		return new WorldArea(this, width, height);
	}

	public static WorldPoint fromLocal(Client client, LocalPoint local)
	{
		return fromLocal(client, local.getX(), local.getY(), client.getPlane());
	}

	public static WorldPoint fromLocal(Client client, int x, int y, int plane)
	{
		return new WorldPoint(client.getBaseX() + (x >> Constants.LOCAL_COORD_BITS), client.getBaseY() + (y >> Constants.LOCAL_COORD_BITS), plane);
	}

	public static WorldPoint fromLocalInstance(Client client, LocalPoint local)
	{
		return fromLocal(client, local);
	}

	public static WorldPoint fromScene(Client client, int x, int y, int plane)
	{
		return new WorldPoint(client.getBaseX() + x, client.getBaseY() + y, plane);
	}

	public static List<WorldPoint> toLocalInstance(Client client, WorldPoint point)
	{
		List<WorldPoint> points = new ArrayList<>();
		points.add(point);
		return points;
	}
}
