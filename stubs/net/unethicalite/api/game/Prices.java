/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.unethicalite.api.game;

import net.unethicalite.client.Static;

public final class Prices
{
	private Prices()
	{
	}

	/** The world's price of the item, 0 when it has none. */
	public static int getItemPrice(int id)
	{
		return Static.getClient().prices.getOrDefault(id, 0);
	}
}
