package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.widgets.Prayers;

@TaskDesc(
    name = "Withdrawing supplies",
    blocking = true,
    priority = 5000
)
public class WithdrawSupplies extends ToaBaseTask {

  private final LootTracker state;

  @Inject
  protected WithdrawSupplies(Client client, LootTracker state) {
    super(client);
    this.state = state;
  }

  @Override
  public boolean run() {
    Item item = Inventory.getFirst(stringConstants[0]);
    if (item == null) {
      return false;
    }

    if (state.getItemCounts().isEmpty()) {
      item.interact(stringConstants[1]);
      return true;
    }

    if (withdrawSupply(ConsumableItem.SMELLING_SALTS)) {
      return true;
    }

    if (!isInRestrictedRegion()) {
      return false;
    }

    // make room when the inventory is full and holds no liquid adrenaline
    if (Inventory.isFull() && !Inventory.contains(i -> ConsumableItem.LIQUID_ADRENALINE.matches(i.getId()))) {
      consumeCheapestItem(i -> i.getName().toLowerCase().contains(stringConstants[5]) ||
          i.getName().toLowerCase().contains(stringConstants[6]) ||
          i.getName().toLowerCase().contains(stringConstants[7]));
    }
    if (isInRestrictedRegion() && Inventory.getFreeSlots() > 1 && Prayers.anyActive()) {
      item.interact(stringConstants[2]);
    }

    if (withdrawSupply(ConsumableItem.LIQUID_ADRENALINE)) {
      return true;
    }
    if (withdrawSupply(ConsumableItem.AMBROSIA)) {
      return true;
    }
    if (withdrawSupply(ConsumableItem.NECTAR)) {
      return true;
    }
    if (withdrawSupply(ConsumableItem.SILK_DRESSING)) {
      return true;
    }
    if (withdrawSupply(ConsumableItem.TEARS_OF_ELIDINIS)) {
      return true;
    }

    return false;
  }

  private boolean withdrawSupply(ConsumableItem consumable) {
    Item item = Inventory.getFirst(stringConstants[3]);

    if (item == null) {
      return false;
    }

    if (state.getItemCounts().getOrDefault(consumable, 0) <= 0) {
      return false;
    }

    // already carrying this consumable
    if (Inventory.getFirst(i -> consumable.getItemIds().contains(i.getId())) != null) {
      return false;
    }
    if (Inventory.isFull()) {
      return false;
    }
    if (getTrackedVarp() > 0) {
      return false;
    }
    if (!state.isWidgetVisible()) {
      item.interact(stringConstants[4]);
      return true;
    }
    state.interactWithItem(consumable);
    return true;
  }

  private static void initIntConstants() {
    intConstants = new int[9];
    intConstants[0] = 1;
    intConstants[1] = 0;
    intConstants[2] = 2;
    intConstants[3] = 3;
    intConstants[4] = 4;
    intConstants[5] = 5;
    intConstants[6] = 6;
    intConstants[7] = 7;
    intConstants[8] = 8;
  }

  private static void initStringConstants() {
    stringConstants = new String[intConstants[8]];
    stringConstants[intConstants[1]] = xorDecode("", "");
    stringConstants[intConstants[0]] = decryptDes31("", "");
    stringConstants[intConstants[2]] = decryptString("", "");
    stringConstants[intConstants[3]] = xorDecode("", "");
    stringConstants[intConstants[4]] = decryptDes31("", "");
    stringConstants[intConstants[5]] = decryptString("", "");
    stringConstants[intConstants[6]] = decryptString("", "");
    stringConstants[intConstants[7]] = decryptDes31("", "");
  }

  // Base64-decodes the message and XORs it with the repeating key
  private static String xorDecode(
      String message,
      String key) {
    message = new String(
        Base64.getDecoder().decode(message.getBytes(StandardCharsets.UTF_8)),
        StandardCharsets.UTF_8);


    final StringBuilder result = new StringBuilder();
    final char[] keys = key.toCharArray();
    int i = intConstants[1];
    for (final char aChar : message.toCharArray()) {

      result.append(
          (char) (aChar ^
              (keys[(i) % keys.length])));
      ++i;
    }

    return String.valueOf(result);
  }

  private static String decryptString(
      String message,
      String key) {
    try {
      SecretKeySpec secretKeySpec = new SecretKeySpec(
          MessageDigest.getInstance("").digest(
              key.getBytes(StandardCharsets.UTF_8)), "");
      Cipher cipher = Cipher.getInstance("");
      cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

      return new String(
          cipher.doFinal(Base64.getDecoder().decode(
              message.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  // DES key is the first 8 bytes of the key's digest
  private static String decryptDes31(
      String message,
      String key) {
    try {
      SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(
          MessageDigest.getInstance("").digest(
              key.getBytes(StandardCharsets.UTF_8)), intConstants[8]), "DES");
      Cipher cipher = Cipher.getInstance("DES");
      cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

      return new String(
          cipher.doFinal(Base64.getDecoder().decode(
              message.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  private static int[] intConstants;

  private static String[] stringConstants;
  static {
    initIntConstants();
    initStringConstants();
  }
}
