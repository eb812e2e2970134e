package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.GroundObject;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Doing match puzzle", priority = 50, blocking = true) public class MatchPuzzleTask extends WardenRangedTask
{
   private static String[] actionNames;
   
   @Override public int getCurrentStep()
   {
      final GroundObject match = this.findMatchObject();
      return (match == null) ? 0 : match.getWorldX();
   }
   
   @Override public boolean isAtHand()
   {
      return TileObjects.getAll(MatchPuzzleTask.actionNames[0]).stream().anyMatch(Reachable::isInteractable);
   }
   
   @Override public boolean isRoomDone()
   {
      return this.findMatchObject() == null;
   }
   
   @Override public boolean executePhase()
   {
      final GroundObject match = this.findMatchObject();
      if (match == null) {
         return false;
      }
      match.interact(MatchPuzzleTask.actionNames[1]);
      return true;
   }
   
   public GroundObject findMatchObject()
   {
      final TileObject candidate = TileObjects.getAll(match -> match.hasAction(MatchPuzzleTask.actionNames[2])).stream()
            .min(Comparator.comparingInt(TileObject::getId).thenComparingInt(o -> o.getWorldLocation().distanceTo(Players.getLocal())))
            .orElse(null);
      return (candidate instanceof GroundObject) ? ((GroundObject)candidate) : null;
   }
   
   private static void initStrings() {
      MatchPuzzleTask.actionNames = new String[3];
      MatchPuzzleTask.actionNames[0] = decodeXor("", "");
      MatchPuzzleTask.actionNames[1] = decryptDes("", "");
      MatchPuzzleTask.actionNames[2] = decryptDes("", "");
   }
   
   @Inject protected MatchPuzzleTask(final Client client, final TaskContext ctx, final TOAConfig config, final OverlayState state)
   {
      super(client, ctx, config, state);
   }
   
   private static String decryptDes(final String enc, final String compKey) {
      try {
         final MessageDigest md = MessageDigest.getInstance("");
         final byte[] keyBytes = md.digest(compKey.getBytes(StandardCharsets.UTF_8));
         final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(keyBytes, MatchPuzzleTask.constants[4]), "DES");
         final Cipher cipher = Cipher.getInstance("DES");
         cipher.init(Cipher.DECRYPT_MODE, keySpec);
         final byte[] decodedBytes = Base64.getDecoder().decode(enc.getBytes(StandardCharsets.UTF_8));
         final byte[] decryptedBytes = cipher.doFinal(decodedBytes);
         return new String(decryptedBytes, StandardCharsets.UTF_8);
      }
      catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }
   
   private static String decodeXor(final String encoded, final String compKey) {
      String s = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      final StringBuilder sb = new StringBuilder();
      final char[] keyChars = compKey.toCharArray();
      int keyIndex = 0;
      final char[] arr;
      final int length = (arr = s.toCharArray()).length;
      int i = 0;
      while (i < length) {
         final char c = arr[i];
         sb.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
         keyIndex++;
         i++;
      }
      s = String.valueOf(sb);
      return s;
   }
   
   private static int[] constants;
   
   private static void initConstants() {
      MatchPuzzleTask.constants = new int[5];
      MatchPuzzleTask.constants[0] = 1;
      MatchPuzzleTask.constants[1] = 0;
      MatchPuzzleTask.constants[2] = 2;
      MatchPuzzleTask.constants[3] = 3;
      MatchPuzzleTask.constants[4] = 8;
   }
   
   static {
      initConstants();
      initStrings();
   }
}
