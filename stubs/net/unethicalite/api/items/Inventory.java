/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.unethicalite.api.items;

import java.util.List;
import java.util.function.Predicate;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;

public final class Inventory
{
	public static final int SIZE = 28;

	private Inventory()
	{
	}

	public static List<Item> getAll(Predicate<Item> filter)
	{
		return Items.all(InventoryID.INVENTORY, filter);
	}

	public static List<Item> getAll(int... ids)
	{
		return getAll(Items.byId(ids));
	}

	public static Item getFirst(Predicate<Item> filter)
	{
		return getAll(filter).stream().findFirst().orElse(null);
	}

	public static Item getFirst(int... ids)
	{
		return getFirst(Items.byId(ids));
	}

	public static Item getFirst(String... names)
	{
		return getFirst(Items.byName(names));
	}

	public static boolean contains(Predicate<Item> filter)
	{
		return getFirst(filter) != null;
	}

	public static boolean contains(int... ids)
	{
		return getFirst(ids) != null;
	}

	public static boolean contains(String... names)
	{
		return getFirst(names) != null;
	}

	public static int getCount(int... ids)
	{
		return getAll(ids).stream().mapToInt(Item::getQuantity).sum();
	}

	public static int getFreeSlots()
	{
		return SIZE - getAll(i -> true).size();
	}

	public static boolean isFull()
	{
		return getFreeSlots() == 0;
	}
}
