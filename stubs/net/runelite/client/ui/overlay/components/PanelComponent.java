/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.client.ui.overlay.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;
import lombok.Getter;

/** A box of lines drawn in the corner of the canvas. */
public class PanelComponent
{
	/**
	 * A fixed width here, unlike RuneLite, where the panel's width comes from its preferred size.
	 */
	private static final int WIDTH = 200;

	@Getter
	private final List<LayoutableRenderableEntity> children = new ArrayList<>();

	public Dimension render(Graphics2D graphics)
	{
		int height = children.size() * (graphics.getFontMetrics().getHeight() + 2) + 8;
		graphics.setColor(new Color(70, 61, 50, 200));
		graphics.fillRect(0, 0, WIDTH, height);
		int y = 4;
		for (LayoutableRenderableEntity child : children)
		{
			y += child.render(graphics, 4, y, WIDTH - 8) + 2;
		}
		return new Dimension(WIDTH, height);
	}
}
