/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.unethicalite.api.game;

import java.util.Arrays;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.client.Static;

public final class Gear
{
	private Gear()
	{
	}

	/** The item ids of the setup selected in the box. */
	public static int[] matching(ConfigStorageBox<EquipmentSetup> box)
	{
		EquipmentSetup setup = box.selected(EquipmentSetup.class);
		return setup == null ? new int[0] : setup.getIds();
	}

	/** Whether every one of the items is worn. */
	public static boolean isEquipped(int[] ids)
	{
		Item[] worn = Static.getClient().getItemContainer(InventoryID.EQUIPMENT).getItems();
		return Arrays.stream(ids).allMatch(id -> Arrays.stream(worn).anyMatch(i -> i.getId() == id));
	}
}
