/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api;

import java.awt.Polygon;
import java.awt.Shape;
import java.util.HashSet;
import java.util.Set;
import lombok.Getter;
import lombok.Setter;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

/** A player or an NPC of the stand-in world. */
@Getter
@Setter
public abstract class Actor implements Locatable, Interactable
{
	private int id = -1;
	private String name;
	private WorldPoint worldLocation;
	private int size = 1;
	private int animation = -1;
	private int animationFrame;
	private int poseAnimation = -1;
	private int graphic = -1;
	private final Set<Integer> spotAnims = new HashSet<>();
	private int healthRatio = -1;
	private int healthScale = 30;
	private boolean dead;
	private int orientation;
	private Actor interacting;
	private String[] actions = new String[0];
	/** Where a walk the plug-in asked for ends; the world moves the actor there on the next tick. */
	private WorldPoint destination;

	public WorldArea getWorldArea()
	{
		return new WorldArea(worldLocation, size, size);
	}

	public boolean isMoving()
	{
		return destination != null && !destination.equals(worldLocation);
	}

	public boolean isAnimating()
	{
		return animation != -1;
	}

	public boolean hasSpotAnim(int id)
	{
		return graphic == id || spotAnims.contains(id);
	}

	/** The outline of the tiles the actor stands on, as the stand-in canvas draws them. */
	public Shape getConvexHull()
	{
		Client client = Static.getClient();
		LocalPoint sw = LocalPoint.fromWorld(client, worldLocation);
		if (sw == null)
		{
			return null;
		}
		Point a = Perspective.localToCanvas(client, new LocalPoint(sw.getX() - 64, sw.getY() - 64), getPlane());
		Point b = Perspective.localToCanvas(client, new LocalPoint(sw.getX() - 64 + size * 128, sw.getY() - 64 + size * 128), getPlane());
		return new Polygon(new int[]{a.getX(), b.getX(), b.getX(), a.getX()}, new int[]{a.getY(), a.getY(), b.getY(), b.getY()}, 4);
	}

	@Override
	public void onInteract(String action)
	{
		Static.getClient().getLocalPlayer().setInteracting(this);
	}
}
