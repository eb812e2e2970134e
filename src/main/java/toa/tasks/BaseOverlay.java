/*
 * Abstract base for the plugin's scene overlays, supplying helpers that turn world, local or area
 * positions into canvas polygons and draw them outlined, filled or labelled. Subclasses call these
 * from their render methods; drawTile and drawLocalTile project a tile through Perspective and
 * pass it to the shared outline-and-fill routine. The static area methods build a four-corner
 * polygon whose corners follow terrain height through interpolateHeight. Each draw helper changes
 * the Graphics2D color and stroke and leaves them changed.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;

import net.runelite.api.Client;
import net.runelite.api.Constants;
import net.runelite.api.Perspective;
import net.runelite.api.Point;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.ui.FontManager;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;
import net.runelite.client.ui.overlay.OverlayUtil;

/*
    Base overlay with tile and polygon drawing helpers
 */
public abstract class BaseOverlay extends Overlay {

    /**
     * drawTile and drawLocalTile read this injected field, not any client field a subclass
     * declares.
     */
    @Inject
    protected Client client;
    protected final TOAConfig config;



    @Inject
    protected BaseOverlay(final TOAConfig config) {
        this.config = config;

        // These are defaults; a subclass constructor may replace them after calling super, as the
        // overlays here do for the layer.
        setPosition(OverlayPosition.DYNAMIC);
        setPriority(OverlayPriority.HIGH);
        setLayer(OverlayLayer.ABOVE_SCENE);
    }

    /*
    Methods for rendering
     */

    /**
     * Draw text with a black shadow offset by one pixel
     *
     * @param graphics    Graphics to draw with
     * @param actionTitle Text to draw
     */
    public void drawShadowedText(final Graphics2D graphics, final String actionTitle, final Color color, final Point centerPoint) {
        if (centerPoint == null) {
            return;
        }

        // The font is set on the shared graphics and stays set after this method returns.
        graphics.setFont(FontManager.getRunescapeSmallFont().deriveFont(Font.PLAIN, 12));

        // The shadow is drawn first, one pixel down and right, so the coloured text painted second
        // sits on top of it.
        Point textPoint = new Point(centerPoint.getX(), centerPoint.getY());

        // Draw shadow
        OverlayUtil.renderTextLocation(
                graphics,
                new Point(centerPoint.getX() + 1, centerPoint.getY() + 1),
                actionTitle,
                Color.BLACK);

        // Draw text
        OverlayUtil.renderTextLocation(
                graphics,
                textPoint,
                actionTitle,
                color);
    }

    /**
     * Outline and fill a world tile that is less than 32 tiles from the local player
     *
     * @param graphics Graphics to draw with
     * @param color    Color to draw the tile in
     * @param point    The tile to draw
     */
    protected void drawTile(Graphics2D graphics, WorldPoint point, Color color, int strokeWidth, int outlineAlpha, int fillAlpha) {

        // Tiles 32 or more tiles away are skipped; one 31 tiles away is still drawn.
        if (point.distanceTo(client.getLocalPlayer().getWorldLocation()) >= 32) {
            return;
        }

        LocalPoint lp = LocalPoint.fromWorld(client, point);

        if (lp == null) {
            return;
        }

        Polygon poly = Perspective.getCanvasTilePoly(client, lp);

        if (poly == null) {
            return;
        }

        // The caller's colour keeps its RGB but gets separate alphas, so a faint fill can sit
        // under a stronger outline.
        Color outline = new Color(color.getRed(), color.getGreen(), color.getBlue(), outlineAlpha);
        Color fill = new Color(color.getRed(), color.getGreen(), color.getBlue(), fillAlpha);

        graphics.setColor(outline);
        graphics.setStroke(new BasicStroke(strokeWidth));
        graphics.draw(poly);
        graphics.setColor(fill);
        graphics.fill(poly);
    }

    protected void drawPolygonOutline(Graphics2D graphics, Color color, Polygon poly) {
        drawPolygonStroke(graphics, color, poly, 2);
    }

    /**
     * The outline keeps the colour's own alpha, while the fill reuses its RGB with opacity as the
     * alpha; a null polygon draws nothing.
     */
    protected void drawOutlinedFilledPolygon(Graphics2D graphics, Color color, Polygon poly, int stroke, int opacity) {
        if (poly != null) {
            graphics.setColor(color);
            graphics.setStroke(new BasicStroke(stroke));
            graphics.draw(poly);
            // Draw fill with opacity
            graphics.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), opacity));
            graphics.fill(poly);
        }
    }

    /**
     * Outline and fill a local tile
     *
     * @param graphics Graphics to draw with
     * @param color    Color to draw the tile in
     * @param point    The tile to draw
     */
    protected void drawLocalTile(Graphics2D graphics, Color color, LocalPoint point) {
        if (point == null) {
            return;
        }

        Polygon poly = Perspective.getCanvasTilePoly(client, point);

        if (poly == null) {
            return;
        }

        // Local tiles always use a 1-pixel outline and a fill alpha of 50, whatever alpha the
        // given colour has.
        drawOutlinedFilledPolygon(graphics, color, poly, 1, 50);
    }

    protected void drawPolygonStroke(Graphics2D graphics, Color color, Polygon poly, int stroke) {
        if (poly != null) {
            graphics.setColor(color);
            graphics.setStroke(new BasicStroke(stroke));
            graphics.draw(poly);
        }
    }

    /*
    Methods for dealing with TileAreas
     */
    public static Polygon getAreaPolygon(Client client, LocalPoint localLocation, int sizeXY, int heightScaleAdjustment) {
        // Always centres the area on the location, as scaleSize is true.
        return getScaledAreaPolygon(client, localLocation, sizeXY, heightScaleAdjustment, true);
    }

    public static Polygon getAreaPolygonFlagged(Client client, LocalPoint localLocation, int sizeXY, boolean scaleSize) {
        // Passes no height adjustment, so each tile is exactly LOCAL_TILE_SIZE units wide.
        return getScaledAreaPolygon(client, localLocation, sizeXY, 0, scaleSize);
    }

    public static Polygon getScaledAreaPolygon(Client client, LocalPoint localLocation, int sizeXY, int heightScaleAdjustment, boolean scaleSize) {
        int plane = client.getPlane();
        int x1;
        int y1;
        int x2;
        int y2;
        // Scaled areas are centred on the location, e.g. sizeXY 3 at x 1000 gives a half-width of
        // 3*128/2 = 192, so x runs 808 to 1192. Unscaled areas start half a tile back and extend
        // sizeXY tiles, so x runs 936 to 1320 and the location's tile is the south-west corner.
        if (scaleSize) {
            x1 = localLocation.getX() - (sizeXY * (Perspective.LOCAL_TILE_SIZE + heightScaleAdjustment) / 2);
            y1 = localLocation.getY() - (sizeXY * (Perspective.LOCAL_TILE_SIZE + heightScaleAdjustment) / 2);
            x2 = localLocation.getX() + (sizeXY * (Perspective.LOCAL_TILE_SIZE + heightScaleAdjustment) / 2);
            y2 = localLocation.getY() + (sizeXY * (Perspective.LOCAL_TILE_SIZE + heightScaleAdjustment) / 2);
        } else {
            x1 = localLocation.getX() - ((Perspective.LOCAL_TILE_SIZE + heightScaleAdjustment) / 2);
            y1 = localLocation.getY() - ((Perspective.LOCAL_TILE_SIZE + heightScaleAdjustment) / 2);
            x2 = localLocation.getX() - ((Perspective.LOCAL_TILE_SIZE + heightScaleAdjustment) / 2) + (sizeXY * (Perspective.LOCAL_TILE_SIZE + heightScaleAdjustment));
            y2 = localLocation.getY() - ((Perspective.LOCAL_TILE_SIZE + heightScaleAdjustment) / 2) + (sizeXY * (Perspective.LOCAL_TILE_SIZE + heightScaleAdjustment));
        }
        int sceneX = localLocation.getSceneX();
        int sceneY = localLocation.getSceneY();
        int tilePlane = plane;
        byte[][][] tileSettings = client.getTileSettings();
        // Only the centre's scene tile is checked; corners outside the scene still reach
        // interpolateHeight, which gives them height 0.
        boolean canDrawAreaPolygon = sceneX >= 0 && sceneY >= 0 && sceneX < Constants.SCENE_SIZE && sceneY < Constants.SCENE_SIZE;
        if (!canDrawAreaPolygon) {
            return null;
        }
        // Move up one plane when the level-1 tile setting has flag 2 set
        if (plane < 3 && ((tileSettings[1][sceneX][sceneY] & 2) == 2)) {
            // Only the heights below use the raised plane; the check itself always reads level 1,
            // whatever the current plane.
            tilePlane += 1;
        }
        //Place area polygon on the tile plane
        int z1 = interpolateHeight(client, x1, y1, tilePlane);
        int z2 = interpolateHeight(client, x2, y1, tilePlane);
        int z3 = interpolateHeight(client, x2, y2, tilePlane);
        int z4 = interpolateHeight(client, x1, y2, tilePlane);

        Point p1 = Perspective.localToCanvas(client, x1, y1, z1);
        Point p2 = Perspective.localToCanvas(client, x2, y1, z2);
        Point p3 = Perspective.localToCanvas(client, x2, y2, z3);
        Point p4 = Perspective.localToCanvas(client, x1, y2, z4);

        // If any corner projects off the canvas, no partial shape is returned.
        if (p1 == null || p2 == null || p3 == null || p4 == null) {
            return null;
        }
        //Build the area polygon
        Polygon poly = new Polygon();
        poly.addPoint(p1.getX(), p1.getY());
        poly.addPoint(p2.getX(), p2.getY());
        poly.addPoint(p3.getX(), p3.getY());
        poly.addPoint(p4.getX(), p4.getY());

        return poly;
    }

    /**
     * Bilinear height at a local point: blends the four corner heights of its scene tile by the
     * point's offset inside the tile. E.g. x 1000 gives scene column 7 and offset 104, so the
     * south edge height is (104 * h[8] + 24 * h[7]) >> 7. Points outside the scene return 0.
     */
    private static int interpolateHeight(Client client, int x, int y, int plane) {
        int sceneX = x >> Perspective.LOCAL_COORD_BITS;
        int sceneY = y >> Perspective.LOCAL_COORD_BITS;
        if (!(sceneX >= 0 && sceneY >= 0 && sceneX < Constants.SCENE_SIZE && sceneY < Constants.SCENE_SIZE)) {
            return 0;
        }

        int[][][] tileHeights = client.getTileHeights();
        int x1 = x & (Perspective.LOCAL_TILE_SIZE - 1);
        int y1 = y & (Perspective.LOCAL_TILE_SIZE - 1);
        int southHeight = (x1 * tileHeights[plane][sceneX + 1][sceneY] + (Perspective.LOCAL_TILE_SIZE - x1) * tileHeights[plane][sceneX][sceneY]) >> Perspective.LOCAL_COORD_BITS;
        int northHeight = (x1 * tileHeights[plane][sceneX + 1][sceneY + 1] + (Perspective.LOCAL_TILE_SIZE - x1) * tileHeights[plane][sceneX][sceneY + 1]) >> Perspective.LOCAL_COORD_BITS;
        // The north and south edge heights are blended the same way by the y offset.
        return (y1 * northHeight + (Perspective.LOCAL_TILE_SIZE - y1) * southHeight) >> Perspective.LOCAL_COORD_BITS;
    }
}
