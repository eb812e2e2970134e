package toa.tasks;

import com.google.inject.Singleton;

import gg.normetro.autotoa.TOAConfig;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Perspective;
import net.runelite.api.Point;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;
import net.runelite.client.ui.overlay.OverlayUtil;

@Singleton
public class PathOverlay extends BaseOverlay {
    private static String decrypt(String encryptedMessage, String secretKey) {
        try {
            // Tạo một SecretKey từ khóa bí mật
            SecretKeySpec secKey = new SecretKeySpec(MessageDigest.getInstance("").digest(secretKey.getBytes(StandardCharsets.UTF_8)), "");

            // Khởi tạo Cipher để giải mã
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secKey);

            // Giải mã
            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedMessage.getBytes(StandardCharsets.UTF_8)));

            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptXor(String encryptedMessage, String secretKey) {
        encryptedMessage = new String(Base64.getDecoder().decode(encryptedMessage.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        StringBuilder sb = new StringBuilder();
        char[] keyChar = secretKey.toCharArray();
        int j = 0;

        for (char c : encryptedMessage.toCharArray()) {
            sb.append((char) (c ^ keyChar[j % keyChar.length]));
            j++;
        }
        return String.valueOf(sb);
    }

    private static String decryptDes(String encryptedMessage, String secretKey) {
        try {
            // Tạo một SecretKey từ khóa bí mật
            byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("").digest(secretKey.getBytes(StandardCharsets.UTF_8)), 8);
            SecretKeySpec secKey = new SecretKeySpec(keyBytes, "DES");

            // Khởi tạo Cipher để giải mã
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secKey);

            // Giải mã
            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedMessage.getBytes(StandardCharsets.UTF_8)));

            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }




    private final OverlayState tracker;
    private final TOAConfig config;
    private final Client client;

    private static String[] secretStrings = new String[4];
    @Inject
    protected PathOverlay(Client client, OverlayState tracker, TOAConfig config) {
        super(config);
        this.client = client;
        this.tracker = tracker;
        this.config = config;
        this.setPriority(OverlayPriority.HIGH);
        this.setPosition(OverlayPosition.DYNAMIC);
        this.setLayer(OverlayLayer.ABOVE_SCENE);
    }
    public Dimension render(Graphics2D graphics) {
        if(isNotNull(PathState.getTargetPoint())) {
            this.drawWorldLabel(graphics, PathState.getTargetPoint(), Color.GREEN, secretStrings[0]);
        }
        if (isNotNull(PathState.getStartPoint())) {
            this.drawWorldLabel(graphics, PathState.getStartPoint(), Color.BLUE, secretStrings[1]);
        }
        if (isNotNull(PathState.getNearbyNpcs())) {
            for (NPC npc : PathState.getNearbyNpcs()) {
                this.drawWorldLabel(graphics, npc.getWorldLocation(), Color.RED, secretStrings[2]);
            }
        }

        if (isNotNull(PathState.getOtherNpcs())) {
            for (NPC npc : PathState.getOtherNpcs()) {
                this.drawWorldLabel(graphics, npc.getWorldLocation(), Color.RED, secretStrings[3]);
            }
        }

        return null;
    }

    private static boolean isNotNull(Object target) {
        return target != null;
    }

    private void drawWorldLabel(Graphics2D graphics, WorldPoint worldPoint, Color color, String text) {
        LocalPoint localPoint = LocalPoint.fromWorld(this.client, worldPoint);
        if (isNull(localPoint)) {
            return;
        }

        Point projected = Perspective.localToCanvas(this.client, localPoint, this.client.getPlane());
        if (isNull(projected)) {
            return;
        }

        this.drawLocalTile(graphics, color, localPoint);
        OverlayUtil.renderTextLocation(graphics, projected, text, Color.WHITE);
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }
    private static boolean isLessThan(int i, int q) {
        return i < q;
    }
    private static boolean isNonZero(int i) {
        return i != 0;
    }
    private static int[] zerohash1 = new int[6];
    static {
        zerohash1[0] = 0;
        zerohash1[1] = 1;
        zerohash1[2] = 2;
        zerohash1[3] = 3;
        zerohash1[4] = 4;
        zerohash1[5] = 8;
    }
    static {
        secretStrings[zerohash1[0]] = decryptXor("", "");
        secretStrings[zerohash1[1]] = decrypt("", "");
        secretStrings[zerohash1[2]] = decrypt("", "");
        secretStrings[zerohash1[3]] = decryptDes("", "");
    }

}
