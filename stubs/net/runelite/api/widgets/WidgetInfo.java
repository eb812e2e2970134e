/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api.widgets;

import lombok.Value;

/** A widget named by its group and child. */
@Value
public class WidgetInfo
{
	public static final int PRAYER_GROUP = 541;
	public static final int COMBAT_GROUP = 593;

	/**
	 * A plain class here, unlike RuneLite, where WidgetInfo is an enum of named widgets.
	 */
	int groupId;
	int childId;

	public int getPackedId()
	{
		return groupId << 16 | childId;
	}
}
