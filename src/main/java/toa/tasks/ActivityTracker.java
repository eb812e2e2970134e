/*
 * Keeps encounter state up to date from client events. Chat messages set or clear a flag, or empty
 * a queue. Object spawns and despawns maintain a set of objects of one id and a single tracked
 * object. NPC spawns choose a target and collect NPCs of another id. Object spawns append elements
 * to a queue, and certain graphics remove them from its head on a tick-based schedule. Callers
 * read the state through getters that return the live collections. A loading game state re-adds
 * the scene's objects to the set and empties the queue.
 */
package toa.tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.GameState;
import net.runelite.api.NPC;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.GameObjectDespawned;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.events.NpcSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.TileObjects;

@Singleton
public class ActivityTracker
{
    /**
     * Decrypted match strings for chat messages, in slots 0 to 2. They are filled once by
     * initStrings and read only by onChatMessage.
     */
    private static String[] strings;
    /**
     * Shared table of ids, slot indexes and cipher settings. Every other static value reads from
     * it, so it must be filled before initStrings runs and before the id fields are assigned.
     */
    private static int[] constants;
    private final List<NPC> npcs;
    private final Set<TileObject> tileObjects;
    /**
     * FIFO queue. Each qualifying object spawn appends one element, and qualifying graphics remove
     * the head. A target NPC spawn, one chat string and loading each clear the whole queue.
     */
    private final Queue<AkkhaElement> events;
    /**
     * Set to true or false only by the first two chat strings; false until one of them is seen.
     */
    private boolean chatFlag;
    public static final int TARGET_ID;
    private static final int ACTIVITY_ID;
    private NPC target;
    private GameObject trackedObject;
    /**
     * Client tick of the most recent enqueue. onGraphicsObjectCreated reads it so that it does not
     * consume an element right after one spawns.
     */
    private int spawnTick;
    /**
     * Tick at which the timing check in onGraphicsObjectCreated last passed; it starts at 0.
     */
    private int lastTick;
    @Inject
    private Client client;
    
    static {
        // initConstants must run first, because initStrings indexes constants and the decrypt
        // helpers read the key length and cipher mode from it.
        initConstants();
        initStrings();
        ACTIVITY_ID = constants[2];
        TARGET_ID = constants[7];
    }
    
    private static boolean isNonNull(final Object o) {
        return o != null;
    }
    
    private static boolean isLessOrEqual(final int n, final int n2) {
        return n <= n2;
    }
    
    private static boolean isGreater(final int n, final int n2) {
        return n > n2;
    }
    
    private static boolean intEquals(final int n, final int n2) {
        return n == n2;
    }
    
    private static boolean intNotEquals(final int n, final int n2) {
        return n != n2;
    }
    
    private static boolean refEquals(final Object o, final Object o2) {
        return o == o2;
    }
    
    // Decodes Base64 text and decrypts it with a DES key taken from the MD5 of the given key
    private static String decryptDes(final String s, final String s2) {
        try {
            // MD5 gives a 16-byte digest, but a DES key is 8 bytes, so the digest is truncated to
            // constants[14] = 8 bytes.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(s2.getBytes(StandardCharsets.UTF_8)), ActivityTracker.constants[14]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            // constants[12] = 2 is the value of Cipher.DECRYPT_MODE.
            instance.init(ActivityTracker.constants[12], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            // On any failure (bad Base64, padding or key), the method prints the stack trace and
            // returns null, so the matching strings slot holds null.
            ex.printStackTrace();
            return null;
        }
    }
    
    // Decodes Base64 text and decrypts it with a Blowfish key taken from the MD5 of the given key
    private static String decryptBlowfish(final String s, final String s2) {
        try {
            // Blowfish accepts variable-length keys, so the full 16-byte MD5 digest is used as the
            // key.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(s2.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher instance = Cipher.getInstance("Blowfish");
            instance.init(ActivityTracker.constants[12], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    private static void initStrings()
    {
        // The array size is constants[13] = 3. The slots written below are constants[1] = 0,
        // constants[0] = 1 and constants[12] = 2.
        ActivityTracker.strings = new String[ActivityTracker.constants[13]];
        ActivityTracker.strings[ActivityTracker.constants[1]] = decryptBlowfish("p2RRSo0Ix6Ir/KT1UBJ6PV/VYUnmgVLO", "pxwtv");
        ActivityTracker.strings[ActivityTracker.constants[0]] = decryptBlowfish("llnKe0NEIHbPqZggNyuFs8i+rziDJxbd", "QYUCV");
        ActivityTracker.strings[ActivityTracker.constants[12]] = decryptDes("ybQVdt19NTYA6fVoM3w5zw==", "rBkcH");
    }
    
    private static void initConstants()
    {
        constants = new int[15];
        constants[0] = 1;
        constants[1] = 0;
        constants[2] = 45455;
        constants[3] = 2259;
        constants[4] = 2258;
        constants[5] = 2257;
        constants[6] = 2256;
        constants[7] = 45468;
        constants[8] = 11790;
        constants[9] = 11791;
        constants[10] = 11792;
        constants[11] = 11708;
        constants[12] = 2;
        constants[13] = 3;
        constants[14] = 8;
    }
    
    public ActivityTracker() {
        this.npcs = new ArrayList<NPC>();
        this.tileObjects = new HashSet<TileObject>();
        this.events = new LinkedList<AkkhaElement>();
    }
    
    @Subscribe
    public void onChatMessage(final ChatMessage chatMessage) {
        final String message = chatMessage.getMessage();
        // The checks run in order and only the first match acts. Slot 0 sets the flag to true (1
        // != 0), slot 1 sets it to false (0 != 0), and slot 2 empties the queue without touching
        // the flag.
        if (message.contains(ActivityTracker.strings[ActivityTracker.constants[1]])) {
            this.chatFlag = (ActivityTracker.constants[0] != 0);
        }
        else if (message.contains(ActivityTracker.strings[ActivityTracker.constants[0]])) {
            this.chatFlag = (ActivityTracker.constants[1] != 0);
        }
        else if (message.contains(ActivityTracker.strings[ActivityTracker.constants[12]])) {
            this.events.clear();
        }
    }
    
    @Subscribe
    public void onGameObjectSpawned(final GameObjectSpawned gameObjectSpawned) {
        final GameObject gameObject = gameObjectSpawned.getGameObject();
        // Objects of id constants[2] = 45455 join the set, so a repeat spawn of the same object
        // adds nothing.
        if (intEquals(gameObject.getId(), ActivityTracker.constants[2])) {
            this.tileObjects.add(gameObject);
        }
        // Only a non-null result is enqueued, and spawnTick moves only then, so other object
        // spawns leave the timing untouched.
        final AkkhaElement element = AkkhaElement.fromObjectId(gameObject.getId());
        if (isNonNull(element)) {
            this.events.add(element);
            this.spawnTick = this.client.getTickCount();
        }
        // Id 45468 replaces any earlier tracked object. Any despawn of that id sets the field back
        // to null.
        if (intEquals(gameObject.getId(), ActivityTracker.constants[7])) {
            this.trackedObject = gameObject;
        }
    }
    
    @Subscribe
    public void onGameObjectDespawned(final GameObjectDespawned gameObjectDespawned) {
        final GameObject gameObject = gameObjectDespawned.getGameObject();
        if (intEquals(gameObject.getId(), ActivityTracker.constants[2])) {
            this.tileObjects.remove(gameObject);
        }
        if (intEquals(gameObject.getId(), ActivityTracker.constants[7])) {
            this.trackedObject = null;
        }
    }
    
    @Subscribe
    public void onNpcSpawned(final NpcSpawned npcSpawned) {
        // The double negations reduce to: the id is 11790, 11791 or 11792. Such a spawn replaces
        // the target and drops any queued elements.
        if (!intNotEquals(npcSpawned.getNpc().getId(), ActivityTracker.constants[8]) || !intNotEquals(npcSpawned.getNpc().getId(), ActivityTracker.constants[9]) || intEquals(npcSpawned.getNpc().getId(), ActivityTracker.constants[10])) {
            this.target = npcSpawned.getNpc();
            this.events.clear();
        }
        // NPCs with id 11708 are appended to a list, so duplicates are possible; each despawn
        // removes one matching entry.
        if (intEquals(npcSpawned.getNpc().getId(), ActivityTracker.constants[11])) {
            this.npcs.add(npcSpawned.getNpc());
        }
    }
    
    @Subscribe
    public void onNpcDespawned(final NpcDespawned npcDespawned) {
        if (intEquals(npcDespawned.getNpc().getId(), ActivityTracker.constants[11])) {
            this.npcs.remove(npcDespawned.getNpc());
        }
    }
    
    @Subscribe
    public void onGraphicsObjectCreated(final GraphicsObjectCreated graphicsObjectCreated) {
        WorldPoint.fromLocal(this.client, graphicsObjectCreated.getGraphicsObject().getLocation());
        final int tickCount = this.client.getTickCount();
        final int id = graphicsObjectCreated.getGraphicsObject().getId();
        // The method returns early unless the graphic id is one of 2256, 2257, 2258 or 2259.
        if (intNotEquals(id, ActivityTracker.constants[3]) && intNotEquals(id, ActivityTracker.constants[4]) && intNotEquals(id, ActivityTracker.constants[5]) && intNotEquals(id, ActivityTracker.constants[6])) {
            return;
        }
        // Consume at most one queued element per tick, and not on the tick an element spawned
        if (isGreater(tickCount - this.lastTick, ActivityTracker.constants[0]) && !isLessOrEqual(tickCount - this.spawnTick, ActivityTracker.constants[0])) {
            this.lastTick = tickCount;
            if (!this.events.isEmpty()) {
                this.events.remove();
            }
            return;
        }
    }
    
    public boolean isChatFlag() {
        return this.chatFlag;
    }
    
    /**
     * Returns the live list itself, so callers see later spawns and despawns and share its state.
     */
    public List<NPC> getNpcs() {
        return this.npcs;
    }
    
    public Set<TileObject> getTileObjects() {
        return this.tileObjects;
    }
    
    public void reset() {
        // Re-adds every current object of id 45455 without clearing the set first; the set drops
        // duplicates.
        this.tileObjects.addAll(TileObjects.getAll(ActivityTracker.constants[2]));
        this.events.clear();
    }
    
    @Subscribe
    public void onGameStateChanged(final GameStateChanged gameStateChanged) {
        // An identity comparison is enough for enum constants. Only the LOADING state triggers
        // reset.
        if (refEquals(gameStateChanged.getGameState(), GameState.LOADING)) {
            this.reset();
        }
    }
    
    public Queue<AkkhaElement> getEvents() {
        return this.events;
    }
    
    public NPC getTarget() {
        return this.target;
    }
}
