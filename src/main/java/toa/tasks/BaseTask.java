package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;

import java.util.Comparator;
import java.util.function.Predicate;

import net.runelite.api.Client;
import net.runelite.api.Interactable;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.coords.RegionPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.game.Prices;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Reachable;

/**
 * The base of the room tasks: a task acts only inside its room's map region, and there either leads
 * on through the room's object or fallback (the room done, or its fight not on) or runs its action,
 * then wears its gear. The room bases give the hooks below; each has a default for the rooms that
 * leave it out.
 */
public abstract class BaseTask extends ToaBaseTask
{
	// The lobby, as LobbyTask's: the region of a task that names no room
	private static final int LOBBY_REGION = 13454;

	// Special attack energy in percent the special gear needs (ToaBaseTask.runRestoreCycle's 750 of varp 300)
	private static final int SPEC_ENERGY = 75;

	protected final TOAConfig config;

	protected final TaskContext context;

	@Inject
	protected LootChestTask lootChestTask;

	private boolean inRoom;

	protected BaseTask(Client client, TaskContext context, TOAConfig config)
	{
		super(client);
		this.context = context;
		this.config = config;
	}

	protected BaseTask(Client client, TOAConfig config)
	{
		this(client, null, config);
	}

	public boolean run()
	{
		// Outside its room the task does nothing, and starts afresh once it has left
		if (!hasMapRegion(getRegionId()))
		{
			if (inRoom)
			{
				inRoom = false;
				reset();
			}
			return false;
		}
		inRoom = true;

		// The room's work is done, or its fight is not on: the room's object, else its fallback
		if (isRoomDone() || !matchesCurrentState() && !isNpcNearby())
		{
			return !isNpcInteractable() && tryInteractObject() || handleFallback();
		}

		if (!isAtHand() || !canAct() || !hasNoTargetNpc() || !execute())
		{
			return false;
		}

		// After the action, the task's gear: the special-attack gear unless the task holds it back
		prepareAttack(null, !isSpecHeldBack());
		return true;
	}

	/** The map region of the task's room. */
	public int getRegionId()
	{
		return LOBBY_REGION;
	}

	/** The task's main action: true when it acted. */
	public abstract boolean execute();

	/** The gear the task wears, or null. */
	public ConfigStorageBox<EquipmentSetup> getGearSetup()
	{
		return null;
	}

	/** The gear of the special attack, or null. */
	public ConfigStorageBox<EquipmentSetup> getSpecStorage()
	{
		return null;
	}

	/** Whether the special attack is held back, the gear worn without it. */
	public boolean isSpecHeldBack()
	{
		return false;
	}

	/** Whether the room's work is done, so that the task leads on rather than acts. */
	public boolean isRoomDone()
	{
		return false;
	}

	/** Whether the HUD shows the room's boss: its fight is on. */
	public boolean matchesCurrentState()
	{
		return false;
	}

	/** Whether the room's boss is here: its fight is on. */
	public boolean isNpcNearby()
	{
		return true;
	}

	/** Whether the room's NPC can be reached, so that its object is not needed. */
	public boolean isNpcInteractable()
	{
		return false;
	}

	/** Uses the room's object (its way in or on): true when it acted. */
	public boolean tryInteractObject()
	{
		return false;
	}

	/** The room's way on when its object did nothing (its NPC, its dialog, its loot): true when it acted. */
	public boolean handleFallback()
	{
		return false;
	}

	/** Whether the task's part of the room is at hand. */
	public boolean isAtHand()
	{
		return true;
	}

	/** Whether the room's phase lets the task act. */
	public boolean canAct()
	{
		return true;
	}

	/** Whether no NPC of the room stops the task from acting. */
	protected boolean hasNoTargetNpc()
	{
		return true;
	}

	/** Forgets what the task kept of the room, once it has left the room. */
	public void reset()
	{
	}

	/** A game message for the task; those that listen to the chat subscribe their own. */
	public void onChatMessage(ChatMessage event)
	{
	}

	/** Resets the plug-in's counters before a new attack. */
	public void resetState()
	{
		autoTOA.resetCounters();
	}

	/** Wears the task's gear setup: true when something was put on. */
	public boolean prepareAttack()
	{
		return prepareAttack(null, false);
	}

	/**
	 * Wears the gear for an attack on the target, whom the context then aims at: the special-attack
	 * gear when asked for and the energy allows, with the special attack turned on.
	 */
	public boolean prepareAttack(NPC target, boolean special)
	{
		ConfigStorageBox<EquipmentSetup> gear = getGearSetup();
		if (gear == null || !gear.isSelected())
		{
			return false;
		}
		if (target != null)
		{
			context.selectNearestNpc(target.getId());
		}
		ConfigStorageBox<EquipmentSetup> spec = special ? getSpecStorage() : null;
		int[] ids = spec == null ? context.currentIds(gear) : context.chooseIds(spec, gear, SPEC_ENERGY);
		boolean equipped = context.equipGear(ids);
		if (context.takeSpecChosen() && !Combat.isSpecEnabled())
		{
			Combat.toggleSpec();
		}
		return equipped;
	}

	/** A tile given from the corner of the room's map region, in the world the player is in. */
	public WorldPoint toWorldPoint(Point point)
	{
		return pathHelper.nearestWorldPoint(new RegionPoint(point.getX(), point.getY(), client.getPlane(), getRegionId()));
	}

	/** Drops the cheapest inventory item that matches, to make room. */
	public void freeInventorySpace(Predicate<Item> filter)
	{
		Item item = Inventory.getAll(filter.and(i -> i.hasAction("Drop"))).stream()
				.min(Comparator.comparingInt(i -> Prices.getItemPrice(i.getId())))
				.orElse(null);
		if (item != null)
		{
			item.interact("Drop");
		}
	}

	/** Whether an NPC with one of the ids is loaded. */
	public boolean isNpcPresent(int... ids)
	{
		return NPCs.getNearest(ids) != null;
	}

	/** Whether the target is within the reach of the wielded weapon, and, when asked, can be interacted with. */
	public boolean isInRange(NPC target, boolean interactable)
	{
		return target.getWorldArea().distanceTo(Players.getLocal().getWorldLocation()) <= getWeaponAttackStyle()
				&& (!interactable || Reachable.isInteractable(target));
	}

	/** Whether the player is busy with an animation. */
	public boolean isBusy()
	{
		return Players.getLocal().isAnimating();
	}

	/** Eats the first food of the inventory: true when there was some. */
	public boolean tryHeal()
	{
		Item food = Inventory.getFirst(item -> item.hasAction("Eat"));
		if (food == null)
		{
			return false;
		}
		food.interact("Eat");
		return true;
	}

	/** Interacts with the target, then holds the task for the given ticks. */
	public void interactWith(Interactable target, String action, int ticks)
	{
		target.interact(action);
		sleep(ticks);
	}
}
