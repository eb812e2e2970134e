/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api;

import lombok.Value;

/** A 2D point: a canvas position, or a tile given relative to a room's corner. */
@Value
public class Point
{
	int x;
	int y;
}
