package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.movement.Movement;

@TaskDesc(
  name = "Skipping Akkha DPS",
  priority = 150,
  blocking = true,
  register = true
)
public class AkkhaDpsTask extends AkkhaBaseTask {
   private static final int ANIMATION_ID;
   private static final int NPC_ID;
   private int pendingTicks;
   private boolean wasInterrupted;

   @Inject
   protected AkkhaDpsTask(Client client, TaskContext context, TOAConfig config) {
      super(client, context, config);
   }

   @Override
   public boolean execute() {
      AkkhaElement element = this.getCurrentElement();
      if (isNull(element)) {
         return false;
      } else {
         WorldPoint safespot = element.getWorldPoint(roomOrigin);
         NPC akkha = NPCs.getNearest(safespot, x -> x.getName().equals(stringTable[0])
                 && lessThan(x.getWorldLocation().distanceTo(safespot), intTable[6]));
         if (isNull(akkha) || akkha.isDead()) {
            return false;
         } else {
            int[] npcIdTable = new int[intTable[1]];
            npcIdTable[intTable[0]] = intTable[2];
            NPC body = NPCs.getNearest(npcIdTable);
            if (isNotNull(body) && !isEqual(body.getHealthRatio(), intTable[3])) {
               if (isNull(getBoss())) {
                  return false;
               } else if (lessThan(body.getHealthRatio() + intTable[4], body.getHealthScale()) && notEquals(akkha.getAnimation(), intTable[5])) {
                  return false;
               } else {
                  WorldArea akkhaWorldArea = akkha.getWorldArea();
                  WorldPoint nearestTile = akkhaWorldArea.toWorldPointList()
                     .stream()
                     .min(Comparator.comparingDouble(tile -> tile.distanceTo2DHypotenuse(safespot)))
                     .orElse(null);
                  if (isNull(nearestTile)) {
                     return false;
                  } else {
                     WorldPoint farthestTile = akkhaWorldArea.toWorldPointList()
                        .stream()
                        .max(Comparator.comparingDouble(tile -> tile.distanceTo2DHypotenuse(safespot)))
                        .orElse(null);
                     if (isNull(farthestTile)) {
                        return false;
                     } else {
                        WorldPoint safePoint = nearestTile;
                        if (greaterThan(akkha.getAnimationFrame(), intTable[1])) {
                           safePoint = farthestTile;
                        }

                        Movement.setDestination(safePoint);
                        return true;
                     }
                  }
               }
            } else {
               return false;
            }
         }
      }
   }

   private static boolean isNull(Object value) {
      return value == null;
   }

   private static boolean greaterThan(int a, int b) {
      return a > b;
   }

   private static boolean lessThan(int a, int b) {
      return a < b;
   }

   private static boolean isEqual(int a, int b) {
      return a == b;
   }

   private static boolean notEquals(int a, int b) {
      return a != b;
   }

   private static boolean isNotNull(Object value) {
      return value != null;
   }

   private static String desDecrypt(String encryptedText, String secretKey) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(
                 Arrays.copyOf(
                         MessageDigest.getInstance("").digest(secretKey.getBytes(StandardCharsets.UTF_8)),
                         intTable[7]
                 ),
                 "DES"
         );
         Cipher cipher = Cipher.getInstance("DES");
         cipher.init(intTable[8], keySpec);
         return new String(
                 cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))),
                 StandardCharsets.UTF_8
         );
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   private static int[] intTable;
   private static String[] stringTable;

   // Static initializer to set up the arrays
   static {
      initIntTable();
      initStringTable();
      NPC_ID = intTable[2];
      ANIMATION_ID = intTable[5];
   }

   private static void initIntTable() {
      intTable = new int[9];
      intTable[0] = (213 ^ 198) & ~(22 ^ 5);
      intTable[1] = " ".length();
      intTable[2] = -(~150 & 16503) & (~386 & 28671);
      intTable[3] = -" ".length();
      intTable[4] = 187 ^ 190;
      intTable[5] = ~200 & 9977;
      intTable[6] = 129 + 114 - 195 + 94 ^ 75 + 69 - 128 + 120;
      intTable[7] = 10 + 149 - 62 + 105 ^ 145 + 183 - 169 + 35;
      intTable[8] = "  ".length();
   }

   private static void initStringTable() {
      stringTable = new String[intTable[1]];
      stringTable[0] = desDecrypt("", "");
   }
}
