package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;

@TaskDesc(name = "Attacking kephri swarm (medic)", priority = 12, register = true, blocking = true)
public class AttackKephriMedicTask extends AbstractSwarmTask
{
	private static String[] strings;
	private final Set<NPC> projectileTargets;
	private NPC lastTarget;
	private static int[] constants;
	static {
		AttackKephriMedicTask.initConstants();
		AttackKephriMedicTask.initStrings();
	}
	private static String decodeXorBase64(String input, String password) {
		input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		char[] key = password.toCharArray();
		int k = AttackKephriMedicTask.constants[1];
		char[] chars = input.toCharArray();
		int len = chars.length;
		int i = AttackKephriMedicTask.constants[1];
		while (AttackKephriMedicTask.isLess(i, len)) {
			char cipher = chars[i];
			sb.append((char) (cipher ^ key[k % key.length]));
			"".length();
			++k;
			++i;
			"".length();
			if ("   ".length() < " ".length()) {
				return null;
			}
		}
		return String.valueOf(sb);
	}
	private static boolean isNotNull(Object value) {
		return value != null;
	}
	private static boolean isNull(Object value) {
		return value == null;
	}
	@Override
	protected boolean checkPrerequisites() {
		if (this.hasLocalSpotAnim()) {
			return AttackKephriMedicTask.constants[1] != 0;
		}
		NPC target = this.getNearestNpc();
		NPC medic = NPCs.getAll(npc -> npc.getName().equals(AttackKephriMedicTask.strings[AttackKephriMedicTask.constants[2]]) ? (!this.projectileTargets.contains(npc) ? (!npc.isDead() ? AttackKephriMedicTask.isGreater(npc.distanceTo(target), AttackKephriMedicTask.constants[2]) : AttackKephriMedicTask.constants[1] != 0) : AttackKephriMedicTask.constants[1] != 0) : AttackKephriMedicTask.constants[1] != 0).stream().filter(npc -> !target.getWorldArea().isInMeleeDistance(npc.getWorldLocation()) ? AttackKephriMedicTask.constants[2] != 0 : AttackKephriMedicTask.constants[1] != 0).min(Comparator.comparingInt(npc -> npc.getWorldLocation().distanceToPath(client, Players.getLocal().getWorldLocation()))).orElse(null);
		if (AttackKephriMedicTask.isNull(medic)) {
			return AttackKephriMedicTask.constants[1] != 0;
		}
		prepareAttack();
		medic.interact(AttackKephriMedicTask.strings[AttackKephriMedicTask.constants[1]]);
		this.lastTarget = medic;
		return !this.isSwarmActive() ? !this.hasLocalSpotAnim() ? AttackKephriMedicTask.constants[2] != 0 : AttackKephriMedicTask.constants[1] != 0 : AttackKephriMedicTask.constants[1] != 0;
	}
	@Subscribe
	public void onProjectileSpawned(ProjectileSpawned event) {
		// the last attacked target is remembered once this projectile appears, so it is skipped afterwards
		if (AttackKephriMedicTask.isEqual(event.getProjectile().getId(), AttackKephriMedicTask.constants[0]) && AttackKephriMedicTask.isNotNull(this.lastTarget)) {
			this.projectileTargets.add(this.lastTarget);
			this.lastTarget = null;
		}
	}
	private static void initStrings() {
		strings = new String[AttackKephriMedicTask.constants[3]];
		AttackKephriMedicTask.strings[AttackKephriMedicTask.constants[1]] = AttackKephriMedicTask.decodeXorBase64("", "");
		AttackKephriMedicTask.strings[AttackKephriMedicTask.constants[2]] = AttackKephriMedicTask.decryptWithDigestKey("", "");
	}
	@Inject
	protected AttackKephriMedicTask(Client client, TaskContext taskContext, TOAConfig config) {
		super(client, taskContext, config, TaskType.ATTACK);
		this.projectileTargets = new HashSet<>();
	}
	private static boolean isEqual(int left, int right) {
		return left == right;
	}
	private static String decryptWithDigestKey(String input, String password) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(AttackKephriMedicTask.constants[3], keySpec);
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
	private static void initConstants() {
		constants = new int[4];
		AttackKephriMedicTask.constants[0] = ~0x305C & 0x37DE;
		AttackKephriMedicTask.constants[1] = (0x4F ^ 0x72 ^ (0x73 ^ 0x61)) & (129 + 6 - 56 + 89 ^ 45 + 120 - 164 + 134 ^ -" ".length());
		AttackKephriMedicTask.constants[2] = " ".length();
		AttackKephriMedicTask.constants[3] = "  ".length();
	}
	private static boolean isGreater(int left, int right) {
		return left > right;
	}
	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup() {
		return config.gearSwapZebak();
	}
}
