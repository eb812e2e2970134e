/*
 * Plain two-value enum with no fields, constructors or methods.
 */
package toa.tasks;

/** What a Kephri task is for: the boss itself, or the swarm. */
public enum TaskType
{
	ATTACK,
	SWARM
}
