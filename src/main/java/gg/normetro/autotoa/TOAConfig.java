package gg.normetro.autotoa;

import net.runelite.api.Prayer;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import toa.tasks.RegionListener;

/**
 * The plug-in's settings. ConfigManager.getConfig answers each item with the value set under its
 * name, or else with the default below.
 */
public interface TOAConfig
{
	// Raid invocations the tasks adapt to
	default boolean dehydration()
	{
		return false;
	}

	default boolean overlyDraining()
	{
		return false;
	}

	default boolean keepBack()
	{
		return false;
	}

	default boolean redX()
	{
		return false;
	}

	// Lobby: bank loadout, world hopping and loot report
	default ConfigStorageBox<BankLoadout> loadout()
	{
		return new ConfigStorageBox<>(new BankLoadout(new int[0]));
	}

	default boolean disableHopping()
	{
		return false;
	}

	/** Worlds to hop to, split by the caller; empty for any world like the current one. */
	default String worldsHopping()
	{
		return "";
	}

	default boolean anonymize()
	{
		return false;
	}

	// Order of the four paths
	// The first commit gives no default order; this one is unconfirmed and must be checked against the game.
	default RegionListener firstRoom()
	{
		return RegionListener.APMEKEN;
	}

	default RegionListener secondRoom()
	{
		return RegionListener.CRONDIS;
	}

	default RegionListener thirdRoom()
	{
		return RegionListener.SCABARAS;
	}

	default RegionListener fourthRoom()
	{
		return RegionListener.HET;
	}

	// Offensive prayer for each weapon style
	// The first commit gives no default prayers; these are unconfirmed and must be checked against the game.
	default OffensivePrayer meleePrayer()
	{
		return OffensivePrayer.PIETY;
	}

	default OffensivePrayer rangePrayer()
	{
		return OffensivePrayer.RIGOUR;
	}

	default OffensivePrayer magePrayer()
	{
		return OffensivePrayer.AUGURY;
	}

	// Ba-Ba gear
	default ConfigStorageBox<EquipmentSetup> babaAttackStyle()
	{
		return new ConfigStorageBox<>(new EquipmentSetup(new int[0]));
	}

	default ConfigStorageBox<EquipmentSetup> babaSpecialStyle()
	{
		return new ConfigStorageBox<>(new EquipmentSetup(new int[0]));
	}

	default ConfigStorageBox<EquipmentSetup> babaBoulderAttackStyle()
	{
		return new ConfigStorageBox<>(new EquipmentSetup(new int[0]));
	}

	default ConfigStorageBox<EquipmentSetup> babaBaboonAttackStyle()
	{
		return new ConfigStorageBox<>(new EquipmentSetup(new int[0]));
	}

	// Zebak gear
	default ConfigStorageBox<EquipmentSetup> gearSwapZebak()
	{
		return new ConfigStorageBox<>(new EquipmentSetup(new int[0]));
	}

	default ConfigStorageBox<EquipmentSetup> specGearZebak()
	{
		return new ConfigStorageBox<>(new EquipmentSetup(new int[0]));
	}

	// Kephri gear
	default ConfigStorageBox<EquipmentSetup> kephriGearSwap()
	{
		return new ConfigStorageBox<>(new EquipmentSetup(new int[0]));
	}

	default ConfigStorageBox<EquipmentSetup> kephriMelee()
	{
		return new ConfigStorageBox<>(new EquipmentSetup(new int[0]));
	}

	default ConfigStorageBox<EquipmentSetup> kephriMager()
	{
		return new ConfigStorageBox<>(new EquipmentSetup(new int[0]));
	}

	default ConfigStorageBox<EquipmentSetup> kephriRanger()
	{
		return new ConfigStorageBox<>(new EquipmentSetup(new int[0]));
	}

	default ConfigStorageBox<EquipmentSetup> kephriSwarm()
	{
		return new ConfigStorageBox<>(new EquipmentSetup(new int[0]));
	}

	default ConfigStorageBox<EquipmentSetup> kephriSpecialGear()
	{
		return new ConfigStorageBox<>(new EquipmentSetup(new int[0]));
	}

	// Akkha: gear, and the butterfly walk around the boss
	default boolean butterfly()
	{
		return false;
	}

	default ConfigStorageBox<EquipmentSetup> mageGearAkkha()
	{
		return new ConfigStorageBox<>(new EquipmentSetup(new int[0]));
	}

	default ConfigStorageBox<EquipmentSetup> rangeGearAkkha()
	{
		return new ConfigStorageBox<>(new EquipmentSetup(new int[0]));
	}

	default ConfigStorageBox<EquipmentSetup> meleeGearAkkha()
	{
		return new ConfigStorageBox<>(new EquipmentSetup(new int[0]));
	}

	default ConfigStorageBox<EquipmentSetup> shadowAttackStyle()
	{
		return new ConfigStorageBox<>(new EquipmentSetup(new int[0]));
	}

	// Wardens gear
	default ConfigStorageBox<EquipmentSetup> obeliskGear()
	{
		return new ConfigStorageBox<>(new EquipmentSetup(new int[0]));
	}

	default ConfigStorageBox<EquipmentSetup> rangedP2Warden()
	{
		return new ConfigStorageBox<>(new EquipmentSetup(new int[0]));
	}

	default ConfigStorageBox<EquipmentSetup> mageP2Warden()
	{
		return new ConfigStorageBox<>(new EquipmentSetup(new int[0]));
	}

	default ConfigStorageBox<EquipmentSetup> skullsGear()
	{
		return new ConfigStorageBox<>(new EquipmentSetup(new int[0]));
	}

	default ConfigStorageBox<EquipmentSetup> finalWardenSpec()
	{
		return new ConfigStorageBox<>(new EquipmentSetup(new int[0]));
	}

	default ConfigStorageBox<EquipmentSetup> finalWardenGear()
	{
		return new ConfigStorageBox<>(new EquipmentSetup(new int[0]));
	}

	/** The choices for meleePrayer, rangePrayer and magePrayer. */
	enum OffensivePrayer
	{
		ULTIMATE_STRENGTH(Prayer.ULTIMATE_STRENGTH),
		CHIVALRY(Prayer.CHIVALRY),
		PIETY(Prayer.PIETY),
		EAGLE_EYE(Prayer.EAGLE_EYE),
		RIGOUR(Prayer.RIGOUR),
		AUGURY(Prayer.AUGURY);

		private final Prayer prayer;

		OffensivePrayer(Prayer prayer)
		{
			this.prayer = prayer;
		}

		public Prayer getPrayer()
		{
			return prayer;
		}
	}
}
