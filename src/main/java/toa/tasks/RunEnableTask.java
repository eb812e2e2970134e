/*
 * Turns run on whenever autoToa is not enabled, run is off and run energy is above 10, and does
 * nothing in any other case.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.unethicalite.api.movement.Movement;

@TaskDesc(
	name = "Turning on run",
	priority = Integer.MAX_VALUE
)
public class RunEnableTask extends Task
{
	protected final SquireAutoTOA autoToa;

	public boolean run()
	{
		if (autoToa.getEnabled())
		{
			return false;
		}

		// Energy of exactly 10 does not trigger a toggle.
		if (Movement.getRunEnergy() > 10 && !Movement.isRunEnabled())
		{
			Movement.toggleRun();

			return true;
		}

		return false;
	}

	@Inject
	public RunEnableTask(SquireAutoTOA autoToa)
	{
		this.autoToa = autoToa;
	}

}
