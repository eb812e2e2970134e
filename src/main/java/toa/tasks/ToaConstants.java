package toa.tasks;

import java.util.List;

final class ToaConstants
{
	/** Projectile ids of the ranged attack ZebakPrayerTask and TumekenP3PrayerTask pray against: PathState's rangedProjectiles. */
	static final List<Integer> RANGED_PROJECTILES = PathState.rangedProjectiles;

	private ToaConstants()
	{
	}
}
