package toa.tasks;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

import net.runelite.api.Point;

/** A walk around a boss: the tiles of its loop, in order, and the tiles of it to attack from, given from the room's corner. */
@AllArgsConstructor
@Getter
public final class RoomLayout {
    private final List<Point> path;
    private final List<Point> attackTiles;
}
