/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api.events;

import lombok.Data;
import net.runelite.api.MenuEntry;

/**
 * There is no consume() method here, only setConsumed. RuneLite's MenuOptionClicked offers
 * consume().
 */
@Data
public class MenuOptionClicked
{
	private final MenuEntry menuEntry;
	private final String menuOption;
	private final String menuTarget;
	private boolean consumed;
}
