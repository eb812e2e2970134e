/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package com.openosrs.client.util;

public enum WeaponStyle
{
	MELEE,
	RANGE,
	MAGIC
}
