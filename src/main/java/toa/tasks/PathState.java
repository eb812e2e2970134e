package toa.tasks;

import java.util.List;

import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;

public class PathState {
   public static final int width = 11733;
   public static final int magicProjectile = 2181;
   public static final List<Integer> rangedProjectiles;
   private static WorldPoint startPoint;
   private static WorldPoint targetPoint;
   private static List<NPC> nearbyNpcs;
   private static List<NPC> otherNpcs;

   public static WorldPoint getTargetPoint() {
      return targetPoint;
   }

   public static void setStartPoint(WorldPoint newStart) {
      startPoint = newStart;
   }

   public static void reset() {
      targetPoint = null;
      startPoint = null;
      nearbyNpcs = null;
      otherNpcs = null;
   }

   public static List<NPC> getOtherNpcs() {
      return otherNpcs;
   }

   public static WorldPoint getStartPoint() {
      return startPoint;
   }

   public static void setOtherNpcs(List<NPC> otherNpcs) {
      PathState.otherNpcs = otherNpcs;
   }

   public static void setNearbyNpcs(List<NPC> nearbyNpcs) {
      PathState.nearbyNpcs = nearbyNpcs;
   }

   public static void setTargetPoint(WorldPoint newTarget) {
      targetPoint = newTarget;
   }

   public static List<NPC> getNearbyNpcs() {
      return nearbyNpcs;
   }

   static {
      rangedProjectiles = List.of(2187, 2188);
   }
}
