/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.client.ui.overlay.components;

import java.awt.Color;
import java.awt.Graphics2D;
import lombok.Builder;

/** A panel title, centred. */
@Builder
public class TitleComponent implements LayoutableRenderableEntity
{
	private final String text;
	@Builder.Default
	private final Color color = Color.WHITE;

	@Override
	public int render(Graphics2D graphics, int x, int y, int width)
	{
		int height = graphics.getFontMetrics().getHeight();
		if (text != null)
		{
			graphics.setColor(color);
			graphics.drawString(text, x + (width - graphics.getFontMetrics().stringWidth(text)) / 2, y + height);
		}
		return height;
	}
}
