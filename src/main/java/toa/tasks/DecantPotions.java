package toa.tasks;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.unethicalite.api.items.Inventory;

@TaskDesc(
        name = "Decanting potions",
        priority = 1000,
        blocking = true
)
public class DecantPotions extends ToaBaseTask {

    private static String[] stringConstants;
    private static int[] intConstants;

    static {
        initInts();
        initStrings();
    }

    private static void initStrings() {
        stringConstants = new String[intConstants[8]];
        stringConstants[intConstants[1]] = decryptDes("", "");
        stringConstants[intConstants[0]] = decodeXorString("", "");
        stringConstants[intConstants[2]] = decryptString("", "");
        stringConstants[intConstants[3]] = decryptString("", "");
        stringConstants[intConstants[4]] = decodeXorString("", "");
        stringConstants[intConstants[5]] = decryptDes("", "");
        stringConstants[intConstants[6]] = decryptString("", "");
        stringConstants[intConstants[7]] = decodeXorString("", "");
    }

    private static void initInts() {
        intConstants = new int[9];
        intConstants[0] = " ".length();
        intConstants[1] = (0x1F ^0x2D ^(0x6D ^0x47)) & (0x41 ^0x12 ^(0xD3 ^0x98) ^-" ".length());
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 0xAA ^0xA0 ^(0x2 ^0xC);
        intConstants[5] = 0x19 ^0x1C;
        intConstants[6] = 0x81 ^0xC7 ^(0xCD ^0x8D);
        intConstants[7] = 131 + 21 - 24 + 67 ^187 + 42 - 149 + 116;
        intConstants[8] = 0x73 ^0x7B;
    }

    private static String decryptString(final String s, final String s2) {
        try {
            final MessageDigest instance = MessageDigest.getInstance("");
            final byte[] digest = instance.digest(s2.getBytes(StandardCharsets.UTF_8));
            final SecretKeySpec key = new SecretKeySpec(digest, "");
            final Cipher instance2 = Cipher.getInstance("");
            instance2.init(intConstants[2], key);
            final byte[] decoded = Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8));
            return new String(instance2.doFinal(decoded), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String decodeXorString(final String s, final String s2) {
        final byte[] decode = Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8));
        final String s3 = new String(decode, StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s2.toCharArray();
        int n = intConstants[1];
        final char[] charArray2 = s3.toCharArray();
        final int length = charArray2.length;
        int i = intConstants[1];
        while (isLessThan(i, length)) {
            final char c = charArray2[i];
            sb.append((char)(c ^ charArray[n % charArray.length]));
            "".length();
            ++n;
            ++i;
            "".length();
            if ("  ".length() < ((0x1C ^ 0x0) & ~(0xDE ^ 0xC2))) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    private boolean mixPotion(final String potionName) {
        final List<Item> all = Inventory.getAll(candidate -> {
            int n;
            if (isNull(ConsumableItem.fromItemId(candidate.getId())) && candidate.getName().contains(potionName) && !candidate.getName().contains(stringConstants[intConstants[4]])) {
                n = intConstants[0];
                if ((41 + 119 - 133 + 130 ^ 45 + 120 - 14 + 2) <= "   ".length()) {
                    return ((0x46 ^ 0x15 ^ (0x4A ^ 0x52)) & (83 + 128 - 207 + 132 ^ 138 + 149 - 133 + 41 ^ -" ".length()) & 1) != 0x0;
                }
            }
            else {
                n = intConstants[1];
            }
            return (n & 1) != 0x0;
        });
        if (isLessOrEqual(all.size(), intConstants[0])) {
            return intConstants[1] != 0;
        }
        final Item lowest = all.stream().min(Comparator.comparingInt(potion -> this.parseDose(potion.getName()))).orElse(null);
        final Item highest = all.stream().filter(other -> {
            int n2;
            if (isNotSame(other, lowest)) {
                n2 = intConstants[0];
                if (((0x9C ^ 0x90 ^ (0x83 ^ 0x9B)) & (0x97 ^ 0x82 ^ " ".length() ^ -" ".length())) != 0x0) {
                    return ((37 + 73 - -33 + 57 ^ 5 + 91 - 90 + 148) & (0x37 ^ 0x5F ^ (0x57 ^ 0x6D) ^ -" ".length()) & 1) != 0x0;
                }
            }
            else {
                n2 = intConstants[1];
            }
            return (n2 & 1) != 0x0;
        }).max(Comparator.comparingInt(potion -> this.parseDose(potion.getName()))).orElse(null);
        if (isNull(highest)) {
            return false;
        }
        lowest.useOn(highest);
        return true;
    }

    private static boolean isNotSame(final Object o, final Object o2) {
        return o != o2;
    }

    private static boolean isLessOrEqual(final int n, final int n2) {
        return n <= n2;
    }

    private int parseDose(final String name) {
        return Integer.parseInt(name.split(stringConstants[intConstants[2]])[intConstants[0]].split(stringConstants[intConstants[3]])[intConstants[1]]);
    }

    @Inject
    protected DecantPotions(final Client client) {
        super(client);
    }

    private static String decryptDes(final String s, final String s2) {
        try {
            final MessageDigest instance = MessageDigest.getInstance("");
            final byte[] copy = Arrays.copyOf(instance.digest(s2.getBytes(StandardCharsets.UTF_8)), intConstants[8]);
            final SecretKeySpec key = new SecretKeySpec(copy, "DES");
            final Cipher instance2 = Cipher.getInstance("DES");
            instance2.init(intConstants[2], key);
            final byte[] decoded = Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8));
            return new String(instance2.doFinal(decoded), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean run() {
        Item item = Inventory.getFirst(stringConstants[intConstants[1]]);
        if (isNotNull(item)) {
            item.interact(stringConstants[intConstants[0]]);
            return intConstants[0] != 0;
        }
        final Set<String> potionNames = Inventory.getAll(candidate -> candidate.getName().contains(stringConstants[intConstants[7]])).stream().filter(potion -> potion.hasAction(stringConstants[intConstants[6]])).map(potion -> potion.getName().split(stringConstants[intConstants[5]])[intConstants[1]].trim()).collect(Collectors.toSet());
        final Iterator<String> iterator = potionNames.iterator();
        while (iterator.hasNext()) {
            final String potionName = iterator.next();
            if (this.mixPotion(potionName)) {
                return intConstants[0] != 0;
            }
            if (-(0x3B ^ 0x65 ^(0x4B ^ 0x10)) >= 0) {
                return ((0x78 ^ 0x55 ^(0x15 ^ 0x7A)) & ((216 + 190 - 277 + 126 ^170 + 13 - 159 + 165 ^-" ".length()))) != 0x0;
            }
        }
        return intConstants[1] != 0;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }
}
