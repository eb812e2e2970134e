package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.awt.Point;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Skill;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.api.events.NpcChanged;
import net.runelite.api.events.StatChanged;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Solving Light Puzzle", register = true)
public class SolveLightPuzzleTask extends ToaTask {
    private int nextActionTick = constants[0];
    private boolean miningStarted;

    private static final int PUZZLE_OBJECT_ID;
    private static final int ITEM_ID;
    private static final int TICK_OFFSET;
    private static final Set<Integer> LIGHT_GRAPHICS_IDS;

    private static String[] decodedStrings;
    private static int[] constants;

    static {
        initConstants();

        initDecodedStrings();

        TICK_OFFSET = constants[11];
        PUZZLE_OBJECT_ID = constants[16];
        ITEM_ID = constants[15];
        LIGHT_GRAPHICS_IDS = Set.of(
                constants[24],
                constants[25],
                constants[26]
        );
    }

    @Override
    public boolean execute() {
        NPC puzzle = NPCs.getNearest(constants[3]);

        if (isNonNull(puzzle) && isNonZero(TileObjects.getAll(decodedStrings[constants[2]]).isEmpty() ? constants[1] : constants[2])) {
            if (isZero(Players.getLocal().isAnimating() ? constants[1] : constants[2])) {
                interactWith(puzzle, decodedStrings[constants[1]], constants[4]);
            }
            return constants[1] != 0;
        }

        miningStarted = constants[2] != 0;

        final LightPuzzleLayout state = LightPuzzleLayout.getCurrent();
        if (isNull(state)) {
            return constants[2] != 0;
        }

        Log.info(decodedStrings[constants[5]], state);
        Log.info(decodedStrings[constants[6]], nextActionTick, client.getTickCount());

        if (Inventory.isFull()) {
            Item replacedItem = Inventory.getFirst(item -> item.hasAction(decodedStrings[constants[23]]::equals));

            Log.info(decodedStrings[constants[4]], replacedItem);
            if (isNonNull(replacedItem)) {
                replacedItem.interact(decodedStrings[constants[7]]);
                return constants[1] != 0;
            }

            replacedItem = Inventory.getFirst(item -> item.hasAction(decodedStrings[constants[22]]::equals));

            Log.info(decodedStrings[constants[8]], replacedItem);
            if (isNonNull(replacedItem)) {
                replacedItem.interact(decodedStrings[constants[9]]);
                return constants[1] != 0;
            }
        }

        for (Point point : state.getLitPoints()) {
            WorldPoint litPoint = state.toWorldPoint(point);
            TileObject litEmptyTile = TileObjects.getNearest(tile -> isNonZero(tile.hasAction(decodedStrings[constants[21]]) ? constants[1] : constants[2]) && isNonZero(tile.getWorldLocation().equals(litPoint) ? constants[1] : constants[2]));

            if (isNonNull(litEmptyTile)) {
                litEmptyTile.interact(decodedStrings[constants[10]]);
                sleep(constants[4]);
                return constants[1] != 0;
            }
        }

        WorldPoint illuminatedEmpty = null;
        int pendingPoints = constants[2];
        List<Point> sortedPoints = new ArrayList<>(state.getPointOrientations().keySet());
        sortedPoints.sort(Comparator.comparingInt(p -> Math.abs(p.y - constants[20])));
        for (final Point emptyPoint : sortedPoints) {
            final var emptyPointWorld = state.toWorldPoint(emptyPoint);
            final TileObject emptyTile = TileObjects.getNearest(tile -> isNonZero(tile.getName().equals(decodedStrings[constants[19]]) ? constants[1] : constants[2]) && isNonZero(tile.getWorldLocation().equals(emptyPointWorld) ? constants[1] : constants[2]));
            // skip points whose object already has the expected orientation
            if (isNonNull(emptyTile) && isEqual(((GameObject) emptyTile).getOrientation(), state.getPointOrientations().get(emptyPoint))) {
                continue;
            }

            // count every pending point and remember the last one in sorted order
            ++pendingPoints;
            illuminatedEmpty = emptyPointWorld;
        }

        // if done
        if (isNull(illuminatedEmpty)) {
            Log.info(decodedStrings[constants[11]]);

            NPC puzzleNpc = NPCs.getNearest(constants[12]);

            if (isEqual(client.getTickCount(), nextActionTick - constants[1]) && isNonNull(puzzleNpc)) {
                puzzleNpc.interact(decodedStrings[constants[13]]);
                return constants[1] != 0;
            }

            if (isNonNull(puzzleNpc) && isZero(Players.getLocal().isMoving() ? constants[1] : constants[2])) {
                final var destinationPoint = state.getDestinationPoint();
                if (isNull(destinationPoint)) {
                    return constants[2] != 0;
                }

                Movement.setDestination(state.toWorldPoint(destinationPoint));
            }

            return constants[2] != 0;
        }

        final WorldPoint finalIlluminatedEmpty = illuminatedEmpty;
        GameObject illuminatedEmptyTile = (GameObject) TileObjects.getNearest(tile -> isEqual(tile.getId(), PUZZLE_OBJECT_ID) && isNonZero(tile.getWorldLocation().equals(finalIlluminatedEmpty) ? constants[1] : constants[2]));
        if (isNonNull(illuminatedEmptyTile)) {
            // with a single pending point, only act once the tick timer is far enough away
            final int tickDiff = Math.abs(client.getTickCount() - nextActionTick);
            if (!isLessOrEqual(pendingPoints, constants[1]) || isGreaterThan(tickDiff, constants[8])) {
                illuminatedEmptyTile.interact(decodedStrings[constants[14]]);
            }

            return constants[1] != 0;
        }

        // not enough items for the pending points
        if (isLessThan(Inventory.getCount(constants[15]), pendingPoints)) {
            TileObject emptyTile = TileObjects.getAll(constants[16])
                    .stream()
                    .filter(tile -> isZero(state.isLit(tile.getWorldLocation()) ? constants[1] : constants[2]))
                    .min(Comparator.comparingInt(tile -> tile.getWorldLocation().distanceTo(client.getLocalPlayer())))
                    .orElse(null);
            if (isNull(emptyTile)) {
                return constants[2] != 0;
            }

            emptyTile.interact(decodedStrings[constants[17]]);
            return constants[1] != 0;
        }

        if (isZero(Players.getLocal().getWorldLocation().equals(illuminatedEmpty) ? constants[1] : constants[2])) {
            Movement.setDestination(illuminatedEmpty);
        } else {
            Inventory.getFirst(constants[15]).interact(decodedStrings[constants[18]]);
        }

        return constants[1] != 0;
    }

    @Subscribe
    public void onStatChanged(StatChanged event) {
        if (isSameReference(event.getSkill(), Skill.MINING)) {
            miningStarted = constants[1] != 0;
        }
    }

    @Subscribe
    public void onGraphicsObjectCreated(GraphicsObjectCreated event) {
        if (isNonZero(LIGHT_GRAPHICS_IDS.contains(event.getGraphicsObject().getId()) ? constants[1] : constants[2])) {
            nextActionTick = client.getTickCount() + TICK_OFFSET;
        }
    }

    @Subscribe
    public void onNpcChanged(NpcChanged event) {
        if (isEqual(event.getOld().getId(), constants[3]) && isEqual(event.getNpc().getId(), constants[12])) {
            nextActionTick = client.getTickCount() + TICK_OFFSET + constants[1];
            return;
        }

        if (isEqual(event.getOld().getId(), constants[12]) && isEqual(event.getNpc().getId(), constants[3])) {
            nextActionTick = constants[0];
        }
    }

    @Inject
    protected SolveLightPuzzleTask(Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config);
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean isNonZero(int a) {
        return a != 0;
    }

    private static boolean isLessOrEqual(int a, int b) {
        return a <= b;
    }

    private static boolean isGreaterThan(int a, int b) {
        return a > b;
    }

    private static boolean isLessThan(int a, int b) {
        return a < b;
    }

    private static boolean isEqual(int a, int b) {
        return a == b;
    }

    private static boolean isNonNull(Object obj) {
        return obj != null;
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    private static boolean isSameReference(Object a, Object b) {
        return a == b;
    }

    private static void initConstants() {
        constants = new int[28];
        constants[0] = -1;
        constants[1] = 1;
        constants[2] = 0;
        constants[3] = 11707;
        constants[4] = 4;
        constants[5] = 2;
        constants[6] = 3;
        constants[7] = 5;
        constants[8] = 6;
        constants[9] = 7;
        constants[10] = 8;
        constants[11] = 9;
        constants[12] = 11706;
        constants[13] = 10;
        constants[14] = 11;
        constants[15] = 27296;
        constants[16] = 45455;
        constants[17] = 12;
        constants[18] = 13;
        constants[19] = 14;
        constants[20] = 32;
        constants[21] = 15;
        constants[22] = 16;
        constants[23] = 17;
        constants[24] = 2114;
        constants[25] = 2064;
        constants[26] = 2120;
        constants[27] = 18;
    }

    private static void initDecodedStrings() {
        decodedStrings = new String[constants[27]];
        decodedStrings[constants[2]] = decryptCipher2("", "");
        decodedStrings[constants[1]] = decryptCipher2("", "");
        decodedStrings[constants[5]] = decodeXorBase64("", "");
        decodedStrings[constants[6]] = decodeXorBase64("", "");
        decodedStrings[constants[4]] = decryptCipher2("", "");
        decodedStrings[constants[7]] = decodeXorBase64("", "");
        decodedStrings[constants[8]] = decryptCipher2("", "");
        decodedStrings[constants[9]] = decodeXorBase64("", "");
        decodedStrings[constants[10]] = decryptCipher2("", "");
        decodedStrings[constants[11]] = decryptDes4("", "");
        decodedStrings[constants[13]] = decryptCipher2("", "");
        decodedStrings[constants[14]] = decryptCipher2("", "");
        decodedStrings[constants[17]] = decryptDes4("", "");
        decodedStrings[constants[18]] = decryptCipher2("", "");
        decodedStrings[constants[19]] = decryptDes4("", "");
        decodedStrings[constants[21]] = decryptCipher2("", "");
        decodedStrings[constants[22]] = decryptDes4("", "");
        decodedStrings[constants[23]] = decodeXorBase64("", "");
    }

    private static String decodeXorBase64(String str, String key) {
        str = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants[2];
        for (char current : str.toCharArray()) {
            result.append((char) (current ^ keyChars[keyIndex++ % keyChars.length]));
        }
        return String.valueOf(result);
    }

    private static String decryptDes4(String str, String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            SecretKeySpec key1 = new SecretKeySpec(Arrays.copyOf(digest.digest(key.getBytes(StandardCharsets.UTF_8)), constants[10]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[5], key1);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decryptCipher2(String str, String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            SecretKeySpec key1 = new SecretKeySpec(digest.digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[5], key1);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
