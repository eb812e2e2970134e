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
        Set<WorldPoint> actives = graphicsSource.getSpawnTicks().keySet();

        for (WorldPoint active: actives) {
            LocalPoint localPoint = LocalPoint.fromWorld(client, active);
            if (isNull3(localPoint)) {
                continue;
            }

            Polygon poly = Perspective.getCanvasTilePoly(client, localPoint);
            if (isNull3(poly)) {
                continue;
            }

            Integer frameOfSpawn = graphicsSource.getSpawnTicks().get(active);
            GraphicsObject graphicsObject = graphicsSource.getTrackedGraphicsAtPoint().get(active);

            Color color = colorFor(graphicsObject);

            int frame = graphicsObject.getFrame();
            if (equalsInt(frame, intConstants2[0])) {
                continue;
            }
            final String text = String.valueOf(frame);

            OverlayUtil.renderTextLocation(graphics,
                Perspective.getCanvasTextLocation(client, graphics, localPoint, text, intConstants2[1]),
                text, Color.WHITE);
            OverlayUtil.renderPolygon(graphics, poly, color, color, new BasicStroke(0.25f));
        }
    }

    private Color colorFor(GraphicsObject graphicsObject) {
        int frame = graphicsObject.getFrame();
        if (greaterOrEqual(frame, intConstants2[2])) {
            frame = intConstants2[3];
        }
        if (lessThan(frame, intConstants2[4])) {
            return new Color(intConstants2[1], intConstants2[5], intConstants2[1], intConstants2[6]);
        }
        if (lessThan(frame, intConstants2[7])) {
            return new Color(intConstants2[5], intConstants2[8], intConstants2[9], intConstants2[6]);
        }
        return new Color(intConstants2[5], intConstants2[1], intConstants2[1], intConstants2[6]);
    }

    private static boolean lessThan(int left, int right) {
        return left < right;
    }

    private static boolean greaterOrEqual(int left, int right) {
        return left >= right;
    }

    private static boolean isNull3(Object object) {
        return object == null;
    }

    private static boolean equalsInt(int left, int right) {
        return left == right;
    }

    private static void initConstants2() {
        intConstants2 = new int[10];
        intConstants2[0] = 13;
        intConstants2[1] = 0;
        intConstants2[2] = 12;
        intConstants2[3] = -1;
        intConstants2[4] = 4;
        intConstants2[5] = 255;
        intConstants2[6] = 25;
        intConstants2[7] = 8;
        intConstants2[8] = 155;
        intConstants2[9] = 55;
    }
    private static int[] intConstants2;

    static {
        initConstants2();
    }
}
