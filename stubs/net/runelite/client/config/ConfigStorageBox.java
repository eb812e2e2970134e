/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.client.config;

/** A config item that stores one of several saved setups; selected() gives the chosen one. */
public class ConfigStorageBox<T>
{
	private final T selected;

	public ConfigStorageBox(T selected)
	{
		this.selected = selected;
	}

	public boolean isSelected()
	{
		return selected != null;
	}

	public <V> V selected(Class<V> type)
	{
		return type.isInstance(selected) ? type.cast(selected) : null;
	}
}
