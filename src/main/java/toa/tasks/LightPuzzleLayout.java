package toa.tasks;

import java.awt.Point;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.RegionPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.client.Static;

/**
 * A layout of the light puzzle on the path of Het, its points given inside the room's map region:
 * the tiles the beam lights once it is solved, the orientation of the mirror on each mirror tile,
 * and the tile to stand on when it is done.
 */
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Getter(AccessLevel.PACKAGE)
final class LightPuzzleLayout {
    private static final int REGION_ID = 14674;
    // The first commit gives none of the puzzle's layouts; this one is unconfirmed and must be checked against the game.
    private static final List<LightPuzzleLayout> LAYOUTS = List.of(new LightPuzzleLayout(
            Set.of(new Point(30, 34), new Point(33, 36), new Point(36, 37)),
            Map.of(new Point(30, 32), 512, new Point(30, 36), 1024, new Point(36, 39), 1536),
            new Point(33, 40)));

    private final Set<Point> litPoints;
    private final Map<Point, Integer> pointOrientations;
    private final Point destinationPoint;

    /** The layout in the player's room: the one with an object on each of its mirror tiles, or null. */
    static LightPuzzleLayout getCurrent() {
        if (Players.getLocal().getWorldLocation().getRegionID() != REGION_ID) {
            return null;
        }
        return LAYOUTS.stream()
                .filter(layout -> layout.pointOrientations.keySet().stream()
                        .map(layout::toWorldPoint)
                        .allMatch(tile -> !TileObjects.getAll(o -> tile.equals(o.getWorldLocation())).isEmpty()))
                .findFirst()
                .orElse(null);
    }

    WorldPoint toWorldPoint(Point point) {
        return new RegionPoint(point.x, point.y, Static.getClient().getPlane(), REGION_ID).toWorld();
    }

    boolean isLit(WorldPoint tile) {
        return tile.getRegionID() == REGION_ID && litPoints.contains(new Point(tile.getRegionX(), tile.getRegionY()));
    }
}
