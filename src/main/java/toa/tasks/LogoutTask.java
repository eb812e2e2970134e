package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.Squire;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.eventbus.Subscribe;

@TaskDesc(
   name = "Logging out and stopping",
   priority = Integer.MAX_VALUE,
   blocking = true,
   register = true
)
public class LogoutTask extends LobbyTask {
   // Decoded chat text that triggers the stop.
   private static String[] messages;
   private boolean logoutSeen;

   @Inject
   protected LogoutTask(Client client, TOAConfig config) {
      super(client, config);
   }

   @Subscribe
   public void onChatMessage(ChatMessage message) {
      if (message.getMessage().contains(messages[0])) {
         this.logoutSeen = true;
      }

   }

   @Override
   public boolean runInLobby() {
      if (!this.logoutSeen) {
         return false;
      } else {
         Squire.stop();
         LootChestTask.forceStop();
         return true;
      }
   }

   private static void initMessages() {
      messages = new String[1];
      messages[0] = desDecode("", "");
   }

   // Decrypts Base64 text with DES, keyed by the first 8 bytes of the key's digest; null on failure.
   private static String desDecode(String encoded, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
               .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
         Cipher cipher = Cipher.getInstance("DES");
         cipher.init(Cipher.DECRYPT_MODE, keySpec);
         return new String(cipher.doFinal(Base64.getDecoder()
               .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   static {
      initMessages();
   }
}
