/*
 * Loots the ground once the warden fight reaches its final phase. execute gives up early unless
 * the nearest warden, when present, plays the final-phase animation and the tracked varp equals
 * the phase-change value. It then heals if health is below a threshold, stops if the inventory is
 * full, and otherwise picks the reachable ground item with the highest value. It interacts with
 * that item using an action string that the static initialiser decrypts. Entries of constants act
 * as booleans, thresholds and array indices throughout.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.TileItem;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.TileItems;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.game.Prices;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Going to final phase", priority = 1000, blocking = true)
public class GoToFinalPhase extends BaseWardenTask {
    /**
     * Holds one entry, sized from constants[4], which is 1, and filled by initStrings.
     */
    private static String[] encryptedStrings;
    private static int[] constants;
    private static final int phaseChangeValue;
    private static final int finalPhaseAnimationId;

    @Inject
    protected GoToFinalPhase(Client client, TaskContext ctx, TOAConfig config) {
        super(client, ctx, config);
    }

    @Override
    public boolean execute() {
        NPC warden = findNearestWarden();
        if (isNotNull(warden) && notEquals(warden.getAnimation(), finalPhaseAnimationId)) {
            // constants[1] evaluates to 0, so each "return constants[1] != 0" yields false and
            // lets other tasks run.
            return constants[1] != 0;
        }

        if (notEquals(getTrackedVarp(), phaseChangeValue)) {
            return constants[1] != 0;
        }

        // The heal only counts as work done if tryHeal reports success; a failed heal falls
        // through to looting.
        if (isLessThan(Combat.getCurrentHealth(), constants[3]) && tryHeal()) {
            // constants[4] is 1, so this and the final return yield true.
            return constants[4] != 0;
        }

        if (Inventory.isFull()) {
            return constants[1] != 0;
        }

        // untradeable items rank above every priced item
        TileItem bestLoot = TileItems.getAll().stream().filter(Reachable::isInteractable).max(Comparator.comparingInt((loot) -> {
            int n;
            if (loot.isTradable()) {
                n = Prices.getItemPrice(loot.getId());
            } else {
                // constants[5] is -1 masked to 31 bits, which is Integer.MAX_VALUE, so no price
                // can outrank an untradeable item.
                n = constants[5];
            }

            return n;
        })).orElse(null);
        if (isNull(bestLoot)) {
            return constants[1] != 0;
        }

        // Index constants[1] is 0, the only slot in encryptedStrings.
        bestLoot.interact(encryptedStrings[constants[1]]);
        return constants[4] != 0;
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        return null;
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean notEquals(int a, int b) {
        return a != b;
    }

    private static boolean isLessThan(int a, int b) {
        return a < b;
    }

    private static void initConstants() {
        constants = new int[7];
        constants[0] = -(~0x200d & 0x7a4f) & (~0 & 32767);
        constants[1] = (0x28 ^ 0x16) & ~(0 ^ 0x3e);
        constants[2] = ~0x4210 & 28667;
        constants[3] = 0x4b ^ 0x7c;
        constants[4] = " ".length();
        constants[5] = -" ".length() & (~0 & 2147483647);
        constants[6] = "  ".length();
    }

    /**
     * Derives a Blowfish key from the MD5 digest of the secret, Base64-decodes the input and
     * decrypts it with Cipher mode constants[6] (2, which is Cipher.DECRYPT_MODE). Any failure
     * prints the stack trace and returns null.
     */
    private static String decrypt(String encrypted, String secret) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(secret.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec key = new SecretKeySpec(digest, "Blowfish");
            Cipher blowfish = Cipher.getInstance("Blowfish");
            blowfish.init(constants[6], key);
            return new String(blowfish.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static {
        // Order matters: constants must exist before the array is sized from constants[4] and
        // before decrypt reads constants[6], and the static final fields are assigned from
        // constants last.
        initConstants();
        encryptedStrings = new String[constants[4]];
        initStrings();

        finalPhaseAnimationId =  constants[0];
        phaseChangeValue = constants[2];
    }

    private static void initStrings() {
        encryptedStrings[0] = decrypt("TK+mg8jHocw=", "fBEsY");
    }
}
