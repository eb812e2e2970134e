package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Set;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Locatable;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@TaskDesc(
        name = "Moving off poison",
        priority = 30
)
public class MovingOffPoisonTask extends AbstractWaveTask
{
    @Inject
    protected MovingOffPoisonTask(Client client, TaskContext ctx, TOAConfig config) {
        super(client, ctx, config);
    }

    @Override
    public boolean executeTask()
    {
        Player self = Players.getLocal();
        Set<WorldPoint> positions = getTileObjects().stream().map(Locatable::getWorldLocation).collect(Collectors.toSet());

        if (isNonZero(positions.isEmpty()?1:0))
        {
            return constants[0] != 0;
        }

        // If we're not standing on one of these tiles, return
        if (isNonZero(positions.stream().noneMatch(t -> t.equals(self.getWorldLocation()))?1:0))
        {
            return constants[0] != 0;
        }

        Log.info(messages[constants[0]]);
        // Find the closest nearby tile that is not one of these positions
        WorldPoint dest = self.getWorldArea().offset(constants[1]).toWorldPointList().stream()
                .filter(t -> positions.stream().noneMatch(tile -> tile.equals(t)))
                .min(Comparator.comparingInt(a -> a.distanceTo2D(self.getWorldLocation())))
                .orElse(null);

        if (isNull(dest))
        {
            return constants[0] != 0;
        }

        Movement.setDestination(findNearestTile(self.getWorldLocation(), dest, t -> (isZero(positions.contains(t)?1:0)?constants[2]:constants[0] & 1) != 0));
        return constants[2] != 0;
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static String decryptDes(final String source, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[3]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[1], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(source.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    private static String[] messages;
    private static int[] constants;

    static {
        initConstants();
        initMessages();
    }

    private static void initConstants() {
        (constants = new int[4])[0] = 0;
        constants[1] = "  ".length();
        constants[2] = " ".length();
        constants[3] = 8;
    }

    private static void initMessages() {
        (messages = new String[constants[2]])[constants[0]] = decryptDes("", "");
    }
}
