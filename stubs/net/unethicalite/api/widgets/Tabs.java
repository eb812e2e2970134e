/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.unethicalite.api.widgets;

import net.runelite.api.Client;
import net.unethicalite.client.Static;

public final class Tabs
{
	private Tabs()
	{
	}

	public static boolean isOpen(Tab tab)
	{
		return Static.getClient().openTab.equals(tab.name());
	}

	public static void open(Tab tab)
	{
		Client client = Static.getClient();
		client.record("open tab " + tab);
		client.openTab = tab.name();
	}
}
