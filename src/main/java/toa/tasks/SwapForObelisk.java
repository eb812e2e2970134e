package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.ExecutorService;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@TaskDesc(name = "Swapping for obelisk", register = true)
public class SwapForObelisk extends SpellEquipTask {

    @Inject
    public SwapForObelisk(TOAConfig config, ExecutorService executorService) {
        super(config, executorService);
    }

    @Override
    public boolean isReady() {
        return config.obeliskGear().isSelected();
    }

    @Override
    public int[] parseIds(String name) {
        if (name.contains(stringConstants[intConstants[0x0]])) {
            return currentIds(config.obeliskGear());
        }

        return new int[intConstants[0x0]];
    }

    private static int[] intConstants;


    private static void initIntConstants() {
        intConstants = new int[0x4];
        intConstants[0x0] = (0x77 ^ 0x3e) & ~(0x36 ^ 0x7f);
        intConstants[0x1] = " ".length();
        intConstants[0x2] = 0x45 ^ 0x79 ^ (0xa5 ^ 0x91);
        intConstants[0x3] = "  ".length();
    }

    private static String[] stringConstants;

    private static void initStringConstants() {
        stringConstants = new String[intConstants[0x1]];
        stringConstants[intConstants[0x0]] = decryptDes("hhUoV7IsJRo=", "FAEwc");
    }

    // Decodes an embedded string: DES keyed by the first 8 bytes of the MD5 of the key
    private static String decryptDes(String string, String string2) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(string2.getBytes(StandardCharsets.UTF_8)), intConstants[0x2]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(intConstants[0x3], secretKey);
            return new String(instance.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    static {
        initIntConstants();
        initStringConstants();
    }
}
