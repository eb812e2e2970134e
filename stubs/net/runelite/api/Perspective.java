/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

/**
 * The stand-in canvas shows the loaded scene from above: each tile is TILE_PIXELS square, north is up.
 * Heights are not drawn.
 */
public final class Perspective
{
	public static final int LOCAL_COORD_BITS = Constants.LOCAL_COORD_BITS;
	public static final int LOCAL_TILE_SIZE = Constants.LOCAL_TILE_SIZE;
	public static final int TILE_PIXELS = 8;
	public static final int CANVAS_SIZE = Constants.SCENE_SIZE * TILE_PIXELS;

	private Perspective()
	{
	}

	public static Point localToCanvas(Client client, LocalPoint point, int plane)
	{
		// The plane argument is ignored in this stub, while RuneLite uses it to find the tile's
		// height.
		return point == null ? null : localToCanvas(client, point.getX(), point.getY(), 0);
	}

	public static Point localToCanvas(Client client, int x, int y, int z)
	{
		// The height z is ignored in this stub, and a point is never null, unlike RuneLite, which
		// gives null for a point out of view.
		return new Point(x * TILE_PIXELS / LOCAL_TILE_SIZE, CANVAS_SIZE - y * TILE_PIXELS / LOCAL_TILE_SIZE);
	}

	public static Polygon getCanvasTilePoly(Client client, LocalPoint point)
	{
		if (point == null)
		{
			return null;
		}
		int half = LOCAL_TILE_SIZE / 2;
		Point a = localToCanvas(client, point.getX() - half, point.getY() - half, 0);
		Point b = localToCanvas(client, point.getX() + half, point.getY() + half, 0);
		return new Polygon(new int[]{a.getX(), b.getX(), b.getX(), a.getX()}, new int[]{a.getY(), a.getY(), b.getY(), b.getY()}, 4);
	}

	public static Point tileCenter(Client client, WorldPoint point)
	{
		return localToCanvas(client, LocalPoint.fromWorld(client, point), client.getPlane());
	}

	/** Where text centred over the tile starts. */
	public static Point getCanvasTextLocation(Client client, Graphics2D graphics, LocalPoint point, String text, int zOffset)
	{
		Point centre = localToCanvas(client, point, client.getPlane());
		if (centre == null || text == null)
		{
			return null;
		}
		FontMetrics metrics = graphics.getFontMetrics();
		return new Point(centre.getX() - metrics.stringWidth(text) / 2, centre.getY() - zOffset / LOCAL_TILE_SIZE);
	}
}
