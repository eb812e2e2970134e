/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.unethicalite.api.items;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.unethicalite.client.Static;

/** The search the item APIs share, over one of the player's containers. */
final class Items
{
	private Items()
	{
	}

	static List<Item> all(InventoryID id, Predicate<? super Item> filter)
	{
		return Arrays.stream(Static.getClient().getItemContainer(id).getItems()).filter(filter).collect(Collectors.toList());
	}

	static Predicate<Item> byId(int... ids)
	{
		return item -> Arrays.stream(ids).anyMatch(i -> i == item.getId());
	}

	static Predicate<Item> byName(String... names)
	{
		return item -> Arrays.asList(names).contains(item.getName());
	}
}
