/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api;

import java.util.Arrays;
import java.util.function.Predicate;
import net.unethicalite.client.Static;

/** What the player can click with one of its actions; each click is recorded in the world. */
public interface Interactable
{
	String[] getActions();

	/** The words the record names the target by. */
	String describe();

	default boolean hasAction(String... actions)
	{
		return getActions() != null && Arrays.stream(actions).anyMatch(a -> Arrays.asList(getActions()).contains(a));
	}

	default boolean hasAction(Predicate<String> filter)
	{
		return getActions() != null && Arrays.stream(getActions()).anyMatch(a -> a != null && filter.test(a));
	}

	default void interact(String... actions)
	{
		String action = actions.length == 0 ? null : actions[0];
		if (getActions() != null)
		{
			for (String a : actions)
			{
				if (Arrays.asList(getActions()).contains(a))
				{
					action = a;
					break;
				}
			}
		}
		Static.getClient().record("interact " + describe() + " " + action);
		onInteract(action);
	}

	default void interact(int index)
	{
		interact(getActions()[index]);
	}

	/** The plain effect of a click that the plug-in reads back. */
	default void onInteract(String action)
	{
	}
}
