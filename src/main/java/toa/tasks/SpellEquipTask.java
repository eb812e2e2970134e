package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.Task;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.MenuAction;
import net.runelite.api.MenuEntry;
import net.runelite.api.NPC;
import net.runelite.api.events.MenuOptionClicked;
import net.runelite.api.util.Text;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.magic.Magic;
import net.unethicalite.api.magic.Spell;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.client.Static;

public abstract class SpellEquipTask extends Task
{
	private static String _XorStringTable_[];

	private static int[] _XorIntTable_;

	protected final TOAConfig config;

	private final ExecutorService executor;

	private Spell spell;
	private boolean specPending;
	private int npcIndex = _XorIntTable_[12];
	private int lastClickCycle;

	public void selectNearestNpc(int id)
	{
		NPC npc = NPCs.getNearest(new int[]{id});

		if (isNull(npc))
		{
			return;
		}

		this.npcIndex = npc.getIndex();
	}

	public void setSpell(Spell spell)
	{
		this.spell = spell;
	}

	public boolean run()
	{
		return _XorIntTable_[1] != 0;
	}

	private static boolean gt(int n, int n2)
	{
		if (n > n2)
		{
			return " ".length() != 0;
		}
		return "".length() != 0;
	}

	static
	{
		initIntTable();
		initStringTable();
	}

	private static String decryptAes(String string, String password)
	{

		try
		{
			final byte[] digestOfPassword = MessageDigest.getInstance("")
					.digest(password.getBytes(StandardCharsets.UTF_8));

			final SecretKeySpec secretKey = new SecretKeySpec(digestOfPassword, "");

			final Cipher cipher = Cipher.getInstance("");

			cipher.init(_XorIntTable_[3], secretKey);

			return new String(cipher.doFinal(Base64.getDecoder()
					.decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();

			return null;
		}
	}

	private static boolean isSameRef(Object o, Object o2)
	{
		if (o == o2)
		{
			return " ".length() != 0;
		}
		return "".length() != 0;
	}

	public void interactWith(int[] ids, MenuEntry entry)
	{
		executor.submit(() -> {
			Client client = Static.getClient();

			interactInventory(ids);

			if (isNonZero(specPending ? 1 : 0))
			{
				specPending = (_XorIntTable_[1] != 0);

				if (isZero(Combat.isSpecEnabled() ? 1 : 0))
				{
					Combat.toggleSpec();
				}
			}

			int actionId = entry.getType().getId();
			if (isNotNull(spell))
			{
				Magic.selectSpell(spell);

				actionId = MenuAction.WIDGET_TARGET_ON_NPC.getId();

				spell = null;
			}

			int index;
			if (notEquals(this.npcIndex, _XorIntTable_[12]))
			{
				index = this.npcIndex;

				if (-"  ".length() > 0)
				{
					return;
				}
			}
			else
			{
				index = entry.getIdentifier();
			}

			// Actions outside the NPC option range fall back to the second NPC option
			if ((!ge(actionId, _XorIntTable_[10]) || gt(actionId, _XorIntTable_[13]))
					&& notEquals(actionId, MenuAction.WIDGET_TARGET_ON_NPC.getId()))
			{
				actionId = MenuAction.NPC_SECOND_OPTION.getId();
			}

			client.interact(index, actionId, entry.getParam0(), entry.getParam1());

			this.npcIndex = _XorIntTable_[12]; // Next interaction uses the menu entry's target again
		});
	}

	private static boolean le(int n, int n2)
	{
		if (n <= n2)
		{
			return " ".length() != 0;
		}
		return "".length() != 0;
	}

	private static boolean isNotNull(Object o)
	{
		if (o != null)
		{
			return " ".length() != 0;
		}
		return "".length() != 0;
	}

	private int[] splitToInts(String s)
	{
		return Stream.of(s.split(_XorStringTable_[_XorIntTable_[0]]))
				.mapToInt(Integer::parseInt)
				.toArray();
	}

	private static boolean notEquals(int n, int n2)
	{
		if (n != n2)
		{
			return " ".length() != 0;
		}
		return "".length() != 0;
	}

	public abstract int[] parseIds(String targetText);

	public int[] chooseIds(ConfigStorageBox<EquipmentSetup> specGear, ConfigStorageBox<EquipmentSetup> gear, int fullSpecEnergy)
	{
		EquipmentSetup full = specGear.selected(EquipmentSetup.class);

		if (isNull(full))
		{
			return gear.selected(EquipmentSetup.class).getIds();
		}

		if (equalsInt(Vars.getBit(_XorIntTable_[4]), _XorIntTable_[2]))
		{
			fullSpecEnergy /= _XorIntTable_[3];
		}

		if (ge(Combat.getSpecEnergy(), fullSpecEnergy))
		{
			flagSpecPending();

			return full.getIds();
		}
		else
		{
			return gear.selected(EquipmentSetup.class).getIds();
		}
	}

	private static boolean equalsInt(int n, int n2)
	{
		if (n == n2)
		{
			return " ".length() != 0;
		}
		return "".length() != 0;
	}

	protected void handleClick(MenuOptionClicked click)
	{

	}

	@Subscribe
	public void onMenuOptionClicked(MenuOptionClicked event)
	{
		int gameCycle = Static.getClient().getGameCycle();

		int diff = gameCycle - lastClickCycle;
		if (le(diff, _XorIntTable_[2]))
		{
			return;
		}
		lastClickCycle = gameCycle;

		if (isNonZero(event.getMenuOption()
				.contains(_XorStringTable_[_XorIntTable_[5]]) ? 1 : 0) && isSameRef(SpellBook.getCurrent(), SpellBook.ANCIENT))
		{
			handleClick(event);
			return;
		}

		if (isZero(event.getMenuOption()
				.contains(_XorStringTable_[_XorIntTable_[6]]) ? 1 : 0))
		{
			return;
		}

		for (SpellBook.Ancient ancient : SpellBook.Ancient.values())
		{
			if (isNonZero(Magic.isSpellSelected(ancient) ? 1 : 0))
			{
				return;
			}
		}

		if (isNonZero(Combat.isSpecEnabled() ? 1 : 0))
		{
			return;
		}

		final int[] ids = parseIds(Text.removeTags(event.getMenuTarget())
				.replaceAll(_XorStringTable_[_XorIntTable_[7]], _XorStringTable_[_XorIntTable_[8]])
				.trim());
		if (isZero(ids.length))
		{
			return;
		}

		event.setConsumed(_XorIntTable_[2] != 0);

		interactWith(ids, event.getMenuEntry());
	}

	public abstract boolean isReady();

	public void interactInventory(int[] ids)
	{
		List<Item> gear = Inventory.getAll(ids)
				.stream()
				.filter(item -> item.hasAction(new String[]{_XorStringTable_[_XorIntTable_[9]], _XorStringTable_[_XorIntTable_[10]], _XorStringTable_[_XorIntTable_[11]]}))
				.collect(Collectors.toList());

		for (Item item : gear)
		{
			item.interact(new String[]{_XorStringTable_[_XorIntTable_[1]], _XorStringTable_[_XorIntTable_[2]], _XorStringTable_[_XorIntTable_[3]]});
		}
	}

	public void flagSpecPending()
	{
		specPending = (_XorIntTable_[2] != 0);
	}

	public int[] currentIds(ConfigStorageBox<EquipmentSetup> gear)
	{
		EquipmentSetup setup = gear.selected(EquipmentSetup.class);

		int[] ids;
		if (isNotNull(setup))
		{
			ids = setup.getIds();
		}
		else
		{
			ids = new int[_XorIntTable_[1]];
		}

		return ids;
	}

	private static String decryptXor(String string, String password)
	{
		final byte[] decodedBytes = Base64.getDecoder()
				.decode(string.getBytes(StandardCharsets.UTF_8));

		string = new String(decodedBytes, StandardCharsets.UTF_8);

		final StringBuilder output = new StringBuilder();

		int position = _XorIntTable_[1];

		final char[] pass = password.toCharArray();

		for (char s : string.toCharArray())
		{
			final char c = (char) (s ^ pass[position % pass.length]);

			output.append(c);

			position++;
		}

		return String.valueOf(output);
	}

	private static boolean isZero(int n)
	{
		if (n == 0)
		{
			return " ".length() != 0;
		}
		return "".length() != 0;
	}

	private static boolean isNonZero(int n)
	{
		if (n != 0)
		{
			return " ".length() != 0;
		}
		return "".length() != 0;
	}

	private static String decryptDes(String string, String key)
	{

		try
		{
			byte[] digestOfPassword = MessageDigest.getInstance("")
					.digest(key.getBytes(StandardCharsets.UTF_8));

			digestOfPassword = Arrays.copyOf(digestOfPassword, _XorIntTable_[9]);

			final SecretKeySpec secretKey = new SecretKeySpec(digestOfPassword, "DES");

			final Cipher cipher = Cipher.getInstance("DES");

			cipher.init(_XorIntTable_[3], secretKey);

			return new String(cipher.doFinal(Base64.getDecoder()
					.decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();

			return null;
		}
	}

	private static boolean isNull(Object o)
	{
		if (o == null)
		{
			return " ".length() != 0;
		}
		return "".length() != 0;
	}

	private static boolean ge(int n, int n2)
	{
		if (n >= n2)
		{
			return " ".length() != 0;
		}
		return "".length() != 0;
	}

	public SpellEquipTask(final TOAConfig config, final ExecutorService executor)
	{
		this.config = config;
		this.executor = executor;
	}

	private static void initIntTable()
	{
		_XorIntTable_ = new int[15];
		_XorIntTable_[0] = "   ".length();
		_XorIntTable_[1] = (0x6D ^ 0x3B) & ~(0x40 ^ 0x16);
		_XorIntTable_[2] = " ".length();
		_XorIntTable_[3] = "  ".length();
		_XorIntTable_[4] = -(~0x1B08 & 0x5FEF) & (~0x100 & 0x7DFF);
		_XorIntTable_[5] = 3 ^ 0x3A ^ (0x89 ^ 0xB4);
		_XorIntTable_[6] = 0x37 ^ 0x32;
		_XorIntTable_[7] = 0x26 ^ 0x20;
		_XorIntTable_[8] = 0x98 ^ 0x9F;
		_XorIntTable_[9] = 0x52 ^ 0x5A;
		_XorIntTable_[10] = 9 ^ 0xC ^ (0x8E ^ 0x82);
		_XorIntTable_[11] = 0x2F ^ 0xA ^ (0x4F ^ 0x60);
		_XorIntTable_[12] = -" ".length();
		_XorIntTable_[13] = 0x2F ^ 0x6C ^ (0x23 ^ 0x6D);
		_XorIntTable_[14] = 0x69 ^ 0x62;
	}

	private static boolean lessThan(int n, int n2)
	{
		if (n < n2)
		{
			return " ".length() != 0;
		}
		return "".length() != 0;
	}

	private static void initStringTable()
	{
		_XorStringTable_ = new String[_XorIntTable_[14]];
		_XorStringTable_[_XorIntTable_[1]] = decryptAes("", "");
		_XorStringTable_[_XorIntTable_[2]] = decryptDes("", "");
		_XorStringTable_[_XorIntTable_[3]] = decryptDes("", "");
		_XorStringTable_[_XorIntTable_[0]] = decryptAes("", "");
		_XorStringTable_[_XorIntTable_[5]] = decryptXor("", "");
		_XorStringTable_[_XorIntTable_[6]] = decryptXor("", "");
		_XorStringTable_[_XorIntTable_[7]] = decryptAes("", "");
		_XorStringTable_[_XorIntTable_[8]] = decryptXor("", "");
		_XorStringTable_[_XorIntTable_[9]] = decryptDes("", "");
		_XorStringTable_[_XorIntTable_[10]] = decryptXor("", "");
		_XorStringTable_[_XorIntTable_[11]] = decryptDes("", "");
	}
}
