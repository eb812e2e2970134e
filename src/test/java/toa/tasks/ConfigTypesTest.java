package toa.tasks;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.openosrs.client.util.WeaponMap;
import com.openosrs.client.util.WeaponStyle;

import java.awt.Point;
import java.util.Map;
import java.util.Set;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.Skill;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules the small project types carry: supplies' ids, element tiles, potion boosts, lit tiles. */
class ConfigTypesTest
{
	private Client client;

	@BeforeEach
	void setUp()
	{
		client = new Client();
		Static.setClient(client);
	}

	@AfterEach
	void tearDown()
	{
		WeaponMap.StyleMap.clear();
	}

	@Test
	void everyDoseOfASupplyFindsIt()
	{
		assertSame(ConsumableItem.LIQUID_ADRENALINE, ConsumableItem.fromItemId(27341));
		assertSame(ConsumableItem.LIQUID_ADRENALINE, ConsumableItem.fromId(27339));
		assertSame(ConsumableItem.NECTAR, ConsumableItem.fromItemId(27321));
		assertNull(ConsumableItem.fromItemId(27291));
		assertTrue(ConfigKey.TEARS_OF_ELIDINIS.matches(27333));
		assertFalse(ConfigKey.TEARS_OF_ELIDINIS.matches(27315));
		assertSame(ConsumableItem.SMELLING_SALTS, ConfigKey.SMELLING_SALTS);
	}

	@Test
	void elementTileIsTheSameFromTheRoomCornerAndFromTheClient()
	{
		AkkhaElement element = AkkhaElement.fromObjectId(2257);
		assertSame(AkkhaElement.FIRE, element);
		assertNull(AkkhaElement.fromObjectId(45455));

		client.plane = 1;
		WorldPoint corner = new WorldPoint(3648, 5376, 1);
		assertEquals(corner.dx(37).dy(37), element.getWorldPoint(corner));
		assertEquals(element.getWorldPoint(corner), element.getWorldPoint(client));
	}

	@Test
	void potionBoostFollowsTheRealLevel()
	{
		client.levels.put(Skill.STRENGTH, 99);
		client.levels.put(Skill.RANGED, 90);
		assertEquals(19, CombatStyle.MELEE.getMultiplier(Skill.STRENGTH));
		assertEquals(13, CombatStyle.RANGED.getMultiplier(Skill.RANGED));
		assertEquals(4, CombatStyle.MAGIC.getMultiplier(Skill.MAGIC));
		assertTrue("Ranging potion(3)".startsWith(CombatStyle.RANGED.getPotionPrefix()));
	}

	@Test
	void weaponGivesTheStylesToBoost()
	{
		Item bow = new Item();
		bow.setId(20997);
		WeaponMap.StyleMap.put(20997, WeaponStyle.RANGE);
		assertArrayEquals(new CombatStyle[]{CombatStyle.RANGED}, CombatStyle.forItem(bow));
		assertArrayEquals(new CombatStyle[]{CombatStyle.MELEE}, CombatStyle.forItem(null));
	}

	@Test
	void onlyTheLayoutsLitTilesAreLit()
	{
		PuzzleState2 state = new PuzzleState2(Set.of(new Point(30, 32)), Map.of(new Point(33, 32), 512), new Point(31, 20));
		WorldPoint lit = state.toWorldPoint(new Point(30, 32));
		assertEquals(14674, lit.getRegionID());
		assertTrue(state.isLit(lit));
		assertFalse(state.isLit(lit.dx(1)));
		assertFalse(state.isLit(new WorldPoint(30, 32, 0)));
	}
}
