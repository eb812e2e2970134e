/*
 * Builds a lookup array indexed by Skill ordinal that gives ATTACK, STRENGTH, DEFENCE, RANGED and
 * MAGIC the codes 1 to 5 and every other skill 0.
 */
package toa.tasks;

import net.runelite.api.Skill;

class SkillOrdinalMap
{
	private static int[] ordinalCodes;
	static final int[] CASE_NUMBERS;
	static {
		// This must run first, because every assignment below reads ordinalCodes.
		initOrdinalCodes();
		CASE_NUMBERS = new int[Skill.values().length];
		// Skills missing from the runtime enum are skipped
		try
		{
			CASE_NUMBERS[Skill.ATTACK.ordinal()] = ordinalCodes[0];
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			CASE_NUMBERS[Skill.STRENGTH.ordinal()] = ordinalCodes[1];
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			CASE_NUMBERS[Skill.DEFENCE.ordinal()] = ordinalCodes[2];
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			CASE_NUMBERS[Skill.RANGED.ordinal()] = ordinalCodes[3];
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			CASE_NUMBERS[Skill.MAGIC.ordinal()] = ordinalCodes[4];
		}
		catch (NoSuchFieldError e)
		{
		}
	}
	private static void initOrdinalCodes()
	{
		// The codes work out to 1, 2, 3, then 0x9A ^ 0x9E = 4 and 0x10 ^ 0x15 = 5.
		ordinalCodes = new int[5];
		ordinalCodes[0] = " ".length();
		ordinalCodes[1] = "  ".length();
		ordinalCodes[2] = "   ".length();
		ordinalCodes[3] = 0x9A ^ 0x9E;
		ordinalCodes[4] = 0x10 ^ 0x15;
	}
}
