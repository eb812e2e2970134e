package toa.tasks;

import gg.normetro.autotoa.TOAConfig;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.client.ui.ColorScheme;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;
import net.runelite.client.ui.overlay.OverlayUtil;

/**
 * Outlines highlighted tile objects in yellow and highlighted NPCs in orange, both taken from
 * ActivityTracker. It sets its own layer and priority, because it does not extend BaseOverlay.
 */
public class NpcTileOverlay extends Overlay {

        private final ActivityTracker state;
        private final Client client;
        private final TOAConfig config;

    @Inject
    protected NpcTileOverlay(Client client, ActivityTracker state, TOAConfig config) {
        this.client = client;
        this.state = state;
        this.config = config;

        setPriority(OverlayPriority.HIGH);
        setPosition(OverlayPosition.DYNAMIC);
        setLayer(OverlayLayer.UNDER_WIDGETS);
    }

    @Override
    public Dimension render(Graphics2D graphics) {
            // Tile objects are drawn first, so NPC hulls paint over them where the two overlap.
            renderTileObjects(graphics);
            renderNpcHulls(graphics);
        return null;
    }

    /**
     * Renders the convex hull for a list of NPCs.
     * @param graphics The graphics used to render the NPC hulls
     */
    private void renderNpcHulls(Graphics2D graphics) {

            for (var npc : state.getNpcs()) {
                Shape hull = npc.getConvexHull();
                if (hull != null) {
                    // Only the hull outline is drawn, one pixel wide, with no fill.
                    OverlayUtil.renderPolygon(graphics, hull, ColorScheme.BRAND_ORANGE, new BasicStroke(1));
                }
            }

    }

    private void renderTileObjects(Graphics2D graphics) {
        for (var tileObject : state.getTileObjects()) {
            var poly = tileObject.getCanvasTilePoly();
            if (poly == null) { continue; }
            OverlayUtil.renderPolygon(graphics, poly, ColorScheme.BRAND_YELLOW, new BasicStroke(1));
        }
    }
}
