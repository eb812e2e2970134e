package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ActorDeath;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Moving to right spot with charging", priority = 100, register = true)
public class ChargeSpotTask extends ObeliskGearTask {

    private boolean charging = false;
    private static String[] strings;
    private static final int gameObjectId = 45750;
    private static final Point chargeSpot = new Point(34, 34);
    private static final Point alternateSpot = new Point(34, 35);

    static {
        strings = new String[2];
        strings[0] = decryptCipher("", "");
        strings[1] = decryptXor("", "");
    }

    @Inject
    protected ChargeSpotTask(Client client, TaskContext context, TOAConfig config) {
        super(client, context, config);
    }

    // Base64-decodes the data and decrypts it with a key derived from the digest of the given key
    private static String decryptCipher(String data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Base64-decodes the data and XORs it with the repeating key
    private static String decryptXor(String data, String key) {
        data = new String(Base64.getDecoder()
                .decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : data.toCharArray()) {
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }

    @Override
    public boolean matchesCurrentState() {
        return false;
    }

    @Override
    protected boolean hasNoTargetNpc() {
        return true;
    }

    @Override
    public boolean canAct() {
        return NPCs.getNearest(npc -> npc.getName().contains(strings[0]) && npc.hasAction(strings[1])) == null;
    }

    @Override
    public boolean execute()
    {
        WorldPoint charge = toWorldPoint(chargeSpot);

        if (charging && !Players.getLocal().getWorldLocation().equals(charge)) {
            return false; // While charging, only step aside once standing on the charge spot
        }
        if (charging) {
            WorldPoint alternate = toWorldPoint(alternateSpot);
            if (Players.getLocal().getWorldLocation().equals(alternate)) {
                return false; // Skip if already at the alternate spot
            }
            Movement.setDestination(alternate);
            return true;
        }
        if (Players.getLocal().getWorldLocation().equals(charge)) {
            return false; // Skip if already at the charge spot
        }
        Movement.setDestination(charge);
        return true;
    }

    @Override
    public void reset() {
        charging = false;
    }

    @Subscribe
    public void onActorDeath(ActorDeath death) {
        if (death.getActor().equals(Players.getLocal())) {
            charging = false;
        }
    }

    @Subscribe
    public void onGameObjectSpawned(GameObjectSpawned spawned) {
        if (spawned.getGameObject().getId() == gameObjectId) {
            charging = true;
        }
    }
}
