/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.unethicalite.api.magic;

/** A spell that can be selected to cast on a target. */
public interface Spell
{
	String name();
}
