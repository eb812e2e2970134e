/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public enum MenuAction
{
	WIDGET_TARGET_ON_NPC(8),
	NPC_SECOND_OPTION(10);

	private final int id;
}
