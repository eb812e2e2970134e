/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.unethicalite.api.game;

import lombok.AllArgsConstructor;
import lombok.Getter;
import net.runelite.api.Client;
import net.runelite.api.Skill;
import net.runelite.api.widgets.WidgetInfo;
import net.unethicalite.client.Static;

/** Health, poison and the special attack, read from the world's levels and varps. */
public final class Combat
{
	public static final int VARP_SPEC_ENERGY = 300;
	public static final int VARP_SPEC_ENABLED = 301;
	public static final int VARP_POISON = 102;
	public static final int VARP_ATTACK_STYLE = 43;
	private static final int VENOM_THRESHOLD = 1_000_000;

	/** The four buttons of the combat tab. */
	@AllArgsConstructor
	@Getter
	public enum AttackStyle
	{
		FIRST(new WidgetInfo(WidgetInfo.COMBAT_GROUP, 4)),
		SECOND(new WidgetInfo(WidgetInfo.COMBAT_GROUP, 8)),
		THIRD(new WidgetInfo(WidgetInfo.COMBAT_GROUP, 12)),
		FOURTH(new WidgetInfo(WidgetInfo.COMBAT_GROUP, 16));

		private final WidgetInfo widgetInfo;
	}

	private Combat()
	{
	}

	public static int getCurrentHealth()
	{
		return Skills.getBoostedLevel(Skill.HITPOINTS);
	}

	public static int getMissingHealth()
	{
		return Skills.getLevel(Skill.HITPOINTS) - getCurrentHealth();
	}

	/** Special attack energy in percent. */
	public static int getSpecEnergy()
	{
		return Vars.getVarp(VARP_SPEC_ENERGY) / 10;
	}

	public static boolean isSpecEnabled()
	{
		return Vars.getVarp(VARP_SPEC_ENABLED) == 1;
	}

	public static void toggleSpec()
	{
		Client client = Static.getClient();
		client.record("toggle special attack");
		client.varps.put(VARP_SPEC_ENABLED, isSpecEnabled() ? 0 : 1);
	}

	public static boolean isPoisoned()
	{
		return Vars.getVarp(VARP_POISON) > 0;
	}

	public static boolean isVenomed()
	{
		return Vars.getVarp(VARP_POISON) >= VENOM_THRESHOLD;
	}

	public static AttackStyle getAttackStyle()
	{
		return AttackStyle.values()[Vars.getVarp(VARP_ATTACK_STYLE) % AttackStyle.values().length];
	}
}
