package toa.tasks;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.List;

import javax.inject.Inject;

import net.runelite.api.Prayer;

@TaskDesc(name = "Puzzle Prayer Handler", priority = 100)
public class PuzzlePrayerTask extends PrayerFlicker
{
    private static final int[] IV = new int[]{14162, 1};

    @Inject
    public PuzzlePrayerTask(SquireAutoTOA plugin, TOAConfig config)
    {
        super(plugin, config);
    }

    @Override
    public PrayerMode getMode()
    {
        return PrayerMode.FLICK;
    }

    @Override
    public int getRegionId()
    {
        return IV[0];
    }

    @Override
    public boolean isEnabled()
    {
        return IV[1] != 0;
    }

    @Override
    public List<Prayer> getPrayerList()
    {
        return List.of(Prayer.PROTECT_FROM_MISSILES);
    }

    @Override
    public boolean isFightOn()
    {
        return IV[1] != 0;
    }
}
