package toa.tasks;

/** Which of the Apmeken room's hazards PillarVentTask is handling. */
public enum PillarVentType
{
	PILLARS,
	VENTS
}
