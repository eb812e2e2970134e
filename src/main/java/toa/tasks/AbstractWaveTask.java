package toa.tasks;

import gg.normetro.autotoa.TOAConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Projectile;
import net.runelite.api.TileObject;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Projectiles;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.api.widgets.Dialog;

public abstract class AbstractWaveTask extends BaseTask
{

	private static final int regionId = 15700;

	private static final int nearbyNpcIdA = 11659;
	private static final int nearbyNpcIdB = 11689;

	protected static final int waveNpcId = 11738;
	protected static final int jugNpcId = 11737;

	private static final int targetNpcId = 11743;

	private static final int areaProjectileId = 1555;
	private static final int tileProjectileId = 2194;

	private static final int reservedId = 377;

	private static final int[] bossNpcIds = new int[]{11730, 11732};
	private static final int[] tileObjectIds = new int[]{45570, 45572, 45573, 45576, 45575, 45571, 45570, 45574};

	private final AttackStyle attackPhase;

	private static String[] lookupStrings;

	static
	{
		lookupStrings = new String[10];
		lookupStrings[0] = decryptDes("", "");
		lookupStrings[1] = decryptBase64Cipher("", "");
		lookupStrings[2] = decodeXor("", "");
		lookupStrings[3] = decryptDes("", "");
		lookupStrings[4] = decryptBase64Cipher("", "");
		lookupStrings[5] = decryptDes("", "");
		lookupStrings[6] = decryptBase64Cipher("", "");
		lookupStrings[7] = decryptBase64Cipher("", "");
		lookupStrings[8] = decryptBase64Cipher("", "");
		lookupStrings[9] = decodeXor("", "");
	}


	protected AbstractWaveTask(final Client client, final TaskContext ctx, final TOAConfig config)
	{
		super(client, ctx, config);
		this.attackPhase = null;
	}

	protected AbstractWaveTask(final Client client, final TaskContext ctx, final TOAConfig config, final AttackStyle attackPhase)
	{
		super(client, ctx, config);
		this.attackPhase = attackPhase;
	}


	@Override
	public int getRegionId()
	{
		return regionId;
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup()
	{
		return config.gearSwapZebak();
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getSpecStorage()
	{
		return config.specGearZebak();
	}

	@Override
	public boolean isSpecHeldBack()
	{
		return getCurrentPhase() != AttackStyle.ATTACK;
	}

	@Override
	public boolean execute()
	{

		if (!getCurrentPhase().equals(attackPhase) && attackPhase != null)
		{
			return false;
		}

		return executeTask();
	}

	public abstract boolean executeTask();

	@Override
	public boolean handleFallback()
	{
		if (super.handleFallback())
		{
			return true;
		}

		if (Dialog.isOpen() && Dialog.canContinue())
		{
			Dialog.continueSpace();
			return true;
		}

		NPC waveNpc = NPCs.getNearest(lookupStrings[2], lookupStrings[3]);

		if (waveNpc == null)
		{
			return false;
		}

		if (!Reachable.isInteractable(waveNpc))
		{
			TileObject nearestPath = TileObjects.getNearest(lookupStrings[4]);
			if (nearestPath == null)
			{
				return false;
			}

			nearestPath.interact(lookupStrings[5]);
			return true;
		}

		PathState.reset();
		if (waveNpc.hasAction(lookupStrings[6]))
		{
			waveNpc.interact(lookupStrings[7]);
			return true;
		}

		waveNpc.interact(lookupStrings[8]);
		return true;
	}


	public List<TileObject> getTileObjects()
	{
		return TileObjects.getAll(tileObjectIds);
	}

	// Nearest living NPC that has the target id or the looked-up name
	public NPC getNearestLiveNpc()
	{
		return NPCs.getNearest(npc -> (npc.getId() == targetNpcId || npc.getName().equals(lookupStrings[9])) && !npc.isDead());
	}


	public AttackStyle getCurrentPhase()
	{
		if (NPCs.getNearest(waveNpcId) != null)
		{
			return AttackStyle.WAVE;
		}

		if (NPCs.getNearest(jugNpcId) != null)
		{
			return AttackStyle.JUG;
		}

		return AttackStyle.ATTACK;
	}

	@Override
	public boolean matchesCurrentState()
	{
		for (int id : bossNpcIds)
		{
			if (getTrackedVarp() == id)
			{
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean isNpcNearby()
	{
		NPC nearestNpc = NPCs.getNearest(nearbyNpcIdA, nearbyNpcIdB);

		return nearestNpc != null;
	}

	public List<NPC> getNearbyNpcs()
	{
		return NPCs.getAll(waveNpcId);
	}

	public List<Projectile> getProjectiles()
	{
		return Projectiles.getAll(areaProjectileId, tileProjectileId);
	}

	// Target tiles of the tracked projectiles; the first kind also covers the surrounding area
	public List<WorldPoint> getProjectileTargetTiles()
	{
		List<WorldPoint> result = new ArrayList<>();
		for (Projectile projectile : getProjectiles())
		{
			LocalPoint targetLocalPoint = projectile.getTarget();

			if (targetLocalPoint == null)
			{
				continue;
			}

			WorldPoint projectileTargetPoint = WorldPoint.fromLocal(client, targetLocalPoint);

			if (projectile.getId() == areaProjectileId)
			{
				result.addAll(projectileTargetPoint.toWorldArea().offset(2).toWorldPointList());
			}
			else
			{
				result.add(projectileTargetPoint);
			}
		}

		return result;
	}

	public boolean isPointAttackable(WorldPoint point)
	{
		WorldArea npcArea = getBossNpc().getWorldArea();

		// Check if the point contains a tile object
		if (hasTileObjectAt(point))
		{
			return false; // If it contains a tile object, it's not attackable
		}

		// The point must be outside melee distance and more than one tile away from the boss
		return !npcArea.isInMeleeDistance(point) && npcArea.distanceTo2D(point) > 1;
	}

	public boolean hasTileObjectAt(WorldPoint point)
	{
		// Use a stream to check if any tile object matches the given point
		return getTileObjects().stream()
				.anyMatch(tileObject -> tileObject.getWorldLocation().equals(point));
	}

	public boolean containsTileObjectAt(List<TileObject> tileObjects, WorldPoint point)
	{
		// Use a stream to check if any tile object matches the given point
		return tileObjects.stream()
				.anyMatch(tileObject -> tileObject.getWorldLocation().equals(point));
	}

	public NPC getBossNpc()
	{
		return NPCs.getNearest(bossNpcIds);
	}

	public WorldPoint findReachableTile(
			WorldPoint worldPoint,
			WorldPoint fallback,
			Predicate<WorldPoint> walkablePredicate,
			Comparator<WorldPoint> distanceComparator
	)
	{
		List<TileObject> tileObjects = getTileObjects();

		WorldArea area = worldPoint.toWorldArea()
				.offset(2);

		if (containsTileObjectAt(tileObjects, fallback))
		{
			return fallback;
		}

		WorldArea npcArea = getBossNpc().getWorldArea();

		return area.toWorldPointList()
				.stream()
				.filter(point -> !containsTileObjectAt(tileObjects, point))
				.filter(point -> !point.equals(worldPoint))
				.filter(Reachable::isWalkable)
				.filter(point -> !npcArea.isInMeleeDistance(point))
				.filter(point -> npcArea.distanceTo2D(point) > 1)
				.filter(point -> worldPoint.pathTo(client, point)
						.stream()
						.allMatch(walkablePredicate))
				.min(distanceComparator)
				.orElse(fallback);
	}

	public WorldPoint findTileNear(WorldPoint worldPoint, WorldPoint fallback)
	{
		return findNearestTile(worldPoint, fallback, worldPoint1 -> true);
	}

	public WorldPoint findNearestTile(
			WorldPoint worldPoint,
			WorldPoint fallback,
			Predicate<WorldPoint> walkablePredicate
	)
	{
		return findReachableTile(worldPoint, fallback, walkablePredicate, Comparator.comparingInt(otherPoint -> otherPoint.distanceTo(fallback)));
	}

	private static String decodeXor(String key, String substitute)
	{
		byte[] bytes = Base64.getDecoder()
				.decode(key.getBytes(StandardCharsets.UTF_8));
		key = new String(bytes, StandardCharsets.UTF_8);

		StringBuilder sb = new StringBuilder();

		char[] substituteChars = substitute.toCharArray();

		int n = 0;
		for (char c : key.toCharArray())
		{
			int x = c;
			sb.append((char) (x ^ substituteChars[n++ % substituteChars.length]));
		}

		return String.valueOf(sb);
	}

	private static String decryptDes(String key, String substitute)
	{
		try
		{
			MessageDigest digest = MessageDigest.getInstance("");
			byte[] digestBytes = digest.digest(substitute.getBytes(StandardCharsets.UTF_8));

			// Truncate the digest to 8 bytes for the DES key
			byte[] truncatedDigest = Arrays.copyOf(digestBytes, 8);

			SecretKeySpec secretKey = new SecretKeySpec(truncatedDigest, "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(2, secretKey);
			return new String(cipher.doFinal(Base64.getDecoder()
					.decode(key.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	private static String decryptBase64Cipher(String key, String substitute)
	{
		try
		{
			MessageDigest digest = MessageDigest.getInstance("");
			byte[] bytes = digest.digest(substitute.getBytes(StandardCharsets.UTF_8));

			SecretKeySpec secretKey = new SecretKeySpec(bytes, "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(2, secretKey);
			return new String(cipher.doFinal(Base64.getDecoder()
					.decode(key.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public boolean tryInteractObject()
	{
		TileObject nearest = TileObjects.getNearest(lookupStrings[0]);

		if (isNull(nearest))
		{
			return false;
		}

		nearest.interact(lookupStrings[1]);
		return true;
	}

	private static boolean isNull(Object o)
	{
		return o == null;
	}
}
