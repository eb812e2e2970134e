package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;

@TaskDesc(name = "Progress Puzzle")
public class ProgressPuzzleTask extends WardenRangedTask
{
    private static final int[] IV = new int[]{1, 0, 3, 2, 6, 4, 5, 8};
    private static final String[] KEYS = new String[]{
        xorDecrypt("", ""),
        desDecrypt("", ""),
        digestDecrypt("", ""),
        digestDecrypt("", ""),
        digestDecrypt("", ""),
        desDecrypt("", "")};

    @Inject
    protected ProgressPuzzleTask(Client client, TaskContext context, TOAConfig config, OverlayState tracker)
    {
        super(client, context, config, tracker);
    }

    @Override
    public int getCurrentStep()
    {
        return phase.getX() + 1;
    }

    @Override
    public boolean executePhase()
    {
        TileObject startingSafeSpot = TileObjects.getNearest(KEYS[IV[1]]);
        if (startingSafeSpot == null)
        {
            return false;
        }

        int playerX = client.getLocalPlayer().getWorldX();
        int objectX = startingSafeSpot.getWorldX();
        if (objectX < playerX)
        {
            if (Players.getLocal().isMoving())
            {
                return false;
            }

            if (playerX >= phase.getX())
            {
                return false;
            }

            TileObject giantProgressBar = TileObjects.getNearest(o -> o.getName().equals(KEYS[IV[6]]));
            if (giantProgressBar != null && Math.abs(giantProgressBar.getWorldX() - phase.getX()) <= IV[2])
            {
                giantProgressBar.interact(KEYS[IV[0]]);
            }
            else
            {
                TileObject closestVolatile = TileObjects.getNearest(KEYS[IV[3]]);
                if (closestVolatile != null && closestVolatile.getWorldX() < phase.getX() && Math.abs(closestVolatile.getWorldX() - phase.getX()) <= IV[4])
                {
                    closestVolatile.interact(KEYS[IV[2]]);
                }
                else
                {
                    return false;
                }
            }
        }
        else
        {
            startingSafeSpot.interact(KEYS[IV[5]]);
        }

        return true;
    }

    private static String xorDecrypt(String data, String key)
    {
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : data.toCharArray())
        {
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(builder);
    }

    private static String digestDecrypt(String data, String key)
    {
        try {
            SecretKeySpec k = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher c = Cipher.getInstance("");
            c.init(IV[3], k);
            return new String(c.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String desDecrypt(String data, String key)
    {
        try {
            SecretKeySpec k = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), IV[7]), "DES");
            Cipher c = Cipher.getInstance("DES");
            c.init(IV[3], k);
            return new String(c.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
