/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api.util;

public final class Text
{
	private Text()
	{
	}

	/** The text without its <tags>. */
	public static String removeTags(String text)
	{
		return text.replaceAll("<[^>]*>", "");
	}
}
