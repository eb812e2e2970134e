/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api;

import lombok.Getter;
import lombok.Setter;
import net.runelite.api.coords.LocalPoint;

/** A spot animation drawn on a tile; its frame advances each tick. */
@Getter
@Setter
public class GraphicsObject
{
	private int id;
	private LocalPoint location;
	private int frame;
	private int level;
}
