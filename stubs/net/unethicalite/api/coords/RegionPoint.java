/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.unethicalite.api.coords;

import lombok.Value;
import net.runelite.api.coords.WorldPoint;

/** A tile given by its place inside a map region. */
@Value
public class RegionPoint
{
	int x;
	int y;
	int plane;
	int regionId;

	public WorldPoint toWorld()
	{
		return new WorldPoint(((regionId >> 8) << 6) + x, ((regionId & 0xFF) << 6) + y, plane);
	}
}
