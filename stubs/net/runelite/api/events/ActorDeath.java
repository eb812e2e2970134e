/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api.events;

import lombok.Value;
import net.runelite.api.Actor;

@Value
public class ActorDeath
{
	Actor actor;
}
