/*
 * Collects named setting values and renders them as one text record. put stores non-null values in
 * a hash map. toString walks the entries and writes each key, a separator and the value formatted
 * by its type, rendering nested maps recursively and arrays element by element. All separators
 * come from a string table that the static initializer builds at class load by decoding literals
 * through the helper methods, so the int table must be filled before the string table.
 */
package toa.tasks;

import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SettingsMap {
    private final HashMap<String, Object> values = new HashMap<>();

    /**
     * A null value is dropped rather than stored, which leaves any earlier value for that key in
     * place. A non-null value replaces the old one.
     */
    void put(String key, Object value) {
        if (isNotNull(value)) {
            values.put(key, value);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // Hash map iteration order is unspecified, so the entry order in the output need not match
        // the order of put calls.
        Set<Map.Entry<String, Object>> entrySet = values.entrySet();

        sb.append(strings[0]);

        // Counts finished entries so the last entry gets the closing separator instead of the
        // between-entries one.
        int index = intConstants[0];
        for (Map.Entry<String, Object> entry : entrySet) {
            Object value = entry.getValue();

            sb.append(quote(entry.getKey()))
                .append(strings[1]);

            if (value instanceof String) {
                sb.append(quote(String.valueOf(value)));
            } else if (value instanceof Integer) {
                // Integers are appended through a string round trip, which writes the same digits
                // as the value.
                sb.append(Integer.valueOf(String.valueOf(value)));
            } else if (value instanceof Boolean) {
                sb.append(value);
            } else if (value instanceof SettingsMap) {
                sb.append(value.toString());
            } else if (value.getClass().isArray()) {
                sb.append(strings[2]);

                int length = Array.getLength(value);
                int i = intConstants[0];
                while (lessThan(i, length)) {
                    sb
                        .append(
                            Array
                                .get(value, i)
                                .toString()
                        ).append(notEquals(i, length - intConstants[1]) ? strings[3] : strings[4]);
                    i++;
                }

                sb.append(strings[5]);
            }

            // With two entries, the first sees index 1 and takes strings[7]. The second sees index
            // 2, which equals the size, and takes strings[6].
            sb.append(equalsInt(++index, entrySet.size()) ? strings[6] : strings[7]);
        }

        // The loop never runs for an empty map, so the closing part is added here after the
        // opening part.
        if (entrySet.isEmpty()) {
            sb.append(strings[6]);
        }

        return String.valueOf(sb);
    }

    private String quote(String input) {
        // Concatenation turns a null input into the text null instead of throwing.
        return "" + input + "";
    }

    private static void initIntConstants() {
        intConstants = new int[9];
        intConstants[0] = 0;
        intConstants[1] = 1 ^ 0;
        intConstants[2] = 2;
        intConstants[3] = 3;
        intConstants[4] = 4;
        intConstants[5] = 5;
        intConstants[6] = 6;
        intConstants[7] = 7;
        intConstants[8] = 8;
    }
    /**
     * Must run after initIntConstants, because the array size and every index come from that
     * table.
     */
    private static void initStrings() {
        strings = new String[intConstants[8]];

        strings[(intConstants[0])] = decryptDes("", "");
        strings[(intConstants[1])] = decryptWithDigestKey("", "");
        strings[(intConstants[2])] = decryptDes("", "");
        strings[(intConstants[3])] = decryptWithDigestKey("", "");
        strings[(intConstants[4])] = decryptDes("", "");
        strings[(intConstants[5])] = decodeXor("", "");
        strings[(intConstants[6])] = decryptDes("", "");
        strings[(intConstants[7])] = decryptDes("", "");
    }

    /**
     * Hashes the password and uses the whole digest as the key. It then Base64-decodes the input
     * and runs it through the cipher in mode 2, which is Cipher.DECRYPT_MODE. Any failure prints
     * its stack trace and yields null.
     */
    private static String decryptWithDigestKey(String encryptedText, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("");
            byte[] passwordHash = md.digest(password.getBytes(StandardCharsets.UTF_8));

            SecretKeySpec key = new SecretKeySpec(passwordHash, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[2], key);

            byte[] encryptedBytes = Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decodeXor(String inputStr, String decryptionKey) {
        // Decode base64
        String decodedStr = new String(Base64.getDecoder().decode(inputStr.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        StringBuilder decryptedStr = new StringBuilder();
        int j = intConstants[0];

        char[] keyChars = decryptionKey.toCharArray();
        for (char c : decodedStr.toCharArray()) {
            // Key characters cycle by index modulo the key length. With a key of length 3, input
            // characters 0 to 5 use key characters 0, 1, 2, 0, 1, 2.
            decryptedStr.append((char) (c ^ keyChars[j % keyChars.length]));
            j++;
        }

        return String.valueOf(decryptedStr);
    }

    /**
     * Works like decryptWithDigestKey, but DES needs an 8-byte key. Arrays.copyOf keeps only the
     * first 8 digest bytes, or pads with zeros if the digest is shorter. Failure also prints the
     * trace and yields null.
     */
    private static String decryptDes(String encryptedText, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("");
            byte[] passwordHash = md.digest(password.getBytes(StandardCharsets.UTF_8));

            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(passwordHash, intConstants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[2], key);

            byte[] encryptedBytes = Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }
    private static boolean lessThan(int left, int right) {
        return left < right;
    }
    private static boolean equalsInt(int left, int right) {
        return left == right;
    }
    private static boolean notEquals(int left, int right) {
        return left != right;
    }

    private static int[] intConstants;
    private static String[] strings;

    static {
        // The order matters, because initStrings reads intConstants for its size and its indexes.
        initIntConstants();
        initStrings();
    }
}
