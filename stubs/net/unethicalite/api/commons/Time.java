/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.unethicalite.api.commons;

import java.time.Duration;

public final class Time
{
	private Time()
	{
	}

	/** hh:mm:ss */
	public static String format(Duration duration)
	{
		long s = duration.getSeconds();
		return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}
}
