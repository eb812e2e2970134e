package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Dodging ufos", priority = 100)
public class UfoDodgeTask extends ObeliskGearTask {

    @Inject
    protected UfoDodgeTask(Client client, TaskContext context, TOAConfig config) {
        super(client, context, config);
    }

    @Override
    public boolean execute() {
        WorldPoint position = Players.getLocal().getWorldLocation();
        // Only act while standing inside the area of one of the tracked objects
        if (TileObjects.getNearest(object -> obeliskIds.contains(object.getId())
                && ((GameObject) object).getWorldArea().contains(position)) == null) {
            return false;
        }
        // Nearest walkable tile around the player that no tracked object covers
        WorldPoint point = position.createWorldArea(5).toWorldPointList().stream().filter(tile ->
                TileObjects.getNearest(object -> obeliskIds.contains(object.getId())
                        && ((GameObject) object).getWorldArea().contains(tile)) == null)
                .filter(Reachable::isWalkable)
                .min(Comparator.comparingInt(tile -> tile.distanceTo(position)))
                .orElse(null);
        if (point == null) {
            return false;
        }
        Movement.setDestination(point);
        return true;
    }
}
