/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.unethicalite.api.widgets;

import java.util.List;
import net.runelite.api.Client;
import net.runelite.api.Prayer;
import net.runelite.api.Skill;
import net.unethicalite.api.game.Skills;
import net.unethicalite.client.Static;

/** The prayers that are on are the world's; prayer points are the boosted Prayer level. */
public final class Prayers
{
	private Prayers()
	{
	}

	public static boolean isEnabled(Prayer prayer)
	{
		return Static.getClient().prayers.contains(prayer);
	}

	public static boolean anyActive()
	{
		return !Static.getClient().prayers.isEmpty();
	}

	public static int getPoints()
	{
		return Skills.getBoostedLevel(Skill.PRAYER);
	}

	public static void toggle(Prayer prayer)
	{
		Client client = Static.getClient();
		client.record("toggle prayer " + prayer);
		if (!client.prayers.remove(prayer))
		{
			client.prayers.add(prayer);
		}
	}

	/** Turns off what is not in the list and on what is, as a flick does in the tick. */
	public static void flick(List<Prayer> prayers)
	{
		for (Prayer prayer : Prayer.values())
		{
			if (isEnabled(prayer) != prayers.contains(prayer))
			{
				toggle(prayer);
			}
		}
	}

	public static void disableAll()
	{
		for (Prayer prayer : Prayer.values())
		{
			if (isEnabled(prayer))
			{
				toggle(prayer);
			}
		}
	}
}
