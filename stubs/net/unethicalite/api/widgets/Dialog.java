/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.unethicalite.api.widgets;

import net.runelite.api.Client;
import net.unethicalite.client.Static;

/** The chat dialog: a line to click through, or options to choose from. */
public final class Dialog
{
	private Dialog()
	{
	}

	public static boolean isOpen()
	{
		return canContinue() || isViewingOptions();
	}

	public static boolean canContinue()
	{
		return Static.getClient().dialogContinue;
	}

	public static boolean isViewingOptions()
	{
		return !Static.getClient().dialogOptions.isEmpty();
	}

	public static void continueSpace()
	{
		Client client = Static.getClient();
		client.record("continue dialog");
		client.dialogContinue = false;
	}

	public static boolean chooseOption(String option)
	{
		Client client = Static.getClient();
		if (!client.dialogOptions.contains(option))
		{
			return false;
		}
		client.record("choose option " + option);
		client.dialogOptions.clear();
		return true;
	}

	/** Options are numbered from 1. */
	public static boolean chooseOption(int index)
	{
		Client client = Static.getClient();
		if (index < 1 || index > client.dialogOptions.size())
		{
			return false;
		}
		return chooseOption(client.dialogOptions.get(index - 1));
	}
}
