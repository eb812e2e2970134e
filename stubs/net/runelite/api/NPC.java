/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NPC extends Actor
{
	private int index;

	@Override
	public String describe()
	{
		return "npc " + getId() + " " + getName();
	}

	@Override
	public String toString()
	{
		return describe();
	}
}
