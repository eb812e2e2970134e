/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.client.plugins.squire;

import java.util.Arrays;
import net.runelite.api.Client;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.ItemContainer;
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.unethicalite.client.Static;

public final class BankLoadouts
{
	private BankLoadouts()
	{
	}

	/** Takes each missing item of the loadout from the open bank; false when one is not there. */
	public static boolean withdrawWithRetries(BankLoadout loadout, int retries)
	{
		Client client = Static.getClient();
		client.record("withdraw loadout " + Arrays.toString(loadout.getIds()));
		ItemContainer bank = client.getItemContainer(InventoryID.BANK);
		ItemContainer inventory = client.getItemContainer(InventoryID.INVENTORY);
		boolean complete = true;
		for (int id : loadout.getIds())
		{
			if (Arrays.stream(inventory.getItems()).anyMatch(i -> i.getId() == id)
				|| Arrays.stream(client.getItemContainer(InventoryID.EQUIPMENT).getItems()).anyMatch(i -> i.getId() == id))
			{
				continue;
			}
			Item banked = Arrays.stream(bank.getItems()).filter(i -> i.getId() == id).findFirst().orElse(null);
			if (banked == null)
			{
				complete = false;
				continue;
			}
			bank.remove(banked);
			inventory.add(banked);
		}
		return complete;
	}
}
