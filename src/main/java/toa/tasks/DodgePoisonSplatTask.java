package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Dodging poison splat", priority = 160)
public class DodgePoisonSplatTask extends AbstractWaveTask
{
    @Override
    public boolean executeTask() {
        Player local = Players.getLocal();

        List<WorldPoint> projectileTargetTiles = getProjectileTargetTiles();
        if (projectileTargetTiles.isEmpty()) return false;
        if (projectileTargetTiles.stream().noneMatch(p -> p.equals(local.getWorldLocation()))) return false;

        Log.info(strings[0]);
        WorldPoint safeTile = local.getWorldArea().offset(12).toWorldPointList().stream()
                .filter(p -> projectileTargetTiles.stream().noneMatch(p2 -> p2.equals(p)))
                .filter(Reachable::isWalkable)
                .filter(p -> p.distanceTo(getBossNpc()) > 4)
                .min(Comparator.comparingInt(p -> p.distanceTo2D(local.getWorldLocation())))
                .orElse(null);
        if (safeTile == null) return false;

        List<TileObject> tileObjects = getTileObjects();
        Movement.setDestination(
                findNearestTile(local.getWorldLocation(), safeTile,
                        p -> tileObjects.stream().noneMatch(o -> p.equals(o.getWorldLocation()))
                                && !projectileTargetTiles.contains(p)
                ));

        return true;
    }


    private static String[] strings;
    private static int[] numbers;

    static
    {
        initNumbers();
        initStrings();
    }
    private static void initStrings()
    {
        strings = new String[numbers[2]];
        strings[numbers[0]] = decrypt(
                "HVDgui5Uot5EZrQnK+o4w6dhc2frDqDBg/2zWKvOunM=", "DXXJY");
    }
    // Decodes Base64 text encrypted with Blowfish, keyed by the MD5 digest of the given key
    private static String decrypt(String obfuscated, String scrambled)
    {
        try
        {
            SecretKeySpec key = new SecretKeySpec(
                    MessageDigest.getInstance("MD5")
                            .digest(scrambled.getBytes(StandardCharsets.UTF_8)),
                    "Blowfish");

            Cipher cipher = Cipher.getInstance("Blowfish");

            cipher.init(numbers[4], key);

            return new String(
                    cipher.doFinal(Base64.getDecoder()
                            .decode(obfuscated
                                    .getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();

            return null;
        }
    }

    @Inject
    protected DodgePoisonSplatTask(final Client client, final TaskContext context, final TOAConfig config)
    {
        super(client, context, config);
    }
    private static void initNumbers()
    {
        numbers = new int[5];
        numbers[0] = 0;
        numbers[1] = 12;
        numbers[2] = 1;
        numbers[3] = 4;
        numbers[4] = 2;
    }
}
