/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** A clicked menu option: its kind, the index of its target, and its two parameters. */
@AllArgsConstructor
@Getter
public class MenuEntry
{
	private final MenuAction type;
	private final int identifier;
	private final int param0;
	private final int param1;
}
