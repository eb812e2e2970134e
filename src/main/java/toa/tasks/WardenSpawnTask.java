/*
 * Waits for the phase's warden on a fixed tile. execute never acts. handleFallback acts only when
 * the tracked varp holds an id from FIRST_WARDEN_ID to LAST_WARDEN_ID and findNearestWarden finds
 * no warden. It then walks to spawnSpot, converted by toWorldPoint, until the player stands on it.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Waiting for warden spawn", priority = 20, blocking = true)
public class WardenSpawnTask extends BaseWardenTask {

    // The wardens of this phase (BaseWardenTask.findNearestWarden's ids)
    private static final int FIRST_WARDEN_ID = 11753;
    /**
     * Inclusive bounds: 11753 and 11758 both count, while 11752 or 11759 end the fallback at once.
     */
    private static final int LAST_WARDEN_ID = 11758;

    // The tile MoveToSafespot holds the fight on
    private static final Point spawnSpot = new Point(28, 37);

    @Inject
    protected WardenSpawnTask(Client client, TaskContext ctx, TOAConfig config) {
        super(client, ctx, config);
    }

    // Once the warden is there, the phase's other tasks act
    @Override
    public boolean execute() {
        // Constant false, so this task's only path to acting is handleFallback.
        return false;
    }

    // The phase has begun (the boss tracked is a warden) but its warden has not spawned yet, so that
    // none of the phase's tasks acts: wait for it on the safespot
    @Override
    public boolean handleFallback() {
        int boss = getTrackedVarp();
        // Example: a varp of 11755 with no warden found goes on to walk; 11760, or any found
        // warden, returns false.
        if (boss < FIRST_WARDEN_ID || boss > LAST_WARDEN_ID || findNearestWarden() != null) {
            return false;
        }

        WorldPoint spot = toWorldPoint(spawnSpot);
        // Once the player is on the spot, returning false stops the task from re-issuing the same
        // walk every tick while it waits.
        if (Players.getLocal().getWorldLocation().equals(spot)) {
            return false;
        }

        Movement.setDestination(spot);
        return true;
    }
}
