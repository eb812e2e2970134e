package toa.tasks;

/** Another name for ConsumableItem: every supply is a ConfigKey, and these are its constants. */
public interface ConfigKey
{
	ConsumableItem AMBROSIA = ConsumableItem.AMBROSIA;
	ConsumableItem NECTAR = ConsumableItem.NECTAR;
	ConsumableItem SMELLING_SALTS = ConsumableItem.SMELLING_SALTS;
	ConsumableItem TEARS_OF_ELIDINIS = ConsumableItem.TEARS_OF_ELIDINIS;
}
