package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.RegionPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(
  name = "Moving to best spot",
  priority = 20
)
public class BestSpotTask extends AbstractSwarmTask {

  private static final RegionPoint northSpot;

  private static final RegionPoint southSpot;

  private static int[] intConstants;

  @Inject
  protected BestSpotTask(Client client, TaskContext context, TOAConfig config) {
    super(client, context, config, TaskType.ATTACK);
  }

  private static boolean isNonNull(Object arg0) {
    return arg0 != null;
  }

  @Override
  protected boolean checkPrerequisites() {
    NPC nearestNpc = getNearestNpc();
    if (isNull(nearestNpc)) {
      return intConstants[0] != 0;
    }

    if (isZero(hasLocalSpotAnim() ? 1 : 0) && !isNonZero(isSwarmActive() ? 1 : 0)) {
      if (isZero(getHazardTiles().isEmpty() ? 1 : 0)) {
        return intConstants[0] != 0;
      }
      List<WorldPoint> cornerTiles = getCornerTiles();
      WorldPoint safeTile = findSafeTile();
      // Closest walkable tile in melee range of the NPC, outside its area and not a corner tile.
      WorldPoint dest = nearestNpc.getWorldArea().offset(intConstants[1]).toWorldPointList().stream()
              .filter(x -> isZero(nearestNpc.getWorldArea().contains(x) ? 1 : 0))
              .filter(x -> nearestNpc.getWorldArea().isInMeleeDistance(x))
              .filter(Reachable::isWalkable)
              .filter(x -> isZero(cornerTiles.contains(x) ? 1 : 0))
              .min(Comparator.comparingDouble((WorldPoint x) -> x.distanceToPath(client, safeTile))
                      .thenComparing(x -> x.distanceTo2DHypotenuse(safeTile)))
              .orElse(null);
      if (isNonNull(dest) && !isLessOrEqual(dest.distanceTo2D(Players.getLocal().getWorldLocation()), intConstants[2])) {
        Movement.setDestination(dest);
        return intConstants[1] != 0;
      }
      return intConstants[0] != 0;
    }

    return intConstants[0] != 0;
  }

  private static boolean isLessOrEqual(int arg0, int arg1) {
    return arg0 <= arg1;
  }

  private static boolean isNull(Object arg0) {
    return arg0 == null;
  }

  private static boolean isZero(int arg0) {
    return arg0 == intConstants[0];
  }

  private static boolean isNonZero(int arg0) {
    return arg0 != intConstants[0];
  }

  static {
    int intLimit = 7;
    int[] b = new int[intLimit];
    b[0] = (0x5D ^ 0x76) & ~(0x1E ^ 0x35);
    b[1] = 1;
    b[2] = 2;
    b[3] = 17 + 136 - 10 + 33 ^ 85 + 43 - 14 + 32;
    b[4] = 0x46 ^ 0x69 ^ (0x9F ^ 0x93);
    b[5] = -(~0x249C & 0x64BF) & (~0x808 & 0x7F7E);
    b[6] = 0x83 ^ 0x9E;
    intConstants = b;
    northSpot = new RegionPoint(intConstants[3], intConstants[4], intConstants[0], intConstants[5]);
    southSpot = new RegionPoint(intConstants[3], intConstants[6], intConstants[0], intConstants[5]);
  }
}
