/* Stand-in of the game client's plug-in framework: only the members the plug-in calls, and the start. */
package gg.normetro.client.plugins.fw;

import gg.normetro.client.util.Log;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.runelite.api.Client;
import net.runelite.client.eventbus.EventBus;
import net.unethicalite.client.Static;

/** Runs a plug-in's tasks each game tick, as their @TaskDesc says. */
public class TaskManager
{
	private final List<Task> tasks = new ArrayList<>();
	private String currentTask;

	public void add(Task task, EventBus eventBus)
	{
		tasks.add(task);
		tasks.sort(Comparator.comparingInt((Task t) -> desc(t).priority()).reversed());
		if (desc(task).register())
		{
			eventBus.register(task);
		}
	}

	public void clear(EventBus eventBus)
	{
		tasks.forEach(eventBus::unregister);
		tasks.clear();
	}

	/** One tick: each task by priority, until a blocking one acts; one that throws is logged. */
	public void tick()
	{
		Client client = Static.getClient();
		for (Task task : tasks)
		{
			if (task.isSleeping())
			{
				continue;
			}
			TaskDesc desc = desc(task);
			client.actor = task.getClass().getSimpleName();
			try
			{
				if (task.run())
				{
					currentTask = desc.name();
					if (desc.blocking())
					{
						break;
					}
				}
			}
			catch (RuntimeException e)
			{
				Log.info("task threw " + e);
			}
			finally
			{
				client.actor = "client";
			}
		}
	}

	public String getCurrentTask()
	{
		return currentTask;
	}

	private static TaskDesc desc(Task task)
	{
		return task.getClass().getAnnotation(TaskDesc.class);
	}
}
