/* Stand-in of the game client's plug-in framework: only the members the plug-in calls, and the start. */
package gg.normetro.client.plugins;

import com.google.inject.Binder;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Module;
import gg.normetro.client.Squire;
import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskManager;
import java.time.Instant;
import net.runelite.api.Client;
import net.runelite.client.eventbus.EventBus;

/**
 * A plug-in of the client: a Guice module (its @Provides methods serve its injector), whose tasks the
 * client creates through that injector and runs each tick.
 */
public abstract class SquirePlugin implements Module
{
	@Inject
	private Injector injector;
	@Inject
	private EventBus pluginEventBus;
	@Inject
	private Client client;

	private final TaskManager manager = new TaskManager();
	private Instant started;

	protected abstract Class<?>[] tasks();

	protected void onStart()
	{
	}

	protected void onStop()
	{
	}

	@Override
	public void configure(Binder binder)
	{
	}

	public void startUp()
	{
		started = Instant.now();
		for (Class<?> type : tasks())
		{
			manager.add((Task) injector.getInstance(type), pluginEventBus);
		}
		onStart();
		pluginEventBus.register(this);
	}

	public void shutDown()
	{
		pluginEventBus.unregister(this);
		onStop();
		manager.clear(pluginEventBus);
	}

	/** Stops the running plug-in, as Squire.stop() does. */
	public void forceStop()
	{
		Squire.stop();
	}

	public TaskManager getManager()
	{
		return manager;
	}

	public boolean isPaintDisabled()
	{
		return client.paintDisabled;
	}

	public Instant getStarted()
	{
		return started;
	}
}
