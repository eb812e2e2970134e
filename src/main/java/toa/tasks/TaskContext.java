package toa.tasks;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.autotoa.TOAConfig;

import java.util.concurrent.ExecutorService;

import net.unethicalite.api.items.Inventory;

/**
 * The gear work the tasks share: SpellEquipTask's. It is no task of
 * the plug-in's list and answers no menu click of its own.
 */
@Singleton
public class TaskContext extends SpellEquipTask
{
	// Set when chooseIds picks the special attack's gear, until it is taken
	private boolean specChosen;

	@Inject
	public TaskContext(TOAConfig config, ExecutorService executor)
	{
		super(config, executor);
	}

	@Override
	public void flagSpecPending()
	{
		super.flagSpecPending();
		specChosen = true;
	}

	/** Whether the last gear chosen was the special attack's; asking clears it. */
	public boolean takeSpecChosen()
	{
		boolean chosen = specChosen;
		specChosen = false;
		return chosen;
	}

	/** Wears the inventory's items with these ids: true when there was one to put on. */
	public boolean equipGear(int[] ids)
	{
		boolean carried = Inventory.contains(ids);
		interactInventory(ids);
		return carried;
	}

	@Override
	public int[] parseIds(String targetText)
	{
		return new int[0];
	}

	@Override
	public boolean isReady()
	{
		return false;
	}
}
