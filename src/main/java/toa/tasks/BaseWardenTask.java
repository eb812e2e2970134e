package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.unethicalite.api.entities.NPCs;

public abstract class BaseWardenTask extends BaseTask {

    @Override
    public int getRegionId() {
        return regionId;
    }

    @Override
    public boolean isSpecHeldBack() {
        return intConstants[7] != 0;
    }

    @Override
    public boolean canAct() {
        String[] array = new String[intConstants[2]];
        array[intConstants[7]] = stringConstants[intConstants[11]];
        return (isNull(NPCs.getNearest(npc -> (boolean) (npc.getName().contains(stringConstants[intConstants[2]])
                && npc.hasAction(array))))) & (intConstants[2] != 0);
    }

    @Override
    public boolean isNpcNearby() {
        String[] array = new String[intConstants[2]];
        array[intConstants[7]] = stringConstants[intConstants[7]];
        return (!isNull(NPCs.getNearest(array)) || isNotNull(findNearestWarden())) & (intConstants[2] != 0);
    }

    public NPC findNearestWarden() {
        int[] array = new int[intConstants[8]];
        array[intConstants[7]] = intConstants[9];
        array[intConstants[2]] = intConstants[10];
        array[intConstants[11]] = intConstants[12];
        array[intConstants[13]] = intConstants[14];
        array[intConstants[15]] = intConstants[16];
        array[intConstants[17]] = intConstants[18];
        return NPCs.getNearest(array);
    }

    @Override
    public boolean matchesCurrentState() {
        if (hasMapRegion(intConstants[1])) {
            return intConstants[2] != 0;
        }
        int currentId = getTrackedVarp();
        return !(isNotEqual(currentId, intConstants[3]) &&
                isNotEqual(currentId, intConstants[4]) &&
                isNotEqual(currentId, intConstants[5]) &&
                !isEqual(currentId, intConstants[6])) & (intConstants[2] != 0);
    }

    private static boolean isNotEqual(int first, int second) {
        return first != second;
    }

    @Inject
    protected BaseWardenTask(final Client client, final TaskContext ctx, final TOAConfig config) {
        super(client, ctx, config);
    }

    private static final int regionId, chestRoomRegion;

    private static int[] intConstants;
    private static String[] stringConstants;

    private static boolean isLessThan(int p4, int p5) {
        return p4 < p5;
    }

    private static boolean isEqual(int p4, int p5) {
        return p4 == p5;
    }

    private static boolean isNotNull(Object p4) {
        return p4 != null;
    }

    private static boolean isNull(Object p4) {
        return p4 == null;
    }

    // Decodes a Base64 string whose characters are XOR-ed with the repeating key
    private static String decodeXorString(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int k = intConstants[7];
        for (char c : encoded.toCharArray()) {
            sb.append((char) ((int) c ^ (int) keyChars[k % keyChars.length]));
            k++;
        }
        return String.valueOf(sb);
    }

    // Decrypts a Base64 DES string keyed with the first bytes of the password digest
    private static String decryptDesString(String encrypted, String password) {
        try {
            SecretKeySpec key = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), intConstants[19]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[11], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initStringConstants() {
        stringConstants = new String[intConstants[13]];
        stringConstants[intConstants[7]] = decodeXorString("", "");
        stringConstants[intConstants[2]] = decodeXorString("", "");
        stringConstants[intConstants[11]] = decryptDesString("", "");
    }

    private static void initIntConstants() {
        intConstants = new int[20];
        intConstants[0] = 15184;
        intConstants[1] = 14672;
        intConstants[2] = " ".length();
        intConstants[3] = ~16388 & 28149;
        intConstants[4] = ~520 & 12282;
        intConstants[5] = ~20996 & 32759;
        intConstants[6] = ~16393 & 28157;
        intConstants[7] = 0;
        intConstants[8] = 6;
        intConstants[9] = 11753;
        intConstants[10] = 11754;
        intConstants[11] =  "  ".length();
        intConstants[12] = 11755;
        intConstants[13] =  "   ".length();
        intConstants[14] = 11756;
        intConstants[15] = 4;
        intConstants[16] = 11757;
        intConstants[17] = 5;
        intConstants[18] = 11758;
        intConstants[19] = 8;
    }

    static {
        initIntConstants();
        initStringConstants();

        regionId = intConstants[0];
        chestRoomRegion = intConstants[1];
    }
}
