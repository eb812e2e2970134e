/*
 * An abstract base for one boss task in region REGION_ID: it finds the boss by its NPC ids, reads
 * gear and special-attack setups from config, and supplies object, dialog and NPC interactions.
 * execute only returns the subclass's isTaskComplete result. Object and NPC names and actions come
 * from the shared strings array, which a static initializer fills once through three decoding
 * helpers before any instance exists. handleFallback tries the base class first, then a dialog,
 * then an NPC.
 */
package toa.tasks;

import gg.normetro.autotoa.TOAConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.TileObject;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.api.widgets.Dialog;

public abstract class BarbarianAssaultTask
  extends BaseTask
{
  protected static final int BOSS_NPC_ID = 11780;
  
  private static final int REGION_ID = 15188;
  
  /**
   * Matched by both isNpcNearby and findNearestNpc; BOSS_NPC_ID is one of these four.
   */
  private static final int[] BOSS_NPC_IDS = { 11778, 12127, 11780, 11779 };
  
  /**
   * Fixed coordinates kept protected for subclasses; each name gives its x and y.
   */
  protected static final Point TILE_22_39 = new Point(22, 39);
  
  protected static final Point TILE_23_39 = new Point(23, 39);
  
  protected static final Point TILE_42_39 = new Point(42, 39);
  
  protected static final Point TILE_42_35 = new Point(42, 35);
  
  protected static final Point TILE_41_39 = new Point(41, 39);
  
  protected static final Point TILE_22_38 = new Point(22, 38);
  
  protected static final Point TILE_33_37 = new Point(33, 37);
  
  /**
   * Indexes 0 to 8 hold the names and actions that the interaction methods read.
   */
  private static String[] strings;
  
  public abstract boolean isTaskComplete();
  
  /**
   * Runs at class load, so strings is filled before any instance method can read it.
   */
  static
  {
    initStrings();
  }
  
  @Override
  public boolean execute()
  {
    return isTaskComplete();
  }
  
  @Override
  public boolean tryInteractObject()
  {
    // With no matching object nearby, this returns false and does nothing, so the caller can try
    // another step.
    TileObject object = TileObjects.getNearest(new String[] { strings[2] });
    if (object == null)
    {
      return false;
    }
    prepareAttack();
    object.interact(strings[3]);
    return true;
  }
  
  @Override
  public boolean handleFallback()
  {
    // The base fallback wins; dialog and NPC handling run only when it returns false.
    if (super.handleFallback()) {
      return true;
    }
    if (Dialog.isOpen() && Dialog.canContinue())
    {
      Dialog.continueSpace();
      return true;
    }
    NPC npc = NPCs.getNearest(new String[] { strings[4], strings[5] });
    if (npc == null)
    {
      return false;
    }
    // If the NPC offers the action in strings[6], the click uses strings[7]; otherwise it uses
    // strings[8].
    if (npc.hasAction(new String[] { strings[6] }))
    {
      npc.interact(strings[7]);
      return true;
    }
    npc.interact(strings[8]);
    return true;
  }
  
  private static void initStrings()
  {
    strings = new String[9];
    
    strings[0] = decryptXor("", "");
    strings[1] = decryptCipher("", "");
    strings[2] = decryptCipher("", "");
    strings[3] = decryptDes("", "");
    strings[4] = decryptXor("", "");
    strings[5] = decryptXor("", "");
    strings[6] = decryptDes("", "");
    strings[7] = decryptXor("", "");
    strings[8] = decryptDes("", "");
  }
  
  /**
   * Base64-decodes data, then decrypts it with a key built from the message digest of key's UTF-8
   * bytes. Any exception prints a stack trace and returns null, and that null is stored in
   * strings.
   */
  private static String decryptCipher(String data, String key)
  {
    try
    {
      SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
        .digest(key.getBytes(StandardCharsets.UTF_8)), "");
      Cipher cipher = Cipher.getInstance("");
      cipher.init(Cipher.DECRYPT_MODE, keySpec);
      return new String(cipher.doFinal(Base64.getDecoder()
        .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }
  
  private static String decryptDes(String data, String key)
  {
    try
    {
      // DES takes an 8-byte key, so only the first 8 bytes of the digest are kept.
      SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
        .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
      Cipher cipher = Cipher.getInstance("DES");
      cipher.init(Cipher.DECRYPT_MODE, keySpec);
      return new String(cipher.doFinal(Base64.getDecoder()
        .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }
  
  /**
   * Nothing is caught here, so a failure escapes the static initializer, unlike the other two
   * helpers.
   */
  private static String decryptXor(String data, String key)
  {
    data = new String(Base64.getDecoder()
      .decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    StringBuilder result = new StringBuilder();
    char[] keyChars = key.toCharArray();
    int keyIndex = 0;
    for (char c : data.toCharArray())
    {
      // The key repeats by position: with a 2-char key, data chars 0, 1 and 2 use key chars 0, 1
      // and 0.
      result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
      keyIndex++;
    }
    return String.valueOf(result);
  }
  
  protected BarbarianAssaultTask(Client client, TaskContext context, TOAConfig config)
  {
    super(client, context, config);
  }
  
  @Override
  public boolean isNpcNearby()
  {
    return isNpcPresent(BOSS_NPC_IDS);
  }
  
  protected NPC findNearestNpc()
  {
    return NPCs.getNearest(BOSS_NPC_IDS);
  }
  
  @Override
  public boolean isNpcInteractable()
  {
    // Finds the NPC by name, not by id, and counts it only if Reachable reports it interactable.
    NPC npc = NPCs.getNearest(new String[] { strings[0], strings[1] });
    return npc != null && Reachable.isInteractable(npc);
  }
  
  @Override
  public ConfigStorageBox<EquipmentSetup> getGearSetup()
  {
    return config.babaAttackStyle();
  }
  
  @Override
  public ConfigStorageBox<EquipmentSetup> getSpecStorage()
  {
    return config.babaSpecialStyle();
  }
  
  @Override
  public int getRegionId()
  {
    return REGION_ID;
  }
  
  // Ratio of varbit 6099 to varbit 6100 in percent: 1 above 66, 2 above 33, else 3.
  public int getProgressTier()
  {
    // 50 of 150 gives 33.3, above 33, so tier 2. 100 of 150 gives 66.7, so tier 1. A zero divisor
    // gives NaN for 0/0 and so tier 3, or Infinity and so tier 1.
    double progress = (double) Vars.getBit(6099) / Vars.getBit(6100) * 100.0;
    if (progress > 66.0) {
      return 1;
    }
    if (progress > 33.0) {
      return 2;
    }
    return 3;
  }
}
