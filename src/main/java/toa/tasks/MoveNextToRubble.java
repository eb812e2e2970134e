package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.NpcDespawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@TaskDesc(
		blocking = true,
		priority = 100,
		name = "Moving next to rubble",
		register = true
)
public class MoveNextToRubble extends BarbarianAssaultTask {

	private static final int waitLimit;

	// Set by a matching chat message, cleared when the matching NPC despawns
	private boolean rubbleDepleted;

	@Override
	@Subscribe
	public void onChatMessage(ChatMessage message) {

		if (message.getMessage().contains(strings[1])) {
			rubbleDepleted = constants[1] != 0;
		}
	}

	@Subscribe
	public void onNpcDespawned(NpcDespawned despawned) {
		if (isNotNull(despawned.getNpc().getName()) && despawned.getNpc().getName().contains(strings[0])) {
			rubbleDepleted = constants[0] != 0;
		}
	}

	@Inject
	protected MoveNextToRubble(Client client, TaskContext taskContext, TOAConfig config) {
		super(client, taskContext, config);
	}

	@Override
	public boolean isTaskComplete() {
		NPC rubble = NPCs.getNearest(npc -> isNotNull(npc.getName()) && npc.getName().contains(strings[2]));
		if ((isNotNull(rubble)) && !rubble.isDead()) {
			if (!rubbleDepleted) {
				return constants[0] != 0;
			} else {
				WorldPoint pos = Players.getLocal().getWorldLocation();
				if (rubble.getWorldArea().isInMeleeDistance(pos)) {
					return constants[1] != 0;
				} else {
					Movement.setDestination(rubble.getWorldArea().getCenter());
					return constants[1] != 0;
				}
			}
		} else {
			return constants[0] != 0;
		}
	}

	private static boolean isLess(final int n, final int n2) {
		return n < n2;
	}

	private static boolean isNotNull(final Object o) {
		return o != null;
	}

	private static void initStrings() {
		strings = new String[constants[4]];
		strings[0] = xorDecode("", "");
		strings[1] = decrypt("", "");
		strings[2] = xorDecode("", "");
	}
	static {
		initConstants();
		initStrings();
		waitLimit = MoveNextToRubble.constants[3];
	}

	private static void initConstants() {
		constants = new int[8805 - 8800];
		constants[0] = ((105 ^ 29) & 24 ^ 98 ^ 56) & 1;
		constants[1] = "+".length();
		constants[2] = 0xE1 ^ 0xE3;
		constants[3] = "    ".length() + "    ".length();
		constants[4] = "   ".length();
	}

	private static int[] constants;

	private static String[] strings;
	private static String decrypt(String encrypted, String key) {
		try {
			SecretKeySpec secretKey = new SecretKeySpec(
					MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(constants[2], secretKey);

			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String xorDecode(String data, String key) {
		String decodedValue = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)),
				StandardCharsets.UTF_8);
		StringBuilder decryptedString = new StringBuilder();

		char[] keyArr = key.toCharArray();
		int currentCharacter = constants[0];

		char[] charArray;
		for (int i = ((charArray = decodedValue.toCharArray()).length), counter = (constants[0]); isLess(counter,
				i); ++counter) {
			char decodedChar = charArray[counter];
			decryptedString.append((char) (decodedChar ^ keyArr[currentCharacter % keyArr.length]));
			currentCharacter++;
		}
		return String.valueOf(decryptedString);
	}
}
