package toa.tasks;

/** The phase of the Zebak fight: the boss can be attacked, or a wave or the jugs are up. */
public enum AttackStyle
{
	ATTACK,
	WAVE,
	JUG
}
