package toa.tasks;

/** How a PrayerFlicker uses its prayers: NONE leaves them, FLICK flicks them. */
public enum PrayerMode
{
	NONE,
	FLICK
}
