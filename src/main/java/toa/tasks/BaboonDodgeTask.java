package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Dodging volatile baboon", priority = 100, blocking = true)
public class BaboonDodgeTask extends AmascutTask {

	private static int[] CONSTANTS;
	private static String[] STRINGS;

	static {
		initConstants();
		initStrings();
	}

	private static boolean isLessOrEqual(int first, int second) {
		return first <= second;
	}

	private static boolean isZero(int value) {
		return value == 0;
	}

	private static void initStrings() {
		STRINGS = new String[CONSTANTS[3]];
		STRINGS[CONSTANTS[1]] = decryptDes("", "");
		STRINGS[CONSTANTS[0]] = decryptDes("", "");
		STRINGS[CONSTANTS[5]] = decryptDes("", "");
	}

	@Override
	public boolean canFinish() {
		NPC baboon = NPCs.getNearest(STRINGS[CONSTANTS[1]]);
		if (isNull(baboon)) {
			return CONSTANTS[1] != 0;
		}
		if (intEquals(baboon.getAnimation(), CONSTANTS[2])) {
			return CONSTANTS[1] != 0;
		}
		WorldPoint playerLocation = Players.getLocal().getWorldLocation();
		if (isGreater(playerLocation.distanceTo(baboon), CONSTANTS[3])) {
			return CONSTANTS[1] != 0;
		}
		// Pick the closest walkable, free tile that no animating baboon is near
		WorldPoint safePoint = (playerLocation).toWorldArea().offset(CONSTANTS[4]).toWorldPointList().stream().filter(candidate -> {
			return NPCs.getAll(STRINGS[CONSTANTS[5]]).stream().filter(npc -> {
				return isNotEqual(npc.getAnimation(), CONSTANTS[2]);
			}).noneMatch(npc -> {
				return isLessOrEqual(npc.getWorldLocation().distanceTo(candidate), CONSTANTS[5]);
			});
		}).filter(candidate -> {
			return isZero(hasObjectAt(candidate) ? CONSTANTS[0] : CONSTANTS[1]);
		}).filter(Reachable::isWalkable).min(Comparator.comparingInt(candidate -> candidate.distanceTo(playerLocation))).orElse(null);
		if (isNull(safePoint)) {
			Log.info(STRINGS[CONSTANTS[0]]);
			return CONSTANTS[1] != 0;
		}
		moveTo(safePoint);
		return CONSTANTS[0] != 0;
	}

	private static boolean isNull(Object value) {
		return value == null;
	}

	private static boolean intEquals(int first, int second) {
		return first == second;
	}

	private static boolean isGreater(int first, int second) {
		return first > second;
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup() {
		return config.meleeGearAkkha();
	}

	@Inject
	protected BaboonDodgeTask(Client client, TaskContext ctx, TOAConfig config) {
		super(client, ctx, config);
	}

	// Decrypts a Base64 DES payload keyed by the first bytes of the key's digest
	private static String decryptDes(String encoded, String key) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), CONSTANTS[6]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(CONSTANTS[5], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	private static void initConstants() {
		CONSTANTS = new int[7];
		CONSTANTS[0] = 1;
		CONSTANTS[1] = 0;
		CONSTANTS[2] = -1;
		CONSTANTS[3] = 3;
		CONSTANTS[4] = 5;
		CONSTANTS[5] = 2;
		CONSTANTS[6] = 8;
	}

	private static boolean isNotEqual(int first, int second) {
		return first != second;
	}
}
