/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.unethicalite.api.game;

import net.runelite.api.Skill;

public enum BoostingPotion
{
	RANGING_POTION;

	/** A ranging potion raises Ranged by 4 and a tenth of the level. */
	public int getBoostAmount(Skill skill)
	{
		return 4 + Skills.getLevel(skill) / 10;
	}
}
