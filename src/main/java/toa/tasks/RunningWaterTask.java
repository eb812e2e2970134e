package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.ChatMessageType;
import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.TileItem;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileItems;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDesc(
        name = "Running water",
        priority = 50,
        register = true
)
public class RunningWaterTask extends AkkhaGearTask
{
    private static final int ingredientItemId = 9563;
    private static final int fillItemId = 45415;
    private static final int containerObjectId = 45403;

    private Point targetPoint = new Point(40, 45);
    private int waterPhase = 0;
    private boolean waterRunning;

    private static String[] strings;

    static
    {
        initStrings();
    }

    @Inject
    protected RunningWaterTask(Client client, TaskContext ctx, TOAConfig config)
    {
        super(client, ctx, config);
    }

    @Override
    public boolean execute()
    {
        if(!Inventory.contains(new int[] {27295}))
        {
            waterPhase = 0;
            return pickUpItem();
        }

        WorldPoint pt = toWorldPoint(targetPoint);
        if(!pt.equals(Players.getLocal().getWorldLocation()) && isZero(waterPhase))
        {
            Log.info(strings[0]);
            Movement.setDestination(pt);
            return true;
        }

        if(pt.equals(Players.getLocal().getWorldLocation()))
        {
            waterPhase = 1;
        }

        // The last matching game message decides where the item is used
        if(!waterRunning)
        {
            return useItemOnWaterSource();
        }
        else
        {
            return useItemOnNearestNpc();
        }
    }

    // Find water source object near player
    private TileObject findWaterSource() {
        return TileObjects.getNearest(o ->
                o.getName().equals(strings[4])
                        && o.hasAction(new String[]{strings[5]}));
    }

    // Use the carried item on the nearest tracked NPC
    private boolean useItemOnNearestNpc()
    {
        NPC target = NPCs.getNearest(getTrackedVarp());

        if(isNull(target))
        {
            return false;
        }
        net.runelite.api.Item fillItem = Inventory.getFirst(new int[] {27295});
        if(isNull(fillItem))
        {
            return false;
        }
        fillItem.useOn(target);
        return true;
    }

    // Use the carried item on the nearest water source object
    private boolean useItemOnWaterSource()
    {
        TileObject woodentub = findWaterSource();

        if(isNull(woodentub))
        {
            return false;
        }
        net.runelite.api.Item fillItem = Inventory.getFirst(new int[] {27295});
        if(isNull(fillItem))
        {
            return false;
        }
        fillItem.useOn(woodentub);
        return true;
    }

    // Pick the item up from the ground, making room first if the inventory is full
    private boolean pickUpItem()
    {
        if(isNull(findWaterSource()))
        {
            return false;
        }

        if(Inventory.isFull())
        {
            freeInventorySpace(item -> true);
            return true;
        }

        TileItem note = TileItems.getNearest(new int[] {27295});

        if(isNotNull(note))
        {
            note.interact(strings[3]);
            return true;
        }
        return false;
    }

    @Override
    @Subscribe
    public void onChatMessage(ChatMessage event)
    {
        if(isNotSame(event.getType(), ChatMessageType.GAMEMESSAGE))
        {
            return;
        }
        String message = event.getMessage();
        if(message.contains(strings[1]))
        {
            waterRunning = true;
        }
        else if(message.contains(strings[2]))
        {
            waterRunning = false;
        }
    }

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

    // Decodes the embedded strings used by this task
    private static void initStrings()
    {
        strings = new String[6];
        strings[0] = decryptDes("", "");
        strings[1] = xorDecode("", "");
        strings[2] = decryptWithKey("", "");
        strings[3] = xorDecode("", "");
        strings[4] = decryptWithKey("", "");
        strings[5] = xorDecode("", "");
    }

    private static boolean isZero(int e0)
    {
        return e0 == 0;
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

    private static boolean isNotNull(Object e0)
    {
        return e0 != null;
    }

    private static boolean isNotSame(Object e0, Object e1)
    {
        return e0 != e1;
    }

    private static String xorDecode(String encData, String key) {

        // Base64 decode

        encData = new String(Base64.getDecoder().decode(encData.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        // XOR

        StringBuilder builder = new StringBuilder();

        int temp = 0; // keyIdx

        char[] keyCharArray = key.toCharArray();

        for (char c : encData.toCharArray()) {

            builder.append((char) (c ^ keyCharArray[temp % keyCharArray.length]));

            temp++;

        }

        return String.valueOf(builder);

    }

    private static boolean isNull(Object e0)
    {
        return e0 == null;
    }


}
