/*
 * Records graphics objects of a few ids for callers to read. Graphics of four ids go into a list
 * that most NPC animation changes empty. One id is stored by world tile together with its spawn
 * tick, and another id by tile alone. Each game tick drops spawn-tick entries older than eight
 * ticks, and any game state change empties them. reset clears everything except the tile map of
 * the timed id.
 */
package toa.tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Singleton;

import net.runelite.api.Actor;
import net.runelite.api.GraphicsObject;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.client.Static;

@Singleton
public class GraphicsTracker
{
    private final List<GraphicsObject> graphics = new ArrayList<>();
    /**
     * Maps a world tile to the tick at which a graphic of id 1446 appeared there; entries expire
     * in onGameTick.
     */
    private final Map<WorldPoint, Integer> spawnTicks;
    private final Map<WorldPoint, GraphicsObject> graphicsAtPoint;
    /**
     * Maps a world tile to the latest graphic of id 1446 created there. A newer graphic on the
     * same tile replaces the older one. Neither reset nor the tick pruning removes entries.
     */
    private final Map<WorldPoint, GraphicsObject> trackedGraphicsAtPoint;
    private int phase;

    private static final int trackedGraphicId;
    private static final int storedGraphicId;
    
    private static int[] constants;

    static {
        initConstants();
        storedGraphicId = constants[6];
        trackedGraphicId = constants[5];
    }
    
    // Graphic ids, the ignored animation id and the expiry age in ticks
    private static void initConstants()
    {
        constants = new int[9];
        // '\0' widens to the int 0, which is the starting phase.
        constants[0] = '\0';
        constants[1] = 2220;
        constants[2] = 2221;
        constants[3] = 2222;
        constants[4] = 2223;
        constants[5] = 1446;
        constants[6] = 2251;
        constants[7] = 9685;
        constants[8] = 8;
    }
    
    private static boolean intEquals(final int n, final int n2) {
        return n == n2;
    }
    
    private static boolean intNotEquals(final int n, final int n2) {
        return n != n2;
    }
    
    private static boolean isGreater(final int n, final int n2) {
        return n > n2;
    }
    
    public GraphicsTracker() {
        this.spawnTicks = new HashMap<WorldPoint, Integer>();
        this.graphicsAtPoint = new HashMap<WorldPoint, GraphicsObject>();
        this.trackedGraphicsAtPoint = new HashMap<WorldPoint, GraphicsObject>();
        this.phase = GraphicsTracker.constants[0];
    }

    @Subscribe
    public void onGameStateChanged(final GameStateChanged gameStateChanged) {
        // Any game state change clears the spawn ticks but keeps both graphic maps.
        this.spawnTicks.clear();
    }

    @Subscribe
    public void onAnimationChanged(final AnimationChanged animationChanged) {
        final Actor actor = animationChanged.getActor();
        // Player animation changes are ignored. Every other actor is cast to NPC.
        if (actor instanceof Player) {
            return;
        }
        final NPC npc = (NPC)actor;
        // Animation 9685 leaves the list alone; any other NPC animation change empties it.
        if (intEquals(npc.getAnimation(), GraphicsTracker.constants[7])) {
            return;
        }
        this.graphics.clear();
    }

    @Subscribe
    public void onGraphicsObjectCreated(final GraphicsObjectCreated graphicsObjectCreated) {
        final GraphicsObject graphicsObject = graphicsObjectCreated.getGraphicsObject();
        final int id = graphicsObject.getId();
        // This adds ids 2220, 2221, 2222 and 2223 to the list. The double negations reduce to
        // plain equality checks.
        if (!intNotEquals(id, GraphicsTracker.constants[1]) || !intNotEquals(id, GraphicsTracker.constants[2]) || !intNotEquals(id, GraphicsTracker.constants[3]) || intEquals(id, GraphicsTracker.constants[4])) {
            this.graphics.add(graphicsObject);
        }
        if (intEquals(id, GraphicsTracker.constants[5])) {
            // The local location is converted to a world tile so that keys from different graphics
            // on the same tile compare equal. The spawn tick and the graphic share that key.
            final WorldPoint point = WorldPoint.fromLocal(Static.getClient(), graphicsObject.getLocation());
            this.spawnTicks.put(point, Static.getClient().getTickCount());
            this.trackedGraphicsAtPoint.put(point, graphicsObject);
        }
        else if (intEquals(id, GraphicsTracker.constants[6])) {
            this.graphicsAtPoint.put(WorldPoint.fromLocal(Static.getClient(), graphicsObject.getLocation()), graphicsObject);
        }
    }

    public void reset() {
        this.phase = GraphicsTracker.constants[0];
        this.graphics.clear();
        this.spawnTicks.clear();
        this.graphicsAtPoint.clear();
    }

    @Subscribe
    public void onGameTick(final GameTick gameTick) {
        // Removal goes through the iterator, because removing from the map inside the loop would
        // throw a ConcurrentModificationException.
        final Iterator<WorldPoint> iterator = this.spawnTicks.keySet().iterator();
        while (iterator.hasNext()) {
            final WorldPoint worldPoint = iterator.next();
            // An entry spawned at tick 100 is kept at tick 108 (age 8 is not above constants[8] =
            // 8) and removed at tick 109.
            if (isGreater(Static.getClient().getTickCount() - this.spawnTicks.get(worldPoint), GraphicsTracker.constants[8])) {
                iterator.remove();
            }
        }
    }

    public List<GraphicsObject> getGraphics() {
        return this.graphics;
    }

    public Map<WorldPoint, Integer> getSpawnTicks() {
        return this.spawnTicks;
    }

    public Map<WorldPoint, GraphicsObject> getGraphicsAtPoint() {
        return this.graphicsAtPoint;
    }

    public Map<WorldPoint, GraphicsObject> getTrackedGraphicsAtPoint() {
        return this.trackedGraphicsAtPoint;
    }
}
