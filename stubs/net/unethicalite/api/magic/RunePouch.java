/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.unethicalite.api.magic;

import net.runelite.api.Client;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.client.Static;

/** The rune pouch: its slots' quantities are varbits of the world. */
public final class RunePouch
{
	public static final int POUCH_ID = 12791;

	public enum RuneSlot
	{
		FIRST(29),
		SECOND(1624),
		THIRD(1625),
		FOURTH(14286);

		private final int quantityVarbit;

		RuneSlot(int quantityVarbit)
		{
			this.quantityVarbit = quantityVarbit;
		}

		public int getQuantity()
		{
			Client client = Static.getClient();
			return client.getVarbitValue(quantityVarbit);
		}
	}

	private RunePouch()
	{
	}

	public static boolean hasPouch()
	{
		return Inventory.contains(POUCH_ID);
	}
}
