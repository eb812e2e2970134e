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
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;

@TaskDesc(name = "Attacking p1 warden", priority = 10 )
public class WardenAttackTask extends BaseWardenTask {

    @Inject
    protected WardenAttackTask(final Client client, final TaskContext ctx, final TOAConfig config) {
        super(client, ctx, config);
    }

    @Override
    public boolean execute() {
        NPC warden = findNearestWarden();
        if (isNull(warden)) {
            return intConstants2[0] != 0;
        }

        String[] array = new String[intConstants2[1]];
        array[intConstants2[0]] = stringConstants2[intConstants2[0]];
        if (!warden.hasAction(array)) {
            return intConstants2[0] != 0;
        }
        prepareAttack();
        LootChestTask.hold(intConstants2[2]);

        warden.interact(stringConstants2[intConstants2[1]]);
        return intConstants2[1] != 0;
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        String[] array = new String[intConstants2[1]];
        array[intConstants2[0]] = stringConstants2[intConstants2[3]];
        NPC currentWarden = NPCs.getNearest(array);
        if (isNull(currentWarden)) {
            return config.mageP2Warden();
        }

        int npcId = currentWarden.getId();
        if (isNotEqual(npcId, intConstants2[4]) && !isEqual(npcId, intConstants2[5])) {
            if (isNotEqual(npcId, intConstants2[6]) && !isEqual(npcId, intConstants2[7])) {
                return config.mageP2Warden();
            }
            return config.mageP2Warden();
        }
        return config.rangedP2Warden();
    }

    private static int[] intConstants2;
    private static String[] stringConstants2;

    // Decrypts a Base64 string with a key derived from the password digest
    private static String decryptString(String encrypted, String password) {
        try {
            SecretKeySpec key = new SecretKeySpec((MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8))), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants2[3], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isNotEqual(int first, int second) {
        return first != second;
    }

    private static void initStringConstants2() {
        stringConstants2 = new String[intConstants2[8]];
        stringConstants2[intConstants2[0]] = decryptString("", "");
        stringConstants2[intConstants2[1]] = decryptString("", "");
        stringConstants2[intConstants2[3]] = decryptDesString2("", "");
    }

    private static boolean isEqual(int first, int second) {
        return first == second;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static void initIntConstants2() {
        intConstants2 = new int[10];
        intConstants2[0] = ((48 ^ 30) & ~(108 ^ 51)) & ((104 ^ 37 ^ (105 ^ 217)) & (78 ^ 62 ^ (158 ^ 217) ^ -" ".length()));
        intConstants2[1] = 1;
        intConstants2[2] = 28;
        intConstants2[3] =  2;
        intConstants2[4] = 11757;
        intConstants2[5] = 11754;
        intConstants2[6] = 11756;
        intConstants2[7] = 11753;
        intConstants2[8] = 3;
        intConstants2[9] =  8;
    }

    // Decrypts a Base64 DES string keyed with the first bytes of the password digest
    private static String decryptDesString2(String ciphertext, String password) {
        try {
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(
                    (password.getBytes(StandardCharsets.UTF_8))), intConstants2[9]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants2[3], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(ciphertext.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static {
        initIntConstants2();
        initStringConstants2();
    }
}
