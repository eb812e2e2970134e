package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Luring Akkha to Quadrant")
public class LureAkkhaTask extends AkkhaBaseTask {

    @Inject
    protected LureAkkhaTask(Client client, TaskContext context, TOAConfig config, ActivityTracker lureState, SquireAutoTOA autoToa) {
        super(client, context, config);
        this.lureState = lureState;
        this.autoToa = autoToa;
    }

    @Override
    public boolean execute() {
        if (shouldSkip()) {
            return constants[0x0000] != constants[0x0000];
        }

        final List<NPC> npcList = getNpcs();

        final NPC npc = getBoss();

        if (isNull(npc)) {
            return constants[0x0000] != constants[0x0000];
        }

        if ((isValidTarget(npc) && !isNotEqual(npcList.size(), constants[0x0001]))
                || isWaiting()) {
            return constants[0x0000] != constants[0x0000];
        }

        final WorldPoint local = Players.getLocal()
                .getWorldLocation();

        // Walkable nearby tile lying furthest from the nearest matching NPC
        final WorldPoint safeSpot = local.createWorldArea(constants[0x0002])
                .toWorldPointList()
                .stream()
                .filter(spot ->
                {
                    final NPC nearby = findNearestNpc(spot);
                    return constants[0x0003] == (isNotNull(nearby) &&
                            isGreater(nearby.distanceTo(spot), constants[0x0002]) ? constants[0x0003] : constants[0x0000]);
                })
                .filter(spot -> Reachable.isWalkable(spot.getWorldLocation()))
                .max(Comparator.comparingDouble(spot -> spot.getWorldLocation()
                        .distanceToHypotenuse(findNearestNpc(spot.getWorldLocation()).getWorldLocation())))
                .orElse(null);

        if (isNull(safeSpot)) {
            return constants[0x0000] != constants[0x0000];
        }

        final int reach = isValidTarget(npc) ? constants[0x0001] : constants[0x0003];

        if (isValidTarget(npc) &&
                (isGreater(npc.distanceTo(local), constants[0x0004])) &&
                config.keepBack()) {
            Movement.setDestination(npc.getWorldLocation());
            return constants[0x0003] != constants[0x0000];
        }

        if (isLess(local.distanceTo(safeSpot.getWorldLocation()), reach)) {
            return constants[0x0000] != constants[0x0000];
        }

        if (lureState.isChatFlag() &&
                (npcList.stream()
                        .allMatch(other -> isEqual(other.getAnimation(), constants[0x0005])))) {
            return constants[0x0003] != constants[0x0000];
        }

        autoToa.setEnabled(constants[0x0000] != constants[0x0000]);
        walkTo(safeSpot.getWorldLocation());

        return constants[0x0003] != constants[0x0000];
    }

    private NPC findNearestNpc(final WorldPoint point) {
        return NPCs.getNearest(point, new String[]{strings[constants[0x0000]]});
    }

    private final ActivityTracker lureState;
    private final SquireAutoTOA autoToa;
    private static int[] constants;
    private static String[] strings;

    private static boolean isEqual(int a, int b) {
        return a == b;
    }

    private static boolean isGreater(int a, int b) {
        return a > b;
    }

    private static boolean isNull(Object value) {
        return value == null;
    }

    private static boolean isNotNull(Object value) {
        return value != null;
    }

    private static boolean isNotEqual(int a, int b) {
        return a != b;
    }

    private static boolean isLess(int a, int b) {
        return a < b;
    }

    private static String xorDecrypt(String encoded, final String key) {
        encoded = new String(Base64.getDecoder()
                .decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder builder = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int index = constants[0];
        for (final char c : encoded.toCharArray()) {
            builder.append((char) (c ^ keyChars[index % keyChars.length]));
            ++index;
        }
        return String.valueOf(builder);
    }

    private static void initConstants() {
        (constants = new int[6])[0] = 0;
        constants[1] = 4;
        constants[2] = 10;
        constants[3] = 1;
        constants[4] = 3;
        constants[5] = -1;
    }

    private static void initStrings() {
        (strings = new String[constants[3]])[constants[0]] = xorDecrypt("", "");
    }

    static {
        initConstants();
        initStrings();
    }
}
