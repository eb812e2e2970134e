/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import lombok.Getter;

/** The items of one container, by slot. */
public class ItemContainer
{
	@Getter
	private final InventoryID id;
	private final List<Item> slots = new ArrayList<>();

	public ItemContainer(InventoryID id)
	{
		this.id = id;
	}

	public Item[] getItems()
	{
		// Empty slots are left out in this stub, so an index in the array need not be the slot,
		// unlike RuneLite, which keeps them as items of id -1.
		return slots.stream().filter(Objects::nonNull).toArray(Item[]::new);
	}

	public Item getItem(int slot)
	{
		return slot < slots.size() ? slots.get(slot) : null;
	}

	/** Puts the item in the first free slot. */
	public void add(Item item)
	{
		int free = slots.indexOf(null);
		put(free < 0 ? slots.size() : free, item);
	}

	public void put(int slot, Item item)
	{
		while (slots.size() <= slot)
		{
			slots.add(null);
		}
		slots.set(slot, item);
		item.setSlot(slot);
		item.setContainer(this);
	}

	public void remove(Item item)
	{
		int slot = slots.indexOf(item);
		if (slot >= 0)
		{
			slots.set(slot, null);
		}
		item.setContainer(null);
	}
}
