package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Setting up for Akkha", priority = 100, blocking = true)
public class AkkhaSetupTask extends AkkhaBaseTask {

    @Inject
    protected AkkhaSetupTask(Client client, TaskContext context, TOAConfig config) {
        super(client, context, config);
    }

    // The room's tasks wear the Akkha gear only after they acted: before Akkha comes, the gear still
    // carried is the action, and BaseTask puts it on
    @Override
    public boolean execute() {
        ConfigStorageBox<EquipmentSetup> gear = getGearSetup();
        return getBoss() == null && !shouldSkip() && gear.isSelected() && Inventory.contains(context.currentIds(gear));
    }

    // No special attack before the fight
    @Override
    public boolean isSpecHeldBack() {
        return true;
    }
}
