package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.unethicalite.api.entities.Players;

@TaskDesc(name = "Attacking Akkha", priority = 10)
public class AkkhaAttackTask extends AkkhaBaseTask {

    // The NPC's second option (MenuAction.NPC_SECOND_OPTION), its attack
    private static final int ATTACK_OPTION = 1;

    @Inject
    protected AkkhaAttackTask(Client client, TaskContext context, TOAConfig config) {
        super(client, context, config);
    }

    // AkkhaButterflyTask attacks while it walks around Akkha; without that walk nothing attacks Akkha
    @Override
    public boolean execute() {
        if (isActive() || shouldSkip()) {
            return false;
        }

        NPC akkha = getBoss();
        if (!isValidTarget(akkha) || Players.getLocal().getInteracting() == akkha) {
            return false;
        }

        akkha.interact(ATTACK_OPTION);
        return true;
    }
}
