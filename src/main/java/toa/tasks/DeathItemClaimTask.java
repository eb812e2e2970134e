/*
 * Runs a blocking task that claims items from a nearby object's interface, taking at most one step
 * per execute call. onChatMessage sets awaitingClaim when a chat line contains a set text, and
 * execute clears it when a continuable dialog appears or the interface shows nothing to claim.
 * While the flag is set, execute deals with the PIN window, dialogs and a full inventory first,
 * then opens and works the claim interface. All log, action and match texts come from a table
 * filled once when the class loads.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.widgets.Widget;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.magic.RunePouch;
import net.unethicalite.api.widgets.Dialog;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(name = "Claiming Death Items", priority = 100, blocking = true, register = true)
public class DeathItemClaimTask extends BaseTask {

    /**
     * Seventeen texts, set by the static initializer before any instance exists; every log line,
     * action name and name match below is read from here by index.
     */
    private static String[] strings;
    private final TaskContext itemHelper;
    /**
     * Written by both onChatMessage and execute; while it is false, execute returns false at once
     * and does nothing.
     */
    private boolean awaitingClaim;
    private static final int CLAIM_OBJECT_ID = 46078;

    static {
        initStrings();
    }

    @Inject
    protected DeathItemClaimTask(Client client, TOAConfig taskConfig, TaskContext itemHelper) {
        super(client, taskConfig);
        this.itemHelper = itemHelper;
    }

    /**
     * Only ever sets the flag, so a repeated matching message leaves it true rather than toggling
     * it.
     */
    @Subscribe
    public void onChatMessage(ChatMessage event) {
        if (event.getMessage().contains(strings[13])) {
            awaitingClaim = true;
        }
    }

    @Override
    public boolean execute() {
        if (!awaitingClaim) {
            return false;
        }

        // While the PIN window is open the task only logs and returns true, keeping its turn
        // without acting until the window closes.
        if (Bank.isPinWindowOpen()) {
            Log.info(strings[0]);
            return true;
        }

        // A continuable dialog is taken as the end of the claim, so the flag is cleared before
        // returning false.
        if (Dialog.canContinue()) {
            awaitingClaim = false;
            return false;
        }

        if (Dialog.isViewingOptions()) {
            Dialog.chooseOption(2);
            return true;
        }

        // With a full inventory, the IDs chosen for the config.kephriMelee setting are tried first
        // through itemHelper; only if none are held does it return useItemOnItem's result, which
        // is false when nothing was done.
        if (Inventory.isFull()) {
            int[] itemIds = itemHelper.currentIds(config.kephriMelee());

            if (Inventory.contains(itemIds)) {
                Log.info(strings[1]);
                itemHelper.interactInventory(itemIds);
            } else {
                Log.info(strings[2]);
                return useItemOnItem();
            }

            return true;
        }

        // Child 3 of group 602 is the claim container; if it is hidden, the nearest object with
        // CLAIM_OBJECT_ID is used to open it, returning false when none is loaded.
        Widget widget = Widgets.get(602, 3);
        if (!Widgets.isVisible(widget)) {
            Log.info(strings[3]);
            TileObject o = TileObjects.getNearest(CLAIM_OBJECT_ID);

            if (o == null) {
                return false;
            }

            o.interact(strings[4]);
            return true;
        }

        Widget[] children = widget.getChildren();
        // Needs at least one visible child; the action widget is then checked for the action in
        // strings[6] first, then strings[9], and returns false if it has neither.
        if (children != null && children.length != 0 && !noneVisible(children)) {
            Widget actionWidget = Widgets.get(602, 6);
            if (Widgets.isVisible(actionWidget) && actionWidget.hasAction(strings[6])) {
                Log.info(strings[7]);
                actionWidget.interact(strings[8]);
                return true;
            }

            if (Widgets.isVisible(actionWidget) && actionWidget.hasAction(strings[9])) {
                Log.info(strings[10]);
                actionWidget.interact(strings[11]);
                return true;
            }

            return false;
        }

        // Reached when the container is visible but its children are null, empty or all hidden, so
        // the claim is treated as finished.
        Log.info(strings[5]);
        awaitingClaim = false;
        return true;
    }

    /**
     * Uses a matching inventory item on the target item once one of the checked
     * rune pouch slots is found empty: true when it did.
     */
    private boolean useItemOnItem() {
        if (!RunePouch.hasPouch()) {
            return false;
        }

        // The check uses an ends-with match on strings[16], but the target below uses a contains
        // match on strings[15], so the two can pick different items.
        if (!Inventory.contains(i -> i.getName().toLowerCase().endsWith(strings[16]))) {
            return false;
        }

        final Item item = Inventory.getFirst(i -> i.getName().toLowerCase().contains(strings[15]));

        // Number of rune pouch slots to check
        int maxRuneSlots = 3;
        // Holding the item named strings[12] raises the number of slots checked from 3 to 4.
        if (Inventory.contains(strings[12])) {
            maxRuneSlots = 4;
        }

        // Slots are read in RuneSlot enum order and filled ones are skipped. Example: slots one
        // and two filled, slot three empty and a matching item held gives useOn and true; with no
        // matching item the loop stops and returns false.
        for (int i = 0; i < maxRuneSlots; i++) {
            RunePouch.RuneSlot slot = RunePouch.RuneSlot.values()[i];
            if (slot.getQuantity() > 0) {
                continue;
            }

            final Item rune = Inventory.getFirst(
                    r -> r.getName().toLowerCase().endsWith(strings[14]));

            if (rune == null) {
                break;
            }

            rune.useOn(item);
            return true;
        }

        return false;
    }

    /**
     * Returns true for an empty array as well, which is why execute checks the length before
     * calling it.
     */
    private boolean noneVisible(Widget[] widgets) {
        for (Widget w : widgets) {
            if (Widgets.isVisible(w)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Each slot gets the result of one of three decoders; the DES and digest decoders return null
     * on any exception, so a slot can end up null.
     */
    private static void initStrings() {
        strings = new String[17];
        strings[0] = decryptXor("", "");
        strings[1] = decryptDes("", "");
        strings[2] = decryptDes("", "");
        strings[3] = decryptWithDigestKey("", "");
        strings[4] = decryptXor("", "");
        strings[5] = decryptWithDigestKey("", "");
        strings[6] = decryptXor("", "");
        strings[7] = decryptWithDigestKey("", "");
        strings[8] = decryptDes("", "");
        strings[9] = decryptXor("", "");
        strings[10] = decryptXor("", "");
        strings[11] = decryptDes("", "");
        strings[12] = decryptXor("", "");
        strings[13] = decryptDes("", "");
        strings[14] = decryptXor("", "");
        strings[15] = decryptXor("", "");
        strings[16] = decryptXor("", "");
    }

    /**
     * The digest of the key text is cut to 8 bytes for the DES key, and the data is Base64-decoded
     * before it is decrypted.
     */
    private static String decryptDes(String data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same flow as decryptDes, except that the whole digest is used as the key rather than its
     * first 8 bytes.
     */
    private static String decryptWithDigestKey(String data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * After Base64 decoding, each char is XORed with the key char at its index mod the key length,
     * so the key repeats; with a 3-char key, the fourth char uses key char 0 again.
     */
    private static String decryptXor(String data, String key) {
        data = new String(Base64.getDecoder()
                .decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : data.toCharArray()) {
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }
}
