package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.RegionPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Dodging wave", priority = 150, blocking = true)
public class DodgeWaveTask extends AbstractWaveTask
{
    private static final RegionPoint waveCenter;
    private static int[] numbers;

    @Override
    public boolean executeTask() {
        Player local = Players.getLocal();

        List<NPC> allOtherNpcs = getNearbyNpcs();
        List<TileObject> tileObjects = getTileObjects();

        NPC myColumn = noNpcsIdle()
                ? allOtherNpcs.stream()
                    .filter(p -> p.getWorldY() <= local.getWorldY())
                    .min(Comparator.comparingInt(n -> n.getWorldLocation().distanceTo2D(local.getWorldLocation())))
                    .orElse(null)
                : allOtherNpcs.stream()
                        .filter(p -> p.getWorldY() >= local.getWorldY())
                        .min(Comparator.comparingInt(n -> n.getWorldLocation().distanceTo2D(local.getWorldLocation())))
                        .orElse(null);
        if (myColumn == null)
        {
            if (distanceToCenter(Players.getLocal().getWorldLocation()) > numbers[0])
            {
                walkTo(
                        pathHelper.nearestWorldPoint(waveCenter),
                        p -> !containsTileObjectAt(tileObjects, p)
                );
                return true;
            }
            return false;
        }

        List<NPC> otherNpcsInSameColumn = allOtherNpcs.stream()
                .filter(p -> isEqual(p.getWorldY(), myColumn.getWorldY()))
                .collect(Collectors.toList());

        WorldArea bossArea = getBossNpc().getWorldArea();
        int bossX = bossArea.getX() + bossArea.getWidth();
        boolean iAmNearestX = otherNpcsInSameColumn.stream().noneMatch(p -> isEqual(p.getWorldX(), local.getWorldX()));
        if (iAmNearestX)
        {
            // far enough away from boss?
            return isGreater(Math.abs(bossX - local.getWorldX()), numbers[3]);
        }
        PathState.setOtherNpcs(otherNpcsInSameColumn);

        int dirMult = noNpcsIdle() ? numbers[1] : numbers[4];
        if (isGreater(myColumn.distanceTo(local), numbers[5]))
        {
            WorldPoint lineEndPoint = Players.getLocal().getWorldLocation();

            boolean pathClear = lineEndPoint.toWorldArea().offset(numbers[1]).toWorldPointList().stream()
                    .filter(p -> isEqual(p.getWorldX(), lineEndPoint.getWorldX()))
                    .allMatch(p -> isPointAttackable(p) && isLessOrEqual(distanceToCenter(p), numbers[0]));

            if (!pathClear)
            {
                WorldPoint bestTile = pathHelper.nearestWorldPoint(waveCenter).toWorldArea().offset(numbers[6]).toWorldPointList().stream()
                        .filter(p -> isLessOrEqual(distanceToCenter(p), numbers[6]))
                        .filter(p -> noNpcsIdle() ? isGreater(p.getWorldY(), myColumn.getWorldY()) : isLess(p.getWorldY(), myColumn.getWorldY()))
                        .filter(p -> p.toWorldArea().offset(numbers[1]).toWorldPointList().stream()
                                .filter(p2 -> isEqual(p2.getWorldX(), p.getWorldX()))
                                .noneMatch(p2 -> containsTileObjectAt(tileObjects, p2))
                        )
                        .filter(p -> p.toWorldArea().offset(numbers[1]).toWorldPointList().stream()
                                .filter(p2 -> isEqual(p2.getWorldX(), p.getWorldX()))
                                .allMatch(Reachable::isWalkable)
                        )
                        .filter(this::isPointAttackable)
                        .filter(Reachable::isWalkable)
                        .min(Comparator.comparingInt(p -> p.distanceTo(local)))
                        .orElse(null);
                if (bestTile == null) return false;

                PathState.setTargetPoint(bestTile);

                if (!bestTile.equals(lineEndPoint))
                {
                    walkTo(
                            bestTile,
                            p -> !containsTileObjectAt(tileObjects, p)
                    );
                    return true;
                }
                else
                {
                    return false;
                }
            }
            return false;
        }

        if (isGreater(myColumn.distanceTo(local), numbers[1])) return false;

        if (!local.isMoving())
        {
            Movement.walkTo(local.getWorldLocation().dy(dirMult));
        }
        else
        {
            Movement.walkTo(local.getWorldLocation().dy(dirMult * numbers[7]));
        }
        return true;
    }

    private int distanceToCenter(final WorldPoint worldPoint)
    {
        return worldPoint.distanceTo(pathHelper.nearestWorldPoint(waveCenter));
    }
    private static boolean isGreater(int a, int b)
    {
        return a > b;
    }
    private static boolean isLess(int a, int b)
    {
        return a < b;
    }
    private boolean noNpcsIdle()
    {
        return getNearbyNpcs().stream().noneMatch(n -> isZero(n.getOrientation()));
    }
    private static void initNumbers()
    {
        numbers = new int[11];
        numbers[0] = 7;
        numbers[1] = 1;
        numbers[2] = 0;
        numbers[3] = 8;
        numbers[4] = -1;
        numbers[5] = 3;
        numbers[6] = 6;
        numbers[7] = -2;
        numbers[8] = 27;
        numbers[9] = 33;
        numbers[10] = 15700;
    }
    private static boolean isLessOrEqual(int a, int b)
    {
        return a <= b;
    }
    static
    {
        initNumbers();
        waveCenter = new RegionPoint(numbers[8], numbers[9], numbers[2], numbers[10]);
    }
    private static boolean isEqual(int a, int b)
    {
        return a == b;
    }
    private static boolean isZero(int obj)
    {
        return obj == 0;
    }

    @Inject
    protected DodgeWaveTask(final Client client, final TaskContext context, final TOAConfig config)
    {
        super(client, context, config, AttackStyle.WAVE);
    }
}
