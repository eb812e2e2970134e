/*
 * Draws a tinted tile and a frame-number label over each point that the graphics tracker reports,
 * on every render pass. The tracker's spawn-tick map supplies the points. Its tracked-graphics map
 * is read with the same key to get the object at that point. That object's current animation frame
 * then picks both the tile's tint and the label text.
 */
package toa.tasks;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.autotoa.TOAConfig;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.Set;

import net.runelite.api.GraphicsObject;
import net.runelite.api.Perspective;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.ui.overlay.OverlayUtil;

@Singleton
public class GraphicsObjectOverlay extends BaseOverlay {
    private final GraphicsTracker graphicsSource;

    @Inject
    protected GraphicsObjectOverlay(TOAConfig config, GraphicsTracker graphicsSource) {
        super(config);
        this.graphicsSource = graphicsSource;
    }

    @Override
    public Dimension render(Graphics2D graphics) {
        renderGraphics(graphics);

        return null;
    }

    private void renderGraphics(Graphics2D graphics) {
        // Keys of the spawn-tick map drive the loop, and each key is looked up again below in both
        // tracker maps.
        Set<WorldPoint> actives = graphicsSource.getSpawnTicks().keySet();

        for (WorldPoint active: actives) {
            // Points outside the loaded scene have no local point and are skipped.
            LocalPoint localPoint = LocalPoint.fromWorld(client, active);
            if (isNull(localPoint)) {
                continue;
            }

            // A null polygon means the tile cannot be projected onto the canvas, so nothing is
            // drawn for it.
            Polygon poly = Perspective.getCanvasTilePoly(client, localPoint);
            if (isNull(poly)) {
                continue;
            }

            Integer frameOfSpawn = graphicsSource.getSpawnTicks().get(active);
            GraphicsObject graphicsObject = graphicsSource.getTrackedGraphicsAtPoint().get(active);

            Color color = colorFor(graphicsObject);

            int frame = graphicsObject.getFrame();
            // Frame 13 draws neither the label nor the tile, although a tint was already computed
            // for it.
            if (equalsInt(frame, intConstants[0])) {
                continue;
            }
            final String text = String.valueOf(frame);

            // The white label sits at height offset 0 over the tile. The tile is drawn after it
            // with a thin 0.25 stroke, using the tint for both outline and fill.
            OverlayUtil.renderTextLocation(graphics,
                Perspective.getCanvasTextLocation(client, graphics, localPoint, text, intConstants[1]),
                text, Color.WHITE);
            OverlayUtil.renderPolygon(graphics, poly, color, color, new BasicStroke(0.25f));
        }
    }

    /**
     * Maps a frame to a tint with alpha 25. Frames 12 and up are first folded to -1, so they share
     * the lowest band. Example: frame 2 or 15 gives (0,255,0), frame 5 gives (255,155,55) and
     * frame 9 gives (255,0,0).
     */
    private Color colorFor(GraphicsObject graphicsObject) {
        int frame = graphicsObject.getFrame();
        if (greaterOrEqual(frame, intConstants[2])) {
            frame = intConstants[3];
        }
        if (lessThan(frame, intConstants[4])) {
            return new Color(intConstants[1], intConstants[5], intConstants[1], intConstants[6]);
        }
        if (lessThan(frame, intConstants[7])) {
            return new Color(intConstants[5], intConstants[8], intConstants[9], intConstants[6]);
        }
        return new Color(intConstants[5], intConstants[1], intConstants[1], intConstants[6]);
    }

    private static boolean lessThan(int left, int right) {
        return left < right;
    }

    private static boolean greaterOrEqual(int left, int right) {
        return left >= right;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean equalsInt(int left, int right) {
        return left == right;
    }

    private static void initConstants() {
        intConstants = new int[10];
        intConstants[0] = 13;
        intConstants[1] = 0;
        intConstants[2] = 12;
        intConstants[3] = -1;
        intConstants[4] = 4;
        intConstants[5] = 255;
        intConstants[6] = 25;
        intConstants[7] = 8;
        intConstants[8] = 155;
        intConstants[9] = 55;
    }
    private static int[] intConstants;

    static {
        // Runs when the class loads, so the table is filled before any render reads it.
        initConstants();
    }
}
