/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public class Hitsplat
{
	private final int amount;
	private final boolean mine;
}
