/*
 * Walks the player to a fixed safe tile and reacts to two graphics that appear on that tile by
 * sending the player elsewhere for a while. The graphics listener sets a tick countdown and an
 * alternate point. Each execute call uses one tick of that countdown and targets the alternate
 * point until it runs out, then returns to the primary point. Moves are skipped when the player
 * already stands on the target or a game object covers it.
 */
package toa.tasks;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;

/**
 * Singleton, so DodgeSolidifyAttack receives this same instance and its pending state.
 */
@Singleton
@TaskDesc(name = "Moving to safespot", priority = 25, blocking = true, register = true)
public class MoveToSafespot extends BaseWardenTask {
  private static final int safespotGraphicId = 2236;
  private static final int safespotAltGraphicId = 2235;

  /**
   * Points are converted through the inherited toWorldPoint; only the primary one is matched
   * against graphic locations.
   */
  private static final Point primaryPoint = new Point(28, 37);
  private static final Point secondaryPoint = new Point(30, 37);
  private static final Point fallbackPoint = new Point(29, 38);

  private int ticksRemaining = 0;
  private Point pendingPoint;

  @Inject
  protected MoveToSafespot(Client client, TaskContext ctx, TOAConfig config) {
    super(client, ctx, config);
  }

  @Override
  public boolean execute() {
    WorldPoint destination = toWorldPoint(primaryPoint);

    if (ticksRemaining > 0) {
      ticksRemaining--;

      // The fallback waits: starting from 10, the countdown goes 9 through 5 with no move, and at
      // 4 the player heads to the fallback point. The secondary point, starting from 6, is used at
      // once.
      if (pendingPoint == fallbackPoint && ticksRemaining > 4) return false;

      destination = toWorldPoint(pendingPoint);
    }

    if (client.getLocalPlayer().getWorldLocation().equals(destination)) {
      return false;
    }

    final WorldPoint targetPoint = destination;
    // An occupied destination tile means the move is skipped rather than attempted.
    if (TileObjects.getAll(
            object -> object instanceof GameObject && ((GameObject) object).getWorldArea().contains(targetPoint))
        .size()
        > 0) return false;

    Movement.setDestination(destination);
    return true;
  }

  @Subscribe
  public void onGraphicsObjectCreated(GraphicsObjectCreated event) {
    int graphicId = event.getGraphicsObject().getId();
    if (graphicId != safespotGraphicId && graphicId != safespotAltGraphicId) return;

    WorldPoint point = WorldPoint.fromLocal(client, event.getGraphicsObject().getLocation());
    // Only graphics landing exactly on the primary tile trigger the redirect.
    if (!point.equals(toWorldPoint(primaryPoint))) return;

    // The first graphic id gives 6 ticks toward the secondary point; the other gives 10 ticks
    // toward the fallback, with the delay traced in execute.
    ticksRemaining = (graphicId == safespotGraphicId) ? 6 : 10;
    pendingPoint = (graphicId == safespotGraphicId) ? secondaryPoint : fallbackPoint;
  }

  @Override
  public ConfigStorageBox<EquipmentSetup> getGearSetup() {
    return null;
  }

  @Override
  public void reset() {
    super.reset();
    pendingPoint = null;
    ticksRemaining = 0;
  }
}
