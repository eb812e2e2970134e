/*
 * Collects objects and NPCs of fixed ids from spawn events into three sets for callers to read.
 * Objects whose id is in a six-entry list are removed again on despawn. NPCs of two ids and
 * objects of one further id stay in their sets until clearAll is called. Each set is a HashSet, so
 * a repeated spawn of the same entity is stored once.
 */
package toa.tasks;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.runelite.api.GameObject;
import net.runelite.api.NPC;
import net.runelite.api.events.GameObjectDespawned;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.api.events.NpcSpawned;
import net.runelite.client.eventbus.Subscribe;

public class ObjectTracker
{
    /**
     * Objects whose id is in objectIds; any object despawn removes its entry.
     */
    private final Set<GameObject> spawnedObjects;
    /**
     * NPCs of ids 11744 and 11743. No despawn handler removes them, so only clearAll empties this
     * set.
     */
    private final Set<NPC> spawnedNpcs;
    /**
     * Objects of id 43876. They are removed only by clearAll, not on despawn.
     */
    private final Set<GameObject> objects;
    private static final int THIRD_NPC_ID;
    private static final int GRAPHIC_ID;
    private static final int FIRST_NPC_ID;
    private static final int SECOND_OBJECT_ID;
    private static final int TRACKED_OBJECT_ID;
    private static final int SECOND_NPC_ID;
    private static final List<Integer> objectIds;
    private static int[] constants;
    
    static {
        initConstants();
        GRAPHIC_ID = ObjectTracker.constants[3];
        TRACKED_OBJECT_ID = ObjectTracker.constants[0];
        FIRST_NPC_ID = ObjectTracker.constants[1];
        THIRD_NPC_ID = ObjectTracker.constants[4];
        SECOND_NPC_ID = ObjectTracker.constants[2];
        SECOND_OBJECT_ID = ObjectTracker.constants[5];
        // List.of builds an unmodifiable list of the ids 45570 to 45575. contains autoboxes the
        // object id and compares by equals.
        objectIds = List.of(ObjectTracker.constants[6], ObjectTracker.constants[7], ObjectTracker.constants[8], ObjectTracker.constants[9], ObjectTracker.constants[10], ObjectTracker.constants[11]);
    }
    
    // Object and NPC ids; entries 6 to 11 form the spawned object id list
    private static void initConstants()
    {
        constants = new int[12];
        constants[0] = 43876;
        constants[1] = 11744;
        constants[2] = 11743;
        constants[3] = 2176;
        constants[4] = 11730;
        constants[5] = 46161;
        constants[6] = 45570;
        constants[7] = 45571;
        constants[8] = 45572;
        constants[9] = 45573;
        constants[10] = 45574;
        constants[11] = 45575;
    }
    
    private static boolean intEquals(final int n, final int n2) {
        return n == n2;
    }
    
    @Subscribe
    public void onNpcSpawned(final NpcSpawned npcSpawned) {
        final NPC npc = npcSpawned.getNpc();
        // The two separate checks cannot both match one id, so each NPC is added at most once per
        // spawn.
        if (intEquals(npc.getId(), ObjectTracker.constants[1])) {
            this.spawnedNpcs.add(npc);
        }
        if (intEquals(npc.getId(), ObjectTracker.constants[2])) {
            this.spawnedNpcs.add(npc);
        }
    }
    
    @Subscribe
    public void onGameObjectSpawned(final GameObjectSpawned gameObjectSpawned) {
        final GameObject gameObject = gameObjectSpawned.getGameObject();
        if (ObjectTracker.objectIds.contains(gameObject.getId())) {
            this.spawnedObjects.add(gameObject);
        }
        if (intEquals(gameObject.getId(), ObjectTracker.constants[0])) {
            this.objects.add(gameObject);
        }
    }
    
    @Subscribe
    public void onGameObjectDespawned(final GameObjectDespawned gameObjectDespawned) {
        // Removes whatever object despawns, whatever its id; removing an object the set does not
        // hold leaves the set unchanged.
        this.spawnedObjects.remove(gameObjectDespawned.getGameObject());
    }
    
    /**
     * This is the only way to empty spawnedNpcs and objects.
     */
    public void clearAll() {
        this.spawnedObjects.clear();
        this.spawnedNpcs.clear();
        this.objects.clear();
    }
    
    public ObjectTracker() {
        this.spawnedObjects = new HashSet<GameObject>();
        this.spawnedNpcs = new HashSet<NPC>();
        this.objects = new HashSet<GameObject>();
    }
    
    public Set<GameObject> getSpawnedObjects() {
        return this.spawnedObjects;
    }
    
    public Set<NPC> getSpawnedNpcs() {
        return this.spawnedNpcs;
    }
    
    public Set<GameObject> getObjects() {
        return this.objects;
    }
}
