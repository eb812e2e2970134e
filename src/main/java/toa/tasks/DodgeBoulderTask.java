package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.runelite.api.GraphicsObject;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@TaskDesc(
        name = "Dodging falling boulder",
        priority = 5
)
public class DodgeBoulderTask extends BarbarianAssaultTask {

    @Inject
    protected DodgeBoulderTask(final Client client, final TaskContext taskContext, final TOAConfig config) {
        super(client, taskContext, config);
    }

    @Override
    public boolean isTaskComplete() {
        final NPC nearest = findNearestNpc();
        if (nearest == null || nearest.getWorldArea().contains(Players.getLocal()))
            return false;

        boolean hasGraphicsObject = false;
        for (GraphicsObject object : client.getGraphicsObjects()) {
            WorldPoint location = WorldPoint.fromLocal(client, object.getLocation());

            if (object.getId() == 2251) {
                if (object.getFrame() > 45) {
                    continue;
                }
                if (!location.equals(Players.getLocal().getWorldLocation())) {
                    continue;
                }
                hasGraphicsObject = true;
                break;
            }
        }

        if (hasGraphicsObject) {
            Movement.setDestination(Players.getLocal().getWorldLocation().dx(-1));
            return true;
        } else {
            return false;
        }
    }
}
