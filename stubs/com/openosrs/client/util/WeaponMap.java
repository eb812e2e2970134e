/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package com.openosrs.client.util;

import java.util.HashMap;
import java.util.Map;

/** The attack style of each weapon the world knows, by item id; unknown weapons are melee. */
public final class WeaponMap
{
	/**
	 * Starts empty in this stub and is filled only by a scenario's weapon commands, unlike
	 * OpenOSRS, whose map comes filled with the game's weapons.
	 */
	public static final Map<Integer, WeaponStyle> StyleMap = new HashMap<>();

	private WeaponMap()
	{
	}
}
