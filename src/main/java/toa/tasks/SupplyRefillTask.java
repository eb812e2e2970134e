package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.unethicalite.api.items.Inventory;

@TaskDesc(
        name = "Refilling supplies",
        priority = 5
)
public class SupplyRefillTask extends ToaBaseTask {

    private final LootTracker state;
    private final SquireAutoTOA autoToa;

    @Inject
    protected SupplyRefillTask(Client client, LootTracker state, SquireAutoTOA autoToa) {
        super(client);
        this.state = state;
        this.autoToa = autoToa;
    }

    /**
     * While the supplies widget is open, takes each consumable that the tracked counts still hold and
     * the inventory lacks (WithdrawSupplies takes only the smelling salts outside the Wardens), and
     * holds the tasks that use supplies meanwhile, so that none of them closes the widget.
     */
    @Override
    public boolean run() {
        if (state.isWidgetVisible() && Inventory.getFreeSlots() > 1) {
            for (ConsumableItem consumable : ConsumableItem.values()) {
                if (state.getItemCounts().getOrDefault(consumable, 0) > 0
                        && !Inventory.contains(item -> consumable.matches(item.getId()))) {
                    autoToa.setActive(true);
                    state.interactWithItem(consumable);
                    return true;
                }
            }
        }

        autoToa.setActive(false);
        return false;
    }
}
