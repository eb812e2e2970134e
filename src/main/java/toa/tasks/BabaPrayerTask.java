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

import net.runelite.api.GraphicsObject;
import net.runelite.api.NPC;
import net.runelite.api.Prayer;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.client.Static;

@TaskDesc(name = "Handling baba prayers", priority = Integer.MAX_VALUE, register = true)
public class BabaPrayerTask extends PrayerFlicker {
    private static String[] npcNames;
    private static int[] constants;
    private int lastTick= constants[0];

    static {
        initConstants();
        initNpcNames();
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    private static void initNpcNames() {
        (npcNames = new String[constants[4]])[constants[0]] = decryptBlowfish("1gMens7vFuw=", "Sgvgp");
        BabaPrayerTask.npcNames[constants[1]] = decryptDes("g9V7HibqgSc=", "GdGBw");
        BabaPrayerTask.npcNames[constants[7]] = decryptBlowfish("B8a5EJVUggw=", "jKlQq");
    }

    private static boolean isEqual(final int n, final int n2) {
        return n == n2;
    }

    private static boolean isNotEqual(final int n, final int n2) {
        return n != n2;
    }

    @Inject
    public BabaPrayerTask(final SquireAutoTOA toa, final TOAConfig config) {
        super(toa, config);
    }

    // Decodes a Base64 Blowfish ciphertext using the MD5 digest of the key
    private static String decryptBlowfish(final String s, final String s2) {
        try {
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(s2.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher instance = Cipher.getInstance("Blowfish");
            instance.init(constants[7], key);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean isEnabled() {
        return constants[1] != 0;
    }

    // Decodes a Base64 DES ciphertext using the first 8 bytes of the key's MD5 digest
    private static String decryptDes(final String s, final String s2) {
        try {
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(s2.getBytes(StandardCharsets.UTF_8)), constants[10]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(constants[7], key);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Subscribe
    public void onGraphicsObjectCreated(final GraphicsObjectCreated ev) {
        final GraphicsObject graphicsObject = ev.getGraphicsObject();
        if (isNotEqual(ev.getGraphicsObject().getId(), constants[8])) {
            return;
        }
        final WorldPoint fromLocal = WorldPoint.fromLocal(Static.getClient(), graphicsObject.getLocation());
        final NPC nearest = NPCs.getNearest(BabaPrayerTask.npcNames[constants[7]]);
        if (isNull(nearest)) {
            return;
        }
        if (nearest.getWorldArea().contains(fromLocal)) {
            this.lastTick = Static.getClient().getTickCount() + constants[9];
        }
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    @Override
    public PrayerMode getMode() {
        return PrayerMode.FLICK;
    }

    @Override
    public List<Prayer> getPrayerList() {
        final NPC nearest = NPCs.getNearest(BabaPrayerTask.npcNames[constants[0]]);
        if (isNotNull(nearest) && isEqual(nearest.getId(), constants[2])) {
            return List.of(this.getAttackPrayer());
        }
        if (isGreater(this.lastTick, Static.getClient().getTickCount()) && isNotNull(NPCs.getNearest(BabaPrayerTask.npcNames[constants[1]]))) {
            return List.of(Prayer.PROTECT_FROM_MISSILES, this.getAttackPrayer());
        }
        return List.of(Prayer.PROTECT_FROM_MELEE, this.getAttackPrayer());
    }

    @Override
    public int getRegionId() {
        return constants[3];
    }

    private static boolean isGreater(final int i, final int j) {
        return i > j;
    }

    @Override
    public boolean isFightOn() {
        return this.plugin.matchesNpcId(new int[] { 11778, 11779, 11780 });
    }

    // Region, NPC, graphic and cipher ids used by this task
    private static void initConstants() {
        (constants = new int[11])[0] = 0;
        BabaPrayerTask.constants[1] = 1;
        BabaPrayerTask.constants[2] = 11780;
        BabaPrayerTask.constants[3] = 15188;
        BabaPrayerTask.constants[4] = 3;
        BabaPrayerTask.constants[5] = 11778;
        BabaPrayerTask.constants[6] = 11779;
        BabaPrayerTask.constants[7] = 2;
        BabaPrayerTask.constants[8] = 2111;
        BabaPrayerTask.constants[9] = 5;
        BabaPrayerTask.constants[10] = 8;
    }
}
