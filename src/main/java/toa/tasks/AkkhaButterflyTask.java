package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@TaskDesc(
  name = "Attacking Akkha (Butterfly)"
)
public class AkkhaButterflyTask extends AkkhaBaseTask {
   private int currentIndex = intTable[0];

   @Inject
   protected AkkhaButterflyTask(Client client, TaskContext context, TOAConfig config) {
      super(client, context, config);
   }

   @Override
   public boolean execute() {
      if (!isActive()) {
         return false;
      } else {
         if (Players.getLocal().isMoving()) {
            handleMoving();
         }

         RoomLayout layout = this.getLayout();
         if (isNull(layout)) {
            return false;
         } else {
            WorldPoint nextTile = null;

            // Find the player's tile on the path and pick the one after it
            for (int i = intTable[0]; lessThan(i, layout.getPath().size()); i++) {
               if (toWorldPoint(layout.getPath().get(i)).equals(Players.getLocal().getWorldLocation())) {
                  nextTile = toWorldPoint(layout.getPath().get((i + intTable[1]) % layout.getPath().size()));
                  break;
               }
            }

            NPC akkha = this.getBoss();
            if (!isValidTarget(akkha)) {
               akkha = NPCs.getNearest(this.getCurrentElement().getWorldPoint(roomOrigin), new String[]{stringTable[intTable[0]]});
            }

            if (isNull(akkha)) {
               return false;
            } else {
               WorldPoint loc = Players.getLocal().getWorldLocation();

               for (Point attackTile : layout.getAttackTiles()) {
                  if (loc.equals(toWorldPoint(attackTile))) {
                     akkha.interact(stringTable[intTable[1]]);
                  }
               }

               if (isNull(nextTile) && !Players.getLocal().isMoving()) {
                  WorldPoint nextPoint = toWorldPoint(layout.getPath().get(intTable[0]));
                  walkTo(nextPoint);
                  return true;
               } else if (greaterThan(this.getBoss().getWorldArea().distanceTo(Players.getLocal()), intTable[2])) {
                  return false;
               } else if (isNull(nextTile)) {
                  return false;
               } else {
                  Movement.setDestination(nextTile);
                  return true;
               }
            }
         }
      }
   }

   private static boolean isNull(Object value) {
      return value == null;
   }

   @Override
   public ConfigStorageBox<EquipmentSetup> getGearSetup() {
      if (!isValidTarget(getBoss())) {
         return config.shadowAttackStyle();
      } else {
         return super.getGearSetup();
      }
   }

   private static boolean lessThan(int a, int b) {
      return a < b;
   }

   private static boolean greaterThan(int a, int b) {
      return a > b;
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
      intTable[0] = (182 + 37 - 150 + 114 ^ 94 + 160 - 197 + 114)
              & (44 + 107 - 37 + 105 ^ 166 + 32 - 151 + 152 ^ -" ".length());
      intTable[1] = " ".length();
      intTable[2] = "  ".length();
      intTable[3] = 98 + 95 - 44 + 16 ^ 79 + 96 - 107 + 105;
   }

   private static void initStringTable() {
      stringTable = new String[intTable[2]];
      stringTable[0] = xorDecode("", "");
      stringTable[1] = desDecrypt("", "");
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
}
