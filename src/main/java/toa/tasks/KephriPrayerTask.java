package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.GraphicsObject;
import net.runelite.api.NPC;
import net.runelite.api.Prayer;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.client.Static;

@TaskDesc(
  name = "Handling Kephri Prayers",
  priority = Integer.MAX_VALUE
)
public class KephriPrayerTask extends PrayerFlicker {

  @Inject
  public KephriPrayerTask(SquireAutoTOA plugin, TOAConfig config) {
    super(plugin, config);
  }

  private static int[] intConstants;

  // Base64-decodes the input, then XORs it with the repeating key.
  private static String decodeXorBase64(String base64, String key) {
    base64 = new String(Base64.getDecoder().decode(base64.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    StringBuilder builder = new StringBuilder();
    char[] chars = key.toCharArray();
    int i = intConstants[0];
    for (char c : base64.toCharArray()) {
      builder.append((char) (c ^ chars[i % chars.length]));
      i++;
    }
    return String.valueOf(builder);
  }

  private static String decryptDes(String crypt, String key) {
    try {
      byte[] data = crypt.getBytes(StandardCharsets.UTF_8);
      SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[10]), "DES");
      Cipher cipher = Cipher.getInstance("DES");
      cipher.init(intConstants[3], keySpec);

      return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  private static String[] stringConstants;

  private static void initStringConstants() {
    stringConstants = new String[intConstants[5]];
    stringConstants[intConstants[0]] = decryptDes("", "");
    stringConstants[intConstants[2]] = decodeXorBase64("", "");
    stringConstants[intConstants[3]] = decodeXorBase64("", "");
  }

  private static boolean isNonZero(int arg0) {
    return arg0 != intConstants[0];
  }

  private static void initIntConstants() {
    intConstants = new int[11];
    intConstants[0] = 0 & (0x6E ^ 0x34 ^ (0xDD ^ 0xB1)) & (0x53 ^ 0x4A ^ (0x47 ^ 0x68) ^ -1);
    intConstants[1] = 0x91 ^ 0xB7 ^ (0x2E ^ 0xE);
    intConstants[2] = 1;
    intConstants[3] = 2;
    intConstants[4] = ~0x4080 & 0x77D4;
    intConstants[5] = 3;
    intConstants[6] = -(~0x4592 & 0x57BB) & (~0x4000 & 0x7FEF);
    intConstants[7] = -(~0x7116 & 0x7317) & (~0x5020 & 0x7FE8);
    intConstants[8] = -(~0x285C & 0x6A5D) & (~0x12 & 0x6FDB);
    intConstants[9] = ~0x6710 & 0x6F75;
    intConstants[10] = 0x53 ^ 0x5B;
  }

  private static boolean isNonNull(Object arg0) {
    return arg0 != null;
  }

  private int phase = intConstants[0];

  private static boolean isLessOrEqual(int arg0, int arg1) {
    return arg0 <= arg1;
  }

  static {
    initIntConstants();
    initStringConstants();
  }

  private static boolean isEqual(int arg0, int arg1) {
    return arg0 == arg1;
  }

  private static boolean isPositive(int number) {
    return number > intConstants[0];
  }

  private boolean hasMatchingGraphic() {
    int count = intConstants[0];
    for (GraphicsObject graphic : Static.getClient().getGraphicsObjects()) {
      int id = graphic.getId();
      if (isEqual(id, intConstants[9])) {
        count++;
      }
    }
    return isGreaterOrEqual(count, intConstants[1]);
  }

  private static boolean isGreaterOrEqual(int arg0, int arg1) {
    return arg0 >= arg1;
  }

  @Override
  public List<Prayer> getPrayerList() {
    if (isNonZero(this.hasMatchingGraphic() ? 1 : 0)) {
      phase = intConstants[1];
    }
    if (isPositive(phase)) {
      phase = phase - intConstants[2];
      return List.of(getAttackPrayer(), Prayer.PROTECT_FROM_MAGIC);
    }

    NPC beetle;
    if (isNonNull((beetle = NPCs.getNearest(stringConstants[intConstants[0]]))) &&
      isLessOrEqual(beetle.getWorldArea().distanceTo(Players.getLocal()), intConstants[3]) &&
      isNonZero(Reachable.isInteractable(beetle) ? 1 : 0)
    ) {
      return List.of(getAttackPrayer(), Prayer.PROTECT_FROM_MELEE);
    }

    if (isNonNull(NPCs.getNearest(stringConstants[intConstants[2]], stringConstants[intConstants[3]]))) {
      return List.of(getAttackPrayer(), Prayer.PROTECT_FROM_MISSILES);
    }

    return List.of(getAttackPrayer());
  }

  @Override
  public PrayerMode getMode() {
    return PrayerMode.FLICK;
  }

  @Override
  public int getRegionId() {
    return intConstants[4];
  }

  @Override
  public boolean isFightOn() {
    return plugin.matchesNpcId(new int[]{intConstants[6], intConstants[7], intConstants[8]});
  }

  @Override
  public boolean isEnabled() {
    return intConstants[2] != intConstants[0];
  }

}
