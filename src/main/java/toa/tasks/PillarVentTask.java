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

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Doing task", priority = 50, blocking = true, register = true)
public class PillarVentTask extends AmascutTask {

	private static int[] CONSTANTS;
	private static String[] STRINGS;

	static {
		initConstants();
		initStrings();

		PILLAR_OBJECT_ID = CONSTANTS[3];
		GRAPHICS_OBJECT_ID = CONSTANTS[8];
		VENT_OBJECT_ID = CONSTANTS[5];

	}

	private PillarVentType currentType;

	@Override
	public void reset() {
		currentType = null;
	}

	// Decrypts a Base64 DES payload keyed by the first bytes of the key's digest
	private static String decryptDes(String encoded, String key) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), CONSTANTS[10]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(CONSTANTS[2], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	private void handleVents() {
		TileObject vent = TileObjects.getNearest(new int[] { CONSTANTS[5] });
		if (isNull(vent)) {
			return;
		}
		boolean onVent = Players.getLocal().getWorldLocation().equals(vent.getWorldLocation());
		if (isZero(onVent ? CONSTANTS[1] : CONSTANTS[0])) {
			Movement.setDestination(findNearestFreePoint(Players.getLocal().getWorldLocation(), vent.getWorldLocation()));
			return;
		}
		Item item = Inventory.getFirst(new int[] { CONSTANTS[6] });
		if (isNull(item)) {
			return;
		}
		item.interact(STRINGS[CONSTANTS[7]]);
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup() {
		return config.meleeGearAkkha();
	}

	@Subscribe
	public void onGraphicsObjectCreated(GraphicsObjectCreated event) {
		if (intEquals(event.getGraphicsObject().getId(), CONSTANTS[8])) {
			LocalPoint localPoint = event.getGraphicsObject().getLocation();
			WorldPoint point = WorldPoint.fromLocal(client, localPoint);
			TileObject pillar = TileObjects.getNearest(point, new int[] { CONSTANTS[3] });
			TileObject vent = TileObjects.getNearest(point, new int[] { CONSTANTS[5] });
			if (isNull(pillar) || isNull(vent)) {
				return;
			}
			// Whichever object lies closer to the graphic decides the active mechanic
			if (isLess(pillar.distanceTo(point), vent.distanceTo(point))) {
				currentType = PillarVentType.PILLARS;
			}
			else {
				currentType = PillarVentType.VENTS;
			}
		}
	}

	@Override
	@Subscribe
	public void onChatMessage(ChatMessage event) {
		String message = event.getMessage();
		if (!isZero(message.contains(STRINGS[CONSTANTS[0]]) ? CONSTANTS[1] : CONSTANTS[0]) || !isZero(message.contains(STRINGS[CONSTANTS[1]]) ? CONSTANTS[1] : CONSTANTS[0]) || isNonZero(message.contains(STRINGS[CONSTANTS[2]]) ? CONSTANTS[1] : CONSTANTS[0])) {
			currentType = null;
		}
	}

	private void handlePillars() {
		TileObject pillar = TileObjects.getNearest(new int[] { CONSTANTS[3] });
		if (isNull(pillar)) {
			return;
		}
		WorldPoint playerLocation = Players.getLocal().getWorldLocation();
		if (isGreater(pillar.distanceTo(playerLocation), CONSTANTS[4])) {
			Movement.setDestination(findNearestFreePoint(playerLocation, pillar.getWorldLocation()));
			return;
		}
		pillar.interact(STRINGS[CONSTANTS[4]]);
	}

	@Override
	public boolean canFinish() {
		if (isNull(currentType)) {
			return CONSTANTS[0] != 0;
		}
		switch (currentType) {
			case PILLARS:
				handlePillars();
				break;
			case VENTS:
				handleVents();
				break;
			default:
				break;
		}
		return CONSTANTS[1] != 0;
	}

	private static boolean intEquals(int first, int second) {
		return first == second;
	}

	@Inject
	protected PillarVentTask(Client client, TaskContext ctx, TOAConfig config) {
		super(client, ctx, config);
	}

	// Base64-decodes the input and XORs it with the repeating key
	private static String decryptXor(String encoded, String key) {
		encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder builder = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = CONSTANTS[0];
		char[] chars = encoded.toCharArray();
		int length = chars.length;
		int index = CONSTANTS[0];
		while (isLess(index, length)) {
			char current = chars[index];
			builder.append((char) (current ^ keyChars[keyIndex % keyChars.length]));
			keyIndex++;
			index++;
			if (((0x78 ^ 0x69 ^ (0x1c ^ 0x6c)) & (0x6d ^ 0x16 ^ (0 ^ 0x1a) ^ -" ".length())) < ((0x29 ^ 0x1d
					^ (0x9f ^ 0xbc)) & (37 + 141 - 33 + 28 ^ 147 + 148 - 290 + 181 ^ -" ".length()) & ((0xe0 ^ 0xba
					^ (0x6b ^ 0x50)) & (63 + 97 - 130 + 215 ^ 23 + 121 - 81 + 85 ^ -" ".length()) ^ -" ".length()))) {
				return null;
			}
		}
		return String.valueOf(builder);
	}

	private static boolean isNonZero(int value) {
		return value != 0;
	}

	private static void initStrings() {
		STRINGS = new String[CONSTANTS[9]];
		STRINGS[CONSTANTS[0]] = decryptDes("", "");
		STRINGS[CONSTANTS[1]] = decryptWithDigestKey("", "");
		STRINGS[CONSTANTS[2]] = decryptDes("", "");
		STRINGS[CONSTANTS[4]] = decryptXor("", "");
		STRINGS[CONSTANTS[7]] = decryptXor("", "");
	}

	private static boolean isNull(Object value) {
		return value == null;
	}

	private static boolean isGreater(int first, int second) {
		return first > second;
	}

	private static boolean isZero(int value) {
		return value == 0;
	}

	private static boolean isLess(int first, int second) {
		return first < second;
	}

	private static void initConstants() {
		CONSTANTS = new int[11];
		CONSTANTS[0] = 0;
		CONSTANTS[1] = 1;
		CONSTANTS[2] = 2;
		CONSTANTS[3] = 45494;
		CONSTANTS[4] = 3;
		CONSTANTS[5] = 45499;
		CONSTANTS[6] = 27297;
		CONSTANTS[7] = 4;
		CONSTANTS[8] = 2134;
		CONSTANTS[9] = 5;
		CONSTANTS[10] = 8;
	}

	// Decrypts a Base64 payload keyed by the full digest of the key
	private static String decryptWithDigestKey(String encoded, String key) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(CONSTANTS[2], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	private static final int VENT_OBJECT_ID;

	private static final int PILLAR_OBJECT_ID;

	private static final int GRAPHICS_OBJECT_ID;
}
