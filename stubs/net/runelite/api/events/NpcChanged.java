/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api.events;

import lombok.Value;
import net.runelite.api.NPC;

/** An NPC that turned into another: the NPC as it is now, and what it was before. */
@Value
public class NpcChanged
{
	NPC npc;
	/**
	 * old is an NPC here, unlike RuneLite, where it is the NPCComposition the NPC had before the
	 * change.
	 */
	NPC old;
}
