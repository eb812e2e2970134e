/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.client.ui.overlay.components;

import java.awt.Color;
import java.awt.Graphics2D;
import lombok.Builder;

/** A panel line: text on the left, text on the right. */
@Builder
public class LineComponent implements LayoutableRenderableEntity
{
	private final String left;
	private final String right;

	@Override
	public int render(Graphics2D graphics, int x, int y, int width)
	{
		int height = graphics.getFontMetrics().getHeight();
		// Always white here, unlike RuneLite's LineComponent, which takes left and right colours
		// and wraps long text.
		graphics.setColor(Color.WHITE);
		if (left != null)
		{
			graphics.drawString(left, x, y + height);
		}
		if (right != null)
		{
			graphics.drawString(right, x + width - graphics.getFontMetrics().stringWidth(right), y + height);
		}
		return height;
	}
}
