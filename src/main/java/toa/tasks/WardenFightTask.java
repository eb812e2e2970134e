package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;

import java.util.HashSet;
import java.util.Set;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.TileObjects;

abstract public class WardenFightTask extends BaseTask {

    private static int[] constants;
    private static final int regionId, nearestObjectId, graphicsObjectId, npcAnimationId;

    static {
        initConstants();
        regionId = constants[0];
        nearestObjectId = constants[3];
        graphicsObjectId = constants[13];
        npcAnimationId = constants[11];
    }

    private static void initConstants() {
        constants = new int[14];
        constants[0] = 0x3d50;
        constants[1] = 1;
        constants[2] = 0;
        constants[3] = 0xaf8e;
        constants[4] = 0x2df1;
        constants[5] = 0x2df2;
        constants[6] = 0x2df3;
        constants[7] = 0x2df4;
        constants[8] = 0x5e ^ 0x5a;
        constants[9] = 0x7a ^ 0x78;
        constants[10] = 3;
        constants[11] = 0x25d5;
        constants[12] = 0x43 ^ 0x45;
        constants[13] = 0x8cb;
    }

    @Override
    public int getRegionId() {
        return constants[0];
    }

    @Override
    public boolean isSpecHeldBack() {
        return constants[2] != 0;
    }

    @Inject
    protected WardenFightTask(Client client, TaskContext ctx, TOAConfig config) {
        super(client, ctx, config);
    }

    @Override
    public boolean matchesCurrentState() {
        // the same NPC ids that findNearestNpc looks up
        switch(getTrackedVarp()) {
            case 11761:
            case 11762:
            case 11763:
            case 11764:
                return constants[1] != 0;

            default:
                return constants[2] != 0;
        }
    }

    public NPC findNearestNpc() {
        return NPCs.getNearest(
            constants[4],
            constants[5],
            constants[6],
            constants[7]
        );
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getSpecStorage() {
        return config.finalWardenSpec();
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        return config.finalWardenGear();
    }

    @Override
    public boolean isRoomDone() {
        var obj = TileObjects.getNearest(nearestObjectId);
        return (obj != null || getTrackedVarp() > 0) ? constants[2] != 0 : constants[1] != 0;
    }

    // world locations of the matching graphics objects that are past the given frame
    public Set<WorldPoint> getGraphicsPoints(int minFrame) {
        var graphics = new HashSet<WorldPoint>();
        client.getGraphicsObjects().forEach(gfx -> {
            if (isEqual(gfx.getId(), graphicsObjectId) && isGreater(gfx.getFrame(), minFrame)) {
                graphics.add(WorldPoint.fromLocal(client, gfx.getLocation()));
            }
        });
        return graphics;
    }
    public Set<WorldPoint> getBoulderPoints() {
        return getGraphicsPoints(constants[12]);
    }

    public boolean isPhaseActive() {
        switch(getTrackedVarp()) {
            case 11763:
            case 11764:
                return constants[1] != 0;

            default:
                return constants[2] != 0;
        }
    }

    public boolean isNpcAnimating() {
        var npc = findNearestNpc();
        return (npc != null && isEqual(npc.getAnimation(), npcAnimationId)) ? constants[1] != 0 : constants[2] != 0;
    }

    private static boolean isEqual(int a, int b) {
        return a == b;
    }

    private static boolean isGreater(int a, int b) {
        return a > b;
    }

}
