/*
 * Draws a top-left, low-priority panel for the running plugin: a title, time elapsed since the
 * plugin's start instant, the current task name, three plugin counters, one fixed text line, and
 * one line per consumable item count from the loot tracker. Label texts are produced once in the
 * static initializer by three decoding helpers and kept in a static array. Every array index comes
 * from a small static table, so that table must be filled first.
 */
package gg.normetro.autotoa.overlay.debug;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.plugins.fw.TaskManager;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Singleton;

import net.runelite.client.ui.ColorScheme;
import net.runelite.client.ui.overlay.OverlayPanel;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;
import net.runelite.client.ui.overlay.components.LineComponent;
import net.runelite.client.ui.overlay.components.TitleComponent;
import net.unethicalite.api.commons.Time;

import toa.tasks.ConsumableItem;
import toa.tasks.LootTracker;

@Singleton
public class DebugOverlay extends OverlayPanel {
    private final SquireAutoTOA plugin;
    private final TaskManager taskManager;
    private final LootTracker statistics;

    // Overlay labels, decoded once when the class is loaded
    private static String[] labels;
    /**
     * Lookup table in which each slot holds its own index, 0 to 8; its entries serve as array
     * indices, flags, the cipher mode and the key length.
     */
    private static int[] constants;
    static {
        // Must run before initLabels, which indexes both arrays through this table and calls
        // decoders that also read it; reversed, class loading would fail with a
        // NullPointerException.
        initConstants();
        initLabels();
    }

    /**
     * The task manager is taken from the plugin once here, so render keeps using that instance.
     */
    @Inject
    protected DebugOverlay(SquireAutoTOA plugin, LootTracker statistics) {
        this.plugin = plugin;
        this.taskManager = plugin.getManager();
        this.statistics = statistics;

        setPosition(OverlayPosition.TOP_LEFT);
        setPriority(OverlayPriority.LOW);
    }

    @Override
    public Dimension render(Graphics2D graphics) {
        // Maps the paint flag to 1 or 0 and tests it against zero, so the overlay draws nothing
        // and returns null exactly when painting is disabled.
        if (isTrue(plugin.isPaintDisabled() ? constants[1] : constants[0]))
            return null;

        // Time from the plugin's recorded start up to this frame; Time.format turns it into the
        // right-hand text.
        var duration = Duration.between(plugin.getStarted(), Instant.now());

        panelComponent.getChildren()
                .add(TitleComponent.builder()
                        .color(ColorScheme.BRAND_ORANGE)
                        .text(labels[constants[0]])
                        .build());

        panelComponent.getChildren()
                .add(LineComponent.builder()
                        .left(labels[constants[1]])
                        .right(Time.format(duration))
                        .build());

        // Both sides of this line come from decoded labels, so it shows the same text every frame.
        panelComponent.getChildren()
                .add(LineComponent.builder()
                        .left(labels[constants[2]])
                        .right(labels[constants[3]])
                        .build());

        panelComponent.getChildren()
                .add(LineComponent.builder()
                        .left(labels[constants[4]])
                        .right(taskManager.getCurrentTask())
                        .build());

        panelComponent.getChildren()
                .add(LineComponent.builder()
                        .left(labels[constants[5]])
                        .right(String.valueOf(plugin.getStartCount()))
                        .build());

        panelComponent.getChildren()
                .add(LineComponent.builder()
                        .left(labels[constants[6]])
                        .right(String.valueOf(plugin.getPendingChat()))
                        .build());

        panelComponent.getChildren()
                .add(LineComponent.builder()
                        .left(labels[constants[7]])
                        .right(String.valueOf(plugin.getMatchCount()))
                        .build());

        // One line per consumable in the tracker's count map, labelled by the item's toString; the
        // map is fetched again for each value lookup.
        for (ConsumableItem key : statistics.getItemCounts().keySet()) {
            panelComponent.getChildren()
                    .add(LineComponent.builder()
                            .left(key.toString())
                            .right(statistics.getItemCounts().get(key).toString())
                            .build());
        }

        return super.render(graphics);
    }

    /**
     * True for any value other than zero.
     */
    private static boolean isTrue(int condition) {
        return condition != constants[0];
    }

    private static void initConstants() {
        constants = new int[9];
        constants[0] = 0;
        constants[1] = 1;
        constants[2] = 2;
        constants[3] = 3;
        constants[4] = 4;
        constants[5] = 5;
        constants[6] = 6;
        constants[7] = 7;
        constants[8] = 8;
    }

    /**
     * Hashes the key's UTF-8 bytes, truncates the digest to eight bytes (constants[8]) as the DES
     * key, then Base64-decodes the input and decrypts it in mode 2, which Cipher defines as
     * DECRYPT_MODE. Any failure is printed and yields null, which is then stored as the label.
     */
    private static String decryptDes(String val, String key) {
        try {
            SecretKeySpec originalKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.
                    getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], originalKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(val.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Same flow as decryptDes, except the whole digest is used as the key without truncation;
     * failures also print and return null.
     */
    private static String decryptFullDigestKey(String val, String key) {
        try {
            SecretKeySpec originalKey = new SecretKeySpec(MessageDigest.
                    getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[2], originalKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(val.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Base64-decodes the input to text, then XORs each character with the key character at
     * position i modulo key length; with key "ab", the third character is XORed with 'a'. Unlike
     * the other helpers it catches nothing, so bad Base64 input throws out of the static
     * initializer.
     */
    private static String decryptXor(String myString, String encryptionKey) {
        myString = new String(Base64.getDecoder().decode(myString.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] key = encryptionKey.toCharArray();
        int i = constants[0];
        for (char c : myString.toCharArray()) {
            builder.append(((char) (((int) c) ^ key[i % key.length])));
            i++;
        }
        return String.valueOf(builder);
    }

    private static void initLabels() {
        // Eight slots from constants[8]; indices 0 to 7 are each filled once, matching the eight
        // label lookups in render.
        labels = new String[constants[8]];
        labels[constants[0]] =
                decryptFullDigestKey(
                        "", ""
                );
        labels[constants[1]] =
                decryptDes(
                        "", ""
                );
        labels[constants[2]] =
                decryptDes(
                        "", ""
                );
        labels[constants[3]] =
                decryptXor(
                        "", ""
                );
        labels[constants[4]] =
                decryptFullDigestKey(
                        "", ""
                );
        labels[constants[5]] =
                decryptFullDigestKey(
                        "", ""
                );
        labels[constants[6]] =
                decryptDes(
                        "", ""
                );
        labels[constants[7]] =
                decryptFullDigestKey(
                        "", ""
                );
    }
}
