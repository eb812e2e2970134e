package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.widgets.Prayers;

@TaskDesc(
        name = "Replenishing prayer",
        priority = 100
)
public class ReplenishTask extends ToaBaseTask {

    // the prayer points under which runRestoreCycle must restore at once
    private static final int LOW_PRAYER = 30;

    private final LootTracker state;
    private final SquireAutoTOA autoToa;

    @Inject
    protected ReplenishTask(Client client, LootTracker state, SquireAutoTOA autoToa) {
        super(client);
        this.state = state;
        this.autoToa = autoToa;
    }

    // The prayer tasks drain prayer in every room; outside the spec restore cycle nothing restores it
    @Override
    public boolean run() {
        if (autoToa.getActive() || !client.isInInstancedRegion()) {
            return false;
        }
        if (Prayers.getPoints() >= LOW_PRAYER || !state.isIdle()) {
            return false;
        }

        Item tears = Inventory.getFirst(item -> ConsumableItem.TEARS_OF_ELIDINIS.matches(item.getId()));
        if (tears == null) {
            return false;
        }

        tears.interact(0);
        state.recordClickTick();
        return true;
    }
}
