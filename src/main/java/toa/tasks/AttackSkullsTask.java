package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.Skill;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.events.NpcSpawned;
import net.runelite.api.events.StatChanged;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

/**
 * A task that attacks the skulls, skipping skulls that have already been hit.
 */
@TaskDesc(
    name = "Attacking skulls",
    priority = 100,
    blocking = true,
    register = true
)
public class AttackSkullsTask extends WardenFightTask {
    /**
     * NPC id used by every skull lookup and by the spawn and despawn handlers.
     */
    private static final int SKULL_ID = 11772;

    private NPC targetNpc;
    /**
     * Skulls already hit. It is emptied by reset(), or once every live skull is in it, so attacks
     * move between skulls instead of repeating on one.
     */
    private final Set<NPC> ignoredNpcs = new HashSet<>();

    // Set when a skull despawns, so we wait while walking to the safe point
    private boolean waiting;

    // Reference point for finding the nearest skull.
    private static final Point searchPoint;

    // Stood on while the phase is active and skulls are present.
    private static final Point fallbackPoint;

    // Walked to when a skull despawns.
    private static final Point safePoint;

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        return config.skullsGear();
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getSpecStorage() {
        return null;
    }

    @Override
    public void reset() {
        super.reset();
        // Without this, skulls hit in an earlier run would still be skipped.
        ignoredNpcs.clear();
    }

    @Subscribe
    public void onNpcDespawned(NpcDespawned e) {
        if (e.getNpc().getId() == SKULL_ID) {
            Log.info(strings[1]);

            // The walk starts as soon as the skull despawns. execute() then yields until the
            // player stops moving.
            Movement.setDestination(toWorldPoint(safePoint));

            waiting = true;
        }
    }

    @Override
    public boolean execute() {
        // Neither boss of this phase (the NPC varp 1683 tracks): reset the plug-in's counters
        if (getTrackedVarp() != 11763 && getTrackedVarp() != 11764) {
            resetState();
        }

        // Leaving the phase drops any pending wait, so a stale despawn cannot hold up the next
        // run.
        if (!isPhaseActive()) {
            waiting = false;
        }

        // While walking after a despawn, this returns true. On the first tick the player stands
        // still, it clears the flag and returns false.
        if (waiting) {
            if (!Players.getLocal().isMoving()) {
                waiting = false;
            }
            return waiting;
        }

        // Nearest skull to the search point that is alive and not yet hit.
        NPC skull = NPCs.getNearest(toWorldPoint(searchPoint), p -> p.getId() == SKULL_ID
                && !ignoredNpcs.contains(p)
                && !p.isDead());

        // While the phase is active the player holds position rather than attacking. With a skull
        // present that is the fallback tile, otherwise the spawn-area tile. Skulls are attacked
        // only once isPhaseActive() is false.
        if (isPhaseActive()) {
            if (skull == null) {
                // Wait near the spawn area for the next skulls
                if (!waiting) {
                    WorldPoint safe = toWorldPoint(new Point(32, 37));
                    int dist = safe.distanceTo(Players.getLocal());
                    if (dist > 0) {
                        // A tile under a boulder is never set as the destination, so the player
                        // stays put that tick.
                        if (!getBoulderPoints().contains(safe))
                            Movement.setDestination(safe);
                    }
                }
                return true;
            }

            WorldPoint fallback = toWorldPoint(fallbackPoint);
            // The walk is issued only when off the tile, so later ticks do not repeat it.
            if (!Players.getLocal().getWorldLocation().equals(fallback)) {
                if (!getBoulderPoints().contains(fallback))
                    Movement.setDestination(fallback);
            }
            return true;
        }

        if (skull == null) {
            // Retry with skulls that were already hit
            skull = NPCs.getNearest(p -> p.getId() == SKULL_ID && !p.isDead());
            if (skull == null) {
                if (NPCs.getNearest(SKULL_ID) == null) {
                    WorldPoint safe = toWorldPoint(new Point(32, 41));
                    int dist = safe.distanceTo(Players.getLocal());
                    if (dist > 0 && isPhaseActive()) {
                        Movement.setDestination(safe);
                        return true;
                    }
                    return false;
                }
                // Skulls exist but all are dead, so the player holds at the spawn-area tile until
                // one is alive.
                WorldPoint safe = toWorldPoint(new Point(32, 37));
                int dist = safe.distanceTo(Players.getLocal());
                if (dist > 0) {
                    Movement.setDestination(safe);
                    return true;
                }
                return false;
            } else {
                // Every remaining skull was ignored, so start over
                ignoredNpcs.clear();
            }
        }

        skull.interact(strings[0]);
        // Recorded so the next stat change marks this skull as hit.
        this.targetNpc = skull;
        return true;
    }

    private int lastSkullTick;

    @Subscribe
    public void onNpcSpawned(NpcSpawned e) {
        if (e.getNpc().getId() == SKULL_ID) {
            lastSkullTick = client.getTickCount();
        }
    }

    @Subscribe
    public void onStatChanged(StatChanged e) {
        if (targetNpc == null)
            return;
        if (e.getSkill() == Skill.HITPOINTS)
            return;

        // Experience gained on the target, so it has been hit
        ignoredNpcs.add(targetNpc);
    }

    private static String[] strings;

    private static void initStrings() {
        String[] array = new String[2];
        array[0] = decryptDes("HxvPoptxTKs=", "EApIf");
        array[1] = decryptBlowfish("DsbLp1s0QKXBIOseN5n8BHeB2StNkeqE", "DFpow");
        strings = array;
    }

    private static int[] constants;

    private static void initConstants() {
        int[] array = new int[15];
        array[0] = ~0x100c & 0x3dff;
        array[1] = -(~0x487c & 0x5a7d) & (~2 & 0x3ff6);
        array[2] = (0x4b ^ 0x1a) & ~(0x91 ^ 0xc0);
        array[3] = 0x8e ^ 0x94 ^ (0x27 ^ 0x1d);
        array[4] = 0x98 ^ 0xbd;
        array[5] = " ".length();
        array[6] = -(0x63 ^ 0x67) & (~0x4200 & 0x6fff);
        array[7] = " ".length() ^ (0xe ^ 0x26);
        array[8] = 85 + 43 - 121 + 135 ^ 117 + 125 - 157 + 68;
        array[9] = 0x55 ^ 0x65;
        array[10] = 127 + 7 - 69 + 70 ^ 36 + 59 - -23 + 43;
        array[11] = 0xa6 ^ 0x97 ^ (0x8c ^ 0x97);
        array[12] = 0xbd ^ 0x9f;
        array[13] = "  ".length();
        array[14] = 1 ^ 9;
        constants = array;
    }

    @Inject
    protected AttackSkullsTask(Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config);
    }

    static {
        // Order matters: the decrypt helpers called by initStrings() read constants[13] and
        // constants[14].
        initConstants();
        initStrings();
        // These points are built from constants, so initConstants() must run first.
        searchPoint = new Point(constants[8], constants[9]);
        fallbackPoint = new Point(constants[10], constants[11]);
        safePoint = new Point(constants[12], constants[11]);
    }

    private static String decryptBlowfish(final String s, final String s2) {
        try {
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(s2.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher instance = Cipher.getInstance("Blowfish");
            // The cipher mode comes from constants[13].
            instance.init(AttackSkullsTask.constants[13], key);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            // A failed decryption leaves a null entry in strings.
            return null;
        }
    }

    private static String decryptDes(final String s, final String s2) {
        try {
            // The DES key is the MD5 digest cut down to constants[14] bytes.
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(s2.getBytes(StandardCharsets.UTF_8)), AttackSkullsTask.constants[14]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(AttackSkullsTask.constants[13], key);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
