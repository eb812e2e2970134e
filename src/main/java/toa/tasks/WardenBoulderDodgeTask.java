/*
 * Boulder dodge for the warden fight. When the player is standing still, is not busy and stands on
 * one of the points getGraphicsPoints(8) returns, it walks one tile north if that tile is
 * walkable. In every other case it returns false and the tasks below run.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Set;
import java.util.stream.Stream;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

/**
 * A task that causes players to dodge the boulder.
 */
@TaskDesc(
        name = "Dodging ba-ba boulder",
        priority = 101
)
public class WardenBoulderDodgeTask extends WardenFightTask {

    @Inject
    protected WardenBoulderDodgeTask(Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config);
    }

    @Override
    public boolean execute() {
        // The task skips while the player is walking, so a step is not re-issued mid-move.
        if (Players.getLocal().isMoving())
            return false;

        // isBusy comes from WardenFightTask; any busy state skips the dodge for this tick.
        if (isBusy())
            return false;

        // An empty set ends the check before the player's location is even read.
        Set<WorldPoint> boulderPoints = getGraphicsPoints(8);
        if (boulderPoints.isEmpty())
            return false;

        WorldPoint local = Players.getLocal().getWorldLocation();
        // The task acts only when the player stands on a tile from getGraphicsPoints(8).
        if (!boulderPoints.contains(local))
            return false;

        if (Players.getLocal().isMoving())
            return false;

        // Step one tile north if it can be walked on
        WorldPoint adjacent = Stream.of(local.dy(1))
                .filter(Reachable::isWalkable)
                .findFirst()
                .orElse(null);

        // Only the tile one north is tried. If it is not walkable, the task does nothing and
        // returns false.
        if (adjacent == null)
            return false;

        // The destination is set once; on the next tick the player is moving, so the first check
        // skips the task until the step ends.
        Movement.setDestination(adjacent);
        return true;
    }
}
