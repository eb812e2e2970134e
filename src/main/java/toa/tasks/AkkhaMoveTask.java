package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Moving to Akkha attack tile", priority = 15, blocking = true)
public class AkkhaMoveTask extends AkkhaBaseTask {

    @Inject
    protected AkkhaMoveTask(Client client, TaskContext context, TOAConfig config) {
        super(client, context, config);
    }

    // Without the walk around Akkha, the player attacks from one of its corner tiles: go to the nearest,
    // once Akkha is attackable with the four NPCs LureAkkhaTask counts about (till then the lure moves)
    @Override
    public boolean execute() {
        if (isActive() || shouldSkip() || isWaiting() || !isValidTarget(getBoss()) || getNpcs().size() != 4) {
            return false;
        }

        WorldPoint local = Players.getLocal().getWorldLocation();
        WorldPoint attackTile = getLayout().getAttackTiles().stream()
                .map(this::toWorldPoint)
                .filter(tile -> tile.equals(local) || Reachable.isWalkable(tile))
                .min(Comparator.comparingInt(tile -> tile.distanceTo(local)))
                .orElse(null);
        if (attackTile == null || attackTile.equals(local)) {
            return false;
        }

        walkTo(attackTile);
        return true;
    }
}
