/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** The equipment slots, each with its index in the equipment container. */
@AllArgsConstructor
@Getter
public enum EquipmentInventorySlot
{
	WEAPON(3),
	SHIELD(5);

	private final int slotIdx;
}
