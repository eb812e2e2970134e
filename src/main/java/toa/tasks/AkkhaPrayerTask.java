package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import net.runelite.api.Actor;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.NpcChanged;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Projectiles;
import net.unethicalite.client.Static;

@TaskDesc(
        name = "Handling Akkha Prayers",
        priority = Integer.MAX_VALUE,
        register = true
)
public class AkkhaPrayerTask extends PrayerFlicker {
    private static int[] CONSTANTS;
    private Prayer pendingPrayer;
    private Prayer currentPrayer;
    private int revertTick;
    private static String[] STRINGS;

    private static boolean isLess(final int n, final int n2) {
        return n < n2;
    }

    @Override
    public List<Prayer> getPrayerList() {
        final NPC nearest = NPCs.getNearest(new String[] { AkkhaPrayerTask.STRINGS[AkkhaPrayerTask.CONSTANTS[1]] });
        if (isNull(nearest)) {
            return List.of(this.getAttackPrayer());
        }
        if (isAtLeast(Static.getClient().getTickCount(), this.revertTick)) {
            this.currentPrayer = this.pendingPrayer;
        }
        int hasProjectile;
        if (!Projectiles.getAll(new int[] { AkkhaPrayerTask.CONSTANTS[2] }).isEmpty()) {
            hasProjectile = AkkhaPrayerTask.CONSTANTS[0];
        } else {
            hasProjectile = AkkhaPrayerTask.CONSTANTS[1];
        }
        if (isZero(hasProjectile) && isSame(this.pendingPrayer, Prayer.PROTECT_FROM_MELEE) && !nearest.isAnimating()) {
            this.currentPrayer = this.pendingPrayer;
        }
        if (isEqual(nearest.getId(), AkkhaPrayerTask.CONSTANTS[3])) {
            this.currentPrayer = Prayer.PROTECT_FROM_MAGIC;
        }
        return List.of(this.getAttackPrayer(), this.currentPrayer);
    }

    private static boolean isNotEqual(final int n, final int n2) {
        return n != n2;
    }

    private static boolean isAtLeast(final int n, final int n2) {
        return n >= n2;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static void initConstants() {
        AkkhaPrayerTask.CONSTANTS = new int[14];
        AkkhaPrayerTask.CONSTANTS[0] = 1;
        AkkhaPrayerTask.CONSTANTS[1] = 0;
        AkkhaPrayerTask.CONSTANTS[2] = 2253;
        AkkhaPrayerTask.CONSTANTS[3] = 11795;
        AkkhaPrayerTask.CONSTANTS[4] = 14676;
        AkkhaPrayerTask.CONSTANTS[5] = 4;
        AkkhaPrayerTask.CONSTANTS[6] = 11790;
        AkkhaPrayerTask.CONSTANTS[7] = 11791;
        AkkhaPrayerTask.CONSTANTS[8] = 2;
        AkkhaPrayerTask.CONSTANTS[9] = 11792;
        AkkhaPrayerTask.CONSTANTS[10] = 3;
        AkkhaPrayerTask.CONSTANTS[11] = 9770;
        AkkhaPrayerTask.CONSTANTS[12] = 9772;
        AkkhaPrayerTask.CONSTANTS[13] = 9774;
    }

    @Subscribe
    public void onNpcChanged(final NpcChanged npcChanged) {
        final NPC npc = npcChanged.getNpc();
        if (isEqual(npc.getId(), AkkhaPrayerTask.CONSTANTS[6])) {
            this.pendingPrayer = Prayer.PROTECT_FROM_MELEE;
        }
        else if (isEqual(npc.getId(), AkkhaPrayerTask.CONSTANTS[7])) {
            this.pendingPrayer = Prayer.PROTECT_FROM_MISSILES;
        }
        else if (isEqual(npc.getId(), AkkhaPrayerTask.CONSTANTS[9])) {
            this.pendingPrayer = Prayer.PROTECT_FROM_MAGIC;
        }
    }

    private static void initStrings() {
        AkkhaPrayerTask.STRINGS = new String[AkkhaPrayerTask.CONSTANTS[0]];
        AkkhaPrayerTask.STRINGS[AkkhaPrayerTask.CONSTANTS[1]] = decode("", "");
    }

    private static boolean isEqual(final int n, final int n2) {
        return n == n2;
    }

    static {
        initConstants();
        initStrings();
    }

    @Override
    public boolean isFightOn() {
        return this.plugin.matchesNpcId(new int[] { AkkhaPrayerTask.CONSTANTS[6], AkkhaPrayerTask.CONSTANTS[7], AkkhaPrayerTask.CONSTANTS[9], AkkhaPrayerTask.CONSTANTS[3] });
    }

    private static boolean isSame(final Object o, final Object o2) {
        return o == o2;
    }

    @Override
    public int getRegionId() {
        return AkkhaPrayerTask.CONSTANTS[4];
    }

    @Inject
    public AkkhaPrayerTask(final SquireAutoTOA squireAutoTOA, final TOAConfig toaConfig) {
        super(squireAutoTOA, toaConfig);
        this.currentPrayer = Prayer.PROTECT_FROM_MELEE;
        this.pendingPrayer = Prayer.PROTECT_FROM_MAGIC;
    }

    // Base64-decodes s, then XORs it with the characters of s2.
    private static String decode(final String s, final String s2) {
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s2.toCharArray();
        int n = AkkhaPrayerTask.CONSTANTS[1];
        final String s3 = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final char[] charArray2 = s3.toCharArray();
        final int length = charArray2.length;
        int i = AkkhaPrayerTask.CONSTANTS[1];
        while (isLess(i, length)) {
            final char c = charArray2[i];
            sb.append((char)(c ^ charArray[n % charArray.length]));
            ++n;
            ++i;
            "".length();
            if ("  ".length() >= (0xC0 ^ 0xC4)) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    @Override
    public boolean isEnabled() {
        return AkkhaPrayerTask.CONSTANTS[0] != 0;
    }

    @Override
    public PrayerMode getMode() {
        return PrayerMode.FLICK;
    }

    @Subscribe
    public void onAnimationChanged(final AnimationChanged animationChanged) {
        final Actor actor = animationChanged.getActor();
        if (actor instanceof Player) {
            return;
        }
        if (isNotEqual(actor.getId(), AkkhaPrayerTask.CONSTANTS[6]) && isNotEqual(actor.getId(), AkkhaPrayerTask.CONSTANTS[7]) && isNotEqual(actor.getId(), AkkhaPrayerTask.CONSTANTS[9])) {
            return;
        }
        if (isEqual(actor.getAnimation(), AkkhaPrayerTask.CONSTANTS[11])) {
            this.currentPrayer = Prayer.PROTECT_FROM_MELEE;
        }
        if (isEqual(actor.getAnimation(), AkkhaPrayerTask.CONSTANTS[12])) {
            this.currentPrayer = Prayer.PROTECT_FROM_MISSILES;
        }
        if (isEqual(actor.getAnimation(), AkkhaPrayerTask.CONSTANTS[13])) {
            this.currentPrayer = Prayer.PROTECT_FROM_MAGIC;
        }
        this.revertTick = Static.getClient().getTickCount() + AkkhaPrayerTask.CONSTANTS[5];
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }
}
