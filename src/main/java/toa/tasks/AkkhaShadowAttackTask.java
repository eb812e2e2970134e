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
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Attacking Akkha Shadow",
        priority = 25, blocking = true)
public class AkkhaShadowAttackTask extends AkkhaBaseTask {

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        return config.shadowAttackStyle();
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getSpecStorage() {
        return config.shadowAttackStyle();
    }

    @Override
    public boolean isSpecHeldBack() {
        if (Inventory.contains(constants[0x0003])) {
            return constants[0x0001] != constants[0x0000];
        }
        Item weapon = Equipment.fromSlot(EquipmentInventorySlot.WEAPON);
        return (isNotNull(weapon) && weapon.getName().contains(strings[constants[0x0004]])
                && isAtLeast(Combat.getMissingHealth(), constants[0x0005])
                && !isAtMost(Combat.getSpecEnergy(), constants[0x0006]))
                ? constants[0x0000] != constants[0x0000]
                : constants[0x0001] != constants[0x0000];
    }

    @Override
    public boolean execute() {
        if (shouldSkip()) {
            return constants[0x0000] != constants[0x0000];
        }
        final WorldPoint searchPoint = toWorldPoint(anchor);
        final NPC shadow = NPCs.getNearest(searchPoint, new String[]{strings[constants[0x0000]]});
        if (!isNotNull(shadow) || !isValidTarget(shadow)) {
            return constants[0x0000] != constants[0x0000];
        }
        final Player local = Players.getLocal();
        if (!isSame(local.getInteracting(), shadow) || local.isMoving()
                || (!isGreater(shadow.distanceTo(local), constants[0x0002]))) {
            prepareAttack();
            shadow.interact(strings[constants[0x0001]]);
        } else {
            // Already targeting it while standing still too far away: walk closer
            walkTo(shadow.getWorldLocation());
        }
        return constants[0x0001] != constants[0x0000];
    }

    @Inject
    protected AkkhaShadowAttackTask(
            Client client,
            TaskContext context,
            TOAConfig config) {
        super(client, context, config);
    }

    private static int[] constants;
    private static String[] strings;

    private static boolean isAtMost(int a, int b) {
        return a <= b;
    }

    private static boolean isAtLeast(int a, int b) {
        return a >= b;
    }

    private static boolean isGreater(int a, int b) {
        return a > b;
    }

    private static boolean isNotNull(Object value) {
        return value != null;
    }

    private static boolean isSame(Object first, Object second) {
        return first == second;
    }

    private static String desDecrypt(final String encoded, final String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), constants[0x0007]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[0x0004], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String xorDecrypt(String encoded, final String key) {
        encoded = new String(Base64.getDecoder()
                .decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder builder = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int index = constants[0];
        for (final char c : encoded.toCharArray()) {
            builder.append((char) (c ^ keyChars[index % keyChars.length]));
            ++index;
        }
        return String.valueOf(builder);
    }

    private static void initStrings() {
        (strings = new String[constants[2]])[constants[0]] = xorDecrypt("", "");
        strings[constants[1]] = desDecrypt("", "");
        strings[constants[4]] = desDecrypt("", "");
    }

    private static void initConstants() {
        (constants = new int[8])[0] = 0;
        constants[1] = 1;
        constants[2] = 3;
        constants[3] = 27291;
        constants[4] = 2;
        constants[5] = 20;
        constants[6] = 80;
        constants[7] = 8;
    }

    static {
        initConstants();
        initStrings();
    }
}
