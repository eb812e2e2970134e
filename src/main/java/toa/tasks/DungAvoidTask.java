package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;
import java.util.List;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Point;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(
    name = "Moving away from all dung",
    priority = 40,
    blocking = true,
    register = true
)
public class DungAvoidTask extends AbstractSwarmTask {

    private int moveCount = intConstants[0];
    private int lastAnimationTick;

    private static final int attackAnimationId;

    private static final int dungSpotAnimId;

    private static int[] intConstants;

    @Inject
    protected DungAvoidTask(Client client, TaskContext context, TOAConfig config) {
        super(client, context, config, TaskType.ATTACK);
    }

    @Override
    public void reset() {
        this.moveCount = intConstants[0];
    }

    @Subscribe
    public void onGameObjectSpawned(GameObjectSpawned event) {
        if (isEqual(event.getGameObject().getId(), intConstants[6])) {

        }
    }

    private static boolean isGreaterThan(int arg0, int arg1) {
        return arg0 > arg1;
    }

    // If standing on a spawn point, returns the next one; otherwise the point after the nearest one.
    private WorldPoint findNearestSafePoint() {
        int bestCost = intConstants[5];
        Point nearest = null;
        for (Point point : spawnPoints) {
            WorldPoint spawnPoint = toWorldPoint(point);

            WorldPoint local = Players.getLocal().getWorldLocation();
            if (local.equals(spawnPoint)) {
                int index = spawnPoints.indexOf(point) + intConstants[3];
                return toWorldPoint(spawnPoints.get(index % spawnPoints.size()));
            }

            if (isLessThan(local.distanceTo(spawnPoint), bestCost)) {
                bestCost = local.distanceTo(spawnPoint);
                nearest = point;
            }
        }

        if (isNull(nearest)) {
            return null;
        }

        int dest = spawnPoints.indexOf(nearest) + intConstants[3];
        return toWorldPoint(spawnPoints.get(dest % spawnPoints.size()));
    }

    private static boolean isNull(Object arg0) {
        return arg0 == null;
    }

    // Sum of distances from the destination to the two nearest dung objects next to the NPC.
    private int getDungPathCost(WorldPoint destination) {
        NPC nearestNpc = getNearestNpc();
        TileObject nearest = TileObjects.getNearest(destination, obj -> isEqual(obj.getId(), intConstants[6]) && nearestNpc.getWorldArea().isInMeleeDistance(obj.getWorldLocation()));
        if (isNull(nearest)) {
            return intConstants[5];
        }

        TileObject nearestFromNearest = TileObjects.getNearest(destination, obj -> isEqual(obj.getId(), intConstants[6]) && nearestNpc.getWorldArea().isInMeleeDistance(obj.getWorldLocation()) && isNotSame(obj, nearest));
        if (isNull(nearestFromNearest)) {
            return destination.distanceTo(nearest.getWorldLocation());
        }

        return destination.distanceTo(nearest.getWorldLocation()) + destination.distanceTo(nearestFromNearest.getWorldLocation());
    }

    private static boolean isNotSame(Object arg0, Object arg1) {
        return arg0 != arg1;
    }

    @Override
    protected boolean checkPrerequisites() {
        Player local = client.getLocalPlayer();
        if (isNull(local)) {
            return intConstants[0] != 0;
        }

        if (isEqual(getNearestNpc().getAnimation(), intConstants[1])) {
            lastAnimationTick = client.getTickCount();
        }
        if (isZero(local.hasSpotAnim(intConstants[2]) ? 1 : 0)) {
            moveCount = intConstants[0];
            return intConstants[0] != 0;
        }
        setSwarmActive(intConstants[0] != 0);
        if (isGreaterThan(client.getTickCount() - lastAnimationTick, intConstants[3])) {
            return intConstants[0] != 0;
        }
        WorldPoint destination = findNearestSafePoint();
        if (isNull(destination)) {
            List<TileObject> ignore = getTileObjects();
            destination = local.getWorldArea().offset(intConstants[4]).toWorldPointList().stream()
                    .filter(x -> isGreaterThan(getNearestNpc().getWorldLocation().distanceTo(x), intConstants[7]))
                    .filter(x -> ignore.stream().noneMatch(obj -> obj.getWorldLocation().toWorldArea().isInMeleeDistance(x)))
                    .filter(Reachable::isWalkable)
                    .max(Comparator.comparingInt(this::getDungPathCost))
                    .orElse(null);
        }
        if (isNull(destination)) {
            return intConstants[0] != 0;
        }

        Movement.setDestination(destination);
        moveCount++;
        return intConstants[3] != 0;
    }

    private static boolean isEqual(int arg0, int arg1) {
        return arg0 == arg1;
    }

    private static boolean isZero(int arg0) {
        return arg0 == intConstants[0];
    }

    private static boolean isLessThan(int arg0, int arg1) {
        return arg0 < arg1;
    }

    static {
        int intLimit = 8;
        int[] b = new int[intLimit];
        b[0] = 0 & (0x56 ^ 0x49 ^ (0x44 ^ 0x67)) & (0xDE ^ 0xB0 ^ (0xEA ^ 0xB8) ^ -1);
        b[1] = ~0x890 & 0x2DFA;
        b[2] = (0x58 ^ 0x4E) + (0x54 ^ 0x48) - -(122 + 44 - 120 + 88) + (0xB7 ^ 0x8A);
        b[3] = 1;
        b[4] = 0x5B ^ 0x7F ^ (0xEF ^ 0xC1);
        b[5] = -1 & (~0 & 0x7FFFFFFF);
        b[6] = -(~0xBA1 & 0x4FBD) & (~0x220 & 0xF7FB);
        b[7] = 3;
        intConstants = b;
        attackAnimationId = intConstants[1];
        dungSpotAnimId = intConstants[2];
    }
}
