/*
 * Defines an abstract task that wears the obelisk gear setup and, on each execute, opens a path to
 * a named NPC through a nearby object, advances an open dialog, or interacts with the NPC using
 * one of two actions. Class loading builds an int table and then a string table read by index
 * through it. matchesCurrentState is true inside chestRoomRegion or when object 44942 is nearby,
 * and canAct is true only when no NPC named stringTable[1] is nearby. Booleans come from
 * intTable[2] != 0 (true) and intTable[3] != 0 (false).
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.TileObject;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.api.widgets.Dialog;

public abstract class ObeliskGearTask extends BaseTask
{
    private static final int regionId;
    private static final int ticksIndex;
    private static final int npcIndex;
    private static final int chestRoomRegion;
    /**
     * Holds 45750 and 45751 from intTable[15] and intTable[16]; List.of makes the list
     * unmodifiable.
     */
    protected static final List<Integer> obeliskIds;

    private static int[] intTable;
    private static String[] stringTable;
    static {
        initIntTable();
        initStringTable();
        regionId = intTable[0];
        ticksIndex = intTable[14];
        // Stores 44942, the same id matchesCurrentState passes to TileObjects.getNearest.
        npcIndex = intTable[4];
        chestRoomRegion = intTable[1];
        obeliskIds = List.of(
                intTable[15],
                intTable[16]
        );
    }
    @Inject
    protected ObeliskGearTask(Client client, TaskContext ctx, TOAConfig config)
    {
        super(client, ctx, config);
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup()
    {
        return config.obeliskGear();
    }


    // True when neither the named NPC nor a matching NPC is nearby.
    @Override
    protected boolean hasNoTargetNpc()
    {
        // The first lookup is by name stringTable[0]; the second matches names containing
        // stringTable[8] that either offer action stringTable[9] or are playing animation 9670.
        return isNull(NPCs.getNearest(stringTable[intTable[3]]))
                && isNull(NPCs.getNearest(npc -> npc.getName().contains(stringTable[intTable[11]])
                && (npc.hasAction(stringTable[intTable[12]]) || isEqual(npc.getAnimation(), intTable[13]))));
    }

    @Override
    public boolean execute()
    {
        NPC targetNpc = NPCs.getNearest(stringTable[intTable[5]]);
        if (!Reachable.isInteractable(targetNpc))
        {
            // When the NPC stringTable[2] cannot be interacted with, looks for object
            // stringTable[3] and uses action stringTable[4]; this branch returns false only when
            // that object is missing.
            TileObject boundary = TileObjects.getNearest(stringTable[intTable[6]]);
            if (isNull(boundary))
            {
                return intTable[3] != 0;
            }
            boundary.interact(stringTable[intTable[7]]);
            return intTable[2] != 0;
        }
        // An open dialog is continued before any NPC interaction, so it is cleared first.
        if (Dialog.canContinue())
        {
            Dialog.continueSpace();
            return intTable[2] != 0;
        }
        // If the NPC offers action stringTable[5], uses stringTable[6], otherwise stringTable[7];
        // both paths return true.
        if (targetNpc.hasAction(stringTable[intTable[8]]))
        {
            targetNpc.interact(stringTable[intTable[9]]);
        }
        else
        {
            targetNpc.interact(stringTable[intTable[10]]);
        }
        return intTable[2] != 0;
    }

    @Override
    public boolean matchesCurrentState()
    {
        // The region check comes first, so in region 14672 the object lookup is skipped.
        if (hasMapRegion(chestRoomRegion))
        {
            return intTable[2] != 0;
        }
        return isNotNull(TileObjects.getNearest(intTable[4])) ? intTable[2] != 0 : intTable[3] != 0;
    }

    @Override
    public boolean canAct() {
        // True when no NPC named stringTable[1] (intTable[2] is 1) is nearby.
        return isNull(NPCs.getNearest(stringTable[intTable[2]])) ? intTable[2] != 0 : intTable[3] != 0;
    }

    @Override
    public int getRegionId()
    {
        return regionId;
    }

    // Constant table used throughout the class.
    private static void initIntTable() {
        intTable = new int[]{
                15184,
                14672,
                1,
                0,
                44942,
                2,
                3,
                4,
                5,
                6,
                7,
                8,
                9,
                9670,
                11690,
                45750,
                45751,
                10
        };
    }

    // Strings are decoded once at class load.
    private static void initStringTable() {
        // Sized 10 by intTable[17]; the ten assignments below fill indexes 0 to 9, each exactly
        // once.
        stringTable = new String[intTable[17]];
        stringTable[intTable[3]] = decryptCipher("", "");
        stringTable[intTable[2]] = decryptCipher("", "");
        stringTable[intTable[5]] = xorDecode("", "");
        stringTable[intTable[6]] = decryptDes("", "");
        stringTable[intTable[7]] = decryptCipher("", "");
        stringTable[intTable[8]] = decryptCipher("", "");
        stringTable[intTable[9]] = decryptDes("", "");
        stringTable[intTable[10]] = decryptCipher("", "");
        stringTable[intTable[11]] = xorDecode("", "");
        stringTable[intTable[12]] = xorDecode("", "");
    }

    private static boolean isEqual(int a, int b) {
        return a == b;
    }

    private static String decryptDes(final String s, final String s2) {
        try {
            // Truncates the digest of s2 to intTable[11] = 8 bytes for the DES key and decrypts in
            // mode intTable[5] = 2; on any exception it prints the trace and returns null.
            final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), intTable[11]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(intTable[5], secretKey);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (final Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes s into text, then XORs each character with the key characters of s2 in a
     * cycle starting at index intTable[3] = 0; with a 3-character key, the fifth character (index
     * 4) uses key character 1.
     */
    private static String xorDecode(String s, final String s2) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s2.toCharArray();
        int i = intTable[3];
        for (final char c : s.toCharArray()) {
            sb.append((char) (c ^ charArray[i++ % charArray.length]));
        }
        return String.valueOf(sb);
    }

    private static String decryptCipher(final String s, final String s2) {
        try {
            // Uses the full digest as the key instead of truncating it, then decodes like
            // decryptDes.
            final SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(intTable[5], secretKey);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (final Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static boolean isNotNull(Object a) {
        return a != null;
    }

    private static boolean isNull(Object a) {
        return a == null;
    }
}
