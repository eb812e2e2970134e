/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.unethicalite.api.widgets;

import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetInfo;
import net.unethicalite.client.Static;

public final class Widgets
{
	private Widgets()
	{
	}

	public static Widget get(int group, int child)
	{
		return Static.getClient().getWidget(group, child);
	}

	public static Widget get(WidgetInfo info)
	{
		return Static.getClient().getWidget(info.getPackedId());
	}

	public static boolean isVisible(Widget widget)
	{
		return widget != null && !widget.isHidden();
	}
}
