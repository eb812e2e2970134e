/*
 * Sidesteps a projectile attack by stepping one tile in +y from where the player stood when the
 * projectile spawned. The projectile listener records that tile. execute acts only while a
 * projectile with that id still exists, sets the destination once, pauses through the shared
 * MoveToSafespot instance and then forgets the tile, so each spawn causes at most one move.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.Projectiles;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Dodging Solidify Attack", priority = 30, blocking = true, register = true)
public class DodgeSolidifyAttack extends BaseWardenTask {
  private static final int projectileId = 2210;
  private WorldPoint safeLocation;

  /**
   * Injected only for its sleep call; MoveToSafespot is a singleton, so this is the same instance
   * that runs as a task.
   */
  @Inject private MoveToSafespot safespotTask;

  @Inject
  protected DodgeSolidifyAttack(Client client, TaskContext ctx, TOAConfig config) {
    super(client, ctx, config);
  }

  @Override
  public boolean execute() {
    // No live projectile means the attack is over, so any leftover tile is dropped and the task
    // yields.
    if (Projectiles.getAll(projectileId).isEmpty()) {
      safeLocation = null;
      return false;
    }

    if (isNull(safeLocation)) return false;

    // The dodge tile is always one step in +y from the recorded position.
    WorldPoint safeSpot = safeLocation.dy(1);

    if (safeSpot.equals(Players.getLocal().getWorldLocation())) return false;

    Movement.setDestination(safeSpot);
    safespotTask.sleep(2);
    // Clearing here stops a repeat move on later ticks while the projectile is still in flight.
    safeLocation = null;
    return true;
  }

  @Override
  public ConfigStorageBox<EquipmentSetup> getGearSetup() {
    return null;
  }

  @Subscribe
  public void onProjectileSpawned(ProjectileSpawned event) {
    if (event.getProjectile().getId() == projectileId) {
      // A later spawn overwrites the earlier tile, so the dodge is taken from the newest position.
      safeLocation = Players.getLocal().getWorldLocation();
    }
  }

  @Override
  public void reset() {
    safeLocation = null;
  }

  private static boolean isNull(Object object) {
    return object == null;
  }
}
