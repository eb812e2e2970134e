/*
 * Re-drinks a combat potion when a stat boost has worn down, for the combat styles of the equipped
 * weapon. run() returns false when the shared SquireAutoTOA flag is active, the player is outside
 * the boss area, a varbit is positive, or the LootTracker state is not idle. It then walks each
 * style from CombatStyle.forItem and each skill of that style. On the first decayed skill for
 * which a potion with the style's prefix is carried, it clicks that potion and records the click
 * tick. The static block fills intConstants before stringConstants, which reads it.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.runelite.api.Skill;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;

@TaskDesc(
  name = "Drinking potion",
  priority = 200
)
public class DrinkPotionTask extends ToaBaseTask {
  private final LootTracker state;
  private static int[] intConstants;
  /**
   * Its single slot holds the decoded menu action passed to interact in run().
   */
  private static String[] stringConstants;
  private final SquireAutoTOA autoToa;

  static {
    initIntConstants();
    initStringConstants();
  }

  private static boolean isLess(int first, int second) {
    if (first < second) {
      return true;
    }
    return false;
  }

  private static void initStringConstants() {
    stringConstants = new String[intConstants[2]];
    stringConstants[intConstants[0]] = DrinkPotionTask.decryptBlowfish("", "");
  }

  @Inject
  protected DrinkPotionTask(Client client, LootTracker lootTracker, SquireAutoTOA squireAutoTOA) {
    super(client);
    this.state = lootTracker;
    this.autoToa = squireAutoTOA;
  }

  private static boolean isNotNull(Object object) {
    if (object != null) {
      return true;
    }
    return false;
  }

  private static boolean isPositive(int value) {
    if (value > 0) {
      return true;
    }
    return false;
  }

  private static boolean isAtLeast(int first, int second) {
    if (first >= second) {
      return true;
    }
    return false;
  }

  private static void initIntConstants() {
    intConstants = new int[4];
    // (0x76 ^ 0x2c) and (0xcf ^ 0x95) are both 0x5a, so entry 0 is 0. Entry 1 is ~0x4587 & 0x7d8f
    // = 0x3808 = 14344, the varbit id read in run(). Entries 2 and 3 are 1 and 2.
    DrinkPotionTask.intConstants[0] = (0x76 ^ 0x2c) & ~(0xcf ^ 0x95);
    DrinkPotionTask.intConstants[1] = ~0x4587 & 0x7d8f;
    DrinkPotionTask.intConstants[2] = " ".length();
    DrinkPotionTask.intConstants[3] = "  ".length();
  }

  // Decodes Base64 text and decrypts it with Blowfish, keyed by a digest of the password.
  private static String decryptBlowfish(String encrypted, String password) {
    try {
      SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest
          .getInstance("")
          .digest(password.getBytes(StandardCharsets.UTF_8)), "Blowfish");
      Cipher cipher = Cipher.getInstance("Blowfish");
      // intConstants[3] is 2, the value Cipher defines as DECRYPT_MODE.
      cipher.init(intConstants[3], secretKeySpec);
      return new String(cipher.doFinal(Base64.getDecoder()
          .decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    } catch (Exception exception) {
      exception.printStackTrace();
      return null;
    }
  }

  public boolean run() {
    if (isNonZero(this.autoToa.getActive() ? 1 : 0)) {
      return intConstants[0] != 0;
    }
    if (isZero(this.isInBossArea() ? 1 : 0)) {
      return intConstants[0] != 0;
    }
    // Any positive value of varbit 14344 skips drinking; 0 or a negative value lets run()
    // continue.
    if (isPositive(Vars.getBit(intConstants[1]))) {
      return intConstants[0] != 0;
    }
    if (isZero(this.state.isIdle() ? 1 : 0)) {
      return intConstants[0] != 0;
    }
    // The outer loop runs over styles and the inner loop over each style's skills. The first click
    // returns, so at most one potion is used per call.
    CombatStyle[] styles = CombatStyle.forItem(Equipment.fromSlot(EquipmentInventorySlot.WEAPON));
    int styleCount = styles.length;
    int styleIndex = intConstants[0];
    while (DrinkPotionTask.isLess(styleIndex, styleCount)) {
      Skill[] skills;
      CombatStyle combatStyle = styles[styleIndex];
      int skillCount = (skills = combatStyle.getSkills()).length;
      int skillIndex = intConstants[0];
      while (DrinkPotionTask.isLess(skillIndex, skillCount)) {
        Skill skill = skills[skillIndex];
        // Half the style's boost, cut toward zero by the int cast: a boost of 19 gives 9.
        int boost = (int)(combatStyle.getBoost(skill) * 0.5);
        // Drink once the boosted level has dropped to within half the potion's boost.
        if (DrinkPotionTask.isAtLeast(Skills.getLevel(skill) + boost, Skills.getBoostedLevel(skill))) {
          // Example: base 99 plus half-boost 9 is 108, so a boosted level of 108 drinks and 109
          // does not. A decayed skill with no matching potion falls through to the next skill.
          Item item = Inventory.getFirst(candidate -> candidate.getName().startsWith(combatStyle.getPotionPrefix()));
          if (DrinkPotionTask.isNotNull(item)) {
            item.interact(stringConstants[intConstants[0]]);
            this.state.recordClickTick();
            // Returns true (intConstants[2] is 1) right after the click.
            return intConstants[2] != 0;
          }
        }
        ++skillIndex;
      }
      ++styleIndex;
      if (-" ".length() != 0) continue;
      return false;
    }
    // Reached when no skill has decayed or no matching potion is carried, so the call returns
    // false.
    return intConstants[0] != 0;
  }

  private static boolean isZero(int value) {
    if (value == 0) {
      return true;
    }
    return false;
  }

  private static boolean isNonZero(int value) {
    if (value != 0) {
      return true;
    }
    return false;
  }
}
