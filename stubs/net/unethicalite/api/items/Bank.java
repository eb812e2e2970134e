/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.unethicalite.api.items;

import net.unethicalite.client.Static;

public final class Bank
{
	/** The bank and its PIN pad, by widget group. */
	public static final int BANK_GROUP = 12;
	public static final int PIN_GROUP = 213;

	private Bank()
	{
	}

	public static boolean isOpen()
	{
		return Static.getClient().getWidget(BANK_GROUP, 0) != null;
	}

	public static boolean isPinWindowOpen()
	{
		return Static.getClient().getWidget(PIN_GROUP, 0) != null;
	}
}
