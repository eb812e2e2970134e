/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.unethicalite.api.widgets;

public enum Tab
{
	INVENTORY
}
