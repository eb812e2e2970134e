package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import net.runelite.api.Client;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(
        name = "Dodging floor tiles",
        priority = 105,
        blocking = true
)
public class DodgeFloorTilesTask extends BarbarianAssaultTask {
    private static final List<Integer> floorTileIds = List.of(2111);
    private static final int markerId = 1448;

    @Inject
    protected DodgeFloorTilesTask(final Client client, final TaskContext taskContext, final TOAConfig config) {
        super(client, taskContext, config);
    }

    @Override
    public boolean isTaskComplete() {
        if (config.redX()) {
            return false;
        }

        List<WorldPoint> locations = new ArrayList<>();
        AtomicReference<LocalPoint> shortcutTile = new AtomicReference<>(null);

        client.getGraphicsObjects().forEach(object -> {
            if (floorTileIds.contains(object.getId())) {
                locations.add(WorldPoint.fromLocal(client, object.getLocation()));
            }
            if (object.getId() == markerId) {
                shortcutTile.set(object.getLocation());
            }
        });

        if (locations.isEmpty() || shortcutTile.get() == null) {
            return false;
        }

        WorldPoint center = WorldPoint.fromLocal(client, shortcutTile.get());

        WorldPoint destination = Stream.of(
                        center.dx(4), center.dx(-4),
                        center.dy(4), center.dy(-4)
                )
                .filter(tile -> !locations.contains(tile))
                .filter(Reachable::isWalkable)
                .min(Comparator.comparingInt(tile -> tile.distanceTo(Players.getLocal())))
                .orElse(null);

        if (destination == null) {
            return false;
        }

        Movement.setDestination(destination);
        return true;
    }
}
