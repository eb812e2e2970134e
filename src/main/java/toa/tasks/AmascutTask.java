/*
 * Runs one room of an automated task: the static block fills an int table and then a string table
 * of decoded names, and every later check indexes into both. isAtHand is the negation of
 * isRoomDone, which counts objects matching one table name. execute tries an ordered chain (open a
 * door between the player and the nearest chest, get an item by id, get a second item matched by
 * name, then use up a slot if still short) and returns true as soon as one step is taken; only
 * when none applies does it defer to the subclass's canFinish. walkTo and findNearestFreePoint
 * keep paths off tiles holding objects named in the table.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.Locatable;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Reachable;

public abstract class AmascutTask extends BaseTask {

    /**
     * Assigned from numbers[0] (15186) only after both tables exist.
     */
    private static final int regionId;
    /**
     * Holds 19 entries (numbers[21]), read through the numbers table, so strings[numbers[20]] is
     * strings[18].
     */
    private static String[] strings;
    private static int[] numbers;

    static {
        // initStrings reads numbers for its array size, every index and the cipher mode, so the
        // int table must be filled first or class initialisation fails on a null array.
        initNumbers();
        initStrings();
        regionId = numbers[0];
    }

    @Inject
    protected AmascutTask(Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config);
    }

    @Override
    public int getRegionId() {
        return regionId;
    }


    public abstract boolean canFinish();

    @Override
    public boolean isRoomDone() {
        // With numbers[2] = 0 and numbers[3] = 3, the room counts as done once at most three
        // objects named strings[0] remain; four left keeps the task active.
        return lessOrEqual(TileObjects.getAll(strings[numbers[2]]).size(), numbers[3]);
    }

    @Override
    public boolean isAtHand() {
        return !isRoomDone();
    }


    protected WorldPoint findNearestFreePoint(WorldPoint from, WorldPoint target) {
        // Widens the tile at from by numbers[4] = 2 on each side, drops tiles holding a strings[9]
        // object and from itself, and picks the tile closest to target; if every tile is filtered
        // out, target itself is returned.
        return from.toWorldArea().offset(numbers[4]).toWorldPointList().stream().filter(wp -> !hasObjectAt(wp)).filter(wp -> !wp.equals(from)).min(Comparator.comparingInt(wp -> wp.distanceTo(target))).orElse(target);
    }


    public void moveTo(WorldPoint point) {
        // numbers[1] is 1, so the predicate accepts every tile and only walkTo's object filter
        // limits the path.
        walkTo(point, p -> numbers[1] != 0);
    }

    protected boolean hasObjectAt(WorldPoint point) {
        return nonNull(TileObjects.getFirstAt(point, strings[numbers[11]]));
    }

    @Override
    public void walkTo(WorldPoint point, Predicate<WorldPoint> predicate) {
        // Object positions are snapshotted once per call, so objects that appear during the walk
        // are not avoided; a tile must pass both this set and the caller's predicate.
        Set<WorldPoint> objectPoints = TileObjects.getAll(strings[numbers[10]]).stream().map(Locatable::getWorldLocation).collect(Collectors.toSet());
        super.walkTo(point, p -> !objectPoints.contains(p) && predicate.test(p));
    }

    @Override
    public boolean handleFallback() {
        // The base fallback takes priority; only if it does nothing is the nearest strings[6]
        // object used, and false (numbers[2] = 0) means no fallback action was taken.
        if (super.handleFallback()) {
            return numbers[1] != 0;
        }

        TileObject lootObject = TileObjects.getNearest(strings[numbers[8]]);
        if (nonNull(lootObject)) {
            lootObject.interact(strings[numbers[9]]);
            return numbers[1] != 0;
        }

        return numbers[2] != 0;
    }

    @Override
    public boolean execute() {
        // A door counts only if its x lies strictly between the player's x and the chest's x and
        // its name is strings[18]; with no chest the filter rejects everything, so the door step
        // is skipped.
        TileObject chest = TileObjects.getNearest(strings[numbers[1]]);
        TileObject door = TileObjects.getNearest(object -> {
            return nonNull(chest) && lessThan(object.getWorldX(), chest.getWorldX()) && object.getName().equals(strings[numbers[20]]) && greaterThan(object.getWorldX(), client.getLocalPlayer().getWorldX());
        });

        if (nonNull(door)) {
            door.interact(strings[numbers[4]]);
            return numbers[1] != 0;
        }


        // numbers[5] is the item id that must be held. When the inventory is full, items whose
        // name contains strings[17] are kept and true is returned so a later call can retry the
        // pickup; if no reachable pickup exists, control falls through to the next step.
        if (!Inventory.contains(numbers[5])) {
            if (Inventory.isFull()) {
                freeInventorySpace(item -> {
                    return !item.getName().contains(strings[numbers[19]]);
                });
                return numbers[1] != 0;
            } else {
                TileObject keyPickup = TileObjects.getNearest(object -> {
                    return object.getName().equals(strings[numbers[18]]) && Reachable.isInteractable(object);
                });
                if (nonNull(keyPickup)) {
                    keyPickup.interact(strings[numbers[3]]);
                    return numbers[1] != 0;
                }
            }
        }

        // The name check lowercases only for strings[14]; the strings[15] exclusion is
        // case-sensitive.
        if (!Inventory.contains(item -> {
            return item.getName().toLowerCase().contains(strings[numbers[16]]) && !item.getName().contains(strings[numbers[17]]);
        })) {
            if (Inventory.isFull()) {
                freeInventorySpace(item -> {
                    // Items containing strings[13] are spared when freeing space.
                    return !item.getName().contains(strings[numbers[15]]);
                });
                return numbers[1] != 0;
            } else {
                TileObject potionPickup = TileObjects.getNearest(object -> {
                    return object.getName().equals(strings[numbers[14]]) && Reachable.isInteractable(object);
                });
                if (nonNull(potionPickup)) {
                    potionPickup.interact(strings[numbers[6]]);
                    return numbers[1] != 0;
                }
            }
        }


        // Reached when a full inventory still lacks the id item or any item whose lowercased name
        // contains strings[11]; the first item offering action strings[10] gets action strings[5]
        // to make room.
        if (Inventory.isFull() && (!Inventory.contains(numbers[5]) || !Inventory.contains(item -> {
            return item.getName().toLowerCase().contains(strings[numbers[13]]);
        }))) {
            Item resource = Inventory.getFirst(item -> item.hasAction(strings[numbers[12]]));
            if (nonNull(resource)) {
                resource.interact(strings[numbers[7]]);
                return numbers[1] != 0;
            }
        }

        // Only reached when no earlier step acted, so the subclass decides the result.
        return canFinish();
    }

    /**
     * These helpers are plain comparisons used by the door filter, room check and decode loop.
     */
    private static boolean greaterThan(int i1, int i2) {
        return i1 > i2;
    }

    private static boolean lessThan(int i1, int i2) {
        return i1 < i2;
    }

    private static boolean lessOrEqual(int i1, int i2) {
        return i1 <= i2;
    }

    private static boolean nonNull(Object value) {
        return value != null;
    }

    // Decrypts a Base64 payload with a key derived from the digest of the password.
    private static String decrypt(String encrypted, String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("");

            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);

            byte[] digestOfPassword = md.digest(keyBytes);
            SecretKeySpec keySpec = new SecretKeySpec(digestOfPassword, "");

            Cipher cipher = Cipher.getInstance("");
            // numbers[4] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(numbers[4], keySpec);

            byte[] encryptedData = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
            byte[] plainTextBytes = cipher.doFinal(encryptedData);

            return new String(plainTextBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    // Base64-decodes the input and XORs it with the repeating password.
    private static String xorDecode(String toDecode, String password) {
        byte[] toDecodeBytes = Base64.getDecoder().decode(toDecode.getBytes(StandardCharsets.UTF_8));
        toDecode = new String(toDecodeBytes, StandardCharsets.UTF_8);
        StringBuilder xorResult = new StringBuilder();
        char[] passwordChars = password.toCharArray();
        char[] toDecodeChars = toDecode.toCharArray();

        // Each character is XORed with the password character at index modulo its length, so with
        // a three-character password index 4 uses password character 1.
        for (int index = numbers[2]; lessThan(index, toDecodeChars.length); ++index) {
            char toDecodeChar = toDecodeChars[index];
            char passwordChar = passwordChars[index % passwordChars.length];
            char xorChar = (char) (toDecodeChar ^ passwordChar);
            xorResult.append(xorChar);
        }

        return String.valueOf(xorResult);
    }

    private static String decryptDes(String toDecode, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("");
            byte[] passwordBytes = password.getBytes(StandardCharsets.UTF_8);
            byte[] digestOfPasswordBytes = md.digest(passwordBytes);

            // numbers[10] is 8: the digest is cut to its first 8 bytes because a DES key is 8
            // bytes long.
            byte[] truncatedDigest = Arrays.copyOf(digestOfPasswordBytes, numbers[10]);
            SecretKeySpec keySpec = new SecretKeySpec(truncatedDigest, "DES");

            Cipher decryptionCipher = Cipher.getInstance("DES");
            // Mode 2 is Cipher.DECRYPT_MODE.
            decryptionCipher.init(numbers[4], keySpec);

            byte[] encryptedDecodedBytes = Base64.getDecoder().decode(toDecode.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = decryptionCipher.doFinal(encryptedDecodedBytes);

            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static void initNumbers() {
        // From index 6 onward numbers[k] equals k - 2, which maps table slots to string indices;
        // numbers[1] and numbers[2] double as true and false through the != 0 checks.
        numbers = new int[22];
        numbers[0] = 15186;
        numbers[1] = 1;
        numbers[2] = 0;
        numbers[3] = 3;
        numbers[4] = 2;
        numbers[5] = 27297;
        numbers[6] = 4;
        numbers[7] = 5;
        numbers[8] = 6;
        numbers[9] = 7;
        numbers[10] = 8;
        numbers[11] = 9;
        numbers[12] = 10;
        numbers[13] = 11;
        numbers[14] = 12;
        numbers[15] = 13;
        numbers[16] = 14;
        numbers[17] = 15;
        numbers[18] = 16;
        numbers[19] = 17;
        numbers[20] = 18;
        numbers[21] = 19;
    }

    private static void initStrings() {
        // Each slot 0 to 18 is filled exactly once below, the index coming from the numbers table.
        strings = new String[numbers[21]];
        strings[numbers[2]] = decryptDes("", "");
        strings[numbers[1]] = decrypt("", "");
        strings[numbers[4]] = decrypt("", "");
        strings[numbers[3]] = decrypt("", "");
        strings[numbers[6]] = xorDecode("", "");
        strings[numbers[7]] = xorDecode("", "");
        strings[numbers[8]] = xorDecode("", "");
        strings[numbers[9]] = decrypt("", "");
        strings[numbers[10]] = xorDecode("", "");
        strings[numbers[11]] = decryptDes("", "");
        strings[numbers[12]] = xorDecode("", "");
        strings[numbers[13]] = decrypt("", "");
        strings[numbers[14]] = decrypt("", "");
        strings[numbers[15]] = decryptDes("", "");
        strings[numbers[16]] = decryptDes("", "");
        strings[numbers[17]] = decryptDes("", "");
        strings[numbers[18]] = xorDecode("", "");
        strings[numbers[19]] = xorDecode("", "");
        strings[numbers[20]] = decryptDes("", "");
    }
}
