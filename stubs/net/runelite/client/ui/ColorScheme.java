/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.client.ui;

import java.awt.Color;

public final class ColorScheme
{
	public static final Color BRAND_ORANGE = new Color(220, 138, 0);
	public static final Color BRAND_YELLOW = new Color(255, 200, 0);

	private ColorScheme()
	{
	}
}
