package toa.tasks;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.ItemContainer;
import net.runelite.api.NPC;
import net.runelite.api.TileObject;
import net.runelite.api.widgets.Widget;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.widgets.Dialog;
import net.unethicalite.api.widgets.Widgets;

@Singleton
@TaskDesc(name = "Looting chest room", priority = 1000, blocking = true)
public class LootChestTask extends BaseTask {
	// The chest task the plug-in runs, for the other tasks' static calls
	private static LootChestTask instance;
	private static final int CHEST_ROOM_OBJECT_ID;
	private static final int REWARD_WIDGET_CHILD;
	private static final int EXIT_OBJECT_ID;
	private boolean chestEmpty;
	private static String[] strings;
	private static int[] numbers;
	private static final int REWARD_WIDGET_GROUP;

	static {
		initNumbers();
		initStrings();
		CHEST_ROOM_OBJECT_ID = numbers[3];
		EXIT_OBJECT_ID = numbers[12];
		REWARD_WIDGET_GROUP = numbers[4];
		REWARD_WIDGET_CHILD = numbers[5];
	}

	@Override
	public int getRegionId() {
		return numbers[0];
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup() {
		return null;
	}

	@Inject
	protected LootChestTask(Client client, TaskContext ctx, TOAConfig config) {
		super(client, ctx, config);
		instance = this;
	}

	// Holds the chest task for the ticks given: the fight's tasks, while the chest room is loaded beside them
	public static void hold(int ticks) {
		instance.sleep(ticks);
	}

	// Stops the chest task with the plug-in: it forgets the chest and any hold, for the next start
	public static void forceStop() {
		instance.reset();
		instance.sleep(0);
	}

	@Override
	public void reset() {
		this.chestEmpty = numbers[2] != 0;
	}

	@Override
	public boolean isRoomDone() {
		if (TileObjects.getNearest(object -> object.getId() == numbers[17]
				&& object.hasAction(strings[numbers[19]])) == null && this.chestEmpty) {
			return numbers[1] != 0;
		}

		return numbers[2] != 0;
	}

	@Override
	public boolean isNpcNearby() {
		if (TileObjects.getNearest(CHEST_ROOM_OBJECT_ID) != null) {
			return numbers[1] != 0;
		}

		return numbers[2] != 0;
	}

	@Override
	public boolean handleFallback() {
		if (Dialog.isViewingOptions()) {
			Dialog.chooseOption(strings[numbers[8]]);
			sleep(numbers[8]);
			return numbers[1] != 0;
		} else {
			if (Dialog.canContinue()) {
				Dialog.continueSpace();
				return numbers[1] != 0;
			}
		}

		NPC npc = NPCs.getNearest(strings[numbers[9]]);
		if (npc == null) {
			return numbers[2] != 0;
		}

		npc.interact(strings[numbers[10]]);
		return numbers[1] != 0;
	}

	@Override
	public boolean execute() {
		Widget reward = Widgets.get(REWARD_WIDGET_GROUP, REWARD_WIDGET_CHILD);
		ItemContainer rewardChest = client.getItemContainer(InventoryID.TOA_REWARD_CHEST);
		if (Widgets.isVisible(reward) && rewardChest != null) {
			// Stays true only while every slot holds no real item (id <= 1)
			boolean empty = numbers[1] != 0;
			for (Item item : rewardChest.getItems()) {
				if (item.getId() > numbers[1]) {
					empty = numbers[2] != 0;
				}
			}

			this.chestEmpty = empty;
			reward.interact(strings[numbers[2]]);
			return numbers[1] != 0;
		} else {
			TileObject chest = TileObjects.getNearest(object -> object.getId() == numbers[17]
					&& object.hasAction(strings[numbers[18]]));
			TileObject altar = TileObjects.getNearest(object -> List
					.of(numbers[13], numbers[14], numbers[15]).contains(object.getId())
					&& object.hasAction(strings[numbers[16]]));
			if (chest == null && altar == null) {
				TileObject exit = TileObjects.getNearest(object -> object.getId() == EXIT_OBJECT_ID);
				if (exit == null) {
					exit = TileObjects.getNearest(object -> object.getName().toLowerCase().contains(strings[numbers[11]]));
					if (exit == null) {
						return numbers[2] != 0;
					}
				}

				exit.interact(strings[numbers[1]], strings[numbers[6]]);
				return numbers[1] != 0;
			} else {
				if (chest != null) {
					chest.interact(strings[numbers[7]]);
					return numbers[1] != 0;
				}

				altar.interact(strings[numbers[5]]);
				return numbers[1] != 0;
			}
		}
	}

	private static void initStrings() {
		strings = new String[numbers[20]];

		strings[numbers[2]] = decryptWithDigestKey("", "");
		strings[numbers[1]] = decryptWithDigestKey("", "");
		strings[numbers[6]] = xorDecode("", "");
		strings[numbers[7]] = decryptDes("", "");
		strings[numbers[5]] = decryptWithDigestKey("", "");
		strings[numbers[8]] = decryptDes("", "");
		strings[numbers[9]] = decryptDes("", "");
		strings[numbers[10]] = decryptDes("", "");
		strings[numbers[11]] = xorDecode("", "");
		strings[numbers[16]] = decryptWithDigestKey("", "");
		strings[numbers[18]] = decryptWithDigestKey("", "");
		strings[numbers[19]] = decryptWithDigestKey("", "");
	}

	private static void initNumbers() {
		numbers = new int[21];
		numbers[0] = 14672;
		numbers[1] = 1;
		numbers[2] = 0;
		numbers[3] = 44942;
		numbers[4] = 771;
		numbers[5] = 4;
		numbers[6] = 2;
		numbers[7] = 3;
		numbers[8] = 5;
		numbers[9] = 6;
		numbers[10] = 7;
		numbers[11] = 8;
		numbers[12] = 46220;
		numbers[13] = 44787;
		numbers[14] = 44788;
		numbers[15] = 44789;
		numbers[16] = 9;
		numbers[17] = 29994;
		numbers[18] = 10;
		numbers[19] = 11;
		numbers[20] = 12;
	}

	private static String decryptDes(String encoded, String password) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(
					MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), numbers[11]),
					"DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(numbers[6], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private static String decryptWithDigestKey(String encoded, String password) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(
					MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(numbers[6], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private static String xorDecode(String encoded, String key) {
		encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder builder = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = numbers[2];
		char[] chars = encoded.toCharArray();
		int length = chars.length;
		int index = numbers[2];
		while (index < length) {
			char c = chars[index];
			builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
			++index;
			++keyIndex;
		}

		return String.valueOf(builder);
	}
}
