/*
 * Outlines in blue the convex hull of every NPC the tracker lists, once per render pass.
 */
package toa.tasks;

import gg.normetro.autotoa.TOAConfig;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;
import net.runelite.client.ui.overlay.OverlayUtil;

public class NpcHullOverlay extends BaseOverlay {
    private final Client client;
    private final NpcTracker npcSource;

    @Inject
    protected NpcHullOverlay(TOAConfig config, Client client, NpcTracker npcSource) {
        super(config);

        this.client = client;
        this.npcSource = npcSource;

        // High priority, dynamic position and the under-widgets layer place the outlines in the
        // scene beneath interface panels.
        setPriority(OverlayPriority.HIGH);
        setPosition(OverlayPosition.DYNAMIC);
        setLayer(OverlayLayer.UNDER_WIDGETS);
    }

    @Override
    public Dimension render(Graphics2D graphics) {
        renderHulls(graphics);

        return null;
    }

    private void renderHulls(Graphics2D graphics) {
        for (NPC npc : npcSource.getNpcs()) {
            // The hull is null for an NPC that cannot be projected this frame. That NPC is skipped
            // while the rest are still drawn.
            Shape hull = npc.getConvexHull();
            if (isNull(hull)) {
                continue;
            }
            OverlayUtil.renderPolygon(graphics, hull, Color.BLUE, new BasicStroke(1.0f));
        }
    }

    private static boolean isNull(Object object) {
        return object == null;
    }
}
