/*
 * Keeps a live list of NPCs with id 11783, adding each one on spawn and removing it on despawn.
 * clearNpcs empties the list on demand, and getNpcs returns that same list rather than a copy.
 */
package toa.tasks;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

import net.runelite.api.NPC;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.events.NpcSpawned;
import net.runelite.client.eventbus.Subscribe;

@Singleton
public class NpcTracker
{
    private final List<NPC> npcs = new ArrayList<>();
    private static int[] constants;
    public static final int TRACKED_NPC_ID;
    
    static {
        initConstants();
        TRACKED_NPC_ID = constants[0];
    }
    
    private static void initConstants()
    {
        constants = new int[1];
        constants[0] = 11783;
    }
    
    private static boolean intEquals(final int n, final int n2) {
        return n == n2;
    }
    
    @Subscribe
    public void onNpcSpawned(final NpcSpawned npcSpawned) {
        final NPC npc = npcSpawned.getNpc();
        if (intEquals(npc.getId(), NpcTracker.constants[0])) {
            this.npcs.add(npc);
        }
    }
    
    @Subscribe
    public void onNpcDespawned(final NpcDespawned npcDespawned) {
        final NPC npc = npcDespawned.getNpc();
        if (intEquals(npc.getId(), NpcTracker.constants[0])) {
            // List.remove drops the first equal entry; if the NPC was never added, the list is
            // unchanged.
            this.npcs.remove(npc);
        }
    }
    
    public void clearNpcs() {
        this.npcs.clear();
    }
    
    public List<NPC> getNpcs() {
        return this.npcs;
    }
}
