/* Stand-in of the game client's plug-in framework: only the members the plug-in calls, and the start. */
package gg.normetro.client.plugins.fw;

import net.unethicalite.client.Static;

/** A step of a plug-in that the task manager runs each game tick; run() tells whether it acted. */
public abstract class Task
{
	private int sleepUntil;

	public abstract boolean run();

	/** Holds this task for the given number of ticks. */
	public void sleep(int ticks)
	{
		sleepUntil = Static.getClient().getTickCount() + ticks;
	}

	public boolean isSleeping()
	{
		return Static.getClient().getTickCount() < sleepUntil;
	}
}
