package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Actor;
import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;

@TaskDesc(
        name = "Attacking mage scarab",
        priority = 25,
        blocking = true
)
public class AttackMageScarabTask extends AbstractSwarmTask
{

    static { initStrings(); }

    @Inject
    protected AttackMageScarabTask(Client client, TaskContext ctx, TOAConfig config)
    {
        super(client, ctx, config);
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup()
    {
        return config.kephriMager();
    }

    @Override
    protected boolean checkPrerequisites()
    {
        NPC scarab = NPCs.getNearest(npc ->
                npc.getName().equals(strings[1])
                        && !npc.isDead()

        );

        if (isNull(scarab))
        {
            return false;
        }

        Actor interacting = Players.getLocal().getInteracting();
        if (isNotNull(interacting) && interacting.equals(scarab))
        {
            return true;
        }

        prepareAttack();
        scarab.interact(strings[0]);

        return true;
    }

    private static boolean isNotNull(Object e0)
    {
        return e0 != null;
    }

    // Decodes the embedded strings used by this task
    private static void initStrings()
    {
        strings = new String[2];
        strings[0] = decryptDes("", "");
        strings[1] = decryptWithKey("", "");
    }

    private static boolean isNull(Object e0)
    {
        return e0 == null;
    }

    private static String decryptWithKey(String e0, String e1) {
        try {
            SecretKeySpec skeyspec = new SecretKeySpec(MessageDigest.getInstance("").digest(e1.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, skeyspec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(e0.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String[] strings;


    private static String decryptDes(String e0, String e1) {
        try {
            SecretKeySpec skeyspec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(e1.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, skeyspec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(e0.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
