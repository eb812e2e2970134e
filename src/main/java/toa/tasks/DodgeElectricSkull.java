/*
 * Moves the player off a skull tile and keeps them clear of it for a few ticks after it spawns.
 * The graphics listener records the skull's tile and an expiry tick, and a clear graphic on that
 * same tile cancels it. execute reads that shared state each call. If the player stands within
 * four tiles but not right beside the skull, it first tries a walkable tile orthogonally next to
 * the skull, then falls back to any walkable tile near the player that is more than four tiles
 * from it.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;
import java.util.stream.Stream;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Dodging electric skull", priority = 30, blocking = true, register = true)
public class DodgeElectricSkull extends BaseWardenTask {
  private static final int spawnGraphicId = 1447;
  private static final int clearGraphicId = 2198;

  /**
   * Game tick after which a recorded skull is ignored; set to the spawn tick plus 5.
   */
  private int expiryTick;
  private WorldPoint skullLocation;

  @Inject
  protected DodgeElectricSkull(Client client, TaskContext ctx, TOAConfig config) {
    super(client, ctx, config);
  }

  @Override
  public boolean execute() {
    // Expired or absent skulls are cleared here, so a missed clear graphic cannot keep the task
    // active.
    if (skullLocation == null || client.getTickCount() > expiryTick) {
      skullLocation = null;
      return false;
    }

    int distanceToSkull = skullLocation.distanceTo(Players.getLocal().getWorldLocation());
    // Distance 1 (already adjacent) or beyond 4 counts as safe: it returns true, so the task still
    // claims the tick without moving. Distances 0, 2, 3 and 4 fall through; for example, standing
    // 3 tiles away leads to a move.
    if (distanceToSkull == 1 || distanceToSkull > 4) {
      return true;
    }

    lootChestTask.sleep(35);

    // First we can try to just get an adjacent tile.
    WorldPoint safeSpot = findAdjacentSafeTile();

    // If we can't find an adjacent tile, then we need to find the nearest one.
    if (safeSpot == null) {
      safeSpot = findNearestTileInArea();
      if (safeSpot == null) {
        return false;
      }
    }

    Movement.setDestination(safeSpot);
    return true;
  }

  /**
   * Candidates are the four orthogonal neighbours of the skull. Tiles inside the nearest warden's
   * area and unwalkable tiles are dropped, and the one closest to the player by straight-line
   * distance wins; null if none remain.
   */
  private WorldPoint findAdjacentSafeTile() {
    WorldPoint[] adjacents = new WorldPoint[]{
        skullLocation.dx(-1),
        skullLocation.dx(1),
        skullLocation.dy(-1),
        skullLocation.dy(1)
    };

    return Stream.of(adjacents)
        .filter(worldPoint -> !worldPoint.equals(skullLocation))
        .filter(worldPoint -> !findNearestWarden().getWorldArea().contains(worldPoint))
        .filter(Reachable::isWalkable)
        .min(Comparator.comparingDouble(worldPoint -> worldPoint.distanceToHypotenuse(Players.getLocal().getWorldLocation()))).orElse(null);
  }

  /**
   * Scans the area built by createWorldArea(3) around the player for walkable tiles more than 4
   * tiles from the skull, and picks the one with the smallest tile distance to the player.
   */
  private WorldPoint findNearestTileInArea() {
    return Players.getLocal().getWorldLocation()
        .createWorldArea(3)
        .toWorldPointList()
        .stream()
        .filter(worldPoint -> worldPoint.distanceTo(skullLocation) > 4)
        .filter(Reachable::isWalkable)
        .min(Comparator.comparingInt(worldPoint -> worldPoint.distanceTo(Players.getLocal())))
        .orElse(null);
  }

  @Override
  public ConfigStorageBox<EquipmentSetup> getGearSetup() {
    return null;
  }

  @Subscribe
  public void onGraphicsObjectCreated(GraphicsObjectCreated event) {
    WorldPoint loc = WorldPoint.fromLocal(client, event.getGraphicsObject().getLocation());
    if (event.getGraphicsObject().getId() == spawnGraphicId) {
      // Skulls spawning more than 4 tiles from the player are ignored, which matches execute's own
      // "far enough" threshold.
      if (loc.distanceTo(Players.getLocal()) > 4) return;

      skullLocation = loc;
      expiryTick = client.getTickCount() + 5;
    } else if (event.getGraphicsObject().getId() == clearGraphicId && loc.equals(skullLocation)) {
      skullLocation = null;
    }
  }

  @Override
  public void reset() {
    super.reset();
    skullLocation = null;
  }
}
