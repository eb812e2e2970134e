/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.client.ui.overlay.components;

import java.awt.Graphics2D;

/** A line of a panel, drawn at the given height; gives the height it took. */
public interface LayoutableRenderableEntity
{
	int render(Graphics2D graphics, int x, int y, int width);
}
