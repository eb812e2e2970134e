package toa.tasks;

import java.util.List;

/**
 * The raid's supplies, each with the ids of all its doses.
 */
public enum ConsumableItem
{
	// The first commit gives only 27339 and 27341; the other ids are unconfirmed and must be checked against the game.
	NECTAR(27315, 27317, 27319, 27321),
	SILK_DRESSING(27323, 27325),
	TEARS_OF_ELIDINIS(27327, 27329, 27331, 27333),
	BLESSED_CRYSTAL_SCARAB(27335, 27337),
	LIQUID_ADRENALINE(27339, 27341),
	SMELLING_SALTS(27343, 27345),
	AMBROSIA(27347, 27349);

	private final List<Integer> ids;

	ConsumableItem(Integer... ids)
	{
		this.ids = List.of(ids);
	}

	public List<Integer> getItemIds()
	{
		return ids;
	}

	public boolean matches(int itemId)
	{
		return ids.contains(itemId);
	}

	/** The supply the item id is a dose of, or null. */
	public static ConsumableItem fromItemId(int itemId)
	{
		for (ConsumableItem item : values())
		{
			if (item.matches(itemId))
			{
				return item;
			}
		}
		return null;
	}
}
