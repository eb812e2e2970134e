/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.unethicalite.api.packets;

import net.runelite.api.widgets.Widget;
import net.unethicalite.client.Static;

public final class WidgetPackets
{
	private WidgetPackets()
	{
	}

	public static void widgetFirstOption(Widget widget)
	{
		Static.getClient().record("click " + widget.describe());
	}
}
