package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(
        name = "Claiming supplies",
        priority = 50,
        blocking = true
)
public class ClaimSupplies extends ToaBaseTask {

    /// CONSTANTS
    private static final int WIDGET_GROUP_ID;
    private static final int[] WIDGET_IDS;

    private static int[] intConstants;
    private static String[] stringConstants;

    static {
        initInts();
        initStrings();
        WIDGET_GROUP_ID = intConstants[2];
        WIDGET_IDS = new int[intConstants[4]];
        WIDGET_IDS[intConstants[0]] = intConstants[6];
        WIDGET_IDS[intConstants[1]] = intConstants[7];
        WIDGET_IDS[intConstants[3]] = intConstants[8];
    }

    private static String decryptString(String encoded, String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] keyBytes = digest.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[3], keySpec);
            final byte[] decoded = Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static void initStrings() {
        stringConstants = new String[intConstants[9]];
        stringConstants[intConstants[0]] = decryptString("", "");

        stringConstants[intConstants[1]] = decryptString("", "");
        stringConstants[intConstants[3]] = decryptString("", "");
        stringConstants[intConstants[4]] = decodeXorString("", "");
        stringConstants[intConstants[5]] = decryptString("", "");
    }

    private static String decodeXorString(String encoded, String key) {
        final byte[] decode = Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8));
        encoded = new String(decode, StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = key.toCharArray();
        int n = intConstants[0];
        final char[] charArray2 = encoded.toCharArray();
        final int length = charArray2.length;
        int i = intConstants[0];
        while (isLessThan(i, length)) {
            final char c = charArray2[i];
            sb.append((char)(c ^ charArray[n % charArray.length]));
            "".length();
            ++n;
            ++i;
            "".length();
            if (" ".length() == -" ".length()) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    private static void initInts() {
        intConstants = new int[10];
        intConstants[0] = (0xBB ^ 0xA6 ^ (0x8A ^ 0xB5)) & (65 + 66 - 86 + 118 ^ 50 + 52 - -24 + 3 ^ -" ".length());
        intConstants[1] = " ".length();
        intConstants[2] = ~0x34B2 & 0x37BB;
        intConstants[3] = "  ".length();
        intConstants[4] = "   ".length();
        intConstants[5] = 0x5C ^ 0x16 ^ (0x2B ^ 0x65);
        intConstants[6] = 0x21 ^ 0x27;
        intConstants[7] = 0x54 ^ 0x5D;
        intConstants[8] = 0x52 ^ 0x47 ^ (0x41 ^ 0x58);
        intConstants[9] = 0x5C ^ 0x59;
    }

    @Inject
    protected TaskContext gearChecker;
    private final LootTracker potionTracker;
    private final RegionListenerRegistry roomHandler;
    private boolean claimed;
    @Inject
    protected TOAConfig config;

    public boolean run() {
        if (!isInPrimaryRegion()) {
            this.claimed = (intConstants[0] != 0);
            return intConstants[0] != 0;
        }

        final String[] array = new String[intConstants[1]];
        array[intConstants[0]] = stringConstants[intConstants[0]];
        final NPC nearest = NPCs.getNearest(array);
        if (isNull(nearest)) {
            return intConstants[0] != 0;
        }
        if (this.claimed) {
            return intConstants[0] != 0;
        }
        if (Inventory.isFull()) {
            final boolean gearHandled = this.gearChecker.equipGear(this.gearChecker.currentIds(this.config.meleeGearAkkha()));
            if (gearHandled) {
                return intConstants[1] != 0;
            }
            final Item first = Inventory.getFirst(item -> {
                final String s = stringConstants[intConstants[5]];
                return item.hasAction(action -> s.equals(action));
            });
            if (isNotNull(first)) {
                first.interact(stringConstants[intConstants[1]]);
                return intConstants[1] != 0;
            }
            this.consumeCheapestFlaskItem();
            return intConstants[1] != 0;
        }
        else {
            int n;
            if (!this.potionTracker.getItemCounts().containsKey(ConsumableItem.LIQUID_ADRENALINE) && !Inventory.contains(item -> ConsumableItem.LIQUID_ADRENALINE.matches(item.getId()))) {
                n = intConstants[0];
            }
            else {
                n = intConstants[1];
            }
            boolean hasAdrenaline = n != 0;
            if (this.config.dehydration()) {
                hasAdrenaline = (intConstants[0] != 0);
            }
            if (Widgets.isVisible(Widgets.get(intConstants[2], ClaimSupplies.WIDGET_IDS[intConstants[0]]))) {
                int supplyChild;
                if (hasAdrenaline) {
                    supplyChild = ClaimSupplies.WIDGET_IDS[intConstants[0]];
                    if (((0x68 ^ 0x48) & ~(0x4A ^ 0x6A)) != 0x0) {
                        return ((0x5F ^ 0x7C) & ~(0xA7 ^ 0x84)) != 0x0;
                    }
                }
                else {
                    supplyChild = ClaimSupplies.WIDGET_IDS[intConstants[3]];
                }
                Widgets.get(intConstants[2], supplyChild).interact(stringConstants[intConstants[3]]);
                this.potionTracker.countItems(Widgets.get(intConstants[2], supplyChild - intConstants[3]));
                this.claimed = (intConstants[1] != 0);
                return intConstants[1] != 0;
            }
            nearest.interact(stringConstants[intConstants[4]]);
            return intConstants[1] != 0;
        }
    }

    @Inject
    protected ClaimSupplies(final Client client, final RegionListenerRegistry roomHandler, final LootTracker potionTracker) {
        super(client);
        this.claimed = (intConstants[0] != 0);
        this.roomHandler = roomHandler;
        this.potionTracker = potionTracker;
    }

    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }
}
