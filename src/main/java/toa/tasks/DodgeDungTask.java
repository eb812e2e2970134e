/*
 * Moves the player to a safe tile while a spot animation is on the local player, and marks the
 * swarm phase as active. checkPrerequisites returns early with intConstants[0] when there is no
 * animation or no safe tile. Otherwise it sets the flag, sets the walk destination and returns
 * true.
 */
package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Dodging dung attack", priority = 8, blocking = true)
public class DodgeDungTask extends AbstractSwarmTask
{
	private static final int safeDistance;
	private static int[] intConstants;

	@Inject
	protected DodgeDungTask(
		Client client,
		TaskContext taskContext,
		TOAConfig config)
	{
		super(client, taskContext, config);
	}

	@Override
	protected boolean checkPrerequisites()
	{
		if (!hasLocalSpotAnim())
		{
			return intConstants[0] != 0;
		}

		WorldPoint safeTile = findSafeTile();

		if (isNull(safeTile))
		{
			return intConstants[0] != 0;
		}

		// intConstants[1] is the length of a one-space string, so this passes true and the method
		// also returns true.
		setSwarmActive(intConstants[1] != 0);
		Movement.setDestination(safeTile);
		return intConstants[1] != 0;
	}

	/**
	 * Sums the straight-line distance from each dung object to the point, then truncates; two
	 * objects at 3.0 and 4.5 tiles give 7.
	 */
	private int totalDistanceTo(WorldPoint worldPoint)
	{
		double sum = 0;

		for (TileObject dung : getTileObjects())
		{
			sum += dung.getWorldLocation().distanceToHypotenuse(worldPoint);
		}

		return (int) sum;
	}

	private static boolean isNonZero(int value) {
      return value != 0;
   }

	private static boolean isNull(Object value) {
      return value == null;
   }

	static {
      initIntConstants();
      // Assigned after initIntConstants, because it reads that array.
      safeDistance = intConstants[2];
   }

	private static void initIntConstants() {
      intConstants = new int[3];
      intConstants[0] = ('y' ^ '_') & ~('\u0094' ^ '\u00b2');
      intConstants[1] = " ".length();
      intConstants[2] = ~0x4629 & 0xf7e9;
   }
}
