/*
 * Defines an abstract room task that wears the Akkha mage gear setup from config and drives
 * progress through NPC, varp and tile-object lookups. Class loading fills an int table first, then
 * a string table whose size and cipher settings index into it, and only then reads the named
 * constants out of the int table. Every boolean method returns intTable[1] != 0 for true (value 1)
 * or intTable[2] != 0 for false (value 0). The tracked bit, tracked varp, base fallback and config
 * come from BaseTask.
 */
package toa.tasks;

import gg.normetro.autotoa.TOAConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Locatable;
import net.runelite.api.TileObject;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.TileObjects;

public abstract class AkkhaGearTask extends BaseTask {
    protected static final int startValue;
    protected static final int regionId;
    private static final int thresholdValue;
    protected static final int npcId;
    protected static final int[] targetIds;

    private static int[] intTable;
    private static String[] stringTable;
    static {
        // The int table must be built before the string table and before the field assignments,
        // since both read intTable; running them earlier would index a null array.
        initIntTable();
        initStringTable();
        npcId = intTable[3];
        startValue = intTable[7];
        thresholdValue = intTable[4];
        regionId = intTable[0];
        // Holds intTable[9] to intTable[12], which are 11700, 11701, 11702 and 11703;
        // matchesCurrentState compares the tracked varp against these.
        targetIds = new int[]{intTable[9], intTable[10], intTable[11], intTable[12]};
    }

    protected AkkhaGearTask(Client client, TaskContext ctx, TOAConfig config)
    {
        super(client, ctx, config);
    }

    @Override
    public boolean isRoomDone()
    {
        // Returns false only when no NPC with id 11704 is nearest and the tracked bit is not 200.
        // For example, with the NPC absent a bit of 150 gives false and a bit of 200 gives true;
        // with the NPC present it is always true.
        return isNull(NPCs.getNearest(npcId)) && !isEqual(getTrackedBit(), thresholdValue) ? intTable[2] != 0 : intTable[1] != 0;
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup()
    {
        return config.mageGearAkkha();
    }

    @Override
    public boolean matchesCurrentState() {
        // Returns true on the first match, so order and duplicate ids do not change the result.
        for (int targetId : targetIds) {
            if (isEqual(getTrackedVarp(), targetId)) {
                return intTable[1] != 0;
            }
        }
        return intTable[2] != 0;
    }

    // Interacts with the northernmost matching object, ties broken by the easternmost.
    @Override
    public boolean execute() {
        // The object name is stringTable[0]; an empty result becomes null through orElse.
        TileObject highestObject = TileObjects.getAll(stringTable[intTable[2]]).stream()
                .max(Comparator.comparingInt(Locatable::getWorldY)
                        .thenComparing(Locatable::getWorldX))
                .orElse(null);
        if (isNull(highestObject)) {
            return intTable[2] != 0;
        }
        // Uses action stringTable[1] and reports true without checking the interaction's outcome.
        highestObject.interact(stringTable[intTable[1]]);
        return intTable[1] != 0;
    }

    @Override
    public boolean handleFallback() {
        // The base fallback takes priority, and the object search runs only when it returns false.
        if (super.handleFallback()) {
            return intTable[1] != 0;
        }
        // Looks up object stringTable[2] (intTable[5] is 2) and, if found, uses action
        // stringTable[3].
        TileObject targetObject = TileObjects.getNearest(stringTable[intTable[5]]);
        if (isNull(targetObject)) {
            return intTable[2] != 0;
        }
        targetObject.interact(stringTable[intTable[6]]);
        return intTable[1] != 0;
    }

    @Override
    public int getRegionId() {
        // Reads intTable[0] directly, the same 15698 stored in regionId.
        return intTable[0];
    }

    // Constant table used throughout the class.
    private static void initIntTable() {
        intTable = new int[]{
                15698,
                1,
                0,
                11704,
                200,
                2,
                3,
                27295,
                4,
                11700,
                11701,
                11702,
                11703,
                8
        };
    }

    // Strings are decoded once at class load.
    private static void initStringTable() {
        // Sized 8 by intTable[8], but only indexes 0 to 3 are assigned here.
        stringTable = new String[intTable[8]];
        stringTable[intTable[2]] = decryptDes("", "");
        stringTable[intTable[1]] = decryptCipher("", "");
        stringTable[intTable[5]] = decryptDes("", "");
        stringTable[intTable[6]] = decryptDes("", "");
    }

    /**
     * Hashes s2 as UTF-8, keeps the first intTable[13] = 8 bytes as the DES key, Base64-decodes s
     * and runs it through the cipher in mode intTable[5] = 2, which is Cipher.DECRYPT_MODE. Any
     * exception is printed and null is returned, leaving that table slot null.
     */
    private static String decryptDes(final String s, final String s2) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), intTable[13]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(intTable[5], secretKey);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (final Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Follows the same flow but keeps the whole digest as the key.
     */
    private static String decryptCipher(final String s, final String s2) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(intTable[5], secretKey);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (final Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static boolean isEqual(int a, int b) {
        return a == b;
    }

    private static boolean isNull(Object a) {
        return a == null;
    }
}
