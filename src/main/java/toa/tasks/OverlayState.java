package toa.tasks;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import lombok.AccessLevel;
import lombok.Getter;

import net.runelite.api.GroundObject;
import net.runelite.api.Projectile;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;

/**
 * What the puzzle room's tasks and the overlays share, collected from the events: the rocks in flight,
 * the pressure plates' order and the player's presses, the match puzzle's tiles paired by their
 * symbol, and how far along the room the player is (x: the next gate, step: the last gate passed).
 */
@Singleton
@Getter
public class OverlayState {
    // The puzzle room's map region (WardenRangedTask's)
    private static final int PUZZLE_REGION = 14162;

    // The rocks AbstractWaveTask dodges: the first lands on an area, the second on one tile
    private static final int AREA_PROJECTILE_ID = 1555;
    private static final int TILE_PROJECTILE_ID = 2194;

    // A pressure plate lit up (PressureOrderTask's)
    private static final int LIT_PLATE_ID = 45341;

    private final List<Projectile> projectiles = new ArrayList<>();
    private final List<Projectile> secondaryProjectiles = new ArrayList<>();
    private final List<WorldPoint> numberedTiles = new ArrayList<>();
    private final Queue<WorldPoint> queue = new LinkedList<>();
    private final List<WorldPoint> pathTiles = new ArrayList<>();
    private final Map<GroundObject, Integer> labeledGroundObjects = new HashMap<>();
    private final Map<GroundObject, Integer> otherLabeledGroundObjects = new HashMap<>();
    private final Set<GroundObject> markedGroundObjects = new HashSet<>();
    private int x;
    private int step;

    @Inject
    @Getter(AccessLevel.NONE)
    private RegionTracker regionTracker;

    @Subscribe
    public void onProjectileSpawned(ProjectileSpawned event) {
        if (event.getProjectile().getId() == AREA_PROJECTILE_ID) {
            projectiles.add(event.getProjectile());
        } else if (event.getProjectile().getId() == TILE_PROJECTILE_ID) {
            secondaryProjectiles.add(event.getProjectile());
        }
    }

    // A plate that lights under the player is its press; elsewhere it shows the order to repeat, which
    // PressureHintTask queues
    @Subscribe
    public void onGameObjectSpawned(GameObjectSpawned event) {
        if (event.getGameObject().getId() != LIT_PLATE_ID) {
            return;
        }
        WorldPoint tile = event.getGameObject().getWorldLocation();
        if (tile.equals(Players.getLocal().getWorldLocation())) {
            pathTiles.add(tile);
            return;
        }
        numberedTiles.add(tile);
    }

    // In the puzzle room: the gate passed, and the match puzzle's tiles, each pair under one number
    @Subscribe
    public void onGameTick(GameTick event) {
        if (!regionTracker.hasMapRegion(PUZZLE_REGION)) {
            return;
        }
        if (x > step && Players.getLocal().getWorldX() > x) {
            step = x;
        }
        labeledGroundObjects.clear();
        otherLabeledGroundObjects.clear();
        markedGroundObjects.clear();
        List<Integer> symbols = new ArrayList<>();
        for (TileObject object : TileObjects.getAll(o -> o instanceof GroundObject)) {
            GroundObject tile = (GroundObject) object;
            if (!symbols.contains(tile.getId())) {
                symbols.add(tile.getId());
                labeledGroundObjects.put(tile, symbols.size());
                markedGroundObjects.add(tile);
            } else if (!otherLabeledGroundObjects.containsValue(symbols.indexOf(tile.getId()) + 1)) {
                otherLabeledGroundObjects.put(tile, symbols.indexOf(tile.getId()) + 1);
                markedGroundObjects.removeIf(marked -> marked.getId() == tile.getId());
            }
        }
    }

    /** Forgets everything: the plug-in's start, and the puzzle tasks once the player left the room. */
    public void reset() {
        projectiles.clear();
        secondaryProjectiles.clear();
        numberedTiles.clear();
        queue.clear();
        pathTiles.clear();
        labeledGroundObjects.clear();
        otherLabeledGroundObjects.clear();
        markedGroundObjects.clear();
        x = 0;
        step = 0;
    }

    public void setWorldX(int x) {
        this.x = x;
    }
}
