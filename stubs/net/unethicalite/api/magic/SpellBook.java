/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.unethicalite.api.magic;

import net.unethicalite.client.Static;

public enum SpellBook
{
	STANDARD,
	ANCIENT;

	public enum Ancient implements Spell
	{
		ICE_BARRAGE,
		BLOOD_BARRAGE
	}

	public static SpellBook getCurrent()
	{
		return valueOf(Static.getClient().spellbook);
	}
}
