/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.unethicalite.api.entities;

import java.util.List;
import net.runelite.api.Projectile;
import net.unethicalite.client.Static;

public final class Projectiles
{
	private Projectiles()
	{
	}

	public static List<Projectile> getAll(int... ids)
	{
		return Entities.all(Static.getClient().getProjectiles(), Entities.byId(Projectile::getId, ids));
	}
}
