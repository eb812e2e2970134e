/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.client.plugins.squire.bankloadouts;

import java.util.Arrays;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.unethicalite.client.Static;

/** A saved inventory and gear to take from the bank: the ids of its items. */
public class BankLoadout
{
	private final int[] ids;

	public BankLoadout(int[] ids)
	{
		this.ids = ids;
	}

	public int[] getIds()
	{
		return ids.clone();
	}

	/** Whether some item of the loadout is neither carried nor worn. */
	public boolean needsToBank()
	{
		return Arrays.stream(ids).anyMatch(id -> !has(InventoryID.INVENTORY, id) && !has(InventoryID.EQUIPMENT, id));
	}

	static boolean has(InventoryID container, int id)
	{
		Item[] items = Static.getClient().getItemContainer(container).getItems();
		return Arrays.stream(items).anyMatch(i -> i.getId() == id);
	}
}
