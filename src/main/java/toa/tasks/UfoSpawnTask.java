/*
 * Steps the player off a tile next to a freshly spawned obelisk object. onGameObjectSpawned
 * records the latest spawned object whose id is in obeliskIds, together with the tick it appeared.
 * For SPAWN_TICKS ticks after that, execute walks from a tile adjacent to that object to the
 * nearest walkable tile of local.createWorldArea(2) that lies more than one tile from it. The
 * record is dropped once it is stale or on reset, and the two fields are the only state shared
 * between the handler and execute.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Stepping away from spawned ufo", priority = 100, register = true)
public class UfoSpawnTask extends ObeliskGearTask {

    // How many ticks after its spawn a ufo is still stepped away from
    private static final int SPAWN_TICKS = 2;

    /**
     * Only the most recent matching spawn is kept; a second spawn overwrites the first, so only
     * the newer one is avoided.
     */
    private GameObject spawnedUfo;
    /**
     * Read only while spawnedUfo is non-null, so the value it keeps after reset does no harm.
     */
    private int spawnTick;

    @Inject
    protected UfoSpawnTask(Client client, TaskContext context, TOAConfig config) {
        super(client, context, config);
    }

    // UfoDodgeTask leaves a ufo only once the player stands in it: a ufo that spawns next to the
    // player is stepped away from at once
    @Override
    public boolean execute() {
        // Example: a spawn at tick 100 is acted on at ticks 100, 101 and 102; at 103 the
        // difference is 3, which is above 2, so the record is cleared and later ticks return at
        // once.
        if (spawnedUfo == null || client.getTickCount() - spawnTick > SPAWN_TICKS) {
            spawnedUfo = null;
            return false;
        }

        WorldPoint local = Players.getLocal().getWorldLocation();
        // Exactly 1 means adjacent. Distance 0 (standing in it) and anything farther are left
        // alone here.
        if (spawnedUfo.getWorldArea().distanceTo(local) != 1) {
            return false;
        }

        // Candidates must be more than one tile from the object, walkable, and as close to the
        // player as possible; ties go to whichever min meets first.
        WorldPoint away = local.createWorldArea(2).toWorldPointList().stream()
                .filter(tile -> spawnedUfo.getWorldArea().distanceTo(tile) > 1)
                .filter(Reachable::isWalkable)
                .min(Comparator.comparingInt(tile -> tile.distanceTo(local)))
                .orElse(null);
        // The record is kept, so the search repeats on the next tick while the spawn window lasts.
        if (away == null) {
            return false;
        }

        Movement.setDestination(away);
        return true;
    }

    @Subscribe
    public void onGameObjectSpawned(GameObjectSpawned event) {
        // Every object spawn reaches this handler, so the id filter keeps unrelated objects from
        // replacing the record.
        if (obeliskIds.contains(event.getGameObject().getId())) {
            spawnedUfo = event.getGameObject();
            spawnTick = client.getTickCount();
        }
    }

    @Override
    public void reset() {
        // Clearing only the object is enough, because execute tests it before the tick.
        spawnedUfo = null;
    }
}
