/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.client.plugins.squire.equipment;

/** A saved set of gear: the ids of its items. */
public class EquipmentSetup
{
	private final int[] ids;

	public EquipmentSetup(int[] ids)
	{
		this.ids = ids;
	}

	public int[] getIds()
	{
		return ids.clone();
	}
}
