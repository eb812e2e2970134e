package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.GraphicsObject;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ActorDeath;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Red X Cycle", priority = 50, register = true)
public class RedXCycleTask extends BarbarianAssaultTask
{
	// Encrypted at build time, decrypted once on class load
	private static final String[] STRINGS = {
		decryptDes("", ""),
		decrypt("", ""),
		decrypt("", "")
	};

	private int blockUntilTick, nextInteractTick, lastContainedTick;

	@Inject
	protected RedXCycleTask(Client client, TaskContext ctx, TOAConfig config)
	{
		super(client, ctx, config);
	}

	@Override
	public boolean isTaskComplete()
	{
		if (!config.redX())
		{
			return false;
		}

		NPC redX = findNearestNpc();

		if (redX == null)
		{
			return false;
		}

		Set<WorldPoint> hazardTiles = collectHazardTiles();

		Player local = Players.getLocal();

		final boolean delayResume = client.getTickCount() == blockUntilTick;

		// On the blocked tick, step onto the nearest free diagonal tile around the center
		if (delayResume)
		{
			WorldPoint center = redX.getWorldArea().getCenter();

			WorldPoint safeTile = center.createWorldArea(1).toWorldPointList().stream()
				.filter(p -> Math.abs(p.getWorldX() - center.getWorldX()) == 1 && Math.abs(p.getWorldY() - center.getWorldY()) == 1)
				.filter(Reachable::isWalkable)
				.filter(p -> !hazardTiles.contains(p))
				.min(Comparator.comparingInt((WorldPoint p) -> p.distanceTo(local)))
				.orElse(null);

			if (!Movement.isRunEnabled())
			{
				Movement.toggleRun();
			}

			Movement.setDestination(safeTile);

			return true;
		}

		if (redX.getAnimation() == 9743 && blockUntilTick < client.getTickCount() && !redX.getWorldArea().contains(local))
		{
			lastContainedTick = client.getTickCount();
			int delay = (getProgressTier() == 3) ? 2 : 4;
			blockUntilTick = client.getTickCount() + delay;
		}

		final boolean shouldMove = (client.getTickCount() - nextInteractTick) == 0 && getProgressTier() != 3;

		// On the interact tick, walk to the nearer of the two fixed tiles
		if (shouldMove)
		{

			if (!Movement.isRunEnabled())
			{
				Movement.toggleRun();
			}

			WorldPoint p1 = toWorldPoint(new Point(22, 36));
			WorldPoint p2 = toWorldPoint(new Point(22, 28));

			WorldPoint playerLoc = local.getWorldLocation();

			float d1 = p1.distanceTo2DHypotenuse(playerLoc);
			float d2 = p2.distanceTo2DHypotenuse(playerLoc);

			WorldPoint target = d1 > d2 ? p2 : p1;

			if (hazardTiles.contains(target))
			{
				return true;
			}

			Movement.setDestination(target);

			return true;
		}
		else if (local.getInteracting() == redX)
		{
			return true;
		}

		prepareAttack();

		if (redX.getWorldArea().contains(local) && Movement.isRunEnabled() && redX.getId() != BOSS_NPC_ID)
		{
			Movement.toggleRun();
			nextInteractTick = client.getTickCount() + 3;
			redX.interact(STRINGS[1]);
		}

		if (client.getTickCount() - nextInteractTick > 6)
		{
			redX.interact(STRINGS[2]);
		}

		return true;
	}

	private Set<WorldPoint> collectHazardTiles()
	{
		Set<WorldPoint> hazards = new HashSet<>();

		for (GraphicsObject object : client.getGraphicsObjects())
		{
			if (object.getId() != 2250)
			{
				continue;
			}

			hazards.add(WorldPoint.fromLocal(client, object.getLocation()));
		}

		return hazards;
	}

	@Override
	public boolean tryInteractObject()
	{
		resetState();

		return super.tryInteractObject();
	}

	@Override
	public void resetState()
	{
		blockUntilTick = -1;
		nextInteractTick = -1;
	}

	@Override
	@Subscribe
	public void onChatMessage(ChatMessage event)
	{
		if (event.getMessage().contains(STRINGS[0]))
		{
			resetState();
		}
	}

	@Subscribe
	public void onGraphicsObjectCreated(GraphicsObjectCreated event)
	{
		if (blockUntilTick > client.getTickCount())
		{
			return;
		}

		if (event.getGraphicsObject().getId() == 1103)
		{
			blockUntilTick = client.getTickCount() + 1;
		}

		if (event.getGraphicsObject().getId() == 1448 && WorldPoint.fromLocal(client, event.getGraphicsObject().getLocation()).equals(Players.getLocal().getWorldLocation()))
		{
			blockUntilTick = client.getTickCount() + 1;
		}
	}

	@Subscribe
	public void onActorDeath(ActorDeath actorDeath)
	{
		if (actorDeath.getActor() == Players.getLocal())
		{
			resetState();
		}
	}

	private static String decrypt(String encoded, String key)
	{
		try
		{
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
				.digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return new String(cipher.doFinal(Base64.getDecoder()
				.decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private static String decryptDes(String encoded, String key)
	{
		try
		{
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
				.digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return new String(cipher.doFinal(Base64.getDecoder()
				.decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
