/* Stand-in of the game client's plug-in framework: only the members the plug-in calls, and the start. */
package gg.normetro.client.util;

import net.runelite.api.Client;
import net.unethicalite.client.Static;

/** The client's log: each line goes to the world's record, with its tick and the task that wrote it. */
public final class Log
{
	private Log()
	{
	}

	/** Each {} of the message takes the next argument. */
	public static void info(String message, Object... args)
	{
		for (Object arg : args)
		{
			message = message == null ? null : message.replaceFirst("\\{}", java.util.regex.Matcher.quoteReplacement(String.valueOf(arg)));
		}
		Client client = Static.getClient();
		if (client == null)
		{
			System.out.println("log " + message);
			return;
		}
		client.record("log " + message);
	}
}
