package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;

@TaskDesc(name = "Reading pressure order", priority = 6)
public class PressureHintTask extends WardenRangedTask
{
    @Inject
    protected PressureHintTask(Client client, TaskContext context, TOAConfig config, OverlayState tracker)
    {
        super(client, context, config, tracker);
    }

    /**
     * Keeps the queue PressureOrderTask walks equal to the plates the hint lit, in their order, less
     * those the player has pressed. Filling the queue is no action in the game.
     */
    @Override
    public boolean executePhase()
    {
        List<WorldPoint> hint = phase.getNumberedTiles();
        List<WorldPoint> left = hint.subList(Math.min(phase.getPathTiles().size(), hint.size()), hint.size());
        Queue<WorldPoint> queue = phase.getQueue();
        if (!new ArrayList<>(queue).equals(left))
        {
            queue.clear();
            queue.addAll(left);
        }
        return false;
    }

    // The hint lies where its first plate is
    @Override
    public int getCurrentStep()
    {
        List<WorldPoint> hint = phase.getNumberedTiles();
        return hint.isEmpty() ? 0 : hint.get(0).getX();
    }
}
