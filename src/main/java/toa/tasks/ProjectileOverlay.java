/*
 * Marks the landing tiles of tracked projectiles held in OverlayState. On each frame it first
 * drops projectiles whose end cycle has passed from both lists, then outlines each remaining
 * target tile: primary projectiles in a lighter red and secondary ones in pure red.
 */
package toa.tasks;

import gg.normetro.autotoa.TOAConfig;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Projectile;
import net.runelite.api.coords.LocalPoint;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;

public class ProjectileOverlay extends BaseOverlay {

    private final OverlayState state;
    private final TOAConfig config;
    private final Client client;

    @Inject
    protected ProjectileOverlay(Client client, TOAConfig config, OverlayState state) {
        super(config);
        this.client = client;
        this.config = config;
        this.state = state;

        setPriority(OverlayPriority.HIGH);
        setPosition(OverlayPosition.DYNAMIC);
        setLayer(OverlayLayer.UNDER_WIDGETS);
    }

    @Override
    public Dimension render(Graphics2D graphics) {
        renderProjectiles(graphics);

        return null;
    }

    private void renderProjectiles(Graphics2D graphics) {
        // drop projectiles that have already landed
        state.getProjectiles().removeIf((projectile) -> {
            return (projectile.getEndCycle() < client.getGameCycle());
        });
        state.getSecondaryProjectiles().removeIf((projectile) -> {
            return (projectile.getEndCycle() < client.getGameCycle());
        });

        for (Projectile projectile : state.getProjectiles()) {
            LocalPoint location = projectile.getTarget();
            // drawLocalTile skips a null target. The 181 alpha applies to the outline; the fill
            // always uses alpha 50.
            drawLocalTile(graphics, new Color(255, 60, 60, 181), location);
        }

        for (Projectile projectile : state.getSecondaryProjectiles()) {
            drawLocalTile(graphics, new Color(255, 0, 0, 181), projectile.getTarget());
        }
    }

}
