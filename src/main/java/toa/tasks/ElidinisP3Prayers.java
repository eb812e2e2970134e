package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.List;

import net.runelite.api.Actor;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.NpcSpawned;
import net.runelite.client.eventbus.Subscribe;

@TaskDesc(name = "Handling Elidinis P3 Prayers", priority = Integer.MAX_VALUE, register = true)
public class ElidinisP3Prayers extends PrayerFlicker {

    private Prayer activePrayer = null;

    @Inject
    public ElidinisP3Prayers(SquireAutoTOA plugin, TOAConfig config) {
        super(plugin, config);
    }

    @Override
    public boolean isEnabled() {
        return isFightOn();
    }

    @Override
    public PrayerMode getMode() {
        return PrayerMode.FLICK;
    }

    @Subscribe
    public void onAnimationChanged(AnimationChanged event) {
        Actor actor = event.getActor();
        if (actor instanceof Player) {
            return;
        }
        if (isEqual(actor.getAnimation(), intConstants[0x6])) {
            this.activePrayer = isSame(activePrayer, Prayer.PROTECT_FROM_MISSILES) ? Prayer.PROTECT_FROM_MAGIC : Prayer.PROTECT_FROM_MISSILES;
        } else if (isEqual(actor.getAnimation(), intConstants[0x7])) {
            this.activePrayer = Prayer.PROTECT_FROM_MISSILES;
        } else if (isEqual(actor.getAnimation(), intConstants[0x8])) {
            this.activePrayer = Prayer.PROTECT_FROM_MAGIC;
        }
    }

    @Subscribe
    public void onNpcSpawned(NpcSpawned event) {
        if (isEqual(event.getNpc().getId(), intConstants[0x9])) {
            this.activePrayer = Prayer.PROTECT_FROM_MISSILES;
        }
    }

    private static int[] intConstants;

    private static boolean isSame(Object o, Object o2) {
        return o == o2;
    }

    private static void initIntConstants() {
        intConstants = new int[0xa];
        intConstants[0x0] = 0x3dd2 & ~0x82;
        intConstants[0x1] = "  ".length();
        intConstants[0x2] = (0xac ^ 0x86 ^ (0x1a ^ 0x76)) & (0xd0 ^ 0xa8 ^ (0x8d ^ 0xb3) ^ -" ".length());
        intConstants[0x3] = -(~0x3510 & 0x771f) & (~0 & 0x6fff);
        intConstants[0x4] = " ".length();
        intConstants[0x5] = -(~0x480 & 0x568d) & (~0 & 0x7fff);
        intConstants[0x6] = -(~0x24a0 & 0x6de9) & (~0x1002 & 0x7f7b);
        intConstants[0x7] = 0x776f & ~0x5143;
        intConstants[0x8] = -(~0x608 & 0x4eca) & (~0 & 0x6eef);
        intConstants[0x9] = -(~0x420 & 0x547f) & (~0x180 & 0x7fdf);
    }

    @Override
    public int getRegionId() {
        return intConstants[0x0];
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    static {
        initIntConstants();
    }

    private static boolean isEqual(int n, int n2) {
        return n == n2;
    }

    @Override
    public List<Prayer> getPrayerList() {
        if (isNull(this.activePrayer)) {
            return List.of(this.getAttackPrayer());
        }
        return List.of(this.getAttackPrayer(), activePrayer);
    }

    @Override
    public boolean isFightOn() {
        return this.plugin.matchesNpcId(new int[]{intConstants[0x3], intConstants[0x5]});
    }
}
