package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Avoiding Blood Cloud", priority = 15, blocking = true)
public class AvoidBloodCloudTask extends AbstractWaveTask {
    private static int[] intConstants;

    static {
        initConstants();
    }

    @Override
    public boolean executeTask() {
        var cloud = getNearestLiveNpc();
        if (isNull(cloud)) {
            return intConstants[0] != 0;
        }
        var local = Players.getLocal();
        if (cloud.distanceTo(local) > intConstants[1]) {
            return intConstants[0] != 0;
        }

        var next = local.getWorldArea().offset(intConstants[2]).toWorldPointList().stream().filter(p -> {
            return (!hasTileObjectAt(p)) ? intConstants[3] != 0 : intConstants[0] != 0;
        }).filter(Reachable::isWalkable).max(Comparator.comparingDouble(tile -> tile.distanceTo2DHypotenuse(cloud.getWorldLocation())));

        var nextTile = next.orElse(null);
        if (isNull(nextTile)) {
            return intConstants[0] != 0;
        }

        Movement.setDestination(
                findTileNear(local.getWorldLocation(), nextTile)
        );
        return intConstants[3] != 0;
    }

    private static void initConstants() {
        intConstants = new int[4];
        intConstants[0] = 0;
        intConstants[1] = 2;
        intConstants[2] = 3;
        intConstants[3] = 1;
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }


    @Inject
    protected AvoidBloodCloudTask(Client client, TaskContext ctx, TOAConfig config) {
        super(client, ctx, config);
    }
}
