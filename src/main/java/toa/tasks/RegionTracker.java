/*
 * Answers region questions about the local player: its region ID, whether that matches a given ID,
 * whether a region is among the loaded map regions, and which instance copy of a region point lies
 * nearest on the current plane.
 */
package toa.tasks;

import java.util.Comparator;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.RegionPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.client.Static;

@Singleton
public class RegionTracker {
    private static int[] constants;
    static {
        initConstants();
    }

    @Inject
    private Client client;

    private static boolean isEqual(int i, int thresh) {
        return i == thresh;
    }

    private static boolean isTrue(int condition) {
        return condition != constants[0];
    }

    /**
     * Expands the point's world location into every matching tile of the loaded instance, keeps
     * those on the client's plane, and returns the one closest to the local player, or null when
     * none qualifies. It reads the client from Static rather than the injected field.
     */
    public WorldPoint nearestWorldPoint(RegionPoint point) {
        var client = Static.getClient();

        return WorldPoint.toLocalInstance(client, point.toWorld())
                .stream()
                .filter(it -> ((isEqual(it.getPlane(), client.getPlane()) ? constants[1] : constants[0]) & constants[1]) != 0)
                .min(Comparator.comparingInt(c -> c.distanceTo(Players.getLocal())))
                .orElse(null);
    }

    private static void initConstants() {
        constants = new int[2];
        constants[0] = 0;
        constants[1] = 1;
    }

    public boolean isCurrentRegion(int regionID) {
        return (isEqual(getCurrentRegionId(), regionID) ? constants[1] : constants[0]) != 0;
    }

    /**
     * Linear scan of the loaded map regions; returns true on the first match and false if none
     * match.
     */
    public boolean hasMapRegion(int regionID) {
        for (int regionId : client.getMapRegions()) {
            if (isEqual(regionId, regionID)) {
                return constants[1] != 0;
            }
        }
        return constants[0] != 0;
    }

    /**
     * Inside an instance the local location is mapped back through the instance template, so the
     * ID is that of the source region; outside one the world location's region is used directly.
     */
    public int getCurrentRegionId() {
        var pos = client.getLocalPlayer().getWorldLocation();
        var local = client.getLocalPlayer().getLocalLocation();
        return (isTrue(client.isInInstancedRegion() ? constants[1] : constants[0]))
                ? WorldPoint.fromLocalInstance(client, local).getRegionID()
                : pos.getRegionID();
    }
}
