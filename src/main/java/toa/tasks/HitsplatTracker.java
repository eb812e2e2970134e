/*
 * Sums the damage the local player deals to one NPC target, counting only hits that land while the
 * local player plays the animation stored in constants[1]. Each HitsplatApplied event updates
 * lastTarget and totalDamage, and getDamageDealt and getTotalDamage read these back. Switching to
 * a new target restarts the sum from zero, and setTotalDamage lets callers overwrite it.
 */
package toa.tasks;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.runelite.api.Actor;
import net.runelite.api.Client;
import net.runelite.api.Hitsplat;
import net.runelite.api.NPC;
import net.runelite.api.events.HitsplatApplied;
import net.runelite.client.eventbus.Subscribe;

@Singleton
public class HitsplatTracker {

    @Inject
    protected Client client;

    private static final int attackAnimation;
    private NPC lastTarget;
    private int totalDamage;
    /**
     * The static initializer fills this before attackAnimation reads it. Index 0 is the zero used
     * for resets and index 1 is the tracked animation id.
     */
    private static int[] constants;



    static {
        initConstants();
        attackAnimation = constants[1];
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    public int getTotalDamage() {
        return this.totalDamage;
    }

    /**
     * Compares by reference, so a different NPC object gets 0. For example, after 30 damage on
     * target A, asking about B returns 0.
     */
    public int getDamageDealt(NPC actor) {
        if (isSame(actor, this.lastTarget)) {
            return this.totalDamage;
        }
        return constants[0];
    }

    @Subscribe
    public void onHitsplatApplied(HitsplatApplied event) {
        Actor actor = event.getActor();
        Hitsplat hitsplat = event.getHitsplat();
        // Ignores hitsplats the local player did not deal, and any that land on the local player.
        if (!hitsplat.isMine() || isSame(actor, this.client.getLocalPlayer())) {
            return;
        }
        actor = (NPC) actor;
        if (isNull(actor)) {
            return;
        }
        // only count damage while the local player performs the tracked animation
        if (isNotEqual(this.client.getLocalPlayer().getAnimation(), constants[1])) {
            return;
        }
        // a new target resets the accumulated damage
        if (isNotSame(this.lastTarget, actor)) {
            this.lastTarget = (NPC) actor;
            this.totalDamage = constants[0];
        }
        this.totalDamage += hitsplat.getAmount();
    }

    private static void initConstants() {
        constants = new int[2];
        HitsplatTracker.constants[0] = 0;
        HitsplatTracker.constants[1] = 7642;
    }

    private static boolean isSame(Object object, Object object2) {
        return object == object2;
    }

    private static boolean isNotSame(Object object, Object object2) {
        return object != object2;
    }

    public void setTotalDamage(int n) {
        this.totalDamage = n;
    }

    private static boolean isNotEqual(int n, int n2) {
        return n != n2;
    }

}
