/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.unethicalite.api.movement;

import net.runelite.api.Client;
import net.runelite.api.Locatable;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

public final class Reachable
{
	private Reachable()
	{
	}

	public static boolean isWalkable(WorldPoint point)
	{
		return Static.getClient().isWalkable(point);
	}

	/** A tile that a solid object stands on. */
	public static boolean isObstacle(WorldPoint point)
	{
		return Static.getClient().objects.stream().anyMatch(o -> o.isSolid() && o.getWorldLocation().equals(point));
	}

	/** Whether the player can walk to the target's tile, or beside it. */
	public static boolean isInteractable(Locatable target)
	{
		Client client = Static.getClient();
		WorldPoint from = client.getLocalPlayer().getWorldLocation();
		WorldPoint to = target.getWorldLocation();
		if (to == null || from == null || to.getPlane() != from.getPlane())
		{
			return false;
		}
		return client.pathLength(from, to) != Integer.MAX_VALUE;
	}
}
