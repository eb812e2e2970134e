package toa.tasks;

import gg.normetro.autotoa.TOAConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.GraphicsObject;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Point;
import net.runelite.api.TileObject;
import net.runelite.api.coords.Direction;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.api.widgets.Dialog;

public abstract class AbstractSwarmTask extends BaseTask {
	protected static final int idleAnimationId;
	private static final int fireGraphicId;
	protected static final int spotAnimId;
	private static final int lightningGraphicId;
	private static final int acidGraphicId;
	protected static boolean swarmActive;
	private static final List<Point> cornerPoints;
	protected static final int[] npcIds;
	protected static final int tileObjectId;
	private static final int flameGraphicId;
	private final TaskType mode;
	private static String[] strings;

	private static boolean isNull(Object o) {
		return o == null;
	}

	protected static final List<Point> spawnPoints;
	private static boolean isNotNull(Object o) {
		return o != null;
	}

	public static boolean isSwarmActive() {
		return swarmActive;
	}

	static {
		initStrings();
		idleAnimationId = 14164;
		tileObjectId = 45504;
		flameGraphicId = 1446;
		spotAnimId = 2146;
		fireGraphicId = 1447;
		lightningGraphicId = 2111;
		acidGraphicId = 2112;
		npcIds = new int[]{
				11719,
				11720,
				11721
		};
		spawnPoints = List.of(
				new Point(39, 34),
				new Point(39, 35),
				new Point(38, 35),
				new Point(37, 35),
				new Point(39, 36),
				new Point(38, 36),
				new Point(37, 36),
				new Point(39, 37),
				new Point(38, 37),
				new Point(37, 37),
				new Point(39, 38),
				new Point(38, 38),
				new Point(37, 38),
				new Point(29, 40),
				new Point(28, 40),
				new Point(28, 39),
				new Point(28, 38),
				new Point(27, 40),
				new Point(27, 39),
				new Point(27, 38),
				new Point(26, 40),
				new Point(26, 39),
				new Point(26, 38),
				new Point(25, 40),
				new Point(25, 39),
				new Point(25, 38),
				new Point(23, 30),
				new Point(23, 29),
				new Point(24, 29),
				new Point(25, 29),
				new Point(23, 28),
				new Point(24, 28),
				new Point(25, 28),
				new Point(23, 27),
				new Point(24, 27),
				new Point(25, 27),
				new Point(23, 26),
				new Point(24, 26),
				new Point(25, 26),
				new Point(33, 24),
				new Point(34, 24),
				new Point(34, 25),
				new Point(34, 26),
				new Point(35, 24),
				new Point(35, 25),
				new Point(35, 26),
				new Point(36, 24),
				new Point(36, 25),
				new Point(36, 26),
				new Point(37, 24),
				new Point(37, 25),
				new Point(37, 26));
		cornerPoints = List.of(
				new Point(34, 34),
				new Point(29, 35),
				new Point(28, 30),
				new Point(33, 29)
		);
	}

	private static boolean isLessThan(final int n, final int n2) {
		return n < n2;
	}

	// Decodes the string table once at class load
	private static void initStrings() {
		strings = new String[9];
		strings[0] = decryptDes("", "");
		strings[1] = decryptBase64Cipher("", "");
		strings[2] = decryptBase64Cipher("", "");
		strings[3] = decryptXorBase64("", "");
		strings[4] = decryptXorBase64("", "");
		strings[5] = decryptXorBase64("", "");
		strings[6] = decryptXorBase64("", "");
		strings[7] = decryptXorBase64("", "");
		strings[8] = decryptBase64Cipher("", "");
	}

	private static boolean isEqual(final int n, final int n2) {
		return n == n2;
	}

	public NPC getNearestNpc() {
		return NPCs.getNearest(npcIds);
	}

	// True when there is no destination or it lies within one tick of movement
	public boolean isDestinationNear() {
		final WorldPoint destination = Movement.getDestination();
		final Player local = Players.getLocal();
		int distance;
		if (Movement.isRunEnabled()) {
			distance = 2;
		} else {
			distance = 1;
		}
		return !(isNotNull(destination) &&
				!isLessOrEqual(destination.distanceTo2D(local.getWorldLocation()), distance));
	}

	public Direction getDirectionToNpc() {
		final WorldPoint playerLocation = Players.getLocal().getWorldLocation();
		final WorldPoint npcLocation = this.getNearestNpc().getWorldLocation();
		final int playerX = playerLocation.getWorldX();
		playerLocation.getWorldY();
		final int npcX = npcLocation.getWorldX();
		npcLocation.getWorldY();
		if (isLessThan(playerX, npcX)) {
		}
		return null;
	}

	@Override
	public boolean isNpcInteractable() {
		final NPC nearest = NPCs.getNearest(strings[0], strings[1]);
		return isNotNull(nearest) && Reachable.isInteractable(nearest);
	}

	@Override
	public int getRegionId() {
		return 14164;
	}

	private static boolean isLessOrEqual(final int n, final int n2) {
		return n <= n2;
	}

	@Override
	public boolean handleFallback() {
		if (super.handleFallback()) {
			return true;
		}
		if (Dialog.isOpen() &&
				Dialog.canContinue()) {
			Dialog.continueSpace();
			return true;
		}
		final NPC nearest = NPCs.getNearest(strings[4], strings[5]);
		if (isNull(nearest)) {
			return false;
		}
		if (nearest.hasAction(strings[6])) {
			nearest.interact(strings[7]);
			return true;
		}
		nearest.interact(strings[8]);
		return true;
	}

	@Override
	public boolean isNpcNearby() {
		return this.isNpcPresent(npcIds);
	}

	protected AbstractSwarmTask(final Client client, final TaskContext taskContext, final TOAConfig toaConfig, final TaskType mode) {
		super(client, taskContext, toaConfig);
		this.mode = mode;
	}

	@Override
	public boolean tryInteractObject() {
		TileObject tileObject = TileObjects.getNearest(strings[2]);
		if (isNotNull(tileObject) && Reachable.isInteractable(tileObject)) {
			tileObject.interact(strings[3]);
			return true;
		} 
			return false;
		
	}

	public List<TileObject> getTileObjects() {
		return TileObjects.getAll(tileObjectId);
	}

	private static String decryptDes(String string, String string2) {
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(string2.getBytes(StandardCharsets.UTF_8)), 8), "DES");
			Cipher instance = Cipher.getInstance("DES");
			instance.init(Cipher.DECRYPT_MODE, secretKeySpec);
			String s3 = new String(instance.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
			return s3;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	private static boolean notSame(final Object o, final Object o2) {
		return o != o2;
	}

	protected List<WorldPoint> getCornerTiles() {
		return AbstractSwarmTask.cornerPoints.stream().map(this::toWorldPoint).collect(Collectors.toList());
	}

	protected Set<WorldPoint> getHazardTiles() {
		Set set = new HashSet();
		Iterator iterator = client.getGraphicsObjects().iterator();
		while (iterator.hasNext()) {
			GraphicsObject graphicsObject = (GraphicsObject) iterator.next();
			if (!notEquals(graphicsObject.getId(), fireGraphicId) || !notEquals(graphicsObject.getId(), flameGraphicId) || !notEquals(graphicsObject.getId(), lightningGraphicId) || isEqual(graphicsObject.getId(), acidGraphicId)) {
				LocalPoint localPoint = graphicsObject.getLocation();
				if (!isNull(localPoint)) {
					set.add(WorldPoint.fromLocal(client, localPoint));
				}
			}
		}
		return set;
	}

	protected AbstractSwarmTask(Client client, TaskContext taskContext, TOAConfig toaConfig) {
		this(client, taskContext, toaConfig, null);
	}

	private static String decryptBase64Cipher(String string, String string2) {
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(string2.getBytes(StandardCharsets.UTF_8)), "");
			Cipher instance = Cipher.getInstance("");
			instance.init(Cipher.DECRYPT_MODE, secretKeySpec);
			String s3 = new String(instance.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
			return s3;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	private static String decryptXorBase64(String string, String string2) {
		string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		char[] charArray = string2.toCharArray();
		int i = 0;
		char[] charArray2 = string.toCharArray();
		int length = charArray2.length;
		int j = 0;
		while (isLessThan(j, length)) {
			char c4 = charArray2[j];
			sb.append((char) (c4 ^ charArray[i % charArray.length]));
			"".length();
			i++;
			j++;
			"".length();
			if ("   ".length() <= -" ".length()) {
				return null;
			}
		}
		String s3 = String.valueOf(sb);
		return s3;
	}

	private static boolean notEquals(final int n, final int n2) {
		return n != n2;
	}

	public TaskType getMode() {
		final NPC nearestNpc = this.getNearestNpc();
		if (isNotNull(nearestNpc) && !isEqual(nearestNpc.getId(), AbstractSwarmTask.npcIds[1])) {
			return TaskType.ATTACK;
		}
		AbstractSwarmTask.swarmActive = false;
		return TaskType.SWARM;
	}

	public static void setSwarmActive(final boolean active) {
		AbstractSwarmTask.swarmActive = active;
	}

	protected abstract boolean checkPrerequisites();

	public boolean hasLocalSpotAnim() {
		return client.getLocalPlayer().hasSpotAnim(AbstractSwarmTask.spotAnimId);
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup() {
		return config.kephriGearSwap();
	}

	@Override
	public boolean execute() {
		if (notSame(this.mode, this.getMode()) && isNotNull(this.mode)) {
			return false;
		}
		return this.checkPrerequisites();
	}

	protected WorldPoint findSafeTile() {
		for (final Point point : AbstractSwarmTask.spawnPoints) {
			final WorldPoint worldPoint = this.toWorldPoint(point);
			if (!TileObjects.getAll(tileObject -> tileObject.getWorldLocation().equals(worldPoint) && isEqual(tileObject.getId(), tileObjectId)).isEmpty()) {
				if (Reachable.isWalkable(worldPoint)) {
					return worldPoint;
				}
				if (-(0xA6 ^ 0xA1) >= 0) {
					return null;
				}
				continue;
			}
		}
		for (final Point point : AbstractSwarmTask.spawnPoints) {
			final WorldPoint worldPoint = this.toWorldPoint(point);
			if (TileObjects.getAll(tileObject -> tileObject.getWorldLocation().equals(worldPoint) && isEqual(tileObject.getId(), tileObjectId)).isEmpty() && Reachable.isWalkable(worldPoint)) {
				return worldPoint;
			}
			if ((0x15 ^ 0x21) <= 0) {
				return null;
			}
		}
		return Players.getLocal().getWorldLocation();
	}
}
