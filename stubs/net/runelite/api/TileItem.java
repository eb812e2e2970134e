/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api;

import lombok.Getter;
import lombok.Setter;
import net.runelite.api.coords.WorldPoint;

/** An item lying on the ground. */
@Getter
@Setter
public class TileItem implements Locatable, Interactable
{
	private int id;
	private String name;
	private int quantity = 1;
	private boolean tradable = true;
	private WorldPoint worldLocation;
	private String[] actions = {"Take"};

	@Override
	public String describe()
	{
		return "ground item " + id + " " + name;
	}
}
