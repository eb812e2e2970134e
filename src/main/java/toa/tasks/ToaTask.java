/*
 * Abstract task that finds nearby game objects, NPCs and ground items through the unethicalite
 * entity APIs and interacts with them. A static block first fills intTable with constants, then
 * fills strings with the three decrypt helpers, and only then copies table entries into the id
 * fields. tryInteractObject and handleFallback branch on one varbit and on the inventory state,
 * using strings as object names, item names and menu actions. tryInteractObject returns false when
 * it finds no target and true after an interaction.
 */
package toa.tasks;

import gg.normetro.autotoa.TOAConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.TileItem;
import net.runelite.api.TileObject;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.TileItems;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Prices;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Reachable;

public abstract class ToaTask extends BaseTask
{
	private static String[] strings;
	protected static final int varbitId;
	private static final int secondaryObjectId;
	protected static final int targetObjectId;
	private static final int primaryObjectId;
	private static final int regionId;
	private static int[] intTable;
	private static final int[] npcIds;
	static {
		// initIntTable has to run before initStrings, because initStrings and the decrypt helpers
		// all index intTable.
		initIntTable();
		initStrings();
		primaryObjectId = intTable[3];
		varbitId = intTable[5];
		targetObjectId = intTable[14];
		regionId = intTable[0];
		secondaryObjectId = intTable[4];
		// npcIds gets intTable[6] = 2 slots, and since intTable[2] is 0 and intTable[1] is 1, the
		// two ids fill slots 0 and 1.
		int[] ids = new int[intTable[6]];
		ids[intTable[2]] = intTable[15];
		ids[intTable[1]] = intTable[16];
		npcIds = ids;
	}

	/**
	 * Base64-decodes the text and decrypts it with DES under a key cut from a digest of the key
	 * string, to intTable[12] = 0x54 ^ 0x5C = 8 bytes; mode intTable[6] = 2 is
	 * Cipher.DECRYPT_MODE. Any exception prints its stack trace and yields null.
	 */
	private static String decryptDes(String encrypted, String key)
	{
		try
		{
			// Hash the key
			byte[] bytes = MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8));
			// Use first 8 bytes for DES
			bytes = Arrays.copyOf(bytes, intTable[12]);
			SecretKeySpec keySpec = new SecretKeySpec(bytes, "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(intTable[6], keySpec);
			byte[] plainTextBytes = cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)));
			String decryptedString = new String(plainTextBytes, StandardCharsets.UTF_8);

			return decryptedString;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	private static boolean isLessThan(int n, int n2)
	{
		return n < n2;
	}
	private static boolean isZero(int n)
	{
		return n == 0;
	}
	/**
	 * Follows the same flow as decryptDes, but the whole digest becomes the key material instead
	 * of a truncated copy.
	 */
	private static String decryptCipher(String encrypted, String key)
	{
		try
		{
			// Hash the key
			byte[] bytes = MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8));

			SecretKeySpec keySpec = new SecretKeySpec(bytes, "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(intTable[6], keySpec);
			byte[] cipherText = cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)));

			return new String(cipherText, StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	private static boolean isNotNull(Object object)
	{
		return object != null;
	}

	@Override
	public boolean isNpcNearby() {
		// intTable[1] is 1 and intTable[2] is 0, so this is true exactly when a tile object with
		// id intTable[3] (primaryObjectId) is found.
		return (isNotNull(TileObjects.getNearest(intTable[3])) && intTable[1] != 0) || intTable[2] != 0;
	}

	@Override
	public boolean isNpcInteractable() {
		// Either a living, interactable NPC with one of the npcIds or an interactable object with
		// id intTable[4] (secondaryObjectId) makes this true.
		NPC target = NPCs.getNearest(npcIds);
		TileObject object = TileObjects.getNearest(intTable[4]);

		return (isNotNull(target) && !target.isDead() && Reachable.isInteractable(target)) || isNotNull(object) && Reachable.isInteractable(object);
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup()
	{
		return null;
	}
	private static void initIntTable()
	{
		// Entries 1, 2, 6 to 13 and 17 are small indices or sizes (1, 0, 2, 3, 4, 5, 6, 7, 8, 9,
		// 10); the rest are used as ids. intTable[2] is 0 because the left operand works out to
		// 0x5F and the right to 0x5F ^ -1, its complement.
		intTable = new int[18];
		intTable[0] = ~0x4209 & 0x7B5B;
		intTable[1] = " ".length();
		intTable[2] = (0x79 ^ 0x54 ^ (0xB4 ^ 0xC6)) & (7 ^ 0x19 ^ (0xE1 ^ 0xA0) ^ -" ".length());
		intTable[3] = ~0x464E & 0xF7FF;
		intTable[4] = ~0x4841 & 0xF9EF;
		intTable[5] = ~0x4087 & 0x78EF;
		intTable[6] = "  ".length();
		intTable[7] = "   ".length();
		intTable[8] = 4 ^ 0x55 ^ (0x53 ^ 6);
		intTable[9] = 0x17 ^ 0x12;
		intTable[10] = 0x78 ^ 0x7E;
		intTable[11] = 0xE7 ^ 0x88 ^ (0x79 ^ 0x11);
		intTable[12] = 0x54 ^ 0x5C;
		intTable[13] = 0x62 ^ 0x6B;
		intTable[14] = -(~0xD13 & 0x4F57) & (~0xC00 & 0xFFDF);
		intTable[15] = ~0x1040 & 0x3DFA;
		intTable[16] = ~0x4040 & 0x6DFB;
		intTable[17] = 158 + 54 - 28 + 1 ^ 69 + 77 - 85 + 118;
	}

	@Override
	public boolean tryInteractObject() {
		// With the varbit set and free inventory space, the nearest reachable object with
		// targetObjectId gets action strings[2]; otherwise the object named strings[0] gets action
		// strings[1].
		if (isNonZero(Vars.getBit(intTable[5])) && !Inventory.isFull()) {
			TileObject crystals = TileObjects.getNearest(object -> {
				// The filter returns n & 1, where n is intTable[1] = 1 for an interactable match
				// and intTable[2] = 0 otherwise.
				int n;
				if (isEqual(object.getId(), intTable[14]) && Reachable.isInteractable(object)) {
					n = intTable[1];
					if (((0xE5 ^ 0xB0) & ~(0xF1 ^ 0xA4)) != 0) {
						return ((0x56 ^ 0x44) & ~(0x47 ^ 0x55) & 1) != 0;
					}
				}
				else {
					n = intTable[2];
				}
				return (n & 1) != 0;
			});
			if (isNull(crystals)) {
				// 1 & intTable[2] is false when there is no target, and 1 & intTable[1] below is
				// true after an interaction.
				return (1 & intTable[2]) != 0;
			}
			crystals.interact(strings[intTable[6]]);
			return (1 & intTable[1]) != 0;
		}
		TileObject inactiveCrystals = TileObjects.getNearest(strings[intTable[2]]);
		if (!isNotNull(inactiveCrystals)) {
			return (1 & intTable[2]) != 0;
		}
		inactiveCrystals.interact(strings[intTable[1]]);
		return (1 & intTable[1]) != 0;
	}
	private static boolean isNull(Object object)
	{
		return object == null;
	}
	private static boolean isEqual(int n, int n2)
	{
		return n == n2;
	}
	protected ToaTask(Client client, TaskContext taskContext, TOAConfig config) {
		super(client, taskContext, config);
	}

	/**
	 * Picks the same interactable target object as tryInteractObject and returns false only when
	 * none exists. Every other path returns true, whether or not something was clicked, and the
	 * checks run in order: varbit, full inventory, ground items, bank object.
	 */
	@Override
	public boolean handleFallback() {
		TileObject crystals = TileObjects.getNearest(object -> {
			int n;
			if (isEqual(object.getId(), intTable[14]) && Reachable.isInteractable(object)) {
				n = intTable[1];
				if ("   ".length() < 0) {
					return ((0x6E ^ 0x4A) & ~(0xAE ^ 0x8A) & 1) != 0;
				}
			}
			else {
				n = intTable[2];
			}
			return (n & 1) != 0;
		});
		if (isNull(crystals)) {
			return ((1 & intTable[2]) != 0);
		}
		// When the varbit is 0, the object gets action strings[3] and nothing else runs.
		if (isZero(Vars.getBit(intTable[5]))) {
			crystals.interact(strings[intTable[7]]);
			return ((1 & intTable[1]) != 0);
		}
		if (Inventory.isFull()) {
			// Finds the first inventory item that offers action strings[9] (index intTable[13])
			// and uses action strings[4] on it.
			Item ore = Inventory.getFirst(item -> {
				String[] array = new String[intTable[1]];
				array[intTable[2]] = strings[intTable[13]];
				return item.hasAction(array);
			});
			if (isNotNull(ore)) {
				ore.interact(strings[intTable[8]]);
				return (1 & intTable[1]) != 0;
			}
			if (" ".length() > "  ".length()) {
				return (((0x39 ^ 0x4) & ~(0x82 ^ 0xBD)) & 1) != 0;
			}
		}
		else {
			// The true branch of the filter evaluates to (233 & 0) ^ 3 = 3, so every interactable
			// ground item is kept except those named strings[8]. Of these, the one with the
			// highest Prices value is taken, or null if none remain.
			TileItem valuedItem = TileItems.getAll(Reachable::isInteractable).stream().filter(item -> !item.getName().equals(strings[intTable[12]]) ? ((1 & ((87 + 31 - 111 + 152 ^ 13 + 3 + 53 + 49) & ((0x6B ^ 0x47) & ~(0x93 ^ 0xBF)) ^ 3)) != 0) : ((1 & intTable[2]) != 0)).max(Comparator.comparingInt(item -> Prices.getItemPrice(item.getId()))).orElse(null);
			if (isNotNull(valuedItem)) {
				valuedItem.interact(strings[intTable[9]]);
				return ((1 & intTable[1]) != 0);
			}
		}
		// Both inventory branches reach this when nothing was used: the object named strings[6]
		// gets action strings[7].
		String[] array2 = new String[intTable[1]];
		array2[intTable[2]] = strings[intTable[10]];
		TileObject bankChest = TileObjects.getNearest(array2);
		if (isNotNull(bankChest)) {
			bankChest.interact(strings[intTable[11]]);
			return ((1 & intTable[1]) != 0);
		}
		// This is still true when no object named strings[6] is found.
		return ((1 & intTable[1]) != 0);
	}
	private static boolean isNonZero(int n)
	{
		return n != 0;
	}
	/**
	 * Base64-decodes the text, then XORs character i with key character i mod the key length; with
	 * a 3-character key, character 4 uses key character 1.
	 */
	private static String decryptXor(String encrypted, String key)
	{
		encrypted = new String(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder decrypted = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = intTable[2];
		char[] array;
		int length = (array = encrypted.toCharArray()).length;
		int i = intTable[2];
		while (isLessThan(i, length)) {
			char v = array[i];
			decrypted.append((char)(v ^ keyChars[keyIndex % keyChars.length]));
			"".length();
			++keyIndex;
			++i;
			"".length();
			if (-" ".length() >= (29 + 13 - 1 + 166 ^ 94 + 152 - 66 + 18)) {
				return null;
			}
		}
		return String.valueOf(decrypted);
	}
	@Override
	public int getRegionId() {
		// This is the same value that the static block stores in regionId.
		return intTable[0];
	}
	/**
	 * Fills 10 slots (intTable[17] = 185 ^ 179 = 10) in index order 0 to 9; an entry from
	 * decryptDes or decryptCipher is null when that call fails.
	 */
	private static void initStrings()
	{
		strings = new String[intTable[17]];
		strings[intTable[2]] = decryptDes("", "");
		strings[intTable[1]] = decryptCipher("", "");
		strings[intTable[6]] = decryptXor("", "");
		strings[intTable[7]] = decryptXor("", "");
		strings[intTable[8]] = decryptCipher("", "");
		strings[intTable[9]] = decryptCipher("", "");
		strings[intTable[10]] = decryptCipher("", "");
		strings[intTable[11]] = decryptCipher("", "");
		strings[intTable[12]] = decryptDes("", "");
		strings[intTable[13]] = decryptDes("", "");
	}
}
