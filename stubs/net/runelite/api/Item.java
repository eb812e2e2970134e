/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api;

import lombok.Getter;
import lombok.Setter;
import net.unethicalite.client.Static;

/**
 * An item in one of the player's containers. The plain effects of a click are applied: an item worn
 * goes to its equipment slot, one eaten, drunk or dropped leaves the inventory.
 */
@Getter
@Setter
public class Item implements Interactable
{
	private int id;
	private String name;
	private int quantity = 1;
	private int slot;
	private String[] actions = new String[0];
	private boolean tradable = true;
	/** The equipment slot it goes to when worn. */
	private EquipmentInventorySlot equipSlot = EquipmentInventorySlot.WEAPON;
	private ItemContainer container;

	public void useOn(Interactable target)
	{
		Static.getClient().record("use " + describe() + " on " + target.describe());
	}

	@Override
	public String describe()
	{
		return "item " + id + " " + name;
	}

	@Override
	public void onInteract(String action)
	{
		if (action == null || container == null)
		{
			return;
		}
		Client client = Static.getClient();
		switch (action)
		{
			case "Wield":
			case "Wear":
			case "Equip":
				container.remove(this);
				client.getItemContainer(InventoryID.EQUIPMENT).put(equipSlot.getSlotIdx(), this);
				break;
			case "Eat":
			case "Drink":
			case "Drop":
				container.remove(this);
				break;
			default:
		}
	}

	@Override
	public String toString()
	{
		return describe();
	}
}
