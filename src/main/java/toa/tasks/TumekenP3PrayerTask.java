package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.List;

import net.runelite.api.NPC;
import net.runelite.api.Prayer;
import net.runelite.api.events.NpcSpawned;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.client.eventbus.Subscribe;

@TaskDesc(name = "Handling Tumeken P3 Prayers", priority = Integer.MAX_VALUE, register = true)
public class TumekenP3PrayerTask extends PrayerFlicker {
    private static int[] constants;
    private Prayer activePrayer = null;

    static {
        initConstants();
    }

    private static boolean isEqual(int first, int second) {
        return first == second;
    }

    @Inject
    public TumekenP3PrayerTask(final SquireAutoTOA toa, final TOAConfig config) {
        super(toa, config);
    }

    @Override
    public int getRegionId() {
        return constants[0];
    }

    @Override
    public PrayerMode getMode() {
        return PrayerMode.FLICK;
    }

    @Override
    public boolean isEnabled() {
        return isFightOn();
    }

    @Subscribe
    public void onProjectileSpawned(final ProjectileSpawned spawned) {
        if (isEqual(spawned.getProjectile().getId(), constants[6])) {
            this.activePrayer = Prayer.PROTECT_FROM_MAGIC;
        }
        else if (PathState.rangedProjectiles.contains(spawned.getProjectile().getId())) {
            this.activePrayer = Prayer.PROTECT_FROM_MISSILES;
        }
    }

    @Subscribe
    public void onNpcSpawned(final NpcSpawned spawned) {
        final NPC npc = spawned.getNpc();
        if (isEqual(npc.getId(), constants[7])) {
            this.activePrayer = ((npc.getGraphic() == constants[8]) ? Prayer.PROTECT_FROM_MAGIC : Prayer.PROTECT_FROM_MISSILES);
        }
    }

    @Override
    public List<Prayer> getPrayerList() {
        if (this.activePrayer == null) {
            return List.of(this.getAttackPrayer());
        }
        return List.of(this.getAttackPrayer(), this.activePrayer);
    }

    @Override
    public boolean isFightOn() {
        return this.plugin.matchesNpcId(new int[] { 11762, 11764 });
    }

    // Region, projectile, NPC and graphic ids used by this task
    private static void initConstants() {
        (constants = new int[9])[0] = 15696;
        TumekenP3PrayerTask.constants[1] = 2;
        TumekenP3PrayerTask.constants[2] = 0;
        TumekenP3PrayerTask.constants[3] = 11762;
        TumekenP3PrayerTask.constants[4] = 1;
        TumekenP3PrayerTask.constants[5] = 11764;
        TumekenP3PrayerTask.constants[6] = 2181;
        TumekenP3PrayerTask.constants[7] = 11744;
        TumekenP3PrayerTask.constants[8] = 2186;
    }
}
