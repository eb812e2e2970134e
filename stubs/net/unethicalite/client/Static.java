/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.unethicalite.client;

import net.runelite.api.Client;

/** Where the static APIs find the client; the start sets it. */
public final class Static
{
	private static Client client;

	private Static()
	{
	}

	public static Client getClient()
	{
		return client;
	}

	public static void setClient(Client client)
	{
		Static.client = client;
	}
}
