/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.client.ui.overlay;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import net.runelite.api.Point;

public final class OverlayUtil
{
	private OverlayUtil()
	{
	}

	public static void renderPolygon(Graphics2D graphics, Shape shape, Color color)
	{
		renderPolygon(graphics, shape, color, new BasicStroke(2));
	}

	public static void renderPolygon(Graphics2D graphics, Shape shape, Color color, Stroke stroke)
	{
		renderPolygon(graphics, shape, color, new Color(0, 0, 0, 50), stroke);
	}

	public static void renderPolygon(Graphics2D graphics, Shape shape, Color color, Color fill, Stroke stroke)
	{
		if (shape == null)
		{
			return;
		}
		graphics.setColor(color);
		Stroke old = graphics.getStroke();
		graphics.setStroke(stroke);
		graphics.draw(shape);
		graphics.setColor(fill);
		graphics.fill(shape);
		graphics.setStroke(old);
	}

	public static void renderTextLocation(Graphics2D graphics, Point location, String text, Color color)
	{
		if (location == null || text == null || text.isEmpty())
		{
			return;
		}
		graphics.setColor(Color.BLACK);
		graphics.drawString(text, location.getX() + 1, location.getY() + 1);
		graphics.setColor(color);
		graphics.drawString(text, location.getX(), location.getY());
	}
}
