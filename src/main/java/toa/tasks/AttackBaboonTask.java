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
import net.runelite.api.NPC;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;

@TaskDesc(
        name = "Attacking Baboons",
        priority = 10,
        blocking = true,
        register = true
)
public class AttackBaboonTask extends BarbarianAssaultTask {
    private static String[] strings;
    private static int[] constants7;

    static {
        initConstants();
        initStrings();
    }

    @Inject
    protected AttackBaboonTask(final Client client, final TaskContext taskContext, final TOAConfig config) {
        super(client, taskContext, config);
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        return config.babaBaboonAttackStyle();
    }

    @Override
    @Subscribe
    public void onChatMessage(final ChatMessage event) {
        if (event.getMessage().contains(strings[1])) {
            sleep(5);
        }
    }

    @Override
    public boolean isTaskComplete() {
        if (config.redX()) {
            return false;
        } else {
            NPC nearest = NPCs.getNearest(npc ->
                    npc.getName() != null && npc.getName().equals(strings[3]) && !npc.isDead());

            if (nearest == null) {
                return false;
            } else {
                NPC nearestOther = NPCs.getNearest(npc -> npc.getName() != null && npc.getName().contains(strings[2]));
                if (nearestOther != null && nearest.distanceTo(nearestOther) > 8)
                    return false;

                prepareAttack();
                nearest.interact(strings[0]);
                return true;
            }
        }
    }

    private static void initConstants() {
        constants7 = new int[7];
        constants7[0] = 0;
        constants7[1] = 8;
        constants7[2] = 1;
        constants7[3] = 5;
        constants7[4] = 2;
        constants7[5] = 3;
        constants7[6] = 4;
    }

    private static String
            decryptDes10(final String string, final String string2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(
                    MessageDigest.getInstance("")
                            .digest(string2.getBytes(StandardCharsets.UTF_8)),
                    constants7[1]), "DES");
            final Cipher instance = Cipher
                    .getInstance("DES");
            instance.init(constants7[4], secretKeySpec);
            return new String(
                    instance.doFinal(Base64.getDecoder()
                            .decode(string.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    // The string table is kept encoded and decoded once when the class loads.
    private static void initStrings() {
        (strings = new String[constants7[6]])[constants7[0]] = decryptDes10("", "");
        AttackBaboonTask.strings[constants7[2]] = decryptXor("", "");
        AttackBaboonTask.strings[constants7[4]] = decryptDes10("", "");
        AttackBaboonTask.strings[constants7[5]] = decryptWithDigestKey("", "");
    }

    // Base64-decodes the input and XORs it with the key characters, repeating the key.
    private static String decryptXor(String s, final String s2) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s2.toCharArray();
        int n = constants7[0];
        final char[] value = s.toCharArray();
        final int length = value.length;
        for (int n2 = constants7[0]; lessThan(n2, length); ++n2) {
            final char c = value[n2];
            sb.append((char)(c ^ charArray[n % charArray.length]));
            "".length();
            ++n;
            "".length();
            if ("   ".length() <= ((0xe5 ^ 0xa1) & ~(0xd0 ^ 0x94))) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    private static boolean lessThan(final int n, final int n2) {
        return n < n2;
    }

    private static String decryptWithDigestKey(String string, final String s) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(s.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(constants7[4], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
