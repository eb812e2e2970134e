/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api.events;

import lombok.Data;

/** A sound about to play; a subscriber that consumes it keeps it silent. */
@Data
public class SoundEffectPlayed
{
	private final int soundId;
	private boolean consumed;

	public void consume()
	{
		consumed = true;
	}
}
