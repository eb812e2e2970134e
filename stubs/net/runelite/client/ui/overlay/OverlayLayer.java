/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.client.ui.overlay;

public enum OverlayLayer
{
	/**
	 * Only two layers here. RuneLite's enum also has ABOVE_WIDGETS and ALWAYS_ON_TOP.
	 */
	UNDER_WIDGETS,
	ABOVE_SCENE
}
