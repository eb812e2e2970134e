/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api;

import lombok.Getter;
import lombok.Setter;

/** A game world the player can hop to. */
@Getter
@Setter
public class World
{
	private int id;
	private boolean members = true;
	private boolean normal = true;
	private int location;
	private int playerCount;
}
