/*
 * Drinks ambrosia as an emergency heal once health falls to a threshold, as one prioritized task.
 * run() does nothing and returns false when the shared SquireAutoTOA flag is active, the player is
 * outside the restricted region, or the LootTracker state is not idle. Otherwise it picks a health
 * limit, clicks the first ambrosia item using the decoded action text, and records the click tick
 * on the shared LootTracker. The static block must fill intConstants before stringConstants,
 * because string setup and decryption both index into it.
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
import net.runelite.api.Item;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.items.Inventory;

@TaskDesc(
  name = "Drinking Ambrosia",
  priority = 105
)
public class DrinkAmbrosiaTask extends ToaBaseTask {
  /**
   * Numeric table built once by initIntConstants. Index 0 is 0, used as false and as the first
   * slot. Indexes 1 to 3 are the health limits 20, 45 and 50. Index 4 is 1, used as true and as an
   * array size. Index 5 is 2, the value Cipher defines as DECRYPT_MODE.
   */
  private static int[] intConstants;
  private final LootTracker state;
  /**
   * Holds the decoded menu action passed to interact in run(); its single slot is filled by
   * initStringConstants.
   */
  private static String[] stringConstants;
  private final SquireAutoTOA autoToa;

  static {
    // Order matters: initStringConstants sizes its array and sets the cipher mode from
    // intConstants, so running it first would index a null array.
    initIntConstants();
    initStringConstants();
  }

  // Decodes Base64 text and decrypts it with Blowfish, keyed by a digest of the password.
  private static String decryptBlowfish(String encrypted, String password) {
    try {
      SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest
          .getInstance("")
          .digest(password.getBytes(StandardCharsets.UTF_8)), "Blowfish");
      Cipher cipher = Cipher.getInstance("Blowfish");
      cipher.init(intConstants[5], secretKeySpec);
      return new String(cipher.doFinal(Base64.getDecoder()
          .decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    } catch (Exception exception) {
      // Any failure is printed and turned into null, so the caller gets null instead of an
      // exception.
      exception.printStackTrace();
      return null;
    }
  }

  private static boolean isNonZero(int value) {
    if (value != 0) {
      return true;
    }
    return false;
  }

  public boolean run() {
    if (isNonZero(this.autoToa.getActive() ? 1 : 0)) {
      return intConstants[0] != 0;
    }
    if (isZero(this.isInRestrictedRegion() ? 1 : 0)) {
      return intConstants[0] != 0;
    }
    if (isZero(this.state.isIdle() ? 1 : 0)) {
      return intConstants[0] != 0;
    }
    // Health threshold depends on carrying nectar and on a nearby target.
    int threshold = isNonZero(Inventory.contains(DrinkAmbrosiaTask::isNectar) ? 1 : 0) ? intConstants[1] : intConstants[2];
    // A nearby target overrides both nectar-based limits with intConstants[3] = 50.
    if (isNonZero(this.hasNearbyTarget() ? 1 : 0)) {
      threshold = intConstants[3];
    }
    // Strict comparison: with a limit of 45, health 46 returns false, while health 45 goes on to
    // drink.
    if (isGreater(Combat.getCurrentHealth(), threshold)) {
      return intConstants[0] != 0;
    }
    Item item = Inventory.getFirst(DrinkAmbrosiaTask::isAmbrosia);
    if (isNull(item)) {
      return intConstants[0] != 0;
    }
    // intConstants[0] is 0, so this reads the only decoded action string.
    item.interact(stringConstants[intConstants[0]]);
    this.state.recordClickTick();
    // Returns true (intConstants[4] is 1) only after a click; every other path returns false.
    return intConstants[4] != 0;
  }

  private static void initStringConstants() {
    stringConstants = new String[intConstants[4]];
    stringConstants[intConstants[0]] = DrinkAmbrosiaTask.decryptBlowfish("", "");
  }

  @Inject
  protected DrinkAmbrosiaTask(Client client, LootTracker lootTracker, SquireAutoTOA squireAutoTOA) {
    super(client);
    this.state = lootTracker;
    this.autoToa = squireAutoTOA;
  }

  private static boolean isAmbrosia(Item item) {
    return ConsumableItem.AMBROSIA.matches(item.getId());
  }

  private static void initIntConstants() {
    intConstants = new int[6];
    // 2 & ~2 is 0, 0x17 ^ 3 is 20 and 0x7a ^ 0x57 is 45. Because + binds tighter than ^, entry 3
    // is 136 ^ 186 = 50. The string lengths give 1 and 2.
    DrinkAmbrosiaTask.intConstants[0] = "  ".length() & ~"  ".length();
    DrinkAmbrosiaTask.intConstants[1] = 0x17 ^ 3;
    DrinkAmbrosiaTask.intConstants[2] = 0x7a ^ 0x57;
    DrinkAmbrosiaTask.intConstants[3] = 99 + 77 - 84 + 44 ^ 62 + 129 - 43 + 38;
    DrinkAmbrosiaTask.intConstants[4] = " ".length();
    DrinkAmbrosiaTask.intConstants[5] = "  ".length();
  }

  private static boolean isNull(Object object) {
    if (object == null) {
      return true;
    }
    return false;
  }

  private static boolean isNectar(Item item) {
    return ConsumableItem.NECTAR.matches(item.getId());
  }

  private static boolean isGreater(int first, int second) {
    if (first > second) {
      return true;
    }
    return false;
  }

  private static boolean isZero(int value) {
    if (value == 0) {
      return true;
    }
    return false;
  }
}
