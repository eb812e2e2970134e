/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.client.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.inject.Singleton;
import gg.normetro.client.util.Log;

/** Hands each posted event to the @Subscribe methods of the registered objects that take its type. */
@Singleton
public class EventBus
{
	private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();

	public synchronized void register(Object object)
	{
		List<Method> methods = new ArrayList<>();
		for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass())
		{
			for (Method method : c.getDeclaredMethods())
			{
				if (method.isAnnotationPresent(Subscribe.class) && method.getParameterCount() == 1 && !method.isBridge())
				{
					method.setAccessible(true);
					methods.add(method);
				}
			}
		}
		subscribers.put(object, methods);
	}

	public synchronized void unregister(Object object)
	{
		subscribers.remove(object);
	}

	/** A subscriber that throws is logged, and the others still get the event. */
	public synchronized void post(Object event)
	{
		for (Map.Entry<Object, List<Method>> entry : new ArrayList<>(subscribers.entrySet()))
		{
			for (Method method : entry.getValue())
			{
				// A subscriber gets the event when the event is an instance of its parameter type,
				// in registration order. RuneLite delivers only to subscribers of the event's
				// exact class and orders them by @Subscribe priority.
				if (!method.getParameterTypes()[0].isInstance(event))
				{
					continue;
				}
				try
				{
					method.invoke(entry.getKey(), event);
				}
				catch (InvocationTargetException e)
				{
					Log.info(method.getDeclaringClass().getSimpleName() + "." + method.getName() + " threw " + e.getCause());
				}
				catch (IllegalAccessException e)
				{
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
