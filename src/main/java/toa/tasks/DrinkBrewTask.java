/*
 * Drinks the brew item to heal, but holds off while a particular item is carried and both spec
 * energy and health are high. run() gives up when the shared SquireAutoTOA flag is active or no
 * matching item is carried. Outside the restricted region it checks the hold-back case. It clicks
 * only when the LootTracker state is idle and either a nearby target meets low health or the state
 * reports it needs healing. isBrew reads stringConstants[1], so the static block must run
 * initIntConstants before initStringConstants.
 */
package toa.tasks;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.items.Inventory;

@TaskDesc(
  name = "Drinking brew",
  priority = 100
)
public class DrinkBrewTask extends ToaBaseTask {
  private final LootTracker state;
  private static int[] intConstants;
  private final SquireAutoTOA autoToa;
  /**
   * Slot 0 holds the decoded click action and slot 1 the name fragment isBrew looks for; both are
   * filled once in initStringConstants.
   */
  private static String[] stringConstants;

  static {
    initIntConstants();
    initStringConstants();
  }

  @Inject
  protected DrinkBrewTask(Client client, LootTracker lootTracker, SquireAutoTOA squireAutoTOA) {
    super(client);
    this.state = lootTracker;
    this.autoToa = squireAutoTOA;
  }

  // Decodes Base64 text and decrypts it, keyed by a digest of the password.
  private static String decrypt(String encrypted, String password) {
    try {
      SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest
          .getInstance("")
          .digest(password.getBytes(StandardCharsets.UTF_8)), "");
      Cipher cipher = Cipher.getInstance("");
      // intConstants[6] is 2, the value Cipher defines as DECRYPT_MODE.
      cipher.init(intConstants[6], secretKeySpec);
      return new String(cipher.doFinal(Base64.getDecoder()
          .decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    } catch (Exception exception) {
      exception.printStackTrace();
      return null;
    }
  }

  private static boolean isZero(int value) {
    if (value == 0) {
      return true;
    }
    return false;
  }

  private static boolean isNull(Object object) {
    if (object == null) {
      return true;
    }
    return false;
  }

  private static boolean isNotNull(Object object) {
    if (object != null) {
      return true;
    }
    return false;
  }

  private static boolean isLess(int first, int second) {
    if (first < second) {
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

  // Decodes Base64 text and XORs it with the repeating key.
  private static String decodeXor(String encoded, String key) {
    // The Base64 bytes are first read as UTF-8 text, so the XOR below works on chars, not raw
    // bytes.
    encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    StringBuilder stringBuilder = new StringBuilder();
    char[] keyChars = key.toCharArray();
    int keyIndex = intConstants[0];
    char[] chars = encoded.toCharArray();
    int length = chars.length;
    int index = intConstants[0];
    while (DrinkBrewTask.isLess(index, length)) {
      char ch = chars[index];
      // The key repeats: with a three-char key, the fourth char is XORed with key char 0 again
      // because keyIndex % 3 wraps around.
      stringBuilder.append((char)(ch ^ keyChars[keyIndex % keyChars.length]));
      "".length();
      ++keyIndex;
      ++index;
      "".length();
      if (null != null) {
        return null;
      }
    }
    return String.valueOf(stringBuilder);
  }

  public boolean run() {
    if (isNonZero(this.autoToa.getActive() ? 1 : 0)) {
      return intConstants[0] != 0;
    }
    Item item = Inventory.getFirst(DrinkBrewTask::isBrew);
    if (DrinkBrewTask.isNull(item)) {
      return intConstants[0] != 0;
    }
    if (isZero(this.isInRestrictedRegion() ? 1 : 0)) {
      // Builds a one-element id array holding intConstants[2] = 27291 for Inventory.getFirst.
      int[] ids = new int[intConstants[1]];
      ids[intConstants[0]] = intConstants[2];
      // Hold the brew while that item is carried and spec energy and health are above their limits.
      if (DrinkBrewTask.isNotNull(Inventory.getFirst(ids)) && DrinkBrewTask.isGreater(Combat.getSpecEnergy(), intConstants[3]) && isGreater(Combat.getCurrentHealth(), intConstants[4])) {
        // Both limits are strict: spec energy 71 with health 41 returns false here, while energy
        // exactly 70 or health exactly 40 falls through.
        return intConstants[0] != 0;
      }
    }
    // && binds tighter than ||, so needsHealing alone yields 1. With a nearby target, health 79
    // gives 1 and 80 gives 0 against the limit of 80.
    int shouldDrink = isNonZero(this.hasNearbyTarget() ? 1 : 0) && !isAtLeast(Combat.getCurrentHealth(), intConstants[5]) || isNonZero(this.state.needsHealing() ? 1 : 0) ? intConstants[1] : intConstants[0];
    // Even when a drink is wanted, nothing is clicked or recorded unless the state reports idle.
    if (isNonZero(this.state.isIdle() ? 1 : 0) && !isZero(shouldDrink)) {
      item.interact(stringConstants[intConstants[0]]);
      this.state.recordClickTick();
      // Returns true only after a click; each other path returns intConstants[0] != 0, which is
      // false.
      return intConstants[1] != 0;
    }
    return intConstants[0] != 0;
  }

  private static void initIntConstants() {
    intConstants = new int[7];
    // 0x14 & ~0x14 is 0. Entry 2 clears the 0x440 bits from 0x6edb, giving 0x6a9b = 27291. Entry 3
    // is 206 ^ 136 = 70, entry 4 is 40, entry 5 is 0x7d ^ 0x2d = 80, and entry 6 is 2.
    DrinkBrewTask.intConstants[0] = (0x83 ^ 0x97) & ~(0xa3 ^ 0xb7);
    DrinkBrewTask.intConstants[1] = " ".length();
    DrinkBrewTask.intConstants[2] = ~0x440 & 0x6edb;
    DrinkBrewTask.intConstants[3] = 58 + 148 - 101 + 101 ^ 125 + 86 - 205 + 130;
    DrinkBrewTask.intConstants[4] = 0x66 ^ 0x4e;
    DrinkBrewTask.intConstants[5] = 0x2e ^ 0x53 ^ (0x28 ^ 5);
    DrinkBrewTask.intConstants[6] = "  ".length();
  }

  private static boolean isAtLeast(int first, int second) {
    if (first >= second) {
      return true;
    }
    return false;
  }

  private static void initStringConstants() {
    stringConstants = new String[intConstants[6]];
    stringConstants[intConstants[0]] = DrinkBrewTask.decrypt("", "");
    stringConstants[intConstants[1]] = DrinkBrewTask.decodeXor("", "");
  }

  private static boolean isBrew(Item item) {
    boolean result = false;
    // flag is 0 only when the item is not nectar and its name lacks stringConstants[1]. So isBrew
    // returns true for nectar, or for any name containing that fragment.
    int flag = isZero(ConsumableItem.NECTAR.matches(item.getId()) ? 1 : 0) && !isNonZero(item.getName().contains(stringConstants[intConstants[1]]) ? 1 : 0) ? intConstants[0] : intConstants[1];
    if ((flag & 1) != 0) {
      result = true;
    }
    return result;
  }

  private static boolean isGreater(int first, int second) {
    if (first > second) {
      return true;
    }
    return false;
  }
}
