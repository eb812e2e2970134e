/*
 * Moves the player off a Kephri hazard tile: when the player's tile is among the hazard tiles, it
 * sets the nearest walkable tile that is not a hazard, taken from a small area around the player,
 * as the destination.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;
import java.util.Set;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Dodging kephri hazards", priority = 50, blocking = true)
public class KephriDodgeTask extends AbstractSwarmTask
{
	@Inject
	protected KephriDodgeTask(Client client, TaskContext taskContext, TOAConfig config)
	{
		super(client, taskContext, config);
	}

	// BestSpotTask waits while hazard tiles lie on the floor: step off the one the player stands on
	@Override
	protected boolean checkPrerequisites()
	{
		Set<WorldPoint> hazardTiles = getHazardTiles();
		WorldPoint local = Players.getLocal().getWorldLocation();
		// When the player is off every hazard, false lets the other tasks act.
		if (!hazardTiles.contains(local))
		{
			return false;
		}

		WorldPoint safeTile = local.createWorldArea(2).toWorldPointList().stream()
				.filter(tile -> !hazardTiles.contains(tile))
				.filter(Reachable::isWalkable)
				.min(Comparator.comparingInt(tile -> tile.distanceTo(local)))
				.orElse(null);
		// When every nearby tile is a hazard or not walkable, the task does nothing.
		if (safeTile == null)
		{
			return false;
		}

		// Returning true reports that the task acted this turn.
		Movement.setDestination(safeTile);
		return true;
	}
}
