package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Objects;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.World;
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.game.Worlds;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(
   name = "Hopping to different world",
   priority = 1000,
   blocking = true,
   register = true
)
public class WorldHopTask extends LobbyTask {
   // Decoded text for the log lines and the world list separator.
   private static String[] messages;
   private World previousWorld;

   @Inject
   protected WorldHopTask(Client client, TOAConfig config) {
      super(client, config);
   }

   @Override
   public boolean runInLobby() {
      if (this.config.disableHopping()) {
         return false;
      } else if (notSame(Game.getState(), GameState.LOGGED_IN)) {
         return false;
      } else if (Widgets.isVisible(Widgets.get(claimWidgetGroup, claimWidgetChild))) {
         return false;
      } else if (Widgets.isVisible(client.getWidget(partyWidgetId))) {
         return false;
      } else if (Bank.isOpen()) {
         return false;
      } else if (!this.config.loadout().selected(BankLoadout.class).needsToBank()) {
         this.previousWorld = Worlds.getCurrentWorld();
         return false;
      } else {
         Log.info(messages[0]);
         World currentWorld = Worlds.getCurrentWorld();
         if (isNull(currentWorld)) {
            Log.info(messages[1]);
            return true;
         } else if (notNull(this.previousWorld) && differs(currentWorld.getId(), this.previousWorld.getId())) {
            Log.info(messages[2]);
            return false;
         } else {
            World world = this.pickWorld(currentWorld);
            if (isNull(world)) {
               Log.info(messages[3]);
               return true;
            } else if (!Worlds.isHopperOpen()) {
               Log.info(messages[4]);
               Worlds.openHopper();
               return true;
            } else {
               sleep(40);
               this.previousWorld = currentWorld;
               Worlds.hopTo(world);
               Log.info(messages[5]);
               return true;
            }
         }
      }
   }

   private World pickWorld(World currentWorld) {
      String worldsHopping = this.config.worldsHopping();
      if (!worldsHopping.isEmpty()) {
         String[] worlds = worldsHopping.split(messages[6]);
         return Worlds.getRandom((w) -> {
            return differs(w.getId(), currentWorld.getId()) && Stream.of(worlds).anyMatch((s) -> {
               return String.valueOf(w.getId()).equals(s);
            });
         });
      } else {
         World world = Worlds.getRandom((w) -> {
            return differs(w.getId(), currentWorld.getId()) && w.isNormal() && w.isMembers() && Objects.equals(w.getLocation(), currentWorld.getLocation()) && isLess(w.getPlayerCount(), 600);
         });
         if (isNull(world)) {
            world = Worlds.getRandom((w) -> {
               return differs(w.getId(), currentWorld.getId()) && w.isNormal() && w.isMembers() && Objects.equals(w.getLocation(), currentWorld.getLocation());
            });
            if (isNull(world)) {
               world = Worlds.getRandom((w) -> {
                  return differs(w.getId(), currentWorld.getId()) && w.isNormal();
               });
            }
         }

         return world;
      }
   }

   private static boolean isLess(int left, int right) {
      return left < right;
   }

   private static boolean differs(int left, int right) {
      return left != right;
   }

   private static boolean isNull(Object value) {
      return value == null;
   }

   private static boolean notSame(Object left, Object right) {
      return left != right;
   }

   private static boolean notNull(Object value) {
      return value != null;
   }

   private static void initMessages() {
      messages = new String[7];
      messages[0] = xorDecode("", "");
      messages[1] = cipherDecode("", "");
      messages[2] = xorDecode("", "");
      messages[3] = xorDecode("", "");
      messages[4] = cipherDecode("", "");
      messages[5] = xorDecode("", "");
      messages[6] = cipherDecode("", "");
   }

   // Decrypts Base64 text with a key derived from the digest of the given key; null on failure.
   private static String cipherDecode(String encoded, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
               .digest(key.getBytes(StandardCharsets.UTF_8)), "");
         Cipher cipher = Cipher.getInstance("");
         cipher.init(Cipher.DECRYPT_MODE, keySpec);
         return new String(cipher.doFinal(Base64.getDecoder()
               .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   // Decodes Base64 text and XORs each character with the repeating key.
   private static String xorDecode(String encoded, String key) {
      encoded = new String(Base64.getDecoder()
            .decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder decoded = new StringBuilder();
      char[] keyChars = key.toCharArray();
      int keyIndex = 0;
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int i = 0;
      while (isLess(i, length)) {
         char c = chars[i];
         decoded.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
         keyIndex++;
         i++;
      }
      return String.valueOf(decoded);
   }

   static {
      initMessages();
   }
}
