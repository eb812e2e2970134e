/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api;

/** The loaded scene: a tile for each plane, x and y. */
public class Scene
{
	private final Tile[][][] tiles;

	public Scene(Tile[][][] tiles)
	{
		this.tiles = tiles;
	}

	public Tile[][][] getTiles()
	{
		return tiles;
	}
}
