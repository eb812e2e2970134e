/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.unethicalite.api.entities;

import java.util.List;
import java.util.function.Predicate;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

public final class TileObjects
{
	private TileObjects()
	{
	}

	public static List<TileObject> getAll(Predicate<TileObject> filter)
	{
		return Entities.all(Static.getClient().objects, filter);
	}

	public static List<TileObject> getAll(int... ids)
	{
		return getAll(Entities.byId(TileObject::getId, ids));
	}

	public static List<TileObject> getAll(String... names)
	{
		return getAll(Entities.byName(TileObject::getName, names));
	}

	public static TileObject getNearest(WorldPoint to, Predicate<TileObject> filter)
	{
		return Entities.nearest(Static.getClient().objects, to, filter);
	}

	public static TileObject getNearest(WorldPoint to, int... ids)
	{
		return getNearest(to, Entities.byId(TileObject::getId, ids));
	}

	public static TileObject getNearest(Predicate<TileObject> filter)
	{
		return getNearest(Entities.local(), filter);
	}

	public static TileObject getNearest(int... ids)
	{
		return getNearest(Entities.byId(TileObject::getId, ids));
	}

	public static TileObject getNearest(String... names)
	{
		return getNearest(Entities.byName(TileObject::getName, names));
	}

	public static TileObject getFirstAt(WorldPoint point, String... names)
	{
		return getAll(Entities.byName(TileObject::getName, names)).stream()
			.filter(o -> o.getWorldLocation().equals(point)).findFirst().orElse(null);
	}
}
