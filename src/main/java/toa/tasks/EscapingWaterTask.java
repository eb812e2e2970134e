package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Point;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(
        name = "Escaping water",
        priority = 50,
        blocking = true
)
public class EscapingWaterTask extends AbstractWaveTask
{
    @Inject
    protected EscapingWaterTask(Client client, TaskContext ctx, TOAConfig config) {
        super(client, ctx, config);
    }

    @Override
    public boolean executeTask()
    {
        if (isNull(getBossNpc())) {
            return constants[0] != 0;
        }
        Point point = new Point(constants[1], constants[1]);

        // Only act while this tile is neither walkable nor an obstacle
        if(!isZero(Reachable.isWalkable(toWorldPoint(point))?1:0) || isNonZero(Reachable.isObstacle(toWorldPoint(point))?1:0))
        {
            return constants[0] != 0;
        }

        TileObject nearestObject = TileObjects.getNearest(new String[]{objectNames[constants[0]]});
        if (isNull(nearestObject)) {
            return constants[0] != 0;
        }

        if (notSame(getCurrentPhase(), AttackStyle.ATTACK))
        {
            Movement.setDestination(nearestObject.getWorldLocation());
        }
        else
        {
            nearestObject.interact(objectNames[constants[2]]);
        }
        return constants[2] != 0;
    }

    private static boolean isNull(Object arg) {
        return arg == null;
    }

    private static String[] objectNames;
    private static int[] constants;

    private static String decodeXor(final String source, final String key) {
        final String decoded = new String(Base64.getDecoder().decode(source.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder dest = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = constants[0];
        for (final char c : decoded.toCharArray()) {
            dest.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
            "".length();
            if ((0x89 ^ 0x85) < -" ".length()) {
                return null;
            }
        }
        return String.valueOf(dest);
    }

    private static String decryptDes(final String source, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[4]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(source.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    static {
        initConstants();
        initObjectNames();
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    private static boolean notSame(final Object o, final Object o2) {
        return o != o2;
    }

    private static void initConstants() {
        (constants = new int[5])[0] = 0;
        constants[1] = 30;
        constants[2] = " ".length();
        constants[3] = "  ".length();
        constants[4] = 8;
    }

    private static void initObjectNames() {
        (objectNames = new String[constants[3]])[constants[0]] = decryptDes("", "");
        objectNames[constants[2]] = decodeXor("", "");
    }
}
