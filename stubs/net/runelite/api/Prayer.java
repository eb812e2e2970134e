/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api;

import net.runelite.api.widgets.WidgetInfo;

public enum Prayer
{
	PROTECT_ITEM,
	RAPID_HEAL,
	ULTIMATE_STRENGTH,
	PROTECT_FROM_MAGIC,
	PROTECT_FROM_MISSILES,
	PROTECT_FROM_MELEE,
	EAGLE_EYE,
	CHIVALRY,
	PIETY,
	RIGOUR,
	AUGURY;

	/** The prayer book's button for this prayer. */
	public WidgetInfo getWidgetInfo()
	{
		return new WidgetInfo(WidgetInfo.PRAYER_GROUP, ordinal());
	}
}
