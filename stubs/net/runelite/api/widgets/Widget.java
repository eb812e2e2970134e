/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api.widgets;

import lombok.Getter;
import lombok.Setter;
import net.runelite.api.Interactable;

/** A widget of the game's interface, with its children, item, text and actions. */
@Getter
@Setter
public class Widget implements Interactable
{
	private int id;
	private boolean hidden;
	private String text = "";
	private int itemId = -1;
	private int itemQuantity;
	private Widget[] children;
	private String[] actions = new String[0];

	@Override
	public String describe()
	{
		return "widget " + (id >> 16) + "." + (id & 0xFFFF) + (itemId == -1 ? "" : " item " + itemId);
	}
}
