/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** The equipment slots, each with its index in the equipment container. */
@AllArgsConstructor
@Getter
public enum EquipmentInventorySlot
{
	HEAD(0),
	CAPE(1),
	AMULET(2),
	WEAPON(3),
	BODY(4),
	SHIELD(5),
	LEGS(7),
	GLOVES(9),
	BOOTS(10),
	RING(12),
	AMMO(13);

	private final int slotIdx;
}
