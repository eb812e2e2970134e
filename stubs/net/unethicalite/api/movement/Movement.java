/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.unethicalite.api.movement;

import net.runelite.api.Client;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

/** Walking and running: a walk is recorded, and the world moves the player there on the next tick. */
public final class Movement
{
	public static final int VARP_RUN = 173;

	private Movement()
	{
	}

	public static void setDestination(WorldPoint destination)
	{
		Client client = Static.getClient();
		client.record("walk " + destination.getX() + " " + destination.getY() + " " + destination.getPlane());
		client.getLocalPlayer().setDestination(destination);
	}

	public static void walkTo(WorldPoint destination)
	{
		setDestination(destination);
	}

	public static WorldPoint getDestination()
	{
		Player local = Static.getClient().getLocalPlayer();
		return local.isMoving() ? local.getDestination() : null;
	}

	public static boolean isRunEnabled()
	{
		return Static.getClient().getVarpValue(VARP_RUN) == 1;
	}

	public static void toggleRun()
	{
		Client client = Static.getClient();
		client.record("toggle run");
		client.varps.put(VARP_RUN, isRunEnabled() ? 0 : 1);
	}

	public static int getRunEnergy()
	{
		return Static.getClient().runEnergy;
	}
}
