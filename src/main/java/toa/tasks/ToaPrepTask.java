/*
 * Preparation step before a room's fight. It may finish only when the configured Akkha melee setup
 * is selected and the inventory check on the ids that context.currentIds gives for that setup
 * passes. It also keeps the special attack held back while it is the task in play.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Preparing for the room", priority = 60, blocking = true)
public class ToaPrepTask extends AmascutTask {

    @Inject
    protected ToaPrepTask(Client client, TaskContext ctx, TOAConfig config) {
        super(client, ctx, config);
    }

    // The room's pickups are done (AmascutTask's execute): the gear still carried is the action, and
    // BaseTask puts it on before the room's events come
    @Override
    public boolean canFinish() {
        // Both parts must hold: an unselected setup never lets the task finish, whatever the
        // inventory carries.
        ConfigStorageBox<EquipmentSetup> gear = getGearSetup();
        // The ids are asked of the shared TaskContext on each call, so the check follows whatever
        // the context reports for the setup at that moment.
        return gear.isSelected() && Inventory.contains(context.currentIds(gear));
    }

    // The gear PillarVentTask wears in this room
    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        // The setup is read from config on every call, so changing meleeGearAkkha changes what
        // canFinish checks, with no restart.
        return config.meleeGearAkkha();
    }

    // No special attack while preparing
    @Override
    public boolean isSpecHeldBack() {
        // Constant true: there is no state in which this task lets a special attack through.
        return true;
    }
}
