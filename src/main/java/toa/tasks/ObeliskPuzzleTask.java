package toa.tasks;

import com.openosrs.client.util.WeaponMap;
import com.openosrs.client.util.WeaponStyle;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.api.events.NpcChanged;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

/**
 * Runs as a blocking task at priority 5: it clears hazard tiles first, then uses the recorded orb
 * positions to pick an obelisk, and otherwise cycles through the obelisks.
 */
@TaskDesc(
		name = "Solving obelisk puzzle",
		register = true,
		priority = 5,
		blocking = true
)
public class ObeliskPuzzleTask extends WardenRangedTask
{

	private static final int OBELISK_ID = 11698;
	private static final int ORB_ID = 11699;
	/**
	 * Round-robin index into the obelisk list, used only when no recorded target fits the current
	 * step.
	 */
	private int npcCursor = 0;
	/**
	 * Tiles where graphics objects appeared since the last dodge; the whole set is cleared once
	 * the player moves off it.
	 */
	private final Set<WorldPoint> hazardTiles = new HashSet<>();
	/**
	 * Orb locations in the order they were first seen, without duplicates, so index i is the tile
	 * for step i.
	 */
	private final List<WorldPoint> targetPoints = new ArrayList<>(6);
	/**
	 * Index into targetPoints of the obelisk to use next.
	 */
	private int puzzleStep = 0;

	@Inject
	protected ObeliskPuzzleTask(Client client, TaskContext ctx, TOAConfig config, OverlayState overlayState)
	{
		super(client, ctx, config, overlayState);
	}

	@Override
	public boolean isRoomDone()
	{
		// The room counts as done once no obelisk NPC can be found nearby.
		return isNull(NPCs.getNearest(OBELISK_ID));
	}

	@Override
	public boolean isAtHand()
	{
		// Active only while at least one obelisk passes the interactable check.
		return NPCs.getAll(OBELISK_ID).stream().anyMatch(Reachable::isInteractable);
	}

	@Subscribe
	public void onNpcChanged(NpcChanged event)
	{
		// The step count goes up even when the orb's tile is already recorded, so a repeated orb
		// tile still advances the sequence.
		if (isEqual(event.getNpc().getId(), ORB_ID))
		{
			var npc = event.getNpc();
			if (!targetPoints.contains(npc.getWorldLocation()))
			{
				targetPoints.add(npc.getWorldLocation());
			}
			puzzleStep++;
		}
		else if (isEqual(event.getNpc().getId(), OBELISK_ID))
		{
			// An obelisk change restarts the sequence but keeps the recorded points, so the same
			// order can be replayed.
			puzzleStep = 0;
		}
	}

	@Subscribe
	public void onGraphicsObjectCreated(GraphicsObjectCreated event)
	{
		// The graphics object's local location is converted to a world tile so it matches the
		// player's world location.
		WorldPoint point = WorldPoint.fromLocal(client, event.getGraphicsObject().getLocation());
		hazardTiles.add(point);
	}

	@Override
	@Subscribe
	public void onChatMessage(ChatMessage event)
	{
		// A matching message clears both the step and the recorded order, but hazardTiles stay
		// until the next dodge.
		if (event.getMessage().startsWith(stringTable[intTable[11]]))
		{
			puzzleStep = 0;
			targetPoints.clear();
		}
	}

	@Override
	public void reset()
	{
		puzzleStep = 0;
		targetPoints.clear();
		hazardTiles.clear();
		npcCursor = 0;
	}

	/**
	 * Returns true as soon as one action is issued, so each call does at most one thing, in
	 * priority order: weapon swap, dodge, known target, blind cycle.
	 */
	@Override
	public boolean executePhase()
	{

		if (handleInventory())
		{
			return true;
		}
		WorldPoint playerLocation = Players.getLocal().getWorldLocation();
		if (hazardTiles.contains(playerLocation))
		{
			// Picks the reachable non-hazard tile nearest the player; if there is none, the code
			// falls through to the obelisk logic.
			Optional<WorldPoint> closestSafeTile = playerLocation
					.createWorldArea(10)
					.toWorldPointList()
					.stream()
					.filter(p -> !hazardTiles.contains(p))
					.filter(Reachable::isWalkable)
					.min(Comparator.comparingInt(p1 -> p1.distanceTo(playerLocation)));
			if (closestSafeTile.isPresent())
			{
				Movement.setDestination(closestSafeTile.get());
				sleep(1);
				// Clearing after the move means later graphics objects alone decide the next
				// dodge.
				hazardTiles.clear();
				return true;
			}
		}
		// For example, with 3 recorded points and puzzleStep 1, the goal is targetPoints.get(1);
		// at puzzleStep 3 no target is known yet.
		if (isGreater(targetPoints.size(), puzzleStep))
		{
			WorldPoint goal = targetPoints.get(puzzleStep);
			// The obelisk must stand exactly on the recorded tile; if none matches, the blind
			// cycle below is used.
			var obelisk = NPCs.getNearest(npc -> isEqual(npc.getId(), OBELISK_ID)
					&& npc.getWorldLocation().equals(goal));
			if (isNotNull(obelisk))
			{
				obelisk.interact(stringTable[intTable[1]]);
				sleep(1);
				return true;
			}
		}
		// no known target yet: cycle through the obelisks one by one
		var obelisks = NPCs.getAll(npc -> isEqual(npc.getId(), OBELISK_ID));
		// With 3 obelisks and npcCursor 4, index 4 % 3 = 1 is chosen and the cursor becomes 5.
		var next = obelisks.isEmpty() ? null : obelisks.get(npcCursor++ % obelisks.size());
		if (isNotNull(next))
		{
			next.interact(stringTable[intTable[2]]);
			sleep(1);
			return true;
		}
		return false;
	}

	/**
	 * Returns true only when it issues an inventory action, either making room or using the found
	 * weapon.
	 */
	private boolean handleInventory()
	{
		// No swap is attempted unless the weapon slot is empty, matches the name check, or is
		// classed as melee.
		if (!isMeleeWeaponEquipped())
		{
			return false;
		}
		var currentWeapon = Inventory.getFirst(i ->
		{
			// Items without any of the three table actions are skipped before their names are
			// checked.
			if (isZero(i.hasAction(stringTable[intTable[14]], stringTable[intTable[15]], stringTable[intTable[16]])
					? 1
					: 0))
			{
				return false;
			}
			var name = i.getName().toLowerCase();
			// The double negation means the name matches if it contains any one of the six table
			// strings.
			return !(!name.contains(stringTable[intTable[17]])
					&& !name.contains(stringTable[intTable[18]])
					&& !name.contains(stringTable[intTable[19]])
					&& !name.contains(stringTable[intTable[20]])
					&& !name.contains(stringTable[intTable[21]])
					&& !name.contains(stringTable[intTable[22]]));
		});

		if (isNull(currentWeapon))
		{
			return false;
		}

		// shield slot in use and no free inventory space: make room first
		if (isNotNull(Equipment.fromSlot(EquipmentInventorySlot.SHIELD))
				&& Inventory.isFull())
		{
			// An item with the first action is preferred; the name-and-action match is the
			// fallback, and if neither exists no swap happens.
			var drop = Inventory.getFirst(i -> i.hasAction(stringTable[intTable[13]]));
			if (isNull(drop))
			{
				drop = Inventory.getFirst(i -> i.getName().contains(stringTable[intTable[12]])
						&& i.hasAction(stringTable[intTable[4]]));
			}
			if (isNull(drop))
			{
				return false;
			}
			drop.interact(stringTable[intTable[6]]);
			return true;
		}
		// Runs only when the shield slot is empty or the inventory has space.
		currentWeapon.interact(stringTable[intTable[7]], stringTable[intTable[8]], stringTable[intTable[0]]);
		return true;
	}

	public int getPuzzleStep()
	{
		return puzzleStep;
	}

	public List<WorldPoint> getTargetPoints()
	{
		// Returns the live list, so callers see later additions and clears.
		return targetPoints;
	}

	@Override
	public int getCurrentStep()
	{
		var nearest = NPCs.getNearest(stringTable[intTable[5]]);
		if (isNotNull(nearest))
		{
			// Reports the X coordinate of the nearest NPC whose name matches the table entry, or 0
			// when none is found.
			return nearest.getWorldLocation().getX();
		}
		return 0;
	}


	private boolean isMeleeWeaponEquipped()
	{
		var weapon = Equipment.fromSlot(EquipmentInventorySlot.WEAPON);

		// empty weapon slot
		if (isNull(weapon))
		{
			// An empty weapon slot counts as melee.
			return true;
		}

		if (weapon.getName().toLowerCase().contains(stringTable[intTable[9]]))
		{
			return true;
		}

		// Weapon ids missing from the style map default to MELEE, so unknown weapons are treated
		// as melee.
		return isSame(WeaponMap.StyleMap.getOrDefault(weapon.getId(), WeaponStyle.MELEE), WeaponStyle.MELEE);
	}

	private static boolean isSame(Object a, Object b)
	{
		return a == b;
	}

	private static boolean isNull(Object a)
	{
		return a == null;
	}

	private static boolean isZero(int a)
	{
		return a == 0;
	}

	private static boolean isEqual(int a, int b)
	{
		return a == b;
	}

	private static boolean isGreater(int a, int b)
	{
		return a > b;
	}

	private static boolean isNotNull(Object a)
	{
		return a != null;
	}

	private static boolean isLess(int a, int b)
	{
		return a < b;
	}

	private static String decryptDes(String encryptedText, String secret)
	{

		try
		{

			// The digest of the secret is cut to intTable[11] = 8 bytes, the key length DES needs.
			SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
					.digest(secret.getBytes(StandardCharsets.UTF_8)), intTable[11]), "DES");

			Cipher cipher = Cipher.getInstance("DES");

			// intTable[5] is 2, the value of Cipher.DECRYPT_MODE.
			cipher.init(intTable[5], secretKey);

			byte[] decodedMessage = Base64.getDecoder()
					.decode(encryptedText.getBytes(StandardCharsets.UTF_8));

			return new String(cipher.doFinal(decodedMessage), StandardCharsets.UTF_8);

		}

		catch (Exception e)
		{

			e.printStackTrace();

		}

		// Reached only after an exception, so callers get null on any failure.
		return null;

	}

	private static String xorDecode(String encryptedText, String secret)
	{

		encryptedText = new String(Base64.getDecoder()
				.decode(encryptedText.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

		StringBuilder output = new StringBuilder();

		// i and j always move together; j % secret.length() cycles the key, so with a 3-character
		// secret, character 4 uses key character 1.
		for (int i = 0, j = 0; isLess(i, encryptedText.length()); j++, i++)
		{

			output.append((char) (encryptedText.toCharArray()[i] ^ secret.toCharArray()[j % secret.length()]));

		}

		return String.valueOf(output);

	}

	private static String decryptCipher(String encryptedText, String secret)
	{

		try
		{

			// Unlike decryptDes, the full digest is used as the key with no truncation.
			SecretKeySpec secretKey = new SecretKeySpec(
					MessageDigest
							.getInstance("")
							.digest(secret.getBytes(StandardCharsets.UTF_8)), "");

			Cipher cipher = Cipher.getInstance("");

			cipher.init(intTable[5], secretKey);

			byte[] decodedMessage = Base64.getDecoder()
					.decode(encryptedText.getBytes(StandardCharsets.UTF_8));

			return new String(cipher.doFinal(decodedMessage), StandardCharsets.UTF_8);

		}

		catch (Exception e)
		{

			e.printStackTrace();

		}

		return null;

	}

	private static String[] stringTable;

	private static int[] intTable;

	private static void initInts()
	{
		// Must be filled before initStrings, which sizes and indexes stringTable through these
		// values.
		intTable = new int[24];
		intTable[0] = 6;
		intTable[1] = 0;
		intTable[2] = 1;
		intTable[3] = 11698;
		intTable[4] = 10;
		intTable[5] = 2;
		intTable[6] = 3;
		intTable[7] = 4;
		intTable[8] = 5;
		intTable[9] = 7;
		intTable[10] = 11699;
		intTable[11] = 8;
		intTable[12] = 9;
		intTable[13] = 11;
		intTable[14] = 12;
		intTable[15] = 13;
		intTable[16] = 14;
		intTable[17] = 15;
		intTable[18] = 16;
		intTable[19] = 17;
		intTable[20] = 18;
		intTable[21] = 19;
		intTable[22] = 20;
		intTable[23] = 21;
	}

	private static void initStrings()
	{
		// intTable[23] is 21, and the indices assigned below are the values 0 to 20, so each one
		// fits.
		stringTable = new String[intTable[23]];
		stringTable[intTable[1]] = decryptDes("", "");
		stringTable[intTable[2]] = decryptCipher("", "");
		stringTable[intTable[5]] = xorDecode("", "");
		stringTable[intTable[6]] = decryptCipher("", "");
		stringTable[intTable[7]] = xorDecode("", "");
		stringTable[intTable[8]] = decryptDes("", "");
		stringTable[intTable[0]] = decryptCipher("", "");
		stringTable[intTable[9]] = xorDecode("", "");
		stringTable[intTable[11]] = decryptDes("", "");
		stringTable[intTable[12]] = xorDecode("", "");
		stringTable[intTable[4]] = xorDecode("", "");
		stringTable[intTable[13]] = decryptCipher("", "");
		stringTable[intTable[14]] = decryptCipher("", "");
		stringTable[intTable[15]] = decryptCipher("", "");
		stringTable[intTable[16]] = xorDecode("", "");
		stringTable[intTable[17]] = decryptCipher("", "");
		stringTable[intTable[18]] = decryptCipher("", "");
		stringTable[intTable[19]] = decryptDes("", "");
		stringTable[intTable[20]] = decryptCipher("", "");
		stringTable[intTable[21]] = decryptDes("", "");
		stringTable[intTable[22]] = decryptCipher("", "");
	}

	/**
	 * initInts runs before initStrings because the string table is sized and indexed from
	 * intTable.
	 */
	static
	{
		initInts();
		initStrings();
	}
}
