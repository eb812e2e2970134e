package toa.tasks;

import com.openosrs.client.util.WeaponMap;
import com.openosrs.client.util.WeaponStyle;

import java.util.Arrays;

import net.runelite.api.Item;
import net.runelite.api.Skill;
import net.unethicalite.api.game.Skills;

/** A weapon style with the potion that boosts its skills. */
public enum CombatStyle
{
	// The first commit gives no potion names; these are unconfirmed and must be checked against the game.
	MELEE("Super combat potion", WeaponStyle.MELEE, Skill.ATTACK, Skill.STRENGTH, Skill.DEFENCE),
	RANGED("Ranging potion", WeaponStyle.RANGE, Skill.RANGED),
	MAGIC("Magic potion", WeaponStyle.MAGIC, Skill.MAGIC);

	private final String potionName;
	private final WeaponStyle weaponStyle;
	private final Skill[] skills;

	CombatStyle(String potionName, WeaponStyle weaponStyle, Skill... skills)
	{
		this.potionName = potionName;
		this.weaponStyle = weaponStyle;
		this.skills = skills;
	}

	/** The potion's name. */
	public String getPotionName()
	{
		return potionName;
	}

	/** How the name of each dose of the potion starts, as in "Ranging potion(4)". */
	public String getPotionPrefix()
	{
		return potionName + "(";
	}

	public Skill[] getSkills()
	{
		return skills;
	}

	/** The levels the potion adds to the skill at the player's real level. */
	public double getBoost(Skill skill)
	{
		int level = Skills.getLevel(skill);
		// The first commit gives no boost formulas; these are unconfirmed and must be checked against the game.
		switch (SkillOrdinalMap.CASE_NUMBERS[skill.ordinal()])
		{
			case 1:
			case 2:
			case 3:
				return 5 + Math.floor(level * 0.15);
			case 4:
				return 4 + Math.floor(level * 0.10);
			case 5:
				return 4;
			default:
				return 0;
		}
	}

	/** The styles the weapon fights with; no weapon fights in melee. */
	public static CombatStyle[] forItem(Item weapon)
	{
		WeaponStyle style = weapon == null ? WeaponStyle.MELEE : WeaponMap.StyleMap.getOrDefault(weapon.getId(), WeaponStyle.MELEE);
		return Arrays.stream(values()).filter(s -> s.weaponStyle == style).toArray(CombatStyle[]::new);
	}
}
