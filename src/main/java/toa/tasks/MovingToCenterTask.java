package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.RegionPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Combat;

@TaskDesc(
        name = "Moving to center",
        priority = 30
)
public class MovingToCenterTask extends AbstractWaveTask
{
    private static final RegionPoint centerPoint;

    @Inject
    protected MovingToCenterTask(Client client, TaskContext ctx, TOAConfig config) {
        super(client, ctx, config, AttackStyle.ATTACK);
    }

    @Override
    public boolean executeTask()
    {
        if (isZero(isSpecHeldBack()?1:0) && isNonZero(Combat.isSpecEnabled()?1:0))
        {
            return constants[0] != 0;
        }

        if (isZero(getProjectileTargetTiles().isEmpty()?1:0))
        {
            return constants[0] != 0;
        }

        WorldPoint self = Players.getLocal().getWorldLocation();
        WorldPoint centerPoint = WorldPoint.toLocalInstance(client, MovingToCenterTask.centerPoint.toWorld()).stream()
                .min(Comparator.comparingInt(a -> a.distanceTo2D(self)))
                .orElse(null);

        if (isNull(centerPoint))
        {
            return constants[0] != 0;
        }

        if (isLessOrEqual(centerPoint.distanceTo(self), constants[1]) && isGreaterOrEqual(self.getWorldX(), centerPoint.getWorldX()))
        {
            return constants[0] != 0;
        }

        if (isNotNull(getNearestLiveNpc()))
        {
            return constants[0] != 0;
        }

        if (isNonZero(hasTileObjectAt(centerPoint)?1:0))
        {
            return constants[0] != 0;
        }

        walkTo(centerPoint, this::isPointAttackable);
        return constants[2] != 0;
    }

    private static boolean isLessOrEqual(final int n, final int n2) {
        return n <= n2;
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static boolean isGreaterOrEqual(final int n, final int n2) {
        return n >= n2;
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    private static void initConstants() {
        (constants = new int[6])[0] = 0;
        constants[1] = "  ".length();
        constants[2] = " ".length();
        constants[3] = 25;
        constants[4] = 31;
        constants[5] = 15700;
    }

    private static int[] constants;

    static {
        initConstants();
        centerPoint = new RegionPoint(constants[3], constants[4], constants[0], constants[5]);
    }
}
