package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@TaskDesc(
        name = "Dodging tiles",
        priority = 50,
        blocking = true
)
public class TileDodgeTask extends WardenFightTask {
    private static final Point centreTile;
    private static final int animationLeft;
    private static final Point rightTile;
    private static final int animationCentre;
    private static final int animationRight;
    private boolean moved = constants[0] != 0;
    @Inject
    private TaskSleeper sleeper;
    private static final Point leftTile;
    private static int[] constants;

    @Inject
    protected TileDodgeTask(Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config);
    }

    @Override
    public boolean execute() {
        if (this.isNpcAnimating()) {
            return constants[0] != 0;
        } else {
            WorldPoint playerLocation = Players.getLocal().getWorldLocation();
            WorldPoint centerLocation = this.toWorldPoint(centreTile);
            int distanceToCenter = centerLocation.distanceTo(playerLocation);
            if (!this.isNpcAnimating() && !this.isPhaseActive() && intGreaterThan(distanceToCenter, constants[1])) {
                this.sleeper.sleep(distanceToCenter / constants[2]);
                Movement.setDestination(centerLocation);
                return constants[3] != 0;
            } else if (!this.isPhaseActive() && !this.isNpcAnimating()) {
                WorldPoint safeTile = this.getSafeTile();
                if (isNotNull(safeTile) && !playerLocation.equals(safeTile)) {
                    Movement.setDestination(safeTile);
                    this.sleep(constants[3]);
                    return constants[3] != 0;
                } else if (!this.moved) {
                    // Step once onto the left tile's column, keeping the current row
                    WorldPoint leftWorldPoint = this.toWorldPoint(leftTile);
                    WorldPoint destination = new WorldPoint(leftWorldPoint.getWorldX(), playerLocation.getWorldY(), playerLocation.getPlane());
                    Movement.setDestination(destination);
                    this.sleep(constants[3]);
                    this.moved = constants[3] != 0;
                    return constants[3] != 0;
                } else {
                    return constants[0] != 0;
                }
            } else {
                return constants[0] != 0;
            }
        }
    }

    private static boolean isNotNull(Object value) {
        return value != null;
    }

    private static boolean isNull(Object value) {
        return value == null;
    }

    private static boolean intEquals(int first, int second) {
        return first == second;
    }

    public WorldPoint getSafeTile() {
        NPC nearestNpc = this.findNearestNpc();
        if (isNull(nearestNpc)) {
            return null;
        } else {
            int animation = nearestNpc.getAnimation();
            if (intEquals(animation, animationLeft)) {
                return this.toWorldPoint(leftTile);
            } else if (intEquals(animation, animationCentre)) {
                return this.toWorldPoint(centreTile);
            } else {
                return intEquals(animation, animationRight) ? this.toWorldPoint(rightTile) : null;
            }
        }
    }

    private static boolean intGreaterThan(int first, int second) {
        return first > second;
    }

    private static void initConstants() {
        constants = new int[11];
        constants[0] = (0x74 ^ 0x58 ^ (0xe6 ^ 0x98)) & (0x51 ^ 0x1a ^ (0x69 ^ 0x70) ^ -" ".length());
        constants[1] = "   ".length();
        constants[2] = "  ".length();
        constants[3] = " ".length();
        constants[4] = -(~0x6282 & 0x6ab7) & (~0x1200 & 0x3fff);
        constants[5] = -(~0x240a & 0x7c3b) & (~0 & 0x7dff);
        constants[6] = ~0x5230 & 0x77fd;
        constants[7] = 4 ^ 0x1b;
        constants[8] = 0xd5 ^ 0x91 ^ (0x38 ^ 0x59);
        constants[9] = 0x6e ^ 0x4e;
        constants[10] = 0xff ^ 0xaf ^ (0xb5 ^ 0xc4);
    }

    @Override
    public void reset() {
        this.moved = constants[0] != 0;
    }

    static {
        initConstants();
        animationRight = constants[6];
        animationCentre = constants[5];
        animationLeft = constants[4];
        leftTile = new Point(constants[7], constants[8]);
        centreTile = new Point(constants[9], constants[8]);
        rightTile = new Point(constants[10], constants[8]);
    }
}
