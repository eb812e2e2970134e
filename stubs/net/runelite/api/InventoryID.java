/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api;

public enum InventoryID
{
	INVENTORY,
	EQUIPMENT,
	BANK,
	TOA_REWARD_CHEST
}
