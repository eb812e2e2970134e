/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.unethicalite.api.game;

import net.unethicalite.client.Static;

public final class Vars
{
	private Vars()
	{
	}

	public static int getBit(int id)
	{
		return Static.getClient().getVarbitValue(id);
	}

	public static int getVarp(int id)
	{
		return Static.getClient().getVarpValue(id);
	}
}
