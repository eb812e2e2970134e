/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.unethicalite.api.items;

import java.util.function.Predicate;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.unethicalite.client.Static;

public final class Equipment
{
	private Equipment()
	{
	}

	public static Item fromSlot(EquipmentInventorySlot slot)
	{
		return Static.getClient().getItemContainer(InventoryID.EQUIPMENT).getItem(slot.getSlotIdx());
	}

	public static boolean contains(Predicate<Item> filter)
	{
		return !Items.all(InventoryID.EQUIPMENT, filter).isEmpty();
	}
}
