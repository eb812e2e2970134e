package toa.tasks;

import com.openosrs.client.util.WeaponStyle;

import net.runelite.api.Prayer;

// Ordinal lookup tables for switches over Prayer and WeaponStyle.
class PrayerSwitchMap {
	static final int prayerMap[];
	static final int weaponStyleMap[];
	private static int[] switchValues;
	
	static {
		initSwitchValues();
		prayerMap = new int[Prayer.values().length];
		try { prayerMap[Prayer.PROTECT_FROM_MELEE.ordinal()] = switchValues[0]; } catch (NoSuchFieldError complex) {}
		try { prayerMap[Prayer.PROTECT_FROM_MISSILES.ordinal()] = switchValues[1]; } catch (NoSuchFieldError complex) {}
		try { prayerMap[Prayer.PROTECT_FROM_MAGIC.ordinal()] = switchValues[2]; } catch (NoSuchFieldError complex) {}
		try { prayerMap[Prayer.ULTIMATE_STRENGTH.ordinal()] = switchValues[3]; } catch (NoSuchFieldError complex) {}
		try { prayerMap[Prayer.CHIVALRY.ordinal()] = switchValues[4]; } catch (NoSuchFieldError complex) {}
		try { prayerMap[Prayer.PIETY.ordinal()] = switchValues[5]; } catch (NoSuchFieldError complex) {}
		try { prayerMap[Prayer.RIGOUR.ordinal()] = switchValues[6]; } catch (NoSuchFieldError complex) {}
		try { prayerMap[Prayer.AUGURY.ordinal()] = switchValues[7]; } catch (NoSuchFieldError complex) {}
		
		weaponStyleMap = new int[WeaponStyle.values().length];
		try { PrayerSwitchMap.weaponStyleMap[WeaponStyle.MELEE.ordinal()] = switchValues[0]; } catch (NoSuchFieldError complex) {}
		try { PrayerSwitchMap.weaponStyleMap[WeaponStyle.RANGE.ordinal()] = switchValues[1]; } catch (NoSuchFieldError complex) {}
		try { PrayerSwitchMap.weaponStyleMap[WeaponStyle.MAGIC.ordinal()] = switchValues[2]; } catch (NoSuchFieldError complex) {}
	}

	private static void initSwitchValues() {
		switchValues = new int[8]; switchValues[0] = 1; switchValues[1] = 2; switchValues[2] = 3; switchValues[3] = 4; switchValues[4] = 5; switchValues[5] = 6; switchValues[6] = 7; switchValues[7] = 8;
	}
}
