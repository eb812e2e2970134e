/*
 * Lobby cleanup step that turns every active prayer off in a single pass. It reports work only on
 * that pass, so as a blocking task it holds the lobby tick just once.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.unethicalite.api.widgets.Prayers;

@TaskDesc(name = "Cleaning up after TOA", priority = 50, blocking = true)
public class ToaCleanupTask extends LobbyTask
{
    @Inject
    protected ToaCleanupTask(final Client client, final TOAConfig toaConfig) {
        super(client, toaConfig);
    }

    // The room's prayer tasks leave their prayers on when the raid ends; in the lobby they only drain
    @Override
    public boolean runInLobby() {
        // Without this check the blocking task would report work on every lobby tick and hold back
        // the lobby tasks below it.
        if (!Prayers.anyActive()) {
            return false;
        }
        // One call switches everything off, so the next lobby pass already returns false.
        Prayers.disableAll();
        return true;
    }
}
