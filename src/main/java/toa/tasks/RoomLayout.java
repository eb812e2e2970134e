package toa.tasks;

import java.util.List;

import net.runelite.api.Point;

/** A walk around a boss: the tiles of its loop, in order, and the tiles of it to attack from, given from the room's corner. */
public final class RoomLayout
{
	private final List<Point> path;
	private final List<Point> attackTiles;

	public RoomLayout(List<Point> path, List<Point> attackTiles)
	{
		this.path = path;
		this.attackTiles = attackTiles;
	}

	public List<Point> getPath()
	{
		return path;
	}

	public List<Point> getAttackTiles()
	{
		return attackTiles;
	}
}
