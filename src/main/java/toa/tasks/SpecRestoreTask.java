package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.items.Inventory;

@TaskDesc(
        name = "Using sun keris special",
        priority = 1500
)
public class SpecRestoreTask extends ToaBaseTask {
    @Inject
    protected TOAConfig config;
    private final LootTracker state;
    private static String[] STRINGS;
    private final SquireAutoTOA autoToa;
    private static int[] CONSTANTS;

    private static boolean isLess(int n, int n2) {
        return n < n2;
    }

    private static void initStrings() {
        STRINGS = new String[SpecRestoreTask.CONSTANTS[7]];
        SpecRestoreTask.STRINGS[SpecRestoreTask.CONSTANTS[0]] = decrypt("", "");
    }

    private static boolean isNotEqual(int n, int n2) {
        return n != n2;
    }

    private static void initConstants() {
        SpecRestoreTask.CONSTANTS = new int[9];
        SpecRestoreTask.CONSTANTS[0] = 0;
        SpecRestoreTask.CONSTANTS[1] = 11753;
        SpecRestoreTask.CONSTANTS[2] = 100;
        SpecRestoreTask.CONSTANTS[3] = 35;
        SpecRestoreTask.CONSTANTS[4] = 11690;
        SpecRestoreTask.CONSTANTS[5] = 46;
        SpecRestoreTask.CONSTANTS[6] = 27;
        SpecRestoreTask.CONSTANTS[7] = 1;
        SpecRestoreTask.CONSTANTS[8] = 2;
    }

    // Blowfish-decrypts a Base64 string with a key derived from the digest of s2.
    private static String decrypt(String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher instance = Cipher.getInstance("Blowfish");
            instance.init(SpecRestoreTask.CONSTANTS[8], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    static {
        initConstants();
        initStrings();
    }

    public boolean run() {
        final NPC nearest = this.autoToa.findNearestNpc();
        if (isNotNull(nearest) && nearest.getName().contains(SpecRestoreTask.STRINGS[SpecRestoreTask.CONSTANTS[0]]) && this.config.dehydration()) {
            return SpecRestoreTask.CONSTANTS[0] != 0;
        }
        if (this.isInRestrictedRegion() && !this.isNpcAttacking()) {
            if (isAtLeast(this.getTrackedVarp(), SpecRestoreTask.CONSTANTS[1]) && isLess(Combat.getSpecEnergy(), SpecRestoreTask.CONSTANTS[2]) && isGreater(Combat.getCurrentHealth(), SpecRestoreTask.CONSTANTS[3])) {
                return SpecRestoreTask.CONSTANTS[0] != 0;
            }
            if (isEqual(this.getTrackedVarp(), SpecRestoreTask.CONSTANTS[4])) {
                return SpecRestoreTask.CONSTANTS[0] != 0;
            }
            if (isNotEqual(this.getTrackedVarp(), SpecRestoreTask.CONSTANTS[4]) && Inventory.contains(item -> ConsumableItem.AMBROSIA.matches(item.getId()))) {
                return SpecRestoreTask.CONSTANTS[0] != 0;
            }
            this.autoToa.setCount(SpecRestoreTask.CONSTANTS[5]);
        }
        if (this.isNpcAttacking()) {
            this.autoToa.setCount(SpecRestoreTask.CONSTANTS[6]);
        }
        if (isGreater(Combat.getCurrentHealth(), this.autoToa.getCount())) {
            this.autoToa.resetCounters();
            return SpecRestoreTask.CONSTANTS[0] != 0;
        }
        return this.runRestoreCycle();
    }

    private static boolean isEqual(final int n, final int n2) {
        return n == n2;
    }

    @Inject
    protected SpecRestoreTask(final Client client, final SquireAutoTOA autoToa, final LootTracker state) {
        super(client);
        this.autoToa = autoToa;
        this.state = state;
    }

    private static boolean isGreater(final int n, final int n2) {
        return n > n2;
    }

    private static boolean isAtLeast(final int n, final int n2) {
        return n >= n2;
    }
}
