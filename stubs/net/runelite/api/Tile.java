/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api;

import java.util.List;
import lombok.AllArgsConstructor;
import lombok.Getter;
import net.runelite.api.coords.WorldPoint;

/** A tile of the loaded scene, and the world's objects that stand on it. */
@AllArgsConstructor
public class Tile
{
	@Getter
	private final WorldPoint worldLocation;
	private final List<TileObject> objects;

	public GameObject[] getGameObjects()
	{
		// Holds no nulls in this stub, unlike RuneLite's fixed-length array, which has null where
		// no object stands.
		return objects.stream().filter(o -> o instanceof GameObject && o.getWorldLocation().equals(worldLocation)).toArray(GameObject[]::new);
	}

	public GroundObject getGroundObject()
	{
		return (GroundObject) objects.stream().filter(o -> o instanceof GroundObject && o.getWorldLocation().equals(worldLocation)).findFirst().orElse(null);
	}
}
