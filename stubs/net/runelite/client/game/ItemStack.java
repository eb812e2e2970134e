/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.client.game;

import lombok.Value;

@Value
public class ItemStack
{
	int id;
	int quantity;
}
