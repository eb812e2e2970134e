/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api.coords;

import lombok.Value;
import net.runelite.api.Client;
import net.runelite.api.Constants;

/** A position in the loaded scene, in 1/128 of a tile, measured from the scene's base corner. */
@Value
public class LocalPoint
{
	int x;
	int y;

	public int getSceneX()
	{
		return x >> Constants.LOCAL_COORD_BITS;
	}

	public int getSceneY()
	{
		return y >> Constants.LOCAL_COORD_BITS;
	}

	public static LocalPoint fromWorld(Client client, WorldPoint point)
	{
		if (point == null || point.getPlane() != client.getPlane())
		{
			return null;
		}
		return fromWorld(client, point.getX(), point.getY());
	}

	public static LocalPoint fromWorld(Client client, int x, int y)
	{
		int sceneX = x - client.getBaseX();
		int sceneY = y - client.getBaseY();
		if (sceneX < 0 || sceneY < 0 || sceneX >= Constants.SCENE_SIZE || sceneY >= Constants.SCENE_SIZE)
		{
			return null;
		}
		int half = Constants.LOCAL_TILE_SIZE / 2;
		return new LocalPoint((sceneX << Constants.LOCAL_COORD_BITS) + half, (sceneY << Constants.LOCAL_COORD_BITS) + half);
	}
}
