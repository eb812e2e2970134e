/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.unethicalite.api.entities;

import java.util.List;
import java.util.function.Predicate;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

public final class NPCs
{
	private NPCs()
	{
	}

	public static List<NPC> getAll(Predicate<NPC> filter)
	{
		return Entities.all(Static.getClient().getNpcs(), filter);
	}

	public static List<NPC> getAll(int... ids)
	{
		return getAll(Entities.byId(NPC::getId, ids));
	}

	public static List<NPC> getAll(String... names)
	{
		return getAll(Entities.byName(NPC::getName, names));
	}

	public static NPC getNearest(WorldPoint to, Predicate<NPC> filter)
	{
		return Entities.nearest(Static.getClient().getNpcs(), to, filter);
	}

	public static NPC getNearest(WorldPoint to, String... names)
	{
		return getNearest(to, Entities.byName(NPC::getName, names));
	}

	public static NPC getNearest(Predicate<NPC> filter)
	{
		return getNearest(Entities.local(), filter);
	}

	public static NPC getNearest(int... ids)
	{
		return getNearest(Entities.byId(NPC::getId, ids));
	}

	public static NPC getNearest(String... names)
	{
		return getNearest(Entities.byName(NPC::getName, names));
	}
}
