/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.unethicalite.api.entities;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import net.runelite.api.Locatable;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

/** The search the entity APIs share: what matches, and the match nearest to a point. */
final class Entities
{
	private Entities()
	{
	}

	static <T> Predicate<T> byId(Function<T, Integer> id, int... ids)
	{
		return t -> Arrays.stream(ids).anyMatch(i -> i == id.apply(t));
	}

	static <T> Predicate<T> byName(Function<T, String> name, String... names)
	{
		return t -> name.apply(t) != null && Arrays.asList(names).contains(name.apply(t));
	}

	static <T> List<T> all(Collection<T> entities, Predicate<? super T> filter)
	{
		return entities.stream().filter(filter).collect(Collectors.toList());
	}

	static <T extends Locatable> T nearest(Collection<T> entities, WorldPoint to, Predicate<? super T> filter)
	{
		return entities.stream().filter(filter)
			.min(Comparator.comparingInt(t -> t.getWorldLocation().distanceTo(to)))
			.orElse(null);
	}

	static WorldPoint local()
	{
		return Static.getClient().getLocalPlayer().getWorldLocation();
	}
}
