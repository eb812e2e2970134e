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
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Actor;
import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Reachable;

@Singleton
@TaskDesc(name = "Attacking melee scarab", priority = 16, blocking = true)
public class AttackMeleeScarabTask extends AbstractSwarmTask
{
	private boolean meleeTarget;
	private static String[] strings;
	private static int[] constants;
	static {
		AttackMeleeScarabTask.initConstants();
		AttackMeleeScarabTask.initStrings();
	}
	private static String decodeXorBase64(String input, String password) {
		input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		char[] key = password.toCharArray();
		int k = AttackMeleeScarabTask.constants[0];
		char[] chars = input.toCharArray();
		int len = chars.length;
		int i = AttackMeleeScarabTask.constants[0];
		while (AttackMeleeScarabTask.isLess(i, len)) {
			char cipher = chars[i];
			sb.append((char) (cipher ^ key[k % key.length]));
			"".length();
			++k;
			++i;
			"".length();
			if ((0x1F ^ 0x1B) < (0x66 ^ 0x62)) {
				return null;
			}
		}
		return String.valueOf(sb);
	}
	private static String decryptWithDigestKey(String input, String password) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(AttackMeleeScarabTask.constants[3], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	private static String decryptDes(String input, String password) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), AttackMeleeScarabTask.constants[6]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(AttackMeleeScarabTask.constants[3], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	private static boolean isLess(int left, int right) {
		return left < right;
	}
	@Override
	protected boolean checkPrerequisites() {
		NPC toAttack = NPCs.getNearest(npc -> {
			return List.of(AttackMeleeScarabTask.strings[AttackMeleeScarabTask.constants[3]], AttackMeleeScarabTask.strings[AttackMeleeScarabTask.constants[4]]).contains(npc.getName()) ? !npc.isDead() : AttackMeleeScarabTask.constants[0] != 0;
		});
		if (AttackMeleeScarabTask.isNull(toAttack)) {
			return AttackMeleeScarabTask.constants[0] != 0;
		}
		this.meleeTarget = toAttack.getName().equals(AttackMeleeScarabTask.strings[AttackMeleeScarabTask.constants[0]]);
		if (!Reachable.isInteractable(toAttack)) {
			// an unreachable target is only skipped when the gear setup holds this item
			int targetBlocked = AttackMeleeScarabTask.constants[0];
			int[] itemIds;
			int count = (itemIds = context.currentIds(this.getGearSetup())).length;
			int index = AttackMeleeScarabTask.constants[0];
			while (AttackMeleeScarabTask.isLess(index, count)) {
				int id = itemIds[index];
				if (AttackMeleeScarabTask.isEqual(id, AttackMeleeScarabTask.constants[1])) {
					targetBlocked = AttackMeleeScarabTask.constants[2];
				}
				++index;
				if ((0x45 ^ 0x41) < "  ".length()) return false;
			}
			if (AttackMeleeScarabTask.isZero(targetBlocked)) {
				return AttackMeleeScarabTask.constants[0] != 0;
			}
		}
		Actor interacting = Players.getLocal().getInteracting();
		if (AttackMeleeScarabTask.isNotNull(interacting) && interacting.equals(toAttack)) {
			return AttackMeleeScarabTask.constants[2] != 0;
		}
		Set<WorldPoint> hazardTiles = this.getHazardTiles();
		WorldPoint local = Players.getLocal().getWorldLocation();
		if (!hazardTiles.isEmpty() && (hazardTiles.contains(local) || !toAttack.getWorldArea().isInMeleeDistance(local))) {
			return AttackMeleeScarabTask.constants[2] != 0;
		}
		prepareAttack();
		toAttack.interact(AttackMeleeScarabTask.strings[AttackMeleeScarabTask.constants[2]]);
		return AttackMeleeScarabTask.constants[2] != 0;
	}
	private static void initStrings() {
		strings = new String[AttackMeleeScarabTask.constants[5]];
		AttackMeleeScarabTask.strings[AttackMeleeScarabTask.constants[0]] = AttackMeleeScarabTask.decryptDes("", "");
		AttackMeleeScarabTask.strings[AttackMeleeScarabTask.constants[2]] = AttackMeleeScarabTask.decryptWithDigestKey("", "");
		AttackMeleeScarabTask.strings[AttackMeleeScarabTask.constants[3]] = AttackMeleeScarabTask.decodeXorBase64("", "");
		AttackMeleeScarabTask.strings[AttackMeleeScarabTask.constants[4]] = AttackMeleeScarabTask.decryptDes("", "");
	}
	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup() {
		ConfigStorageBox<EquipmentSetup> gearSetup;
		if (this.meleeTarget) {
			gearSetup = config.kephriMelee();
			if ((100 + 152 - 107 + 19 ^ 31 + 104 - 5 + 31) <= 0) return null;
		}
		else {
			gearSetup = config.kephriRanger();
		}
		return gearSetup;
	}
	private static boolean isEqual(int left, int right) {
		return left == right;
	}
	private static boolean isZero(int value) {
		return value == 0;
	}
	@Inject
	protected AttackMeleeScarabTask(Client client, TaskContext taskContext, TOAConfig config) {
		super(client, taskContext, config, null);
	}
	private static boolean isNotNull(Object value) {
		return value != null;
	}
	private static void initConstants() {
		constants = new int[7];
		AttackMeleeScarabTask.constants[0] = (0x79 ^ 0x74) & ~(0x21 ^ 0x2C);
		AttackMeleeScarabTask.constants[1] = -(0x98 ^ 0x8D) & (~0x20 & 0x6ABF);
		AttackMeleeScarabTask.constants[2] = " ".length();
		AttackMeleeScarabTask.constants[3] = "  ".length();
		AttackMeleeScarabTask.constants[4] = "   ".length();
		AttackMeleeScarabTask.constants[5] = 0x9D ^ 0x99;
		AttackMeleeScarabTask.constants[6] = 0x37 ^ 0x3F;
	}
	private static boolean isNull(Object value) {
		return value == null;
	}
}
