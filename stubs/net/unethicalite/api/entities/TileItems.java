/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.unethicalite.api.entities;

import java.util.List;
import java.util.function.Predicate;
import net.runelite.api.TileItem;
import net.unethicalite.client.Static;

public final class TileItems
{
	private TileItems()
	{
	}

	public static List<TileItem> getAll()
	{
		return getAll(i -> true);
	}

	public static List<TileItem> getAll(Predicate<TileItem> filter)
	{
		return Entities.all(Static.getClient().groundItems, filter);
	}

	public static TileItem getNearest(int... ids)
	{
		return Entities.nearest(Static.getClient().groundItems, Entities.local(), Entities.byId(TileItem::getId, ids));
	}
}
