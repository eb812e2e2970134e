/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.client.plugins.loottracker;

import java.util.Collection;
import lombok.Value;
import net.runelite.client.game.ItemStack;

/** Loot taken from a source, by the source's name. */
@Value
public class LootReceived
{
	/**
	 * Only name and items here. RuneLite's LootReceived also gives the combat level, loot type and
	 * amount.
	 */
	String name;
	Collection<ItemStack> items;
}
