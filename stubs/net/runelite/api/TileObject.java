/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api;

import java.awt.Polygon;
import lombok.Getter;
import lombok.Setter;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

/** An object of the scene: a game object, or a ground object. */
@Getter
@Setter
public abstract class TileObject implements Locatable, Interactable
{
	private int id;
	private String name;
	private String[] actions = new String[0];
	private WorldPoint worldLocation;
	/** Whether it blocks the tile it stands on. */
	private boolean solid;

	public WorldArea getWorldArea()
	{
		return worldLocation.toWorldArea();
	}

	public Polygon getCanvasTilePoly()
	{
		LocalPoint local = getLocalLocation();
		return local == null ? null : Perspective.getCanvasTilePoly(Static.getClient(), local);
	}

	@Override
	public String describe()
	{
		return "object " + id + " " + name;
	}

	@Override
	public String toString()
	{
		return describe();
	}
}
