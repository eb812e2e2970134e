/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.client.ui;

import java.awt.Font;

public final class FontManager
{
	private static final Font SMALL = new Font(Font.SANS_SERIF, Font.PLAIN, 11);

	private FontManager()
	{
	}

	public static Font getRunescapeSmallFont()
	{
		// A plain sans-serif font here, unlike RuneLite, which loads the game's own small font.
		return SMALL;
	}
}
