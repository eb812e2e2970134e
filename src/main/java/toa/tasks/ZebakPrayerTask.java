package toa.tasks;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.List;

import javax.inject.Inject;

import net.runelite.api.NPC;
import net.runelite.api.Prayer;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.client.Static;

@TaskDesc(
        name = "Handling zebak prayers",
        priority = Integer.MAX_VALUE,
        register = true
)
public class ZebakPrayerTask extends PrayerFlicker
{
    private static final int graphicsId;
    
    private Prayer prayer = Prayer.PROTECT_FROM_MISSILES;
    private int lastGraphicsTick;

    @Inject
    public ZebakPrayerTask(SquireAutoTOA plugin, TOAConfig config) {
        super(plugin, config);
    }

    @Subscribe
    public void onProjectileSpawned(ProjectileSpawned e)
    {
        if (isEqual(e.getProjectile().getId(), constants[4]))
        {
            this.prayer = Prayer.PROTECT_FROM_MAGIC;
        }
        else if (isNonZero(PathState.rangedProjectiles.contains(e.getProjectile().getId())?1:0))
        {
            this.prayer = Prayer.PROTECT_FROM_MISSILES;
        }
    }

    @Subscribe
    public void onGraphicsObjectCreated(GraphicsObjectCreated e)
    {
        if (isEqual(e.getGraphicsObject().getId(), graphicsId))
        {
            lastGraphicsTick = Static.getClient().getTickCount() + constants[6];
        }
    }

    @Override
    public PrayerMode getMode() {
        return PrayerMode.FLICK;
    }

    @Override
    public List<Prayer> getPrayerList()
    {
        NPC npc = plugin.findNearestNpc();

        if (isNull(npc))
        {
            return List.of(getAttackPrayer(), prayer);
        }

        int healthRemaining = npc.getHealthRatio() * constants[0] / npc.getHealthScale();
        if (isEqual(Static.getClient().getTickCount(), lastGraphicsTick) && isGreaterThan(healthRemaining, constants[1]))
        {
            return List.of(getAttackPrayer(), Prayer.PROTECT_FROM_MAGIC);
        }

        return List.of(getAttackPrayer(), prayer);
    }

    @Override
    public int getRegionId() {
        return constants[2];
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    private static boolean isGreaterThan(final int n, final int n2) {
        return n > n2;
    }

    @Override
    public boolean isEnabled() {
        return constants[3] != 0;
    }

    private static boolean isEqual(final int n, final int n2) {
        return n == n2;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static void initConstants() {
        (constants = new int[10])[0] = 100;
        constants[1] = 25;
        constants[2] = 15700;
        constants[3] = " ".length();
        constants[4] = 2181;
        constants[5] = 377;
        constants[6] = "  ".length();
        constants[7] = 11730;
        constants[8] = 11732;
        constants[9] = 0;
    }

    private boolean isTargetNpc(final NPC npc) {
        return isEqual(npc.getId(), constants[7]) || isEqual(npc.getId(), constants[8]);
    }

    @Override
    public boolean isFightOn() {
        return plugin.matchesNpc(this::isTargetNpc);
    }

    private static int[] constants;

    static {
        initConstants();
        graphicsId = constants[5];
    }
}
