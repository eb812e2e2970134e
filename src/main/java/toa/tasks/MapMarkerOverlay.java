/*
 * Draws tile markers and labels taken from OverlayState on each frame: numbered tiles in green,
 * marked ground objects, numbered path tiles, and ground objects labelled with their mapped
 * number. Each pass converts world or local positions to canvas points and skips any that fall
 * outside the scene or off screen. It draws under widgets rather than above the scene.
 */
package toa.tasks;

import gg.normetro.autotoa.TOAConfig;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Map;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.GroundObject;
import net.runelite.api.Perspective;
import net.runelite.api.coords.LocalPoint;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;
import net.runelite.client.ui.overlay.OverlayUtil;

public class MapMarkerOverlay extends BaseOverlay {

    private final OverlayState state;
    /**
     * This class keeps its own client and config references; BaseOverlay's drawing helpers use the
     * base class's injected client.
     */
    private final Client client;
    private final TOAConfig config;
    @Inject
    protected MapMarkerOverlay(Client client, OverlayState state, TOAConfig config) {
        super(config);
        this.client = client;
        this.state = state;
        this.config = config;

        setPriority(OverlayPriority.HIGH);
        setPosition(OverlayPosition.DYNAMIC);
        // Replaces the ABOVE_SCENE layer set by BaseOverlay.
        setLayer(OverlayLayer.UNDER_WIDGETS);
    }

    @Override
    public Dimension render(Graphics2D graphics) {
        // Later passes paint over earlier ones, so path labels and map labels sit on top of
        // numbered tiles and ground object markers.
        renderNumberedTiles(graphics);
        renderGroundObjectMarkers(graphics);
        renderPathLabels(graphics);
        renderMapMarkers(graphics);
        return null;
    }

    private void renderNumberedTiles(Graphics2D graphics) {
        // offset is bumped before the skip checks, so each label is the tile's 1-based list
        // position and skipped tiles still use up a number: if the second tile is off-scene, the
        // third is still labelled 3.
        int offset = 1;
        for(var tile : state.getNumberedTiles()) {
            offset++;
            var localTile = LocalPoint.fromWorld(client, tile);
            if (localTile == null) {
                continue;
            }


            var tileCenter = Perspective.tileCenter(client, tile);
            var tilePoly = Perspective.getCanvasTilePoly(client, localTile);
            if (tilePoly == null) {
                continue;
            }
            if (tileCenter == null) {
                continue;
            }
            OverlayUtil.renderPolygon(graphics, tilePoly, Color.GREEN);
            OverlayUtil.renderTextLocation(graphics, tileCenter, String.valueOf(offset - 1), Color.GREEN);


        }
    }

    private void renderPathLabels(Graphics2D graphics) {
        var pathTiles = state.getPathTiles();
        if (pathTiles.isEmpty()) {
            return;
        }

        // Labels are i + 1, so numbering is 1-based and an off-scene tile leaves a gap in the
        // visible sequence.
        for (int i = 0; i < pathTiles.size(); ++i) {
            var tile = pathTiles.get(i);
            var localPoint = LocalPoint.fromWorld(client, tile);
            if (localPoint == null) {
                continue;
            }

           var tileCanvasLocation = Perspective.localToCanvas(client, localPoint, client.getPlane());
           if (tileCanvasLocation == null) {
               continue;
           }

            drawLocalTile(graphics, new Color(0, 255, 0, 25), localPoint);
            OverlayUtil.renderTextLocation(graphics, tileCanvasLocation, String.valueOf(i + 1), Color.WHITE);
        }
    }

    private void renderMapMarkers(Graphics2D graphics) {
        // Both maps are drawn the same way, so their labels can only be told apart by the number
        // each object maps to.
        renderGroundObjectLabels(graphics, state.getLabeledGroundObjects());
        renderGroundObjectLabels(graphics, state.getOtherLabeledGroundObjects());
    }

    private void renderGroundObjectMarkers(Graphics2D graphics) {
        for (var groundObject : state.getMarkedGroundObjects()) {
            var localTile = groundObject.getLocalLocation();
            // drawLocalTile skips a null local location, so no check is needed here.
            drawLocalTile(graphics, Color.GREEN, localTile);
        }
    }

    private void renderGroundObjectLabels(Graphics2D graphics, Map<GroundObject, Integer> objects) {
        // Labels appear in the map's key iteration order; each label is the integer value stored
        // for that object.
        for (var obj: objects.keySet()) {
            var worldLoc = obj.getWorldLocation();
            var localCoords = LocalPoint.fromWorld(client, worldLoc);
            if (localCoords == null) {
                continue;
            }
            var canvasPoint = Perspective.localToCanvas(client, localCoords, client.getPlane());
            if (canvasPoint == null) {
                continue;
            }
            drawLocalTile(graphics, new Color(0, 255, 0, 25), localCoords);
            OverlayUtil.renderTextLocation(graphics, canvasPoint, String.valueOf(objects.get(obj)), Color.WHITE);

        }
    }
}
