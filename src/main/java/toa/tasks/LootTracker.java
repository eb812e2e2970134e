package toa.tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Singleton;

import net.runelite.api.GameState;
import net.runelite.api.NPC;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.WidgetLoaded;
import net.runelite.api.widgets.Widget;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.widgets.Widgets;
import net.unethicalite.client.Static;

/**
 * Holds a single count table for every event subscriber and caller, so widget-load, game-state and
 * interaction paths all update the same state.
 */
@Singleton
public class LootTracker
{
	/**
	 * Read from constants[12] only after initConstants has filled the array; the static block's
	 * order depends on this.
	 */
	private static final int widgetChildId;
	private static int[] constants;
	private static String[] lookupStrings;
	private static final int widgetGroupId;
	static
	{
		// initConstants must run first, because initStrings and decryptString index into constants
		// and would throw a NullPointerException otherwise.
		initConstants();
		initStrings();
		widgetChildId = constants[12];
		widgetGroupId = constants[11];
	}
	/**
	 * Keys are ConsumableItem values, not raw item ids, so a key's count holds the summed quantity
	 * of every slot that maps to it.
	 */
	private final Map<ConsumableItem, Integer> itemCounts = new HashMap<>();

	@Subscribe
	public void onWidgetLoaded(WidgetLoaded loaded)
	{
		if (loaded.getGroupId() == widgetGroupId)
		{
			Widget widget = getTrackedWidget();
			if (!isNotNull(widget) || isNull(widget.getChildren()))
			{
				return;
			}

			// A load rebuilds the table from scratch, whereas countItems adds to whatever is
			// already there.
			itemCounts.clear();

			for (Widget child : widget.getChildren())
			{
				// Slots whose item id equals constants[10] (-1) are skipped and never reach
				// fromItemId.
				if (child.getItemId() == constants[10])
				{
					continue;
				}

				ConsumableItem lootedItem = ConsumableItem.fromItemId(child.getItemId());

				// Quantities merge per key: two slots of 3 and 2 for the same item leave 5.
				int count = itemCounts.getOrDefault(lootedItem, constants[2]);
				itemCounts.put(lootedItem, count + child.getItemQuantity());
			}
		}
	}

	// Method to handle game state changes
	@Subscribe
	public void onGameStateChanged(GameStateChanged gameStateChanged)
	{
		// Clear the item counts map when the player logs in outside an instanced region
		if (refEquals(gameStateChanged.getGameState(), GameState.LOGGED_IN)
				&& !Static.getClient().isInInstancedRegion())
		{
			itemCounts.clear();
		}
	}

	// Method to get the map of tracked items and their counts
	public Map<ConsumableItem, Integer> getItemCounts()
	{
		return itemCounts;
	}

	// Method to add the items in the widget to the tracked counts
	public void countItems(Widget lootWidget)
	{
		// Unlike onWidgetLoaded, this never clears first, so passing the same widget twice doubles
		// every count.
		if (!isNotNull(lootWidget) || isNull(lootWidget.getChildren()))
		{
			return;
		}

		for (Widget child : lootWidget.getChildren())
		{
			int itemId = child.getItemId();

			if (itemId == constants[10])
			{
				continue;
			}

			ConsumableItem lootedItem = ConsumableItem.fromItemId(itemId);

			//Add to tracked loot
			int count = itemCounts.getOrDefault(lootedItem, constants[2]);
			itemCounts.put(lootedItem, count + child.getItemQuantity());
		}
	}

	private static String decryptString(String target, String key)
	{
		try
		{
			// The MD5 digest of the key is 16 bytes; Arrays.copyOf cuts it to constants[14] (8)
			// bytes, the DES key length.
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5")
					.digest(key.getBytes(StandardCharsets.UTF_8)), constants[14]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			// constants[13] is 2, the value of Cipher.DECRYPT_MODE.
			cipher.init(constants[13], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(target.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Any failure, such as bad Base64 or padding, is printed and yields null, which then sits
		// in lookupStrings.
		return null;
	}

	/**
	 * Both ticks start at 0, so the cooldown checks pass as soon as the client's tick count
	 * reaches the thresholds.
	 */
	private int lastClickTick;
	private int lastActionTick;

	// Method to interact with an item in the widget
	public void interactWithItem(ConsumableItem lootedItem)
	{
		Widget widget = getTrackedWidget();
		if (!isNotNull(widget) || isNull(widget.getChildren()))
		{
			return;
		}

		for (Widget child : widget.getChildren())
		{
			int itemId = child.getItemId();

			// Skip items that do not belong to the given item, otherwise interact with it and decrement the counter
			if (intEquals((lootedItem.getItemIds().contains(itemId) ? 1 : 0), constants[2]))
			{
				continue;
			}

			// Skip slots without an item
			if (intEquals(itemId, constants[10]))
			{
				continue;
			}

			// Remove from tracked loot counter
			itemCounts.put(lootedItem, itemCounts.getOrDefault(lootedItem, constants[2]) - constants[1]); // Decrement the count

			if (isNotPositive(itemCounts.get(lootedItem)))
			{
				itemCounts.remove(lootedItem);
			}
			// Only the first matching slot is used, with the action text in lookupStrings[0]; the
			// count is lowered before the interaction is sent.
			child.interact(lookupStrings[constants[2]]);
			return;  // Exit after interacting with a tracked item
		}
	}

	private static boolean refEquals(Object obj1, Object obj2)
	{
		return obj1 == obj2;
	}

	private static boolean isNotPositive(int value)
	{
		return value <= 0;
	}

	private static boolean isAtMost(int value, int threshold)
	{
		return value <= threshold;
	}

	public boolean isHealthLow()
	{
		// Health at or below constants[9] (35) gives 1, and 1 & 1 equals 1, so the result is true;
		// at 36 it gives 0 and is false.
		return intEquals((isAtMost(Combat.getCurrentHealth(), constants[9]) ? constants[1] : constants[2]) & 1,
				constants[1]);
	}

	public boolean isWidgetVisible()
	{
		Widget widget = getTrackedWidget();
		return Widgets.isVisible(widget);
	}

	public Widget getTrackedWidget()
	{
		return Widgets.get(widgetGroupId, widgetChildId);
	}

	private static boolean isPositive(int value)
	{
		return value > 0;
	}

	public boolean isInMapRegion(int regionID)
	{
		for (int id : Static.getClient().getMapRegions())
		{
			if (intEquals(id, regionID))
			{
				// constants[1] != 0 is true and constants[2] != 0 is false, so the method returns
				// true on the first matching region and false otherwise.
				return constants[1] != 0;
			}
		}
		return constants[2] != 0;
	}

	// Method to check if the player is in either of the two tracked map regions
	public boolean isInSafeArea()
	{
		// True when the client's map regions include either constants[7] or constants[8].
		return !isInMapRegion(constants[7])
				&& !isInMapRegion(constants[8]) ? constants[2] == 1
						: constants[1] == 1;
	}

	// Method to check if the player has waited the cooldown period between actions
	public boolean isActionCooldownOver()
	{
		// Needs at least constants[0] (4) ticks: with the last action at tick 100, tick 103 gives
		// false and tick 104 gives true.
		return isAtLeast(Static.getClient().getTickCount() - lastActionTick, constants[0]) ? constants[1] == 1
				: constants[2] == 1;
	}

	// Method to record the tick when an action was performed
	public void recordActionTick()
	{
		lastActionTick = Static.getClient().getTickCount();
	}

	// Method to record the tick when the player clicked an item
	public void recordClickTick()
	{
		lastClickTick = Static.getClient().getTickCount();
	}

	private static boolean isAtLeast(int value, int threshold)
	{
		return value >= threshold;
	}

	// Method to check if at least one tick has passed since the last click
	public boolean isClickCooldownPassed()
	{
		// Any positive gap passes, so a click at tick 100 allows another from tick 101.
		return isPositive(Static.getClient().getTickCount() - lastClickTick) ? constants[1] == 1
				: constants[2] == 1;
	}

	private static boolean isBelow(int value, int threshold)
	{
		return value < threshold;
	}
	
	private static boolean isNull(Object obj)
	{
		return obj == null;
	}

	// Method to check if both the click and the action cooldowns have passed
	public boolean isIdle()
	{
		// Both gaps must reach 4 ticks; a recent click alone keeps this false even when the action
		// cooldown is over.
		return isAtLeast(Static.getClient().getTickCount() - lastClickTick, constants[0])
				&& isAtLeast(Static.getClient().getTickCount() - lastActionTick, constants[0]) ? constants[1] == 1
						: constants[2] == 1;
	}

	private static boolean isNonZero(int value)
	{
		return value != 0;
	}

	private static boolean intEquals(int lhs, int rhs)
	{
		return lhs == rhs;
	}

	private static boolean isNotNull(Object obj)
	{
		return obj != null;
	}

	// Method to check if the current health is below the threshold for the current situation
	public boolean needsHealing()
	{
		// Matches by reference, keeping NPCs whose interacting target is the same object as the
		// local player.
		List<NPC> attackers = NPCs.getAll(n -> refEquals(n.getInteracting(), Players.getLocal()));
		NPC matchingNpc = NPCs.getNearest(n -> n.getName().contains(lookupStrings[constants[1]]));

		// The thresholds are checked in a fixed order. A nearby NPC whose name contains
		// lookupStrings[1] means below 50; otherwise being in either region means below 70;
		// otherwise having no attackers means below 30; otherwise below 40. For example, health 45
		// with no such NPC, outside both regions and under attack, is false.
		return isNotNull(matchingNpc) ? isBelow(Combat.getCurrentHealth(), constants[3]) ? constants[1] == 1
				: constants[2] == 1
				: isNonZero(isInSafeArea() ? constants[1] : constants[2])
						? isBelow(Combat.getCurrentHealth(), constants[4]) ? constants[1] == 1
								: constants[2] == 1
						: isNonZero(attackers
								.isEmpty() ? constants[1] : constants[2])
										? isBelow(Combat.getCurrentHealth(), constants[5]) ? constants[1] == 1
												: constants[2] == 1
										: isBelow(Combat.getCurrentHealth(), constants[6]) ? constants[1] == 1
												: constants[2] == 1;
	}

	private static void initStrings()
	{
		String string = decryptString("6mtoiXQhNY/Vyjbzs/it6g==", "WFCuu");
		String string2 = decryptString("QrJQM7j8KeY=", "hFXzZ");

		// The size comes from constants[13] (2), so the two decrypted entries sit at indices 0 and
		// 1.
		lookupStrings = new String[constants[13]];
		lookupStrings[constants[2]] = string;
		lookupStrings[constants[1]] = string2;
	}
	private static void initConstants()
	{
		constants = new int[15];
		// Each single space has length 1, so this is 4, the tick cooldown used by the idle checks.
		constants[0] = " ".length() + " ".length() + " ".length() + " ".length();
		constants[1] = " ".length();
		// 1 ^ 1 gives 0, used throughout as false, as the zero default count and as index 0.
		constants[2] = " ".length() ^ " ".length();
		constants[3] = 50;
		constants[4] = 70;
		constants[5] = 30;
		constants[6] = 40;
		constants[7] = 15696;
		constants[8] = 15184;
		constants[9] = 35;
		constants[10] = -" ".length();
		constants[11] = 778;
		constants[12] = 5;
		constants[13] = "  ".length();
		// Two lengths of 4 give 8, the DES key length used in decryptString.
		constants[14] = "    ".length() + "    ".length();
	}
}
