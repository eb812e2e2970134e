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
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;

@TaskDesc(name = "Entering next path", blocking = true, priority = 20)
public class EnterPathTask extends ToaBaseTask {
	private static String[] secretStrings2 = new String[3];
	private static int[] zeroApp = new int[7];
	static { zeroApp[0] = 14160;
		zeroApp[1] = 0;
		zeroApp[2] = 4;
		zeroApp[3] = 1;
		zeroApp[4] = 2;
		zeroApp[5] = 3;
		zeroApp[6] = 8;
	}
	private static final int nexusRegion = zeroApp[0];
	private final RegionListenerRegistry roomHandler;
	private final TOAConfig config;

	@Inject
	protected EnterPathTask(Client client, RegionListenerRegistry roomHandler, TOAConfig config) {
		super(client);

		this.roomHandler = roomHandler;
		this.config = config;
	}

	public boolean run() {
		if(!hasMapRegion(nexusRegion)) {
			return false;
		}

		RegionListener[] targetRooms = new RegionListener[] {
				this.config.firstRoom(),
				this.config.secondRoom(),
				this.config.thirdRoom(),
				this.config.fourthRoom()
		};

		for (RegionListener room : targetRooms) {
			TileObject nearest = TileObjects.getNearest(new int[] {room.getObjectId()});

			if (isNotNull(nearest)) {
				nearest.interact(secretStrings2[zeroApp[1]]);
				return true;
			}

			this.roomHandler.addListener(room);
		}
		TileObject path = TileObjects.getNearest(new String[] {secretStrings2[zeroApp[3]]});
		if (isNotNull(path)) {
			path.interact(secretStrings2[zeroApp[4]]);
			return true;
		}

		return false;
	}

	private static boolean isNull(Object obj) {
		return obj == null;
	}
	private static boolean isNotNull(Object p) {
		return p != null;
	}
	private static boolean isLessThan(int i, int q) {
		return i < q;
	}

	private static String decryptXor2(String encryptedMessage, String secretKey) {
		encryptedMessage = new String(Base64.getDecoder().decode(encryptedMessage.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		char[] keyChar = secretKey.toCharArray();
		int j = 0;

		for (char c : encryptedMessage.toCharArray()) {
			sb.append((char) (c ^ keyChar[j % keyChar.length]));
			j++;
		}
		return String.valueOf(sb);
	}
	private static String decryptDes2(String encryptedMessage, String secretKey) {
		try {
			// Tạo một SecretKey từ khóa bí mật
			byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("").digest(secretKey.getBytes(StandardCharsets.UTF_8)), 8);
			SecretKeySpec secKey = new SecretKeySpec(keyBytes, "DES");

			// Khởi tạo Cipher để giải mã
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, secKey);

			// Giải mã
			byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedMessage.getBytes(StandardCharsets.UTF_8)));

			return new String(decryptedBytes, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	static {
		secretStrings2[0] = decryptXor2("", "");
		secretStrings2[1] = decryptXor2("", "");
		secretStrings2[2] = decryptDes2("", "");
	}
}
