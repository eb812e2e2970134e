package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Grabbing Pickaxe", priority = 100, blocking = true)
public class GrabPickaxeTask extends ToaTask
{
	private static String[] decodedStrings;
	
	@Inject
	protected GrabPickaxeTask(Client client, TaskContext ctx, TOAConfig config) {
		super(client, ctx, config);
	}
	
	@Override
	public boolean execute() {
		if (isZero(Vars.getBit(14440))) {
			return false;
		}
		final TileObject pickaxeObject = TileObjects.getNearest(tileObject -> isEqual(tileObject.getId(), 45468) && Reachable.isInteractable(tileObject));
		if (isNull(pickaxeObject)) {
			return false;
		}
		if (Inventory.isFull()) {
			boolean interacted = false;
			final List<Item> matchingItems = Inventory.getAll(item -> item.hasAction(action -> decodedStrings[6].equals(action)) && item.hasAction(action -> decodedStrings[7].equals(action)));
			if (!matchingItems.isEmpty()) {
				// at most three items, never the last one in the list
				for (int i = 0; lessThan(i, Math.min(3, matchingItems.size() - " ".length())); ++i) {
					matchingItems.get(i).interact((decodedStrings[0]));
					interacted = " ".length() != 0;
					Log.info(decodedStrings[1], matchingItems.get(i).getName());
				}
			}
			if (interacted) {
				return " ".length() != 0;
			}
			final List<Item> fallbackItems = Inventory.getAll(item -> item.hasAction(action -> decodedStrings[4].equals(action)) && item.hasAction(action -> decodedStrings[5].equals(action)));
			if (!fallbackItems.isEmpty()) {
				for (int j = 0; lessThan(j, Math.min(3, fallbackItems.size() - " ".length())); ++j) {
					fallbackItems.get(j).interact((decodedStrings[2]));
					interacted = " ".length() != 0;
				}
				return interacted;
			}
		}
		pickaxeObject.interact((decodedStrings[3]));
		return " ".length() != 0;
	}
	
	
	private static boolean isNull(final Object o) {
		return o == null;
	}
	
	private static boolean lessThan(final int a, final int b) {
		return a < b;
	}
	
	static {
		initStrings();
	}
	
	private static String decryptWithHashedKey(final String encryptedData, final String secretKey) {
		try {
			final MessageDigest digest = MessageDigest.getInstance("");
			final SecretKeySpec secretKeySpec = new SecretKeySpec(digest.digest(secretKey.getBytes(StandardCharsets.UTF_8)), "");
			final Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private static String decryptDes(final String encryptedData, final String encryptionKey) {
		try {
			final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(encryptionKey.getBytes(StandardCharsets.UTF_8)), 8), "DES");
			final Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private static String decodeXor(final String encodedData, final String keyString) {
		final String s = new String(Base64.getDecoder().decode(encodedData.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		final StringBuilder decodedData = new StringBuilder();
		final char[] key = keyString.toCharArray();
		int keyIndex = 0;
		for (final char c : s.toCharArray()) {
			decodedData.append((char)(c ^ key[keyIndex % key.length]));
			++keyIndex;
		}
		return String.valueOf(decodedData);
	}
	
	private static boolean isZero(final int n) {
		return n == 0;
	}
	
	private static boolean isEqual(final int left, final int right) {
		return left == right;
	}
	
	private static void initStrings() {
		decodedStrings = new String[8];
		decodedStrings[0] = decryptWithHashedKey("", "");
		decodedStrings[1] = decryptDes("", "");
		decodedStrings[2] = decryptWithHashedKey("", "");
		decodedStrings[3] = decryptWithHashedKey("", "");
		decodedStrings[4] = decodeXor("", "");
		decodedStrings[5] = decryptWithHashedKey("", "");
		decodedStrings[6] = decryptWithHashedKey("", "");
		decodedStrings[7] = decodeXor("", "");
	}
}
