package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Doing pressure order", priority = 5, blocking = true)
public class PressureOrderTask extends WardenRangedTask
{
    private final Set<WorldPoint> visitedTiles = new HashSet<>();
    private static final int[] IV = new int[]{1, 0, 45341, 9, 45340, 5, 2, -1, 3, 4, 8};
    private static final String[] KEYS = new String[]{
        desDecrypt("", ""),
        desDecrypt("", ""),
        digestDecrypt("", ""),
        desDecrypt("", ""),
        digestDecrypt("", "")
    };

    @Inject
    protected PressureOrderTask(Client client, TaskContext context, TOAConfig config, OverlayState tracker)
    {
        super(client, context, config, tracker);
    }

    @Override
    public boolean isRoomDone()
    {
        return TileObjects.getAll(IV[2]).size() == IV[3];
    }

    @Override
    public boolean isAtHand()
    {
        return TileObjects.getAll(IV[4]).stream().anyMatch(Reachable::isInteractable);
    }

    @Override
    public void reset()
    {
        visitedTiles.clear();
    }

    @Override
    public boolean executePhase()
    {
        Queue<WorldPoint> queue = phase.getQueue();
        // Without a queued route, interact with the nearest matching object instead.
        if (queue == null || queue.isEmpty())
        {
            TileObject beeHive = TileObjects.getNearest(KEYS[0]);
            if (beeHive == null)
            {
                return false;
            }
            beeHive.interact(KEYS[1]);
            sleep(IV[5]);
            return true;
        }
        WorldPoint self = Players.getLocal().getWorldLocation();
        WorldPoint desired = queue.peek();
        if (desired != null)
        {
            if (desired.equals(self))
            {
                queue.remove();
            }
        }

        Log.info(KEYS[2], desired, visitedTiles);
        WorldArea searchArea = self
            .dx(IV[7])
            .dy(IV[7])
            .createWorldArea(IV[8], IV[8]);

        if (searchArea.contains(desired))
        {
            Movement.setDestination(desired);
        }
        else
        {
            WorldPoint tile = searchArea.toWorldPointList().stream()
                .filter(t -> TileObjects.getAll(IV[4]).stream().noneMatch(o -> o.getWorldLocation().equals(t)))
                .filter(t -> !t.equals(self))
                .min(Comparator.comparingInt(t -> t.distanceTo(desired)))
                .orElse(null);

            Log.info(KEYS[3], tile);
            if (tile != null)
            {
                Movement.setDestination(tile);
                return true;
            }

        }

        return true;
    }

    @Override
    public int getCurrentStep()
    {
        TileObject root = TileObjects.getNearest(KEYS[4]);
        if (root != null)
        {
            return root.getWorldLocation().getX();
        }
        return 0;
    }

    private static String digestDecrypt(String data, String key)
    {
        try {
            SecretKeySpec k = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher c = Cipher.getInstance("");
            c.init(IV[6], k);
            return new String(c.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String desDecrypt(String data, String key) {
        try {
            SecretKeySpec k = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), IV[10]), "DES");
            Cipher c = Cipher.getInstance("DES");
            c.init(IV[6], k);
            return new String(c.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
