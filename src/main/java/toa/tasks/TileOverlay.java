/*
 * Highlights a 3x3 block of tiles around the positions of the first queued Akkha elements, using
 * one colour per element. Each render pass walks the activity tracker's queue in its own order and
 * takes at most two elements. It stops early at a position it has already drawn this pass. Each
 * element's block is outlined in its colour and filled with the same colour at alpha 25. The
 * palette is built once at class load from the int table.
 */
package toa.tasks;

import gg.normetro.autotoa.TOAConfig;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Perspective;
import net.runelite.api.Point;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;
import net.runelite.client.ui.overlay.OverlayUtil;

public class TileOverlay extends Overlay {
    private final Client client;
    private final ActivityTracker dataSource;
    private final TOAConfig config;

    @Inject
    protected TileOverlay(Client client, ActivityTracker dataSource, TOAConfig config) {
        this.client = client;
        this.dataSource = dataSource;
        this.config = config;

        setPriority(OverlayPriority.HIGH);
        setPosition(OverlayPosition.DYNAMIC);
        setLayer(OverlayLayer.UNDER_WIDGETS);
    }

    @Override
    public Dimension render(Graphics2D graphics) {
        renderTiles(graphics);

        return null;
    }

    private void renderTiles(Graphics2D graphics) {
        // The queue is only iterated, not polled, so elements stay queued for later passes.
        Queue<AkkhaElement> akkhaElementQueue = dataSource.getEvents();

        // Holds the centre points drawn this pass and is rebuilt on every pass.
        Set<WorldPoint> renderedPoints = new HashSet<>();

        int colorIndex = intConstants[0];

        for (AkkhaElement akkhaElement : akkhaElementQueue) {
            // intConstants[1] is 2, so only palette slots 0 and 1 are used: the first element is
            // green and the second orange.
            if (greaterOrEqual(colorIndex, intConstants[1])) {
                break;
            }

            WorldPoint initialPoint = akkhaElement.getWorldPoint(client);

            // a point that was already drawn ends the pass
            if (renderedPoints.contains(initialPoint)) {
                break;
            }

            Color color = colors[colorIndex];

            renderedPoints.add(initialPoint);

            colorIndex++;

            // dx and dy each run from -1 to 1, covering the centre tile and its eight neighbours.
            for (int dx = intConstants[2]; lessOrEqual(dx, intConstants[3]); dx++) {
                for (int dy = intConstants[2]; lessOrEqual(dy, intConstants[3]); dy++) {
                    WorldPoint worldPoint = initialPoint.dx(dx).dy(dy);

                    LocalPoint lp = LocalPoint.fromWorld(client, worldPoint);

                    // Tiles outside the loaded scene have no local point and are skipped.
                    if (isNull(lp)) {
                        continue;
                    }

                    // This is computed from the centre tile, not the current one. If the centre
                    // cannot be projected, none of the block is drawn, even neighbours that are on
                    // screen.
                    Point textPoint = Perspective.tileCenter(client, initialPoint);

                    Polygon poly = Perspective.getCanvasTilePoly(client, lp);
                    if (isNotNull(poly)) {
                        if (isNull(textPoint)) {
                            continue;
                        }

                        // The outline uses the full colour, while the fill reuses its RGB with
                        // alpha 25.
                        OverlayUtil.renderPolygon(
                            graphics,
                            poly,
                            color,
                            new Color(color.getRed(), color.getGreen(), color.getBlue(), intConstants[4]),
                            new BasicStroke(1)
                        );
                    }
                }
            }
        }
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    private static boolean greaterOrEqual(int left, int right) {
        return left >= right;
    }

    private static boolean lessOrEqual(int left, int right) {
        return left <= right;
    }

    private static void initIntConstants() {
        intConstants = new int[8];
        intConstants[0] = 0 ^ 0 ^ 0 ^ 0 ^ 0;
        intConstants[1] = 2;
        intConstants[2] = -1 ^ 1 ^ 1;
        intConstants[3] = 1 ^ 1 ^ 1;
        intConstants[4] = 25;
        intConstants[5] = 5;
        intConstants[6] = 2 ^ 1;
        intConstants[7] = 4;
    }
    private static int[] intConstants;

    private static final Color[] colors;

    static {
        initIntConstants();
        // Palette slots 0 to 4 hold green, orange, yellow, red and black. The int table must be
        // filled first because every index comes from it.
        Color[] palette = new Color[intConstants[5]];
        palette[intConstants[0]] = Color.GREEN;
        palette[intConstants[3]] = Color.ORANGE;
        palette[intConstants[1]] = Color.YELLOW;
        palette[intConstants[6]] = Color.RED;
        palette[intConstants[7]] = Color.BLACK;
        colors = palette;
    }
}
