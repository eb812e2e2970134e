/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api;

public final class Constants
{
	public static final int SCENE_SIZE = 104;
	public static final int LOCAL_COORD_BITS = 7;
	public static final int LOCAL_TILE_SIZE = 1 << LOCAL_COORD_BITS;

	private Constants()
	{
	}
}
