package toa.tasks;

import com.google.inject.Inject;
import com.openosrs.client.util.WeaponMap;
import com.openosrs.client.util.WeaponStyle;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.RegionPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.game.Prices;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.api.widgets.Prayers;
import net.unethicalite.client.Static;

public abstract class ToaBaseTask extends Task
{
	@Inject
	protected LootTracker actions;

	@Inject
	protected TOAConfig toaConfig;

	protected final Client client;

	private static final int MAX_SEARCH_SIZE = 500;

	private static final int MAP_REGION_ID = 14160;

	private static final int NPC_ANIMATION_ID = 9685;

	@Inject
	protected SquireAutoTOA autoTOA;

	@Inject
	protected RegionTracker pathHelper;

	private final Map<WorldPoint, WorldPoint> pathCache = new HashMap<>();

	protected ToaBaseTask(Client client)
	{
		this.client = client;
	}

	/**
	 * Gets the nearest NPC with one of the tracked ids
	 * @return the nearest matching NPC, or null if there is none
	 */
	public NPC getNearestTargetNpc()
	{
		return NPCs.getNearest(
				11_761,
				11_762,
				11_763,
				11_764
		);

	}

	public boolean hasNearbyTarget() {
		return getNearestTargetNpc() != null;
	}

	public boolean isInRestrictedRegion() {
		return hasMapRegion(15696) ||
				hasMapRegion(15184);
	}

	public boolean hasMapRegion(int mapRegionId)
	{
		int[] mapRegions = client.getMapRegions();
		for (int mapRegionID : mapRegions)
		{
			if (mapRegionID == mapRegionId)
			{
				return true;
			}
		}

		return false;
	}

	public boolean isInPrimaryRegion() {
		return hasMapRegion(MAP_REGION_ID);
	}

	public boolean isInBossArea() {

		if(!Static.getClient().isInInstancedRegion()) {
			pathCache.clear();
			return false;
		}
		return !isInPrimaryRegion()
				&& !hasMapRegion(15698)
				&& !hasMapRegion(14674)
				&& !hasMapRegion(14162);
	}

	public boolean isNpcAttacking() {
		var npcAttacker = getNearestTargetNpc();
		return npcAttacker != null &&
				npcAttacker.getAnimation() == NPC_ANIMATION_ID;
	}

	public int getWeaponAttackStyle() {
		Item weapon = Equipment.fromSlot(EquipmentInventorySlot.WEAPON);
		if (weapon == null)
			return 1;

		String name = weapon.getName().toLowerCase();

		if(name.contains(strings[3]))
		{
			return 5;
		}

		if(!name.contains(strings[4]) &&
				!name.contains(strings[5]) &&
				!name.contains(strings[6]) &&
				!name.contains(strings[7])) {
			if(name.contains(strings[8])) {
				return 10;
			}

			if(!name.contains(strings[9]) && !name.contains(strings[10])) {
				//Assume Melee
				return WeaponMap.StyleMap.getOrDefault(weapon.getId(), WeaponStyle.MELEE)  == WeaponStyle.MELEE ? 1 : 5;
			}

			return 10;
		}

		return 8;
	}

	public boolean runRestoreCycle() {
		//Nothing to do if the last action was recent
		if(client.getTickCount()- autoTOA.getLastActionTick() < 5) return false;

		//Restore prayer when it gets low
		if(Prayers.getPoints() < 51) {
			Item potion = Inventory.getFirst(item ->
				ConsumableItem.TEARS_OF_ELIDINIS.matches(item.getId()) ||
				item.getName().contains(strings[21]) ||
				item.getName().contains(strings[22]) ||
				item.getName().contains(strings[23])
			);

			if(potion == null) {
				autoTOA.resetCounters();
				return false;
			}

			potion.interact(strings[0]);

			if (Prayers.getPoints() < 30) {
				return true;
			}
		}

		//Otherwise, with dehydration enabled, use one of two items
		else if(toaConfig.dehydration() && !isTrackedBitSet() && isInRestrictedRegion()) {
			Item drink = Inventory.getFirst(27341, 27339);
			if(drink != null)
				drink.interact(strings[1]);
		}


		int specEnergy = Vars.getVarp(300);
		int specThresh = isTrackedBitSet() ? 375 : 750;

		if(toaConfig.overlyDraining())
			specThresh = isTrackedBitSet() ? 500 : 1000;

		if(specEnergy < specThresh)
		{
			autoTOA.resetCounters();
			return false;
		}
		autoTOA.setRunning(true);

		var wep = Equipment.fromSlot(EquipmentInventorySlot.WEAPON);
		boolean hasSpecWeaponEquipped = wep != null && wep.getId() == 27291;

		if(!hasSpecWeaponEquipped) {
			var specWeapon = Inventory.getFirst(27291);

			if(specWeapon == null) {
				autoTOA.setRunning(false);
				return false;
			}

			specWeapon.interact(strings[2]);
		}

		Combat.toggleSpec();
		actions.recordClickTick();
		actions.recordActionTick();
		autoTOA.setRunning(false);
		//Updates the last action tick
		autoTOA.setLastActionTick(client.getTickCount());
		return true;
	}

	public int getTrackedVarp() {
		return Vars.getVarp(1683);
	}

	public int getTrackedBit() {
		return Vars.getBit(6099);
	}

	public boolean isTrackedBitSet() {
		return Vars.getBit(14361) > 0;
	}

	protected void consumeCheapestFlaskItem() {
		Item result = Inventory.getAll(item -> item.hasAction(strings[16]) &&
				item.getName().contains(strings[17])).stream()
				.filter(item -> item.hasAction(strings[15]))
				.min(Comparator.comparingInt(item -> Prices.getItemPrice(item.getId())))
				.orElse(null);

		if (result == null) {
			Log.info(strings[13]);
			return;
		}
		result.interact(strings[14]);
	}

	protected void consumeCheapestItem(Predicate<Item> predicate) {
		Item result = Inventory.getAll(item -> item.hasAction(strings[19]) &&
				item.getName().contains(strings[20])).stream()
				.filter(predicate)
				.filter(item -> item.hasAction(strings[18]))
				.min(Comparator.comparingInt(item -> Prices.getItemPrice(item.getId())))
				.orElse(null);

		if (result == null) {
			Log.info(strings[11]);
			return;
		}
		result.interact(strings[12]);
	}



	public void walkTo(WorldPoint destination, Predicate<WorldPoint> predicate)
	{
		if(!Reachable.isWalkable(destination))
		{
			return;
		}

		WorldPoint localPlayer = Players.getLocal().getWorldLocation();
		if (predicate.test(localPlayer))
		{
			List<WorldPoint> points = findPath(localPlayer, destination, predicate);
			if (points.size() <= 1)
			{
				Movement.setDestination(destination);
			}
			else
			{
				Movement.setDestination(points.get(1));
			}
		}
		else
		{
			Movement.setDestination(destination);
		}
	}

	private List<WorldPoint> findPath(WorldPoint from, WorldPoint to, Predicate<WorldPoint> predicate)
	{
		Map<WorldPoint, WorldPoint> cameFrom = new HashMap<>();
		Map<WorldPoint, Integer> costSoFar = new HashMap<>();
		PriorityQueue<WorldPoint> queue = new PriorityQueue<>(Comparator.comparingInt(a ->
				costSoFar.get(a) + a.distanceTo(to)));
		Set<WorldPoint> visited = new HashSet<>();
		queue.add(from);
		costSoFar.put(from, 0);
		while (!queue.isEmpty())
		{
			if (queue.size() > MAX_SEARCH_SIZE)
			{
				break;
			}
			WorldPoint current = queue.poll();
			visited.add(current);
			if (to.equals(current))
			{
				break;
			}
			List<WorldPoint> neighbours = current.createWorldArea(2).toWorldPointList();
			for (WorldPoint neighbour : neighbours)
			{
				if (visited.contains(neighbour))
				{
					continue;
				}
				if (!neighbour.isInScene(client))
				{
					continue;
				}
				if (!predicate.test(neighbour))
				{
					continue;
				}
				if (Reachable.isObstacle(neighbour))
				{
					continue;
				}
				int newCost = costSoFar.get(current) + 1;
				if (costSoFar.containsKey(neighbour) && costSoFar.get(neighbour) < newCost)
				{
					continue;
				}
				if (neighbour.isInScene(client) && !neighbour.equals(current) && predicate.test(neighbour))
				{
					if (!Reachable.isWalkable(neighbour))
					{
						continue;
					}
					costSoFar.put(neighbour, newCost);
					cameFrom.put(neighbour, current);
					queue.add(neighbour);
				}
			}
		}
		if (!cameFrom.containsKey(to))
		{
			return Collections.emptyList();
		}
		List<WorldPoint> path = new LinkedList<>();
		WorldPoint current = to;
		while (!current.equals(from))
		{
			path.add(current);
			if (!cameFrom.containsKey(current))
			{
				break;
			}
			current = cameFrom.get(current);
		}
		path.add(from);
		Collections.reverse(path);

		return path;
	}

	/**
	 * Calculates a WorldPoint within the instanced area from a RegionPoint
	 *
	 * @param rp RegionPoint based on Raw Map Coordinates
	 *
	 * @return WorldPoint Local World Coordinates nearest to the player
	 */
	public WorldPoint toNearestLocalPoint(RegionPoint rp) {
		final Client client = Static.getClient();
		final var playerPoint = Players.getLocal().getWorldLocation();

		return WorldPoint.toLocalInstance(client, rp.toWorld())
				.stream()
				.min(Comparator.comparingInt(p->p.distanceTo2D(playerPoint)))
				.orElse(null);
	}

	private static String decryptXor(String key, String data) {
		key = new String(Base64.getDecoder().decode(key.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder decryptedString = new StringBuilder();
		char[] keyArray = data.toCharArray();
		int j = 0;

		for (char c : key.toCharArray()) {
			decryptedString.append((char) (c ^ keyArray[j % keyArray.length]));
			j++;
		}
		return String.valueOf(decryptedString);
	}

	private static String decryptDes(String key, String data) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8)), 8), "DES");
			Cipher instance = Cipher.getInstance("DES");
			instance.init(Cipher.DECRYPT_MODE, keySpec);
			byte[] bytes = instance.doFinal(Base64.getDecoder().decode(key.getBytes(StandardCharsets.UTF_8)));
			return new String(bytes, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	private static String decryptBlowfish(String key, String data) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			Cipher instance = Cipher.getInstance("Blowfish");
			instance.init(Cipher.DECRYPT_MODE, keySpec);
			byte[] bytes = instance.doFinal(Base64.getDecoder().decode(key.getBytes(StandardCharsets.UTF_8)));
			return new String(bytes, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String[] strings = new String[24];

	static 
	{
		initStrings();
	}

	private static void initStrings() {
		strings[0] = decryptDes("","");
		strings[1] = decryptXor("AjgIDQo=","FJaca");
		strings[2] = decryptDes("","");
		strings[3] = decryptDes("","");
		strings[4] = decryptBlowfish("","");
		strings[5] = decryptBlowfish("","");
		strings[6] = decryptDes("","");
		strings[7] = decryptDes("","");
		strings[8] = decryptBlowfish("","");
		strings[9] = decryptDes("","");
		strings[10] = decryptBlowfish("","");
		strings[11] = decryptDes("","");
		strings[12] = decryptBlowfish("","");
		strings[13] = decryptXor("BhYVCAI1RBgOTDYWAxFMM0QcDhg7CwJBRDQLHkEfIgUPBEVyBhkVTDwLAgRMMQUCQQ43RAoOGTwA","Rdlal");
		strings[14] = decryptDes("","");
		strings[15] = decryptDes("","");
		strings[16] = decryptDes("","");
		strings[17] = decryptDes("","");
		strings[18] = decryptBlowfish("","");
		strings[19] = decryptDes("","");
		strings[20] = decryptBlowfish("","");
		strings[21] = decryptDes("","");
		strings[22] = decryptBlowfish("","");
		strings[23] = decryptDes("","");
	}
}
