package toa.tasks;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Actor;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.runelite.api.events.AnimationChanged;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.client.Static;

@TaskDesc(name = "Handling babboon prayers", register = true, priority = 0x7FFFFFFF)
public class BabboonPrayerHandler extends PrayerFlicker {

    private static final int meleeAttackAnimation = 9742;

    @Inject
    public BabboonPrayerHandler(SquireAutoTOA toa, TOAConfig config) {
        super(toa, config);
    }

    @Override
    public int getRegionId() {
        return 15186;
    }

    @Override
    public PrayerMode getMode() {
        return PrayerMode.FLICK;
    }

    @Override
    public boolean isFightOn() {
        return NPCs.getNearest(x -> x.getName() != null && x.getName().contains(strings[constants[8]]) && !x.isDead()) != null;
    }

    private static final int ticksAhead = 2247;
    private static final int ticksBehind = 2242;
    private final Map<Integer, List<BaboonAttack>> attacksByTick = new HashMap<>();

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public List<Prayer> getPrayerList() {

        Prayer prayer = Prayer.PROTECT_FROM_MELEE;

        // Using greater NPC dominance check first.
        int ranged = NPCs.getAll(x -> x.getName() != null && x.getName().equals(strings[constants[12]]) && !x.isDead()).size();
        int magic = NPCs.getAll(x -> x.getName() != null && x.getName().equals(strings[constants[11]]) && !x.isDead()).size();

        if (ranged > magic) {
            prayer = Prayer.PROTECT_FROM_MISSILES;
        } else if (magic > ranged) {
            prayer = Prayer.PROTECT_FROM_MAGIC;
        } else {
            // Checking for close combat if both amounts are equal
            NPC closestBaboon = NPCs.getNearest(x -> x.getName() != null && (x.getName().equals(strings[constants[9]]) || x.getName().equals(strings[constants[10]]))
                    && !x.isDead());
            if (closestBaboon != null && closestBaboon.distanceTo(Players.getLocal()) < 2) {
                prayer = Prayer.PROTECT_FROM_MELEE;
            } else {
                // Otherwise favour magic while any magic baboons are alive
                if (magic > 0) {
                    prayer = Prayer.PROTECT_FROM_MAGIC;
                }
            }
        }

        Prayer tickPrayer = getPrayerForTick(Static.getClient().getTickCount() + 1);
        if (tickPrayer != null) prayer = tickPrayer;

        if(prayer != null)
            return List.of(getAttackPrayer(), prayer);
        else return List.of(getAttackPrayer());
    }

    private void recordAttack(Actor baboon, Prayer prayer) {
        int attackTick = Static.getClient().getTickCount() + 4;

        BaboonAttack attack = new BaboonAttack(baboon, prayer);
        if (attacksByTick.containsKey(attackTick)) {
            attacksByTick.get(attackTick).add(attack);
        } else {
            List<BaboonAttack> attacks = new ArrayList<>();
            attacks.add(attack);

            attacksByTick.put(attackTick, attacks);
        }
    }

    /**
     * Weighs the attacks recorded for the given tick and returns the prayer
     * to protect against them, or null if none of a live baboon were recorded.
     */
    private Prayer getPrayerForTick(int tick) {
        Collection<BaboonAttack> attacks = attacksByTick.get(tick);
        if (attacks == null || attacks.isEmpty()) {
            return null;
        }

        Prayer prayer = null;
        int mage = 0;
        int range = 0;
        int melee = 0;

        for (BaboonAttack attack : attacks) {
            if (attack.getActor() == null) {
                continue;
            }
            if (attack.getActor().isDead()) {
                continue;
            }

            if (attack.getPrayer() == Prayer.PROTECT_FROM_MELEE && prayer == null) {
                melee++;
                prayer = Prayer.PROTECT_FROM_MELEE;
            } else if (attack.getPrayer() == Prayer.PROTECT_FROM_MAGIC && (prayer == Prayer.PROTECT_FROM_MELEE || prayer == null)) {
                mage += 2;
                prayer = Prayer.PROTECT_FROM_MAGIC;
            }

            if (attack.getPrayer() == Prayer.PROTECT_FROM_MISSILES) {
                range += 2;
                prayer = Prayer.PROTECT_FROM_MISSILES;
            }
        }

        if (prayer == null) {
            return null;
        }

        if (mage >= range && mage >= melee) {
            prayer = Prayer.PROTECT_FROM_MAGIC;
        } else if (melee >= range) {
            prayer = Prayer.PROTECT_FROM_MELEE;
        } else {
            prayer = Prayer.PROTECT_FROM_MISSILES;
        }

        return prayer;
    }

    @Subscribe
    public void onAnimationChanged(AnimationChanged event) {
        Actor actor = event.getActor();

        if (!(actor instanceof Player) && actor.getName() != null) {
            NPC baboon = (NPC) actor;

            if (baboon.getAnimation() == 9746 &&
                    baboon.getName().equals(strings[constants[3]])) {
                recordAttack(baboon, Prayer.PROTECT_FROM_MAGIC);
            }

            if (baboon.getAnimation() == 9745 &&
                    baboon.getName().equals(strings[constants[1]])) {
                recordAttack(baboon, Prayer.PROTECT_FROM_MISSILES);
            }

            if (baboon.getAnimation() == meleeAttackAnimation) {
                if (baboon.getName().equals(strings[constants[0]]) ||
                        baboon.getName().equals(strings[constants[7]])) {
                    recordAttack(baboon, Prayer.PROTECT_FROM_MELEE);
                }
            }
        }
    }
    private static int[] constants;
    private static String[] strings;

    static {
        initConstants();
        initStrings();
    }

    private static void initConstants() {
        constants = new int[16];
        constants[0] = 2;
        constants[1] = 1;
        constants[2] = 15186;
        constants[3] = 0;
        constants[4] = 9746;
        constants[5] = 9745;
        constants[6] = 9742;
        constants[7] = 3;
        constants[8] = 4;
        constants[9] = 5;
        constants[10] = 6;
        constants[11] = 7;
        constants[12] = 8;
        constants[13] = 2247;
        constants[14] = 2242;
        constants[15] = 9;
    }

    private static void initStrings() {
        strings = new String[constants[15]];
        strings[constants[3]] = decryptDes("", "");
        strings[constants[1]] = decryptXor("", "");
        strings[constants[0]] = decryptXor("", "");
        strings[constants[7]] = decryptDes("", "");
        strings[constants[8]] = decryptXor("", "");
        strings[constants[9]] = decryptXor("", "");
        strings[constants[10]] = decryptXor("", "");
        strings[constants[11]] = decryptDes("", "");
        strings[constants[12]] = decryptDesDefault("", "");
    }

    private static String decryptXor(String s, String s2) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s2.toCharArray();
        int n = constants[3];
        final char[] charArray2 = s.toCharArray();
        for (int length = charArray2.length, j = constants[3]; j < length; ++j) {
            final char c = charArray2[j];
            sb.append((char) (c ^ charArray[n % charArray.length]));
            ++n;
            "".length();
        }
        return String.valueOf(sb);
    }

    private static String decryptDes(final String s, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[12]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(constants[0], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception obj) {
            obj.printStackTrace();
            return null;
        }
    }

    private static String decryptDesDefault(final String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(constants[0], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception obj) {
            obj.printStackTrace();
            return null;
        }
    }
}
