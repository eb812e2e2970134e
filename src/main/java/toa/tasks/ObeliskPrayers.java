package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Prayer;

@TaskDesc(name = "Handling Obelisk Prayers", priority = Integer.MAX_VALUE)
public class ObeliskPrayers extends PrayerFlicker {

    @Inject
    public ObeliskPrayers(SquireAutoTOA plugin, TOAConfig config) {
        super(plugin, config);
    }

    @Override
    public boolean isEnabled() {
        return isFightOn();
    }

    @Override
    public PrayerMode getMode() {
        return PrayerMode.FLICK;
    }

    private static String[] stringConstants;

    private static int[] intConstants;


    private static void initIntConstants() {
        intConstants = new int[0x4];
        intConstants[0x0] = 0x3fd7 & ~0x487;
        intConstants[0x1] = (0x40 + 0x37 - 0x31 + 0x43 ^ 0x64 + 0x6a - 0x7b + 0x32) & (0x22 + 0x31 - 0x34 + 0x8e ^ 0x17 + 0x4d - 0x56 + 0x93 ^ -" ".length());
        intConstants[0x2] = " ".length();
        intConstants[0x3] = "  ".length();
    }

    private static void initStringConstants() {
        stringConstants = new String[intConstants[0x2]];
        stringConstants[intConstants[0x1]] = decryptBlowfish("bUfMC6ZzGNk=", "fwRMt");
    }

    @Override
    public boolean isFightOn() {
        return this.plugin.matchesNpc(npc -> npc.getName().equals(stringConstants[intConstants[0x1]]));
    }

    @Override
    public int getRegionId() {
        return intConstants[0x0];
    }

    @Override
    public List<Prayer> getPrayerList() {
        return List.of(this.getAttackPrayer());
    }

    // Decodes an embedded string: Blowfish keyed by the MD5 of the key
    private static String decryptBlowfish(String string, String string2) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(string2.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher instance = Cipher.getInstance("Blowfish");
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
