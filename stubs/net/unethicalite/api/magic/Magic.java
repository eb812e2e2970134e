/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.unethicalite.api.magic;

import net.runelite.api.Client;
import net.unethicalite.client.Static;

public final class Magic
{
	private Magic()
	{
	}

	public static SpellBook getCurrentSpellBook()
	{
		return SpellBook.getCurrent();
	}

	public static void selectSpell(Spell spell)
	{
		Client client = Static.getClient();
		client.record("select spell " + spell.name());
		client.selectedSpell = spell;
	}

	public static boolean isSpellSelected(Spell spell)
	{
		return Static.getClient().selectedSpell == spell;
	}
}
