package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Queue;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@TaskDesc(
  name = "Solving memory puzzle",
  priority = 200,
  blocking = true
)
public class MemoryPuzzleTask extends AkkhaBaseTask {
   private final ActivityTracker activityTracker;

   @Inject
   protected MemoryPuzzleTask(Client client, TaskContext context, TOAConfig config, ActivityTracker activityTracker) {
      super(client, context, config);
      this.activityTracker = activityTracker;
   }

   @Override
   public boolean execute() {
      if (isNotNull(getBoss())) {
         return false;
      } else {
         Queue<AkkhaElement> tiles = this.activityTracker.getEvents();
         if (tiles.isEmpty()) {
            return false;
         } else {
            AkkhaElement event = tiles.peek();
            WorldPoint point = event.getWorldPoint(roomOrigin);
            if (isNull(point)) {
               return false;
            } else {
               WorldPoint playerPoint = Players.getLocal().getWorldLocation();
               // Wait while next to the tile and no matching NPC stands on the player's tile
               if (lessOrEqual(point.distanceTo(playerPoint), 1) && NPCs.getAll(x -> isNotNull(x.getName())
                       && x.getName().toLowerCase().contains(stringTable[1])
                       && x.getWorldLocation().equals(playerPoint)).isEmpty()) {
                  return true;
               } else {
                  if (!Movement.isRunEnabled()) {
                     Movement.toggleRun();
                  }

                  try {
                     walkTo(point);
                     return true;
                  } catch (NullPointerException e) {
                     Log.info(stringTable[0]);
                     e.printStackTrace();
                     Movement.setDestination(point);
                     return true;
                  }
               }
            }
         }
      }
   }

   @Override
   public void reset() {
      this.activityTracker.getEvents().clear();
   }

   private static boolean isNull(Object value) {
      return value == null;
   }

   private static boolean lessOrEqual(int a, int b) {
      return a <= b;
   }

   private static boolean isNotNull(Object value) {
      return value != null;
   }

   private static String xorDecode(String input, String key) {
      input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder decrypted = new StringBuilder();
      char[] keyChars = key.toCharArray();
      int keyIndex = intTable[0];

      for (char c : input.toCharArray()) {
         decrypted.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
         keyIndex++;
      }

      return String.valueOf(decrypted);
   }

   private static String desDecrypt(String encryptedText, String secretKey) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(
                 Arrays.copyOf(
                         MessageDigest.getInstance("").digest(secretKey.getBytes(StandardCharsets.UTF_8)),
                         intTable[3]
                 ),
                 "DES"
         );
         Cipher cipher = Cipher.getInstance("DES");
         cipher.init(intTable[2], keySpec);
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
   }

   private static void initIntTable() {
      intTable = new int[4];
      intTable[0] = (91 ^ 101 ^ (211 ^ 192)) & (121 ^ 56 ^ (78 ^ 34) ^ -" ".length());
      intTable[1] = " ".length();
      intTable[2] = "  ".length();
      intTable[3] = 178 ^ 186;
   }

   private static void initStringTable() {
      stringTable = new String[intTable[2]];
      stringTable[0] = xorDecode("", "");
      stringTable[1] = desDecrypt("", "");
   }
}
