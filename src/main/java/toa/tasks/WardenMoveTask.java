/*
 * Moves the player off the tiles of the nearest warden when the warden's area contains them. It
 * collects the tiles of area.offset(1) that lie outside the warden's own area and can be walked
 * on, then walks to the one nearest the player. With no warden, the player outside its area, or no
 * walkable tile, it returns false and lets lower tasks run.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Moving out from under warden", priority = 35, blocking = true)
public class WardenMoveTask extends BaseWardenTask {

    @Inject
    protected WardenMoveTask(Client client, TaskContext ctx, TOAConfig config) {
        super(client, ctx, config);
    }

    // The dodges keep off the warden's tiles (DodgeElectricSkull), but nothing leaves them once the warden moves onto the player
    @Override
    public boolean execute() {
        // findNearestWarden may return null, which is checked before its area is read.
        NPC warden = findNearestWarden();
        WorldPoint local = Players.getLocal().getWorldLocation();
        if (warden == null || !warden.getWorldArea().contains(local)) {
            return false;
        }

        // Read once and reused, so the filter and the containment test see the same tiles within
        // this tick.
        WorldArea area = warden.getWorldArea();
        WorldPoint outside = area.offset(1).toWorldPointList().stream()
                .filter(tile -> !area.contains(tile))
                .filter(Reachable::isWalkable)
                .min(Comparator.comparingInt(tile -> tile.distanceTo(local)))
                .orElse(null);
        // Fully blocked surroundings mean no move this tick; the check runs again on the next one.
        if (outside == null) {
            return false;
        }

        Movement.setDestination(outside);
        return true;
    }
}
