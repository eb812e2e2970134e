package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Arrays;
import java.util.stream.Stream;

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
     * While the supplies widget is open, takes from it, one a tick, each consumable it shows that the
     * counts still hold and the inventory lacks; meanwhile the plug-in is active, which holds the tasks
     * that use supplies so that none of them closes the widget.
     */
    @Override
    public boolean run() {
        if (state.isWidgetVisible() && Inventory.getFreeSlots() > 1) {
            for (ConsumableItem consumable : ConsumableItem.values()) {
                if (state.getItemCounts().getOrDefault(consumable, 0) > 0
                        && !Inventory.contains(item -> consumable.matches(item.getId()))
                        && Stream.ofNullable(state.getTrackedWidget().getChildren()).flatMap(Arrays::stream).anyMatch(child -> consumable.matches(child.getItemId()))) {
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
