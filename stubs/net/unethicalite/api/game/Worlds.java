/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.unethicalite.api.game;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.World;
import net.unethicalite.client.Static;

public final class Worlds
{
	private Worlds()
	{
	}

	public static World getCurrentWorld()
	{
		Client client = Static.getClient();
		return client.worlds.stream().filter(w -> w.getId() == client.currentWorld).findFirst().orElse(null);
	}

	public static World getRandom(Predicate<World> filter)
	{
		List<World> matching = Static.getClient().worlds.stream().filter(filter).collect(Collectors.toList());
		return matching.isEmpty() ? null : matching.get(Static.getClient().random.nextInt(matching.size()));
	}

	public static boolean isHopperOpen()
	{
		return Static.getClient().hopperOpen;
	}

	public static void openHopper()
	{
		Client client = Static.getClient();
		client.record("open world hopper");
		client.hopperOpen = true;
	}

	public static void hopTo(World world)
	{
		Client client = Static.getClient();
		client.record("hop to world " + world.getId());
		client.currentWorld = world.getId();
		client.gameState = GameState.HOPPING;
	}
}
