/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api;

import lombok.Getter;
import lombok.Setter;
import net.runelite.api.coords.LocalPoint;

/** A projectile in flight: where it is, where it lands, whom it flies at and the cycle it lands on. */
@Getter
@Setter
public class Projectile
{
	private int id;
	private int x;
	private int y;
	private LocalPoint target;
	private Actor interacting;
	private int endCycle;
}
