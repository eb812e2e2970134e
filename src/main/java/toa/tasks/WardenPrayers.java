package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Actor;
import net.runelite.api.ChatMessageType;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;

@TaskDesc(name = "Handling Warden Prayers", priority = Integer.MAX_VALUE, register = true)
public class WardenPrayers extends PrayerFlicker {

    private Prayer activePrayer;

    @Inject
    public WardenPrayers(SquireAutoTOA plugin, TOAConfig config) {
        super(plugin, config);
    }

    @Override
    public boolean isEnabled() {
        return isFightOn();
    }

    @Subscribe
    public void onAnimationChanged(AnimationChanged event) {
        Actor actor = event.getActor();
        if (actor instanceof Player) {
            return;
        }
        if (isEqual(actor.getAnimation(), intConstants[0x10])) {
            this.activePrayer = Prayer.PROTECT_FROM_MISSILES;
        } else if (isEqual(actor.getAnimation(), intConstants[0x11])) {
            this.activePrayer = Prayer.PROTECT_FROM_MAGIC;
        }
    }

    @Subscribe
    public void onChatMessage(ChatMessage event) {
        if (isNotEqual(event.getType(), ChatMessageType.GAMEMESSAGE)) {
            return;
        }
        final String message = event.getMessage();
        if (message.contains(stringConstants[intConstants[0x2]])) {
            this.activePrayer = Prayer.PROTECT_FROM_MELEE;
        } else if (message.contains(stringConstants[intConstants[0x4]])) {
            this.activePrayer = Prayer.PROTECT_FROM_MAGIC;
        } else if (message.contains(stringConstants[intConstants[0x1]])) {
            this.activePrayer = Prayer.PROTECT_FROM_MISSILES;
        }
    }

    private static String[] stringConstants;

    // Decodes an embedded string: Base64, then XOR with the repeating key
    private static String xorDecode(String string, String string2) {
        string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = string2.toCharArray();
        int n = intConstants[0x2];
        for (final char c : string.toCharArray()) {
            sb.append((char) (c ^ charArray[n % charArray.length]));
            n++;
        }
        return String.valueOf(sb);
    }

    private static int[] intConstants;


    private static void initIntConstants() {
        intConstants = new int[0x13];
        intConstants[0x0] = -(0x53 + 0x60 - 0x88 + 0x5e) & (~7 & 0x3bdf);
        intConstants[0x1] = "  ".length();
        intConstants[0x2] = (0x54 ^ 0x61) & ~(0xb7 ^ 0x82);
        intConstants[0x3] = -(~0x2dcc & 0x6fce) & (~4 & 0x6fff);
        intConstants[0x4] = " ".length();
        intConstants[0x5] = -(~0x8e0 & 0x1ae5) & (~0x4000 & 0x7fff);
        intConstants[0x6] = 0x42 + 0x75 - 0xb5 + 0xc4 ^ 0xb0 + 0x1d - 0x55 + 0x48;
        intConstants[0x7] = -"   ".length() & (~0x4000 & 0x6deb);
        intConstants[0x8] = -(~0x2b48 & 0x3b4a) & (~0x10 & 0x3dfb);
        intConstants[0x9] = -(~0x267c & 0x367d) & (~0x214 & 0x3fff);
        intConstants[0xa] = "   ".length();
        intConstants[0xb] = -(~0x27c4 & 0x77d5) & (~0x200 & 0x7ffc);
        intConstants[0xc] = 0x33 ^ 0x43 ^ (0xd ^ 0x79);
        intConstants[0xd] = -(~0x93c & 0x5b3f) & (~0x10 & 0x7fff);
        intConstants[0xe] = 0x51 ^ 0x65 ^ (0x5b ^ 0x6a);
        intConstants[0xf] = -(~0x500d & 0x520f) & (~0x5000 & 0x7fef);
        intConstants[0x10] = ~0x1842 & 0x3dfe;
        intConstants[0x11] = ~0x5000 & 0x75bd;
        intConstants[0x12] = 0x79 ^ 0x71;
    }

    private static void initStringConstants() {
        stringConstants = new String[intConstants[0xa]];
        stringConstants[intConstants[0x2]] = decryptBlowfish("a7NGyFnd1F+Ldc1oaCa8Uw==", "gngTr");
        stringConstants[intConstants[0x4]] = decryptDes("+TqH3UNOCUI=", "FGSuU");
        stringConstants[intConstants[0x1]] = xorDecode("EiIaBg4=", "sPhiy");
    }

    private static boolean isLessThan(int n, int n2) {
        return n < n2;
    }

    // Decodes an embedded string: Blowfish keyed by the MD5 of the key
    private static String decryptBlowfish(String string, String string2) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(string2.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher instance = Cipher.getInstance("Blowfish");
            instance.init(intConstants[0x1], secretKey);
            return new String(instance.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static boolean isEqual(int n, int n2) {
        return n == n2;
    }

    static {
        initIntConstants();
        initStringConstants();
    }

    @Override
    public PrayerMode getMode() {
        return PrayerMode.FLICK;
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    @Override
    public List<Prayer> getPrayerList() {
        if (isNull(this.activePrayer)) {
            return List.of(this.getAttackPrayer());
        }
        return List.of(this.getAttackPrayer(), activePrayer);
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    private static boolean isNotEqual(Object o, Object o2) {
        return o != o2;
    }

    @Override
    public int getRegionId() {
        return intConstants[0x0];
    }

    // Decodes an embedded string: DES keyed by the first 8 bytes of the MD5 of the key
    private static String decryptDes(String string, String string2) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(string2.getBytes(StandardCharsets.UTF_8)), intConstants[0x12]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(intConstants[0x1], secretKey);
            return new String(instance.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean isFightOn() {
        if (isNotNull(NPCs.getNearest(intConstants[0x3], intConstants[0x5]))) {
            return " ".length() != 0;
        }

        return this.plugin.matchesNpcId(new int[]{intConstants[0x7],
                intConstants[0x8],
                intConstants[0x9],
                intConstants[0xb],
                intConstants[0xd],
                intConstants[0xf]});
    }
}
