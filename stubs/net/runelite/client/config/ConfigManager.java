/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.client.config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import javax.inject.Singleton;
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;

/**
 * Gives a config interface whose items answer the value set for them (by the item's name), or
 * else their default.
 */
@Singleton
public class ConfigManager
{
	private final Map<String, String> values = new HashMap<>();

	public void setConfiguration(String key, String value)
	{
		values.put(key, value);
	}

	@SuppressWarnings("unchecked")
	public <T> T getConfig(Class<T> type)
	{
		InvocationHandler handler = (proxy, method, args) ->
		{
			String value = values.get(method.getName());
			if (value == null)
			{
				return method.isDefault() ? InvocationHandler.invokeDefault(proxy, method, args) : null;
			}
			return parse(value, method.getReturnType(), method.getGenericReturnType());
		};
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static Object parse(String value, Class<?> type, Type generic)
	{
		if (type == boolean.class)
		{
			return Boolean.parseBoolean(value);
		}
		if (type == int.class)
		{
			return Integer.parseInt(value);
		}
		if (type.isEnum())
		{
			// A scenario's "_" stands for a space, and no constant's name has one
			return Enum.valueOf((Class<Enum>) type, value.replace(' ', '_'));
		}
		if (type == ConfigStorageBox.class)
		{
			int[] ids = value.isEmpty() ? new int[0] : Arrays.stream(value.split(",")).mapToInt(s -> Integer.parseInt(s.trim())).toArray();
			Type item = ((ParameterizedType) generic).getActualTypeArguments()[0];
			return new ConfigStorageBox<>(item == BankLoadout.class ? new BankLoadout(ids) : new EquipmentSetup(ids));
		}
		return value;
	}
}
