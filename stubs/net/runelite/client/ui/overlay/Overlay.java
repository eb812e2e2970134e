/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.client.ui.overlay;

import java.awt.Dimension;
import java.awt.Graphics2D;
import lombok.Getter;
import lombok.Setter;

/** Something drawn over the game canvas each frame. */
@Getter
@Setter
public abstract class Overlay
{
	private OverlayPosition position = OverlayPosition.TOP_LEFT;
	private OverlayLayer layer = OverlayLayer.UNDER_WIDGETS;
	private OverlayPriority priority = OverlayPriority.LOW;

	public abstract Dimension render(Graphics2D graphics);
}
