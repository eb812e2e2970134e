/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api.coords;

import java.util.ArrayList;
import java.util.List;
import lombok.Value;
import net.runelite.api.Locatable;

/** A rectangle of tiles: its south-west corner, its width and height, and its plane. */
@Value
public class WorldArea
{
	int x;
	int y;
	int width;
	int height;
	int plane;

	public WorldArea(int x, int y, int width, int height, int plane)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.plane = plane;
	}

	public WorldArea(WorldPoint corner, int width, int height)
	{
		this(corner.getX(), corner.getY(), width, height, corner.getPlane());
	}

	public boolean contains(Locatable target)
	{
		WorldPoint point = target.getWorldLocation();
		return point.getPlane() == plane && point.getX() >= x && point.getX() < x + width
			&& point.getY() >= y && point.getY() < y + height;
	}

	/** Tiles between the area's edge and the target, 0 inside. */
	public int distanceTo(Locatable target)
	{
		WorldPoint point = target.getWorldLocation();
		if (point.getPlane() != plane)
		{
			return Integer.MAX_VALUE;
		}
		int dx = Math.max(0, Math.max(x - point.getX(), point.getX() - (x + width - 1)));
		int dy = Math.max(0, Math.max(y - point.getY(), point.getY() - (y + height - 1)));
		return Math.max(dx, dy);
	}

	public int distanceTo2D(WorldPoint point)
	{
		return distanceTo(new WorldPoint(point.getX(), point.getY(), plane));
	}

	public int distanceTo(WorldArea other)
	{
		if (other.plane != plane)
		{
			return Integer.MAX_VALUE;
		}
		int dx = Math.max(0, Math.max(x - (other.x + other.width - 1), other.x - (x + width - 1)));
		int dy = Math.max(0, Math.max(y - (other.y + other.height - 1), other.y - (y + height - 1)));
		return Math.max(dx, dy);
	}

	/** A point beside the area's edge, not on a diagonal: where a melee attack reaches from. */
	public boolean isInMeleeDistance(WorldPoint point)
	{
		if (point.getPlane() != plane || contains(point))
		{
			return false;
		}
		boolean besideX = point.getX() >= x && point.getX() < x + width;
		boolean besideY = point.getY() >= y && point.getY() < y + height;
		return (besideX && (point.getY() == y - 1 || point.getY() == y + height))
			|| (besideY && (point.getX() == x - 1 || point.getX() == x + width));
	}

	public boolean isInMeleeDistance(WorldArea other)
	{
		// Unlike RuneLite, which measures the gap between the two rectangles and returns false
		// whenever they overlap, this stub returns true when any single tile of the other area
		// lies beside this area's edge: this 1x1 at (0,0) against the other 2x1 at (0,0) gives
		// true through tile (1,0).
		return other.toWorldPointList().stream().anyMatch(this::isInMeleeDistance);
	}

	public WorldArea offset(int distance)
	{
		return new WorldArea(x - distance, y - distance, width + 2 * distance, height + 2 * distance, plane);
	}

	public WorldPoint getCenter()
	{
		return new WorldPoint(x + (width - 1) / 2, y + (height - 1) / 2, plane);
	}

	public List<WorldPoint> toWorldPointList()
	{
		List<WorldPoint> points = new ArrayList<>(width * height);
		for (int i = 0; i < width; i++)
		{
			for (int j = 0; j < height; j++)
			{
				points.add(new WorldPoint(x + i, y + j, plane));
			}
		}
		return points;
	}
}
