/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GameObject extends TileObject
{
	private int orientation;
}
