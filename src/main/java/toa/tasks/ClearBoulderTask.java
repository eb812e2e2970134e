package toa.tasks;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;

@TaskDesc(name = "Clearing boulder", priority = 150, blocking = true)
public class ClearBoulderTask extends AbstractWaveTask {

	private static String[] interactOptions;
	private static int[] constants;

	static {
		initConstants();
		initInteractOptions();
		constantEighteen = constants[18];
		boulderNpcId = constants[7];
		constantSeventeen = constants[17];
		maxTargetDistance = constants[6];
		constantFive = constants[5];
	}

	private static boolean isGreater(int left, int right) {
		return left > right;
	}
	private static final int constantEighteen;
	private static String decryptDes(String encrypted, String key) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), constants[13]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(constants[4], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	private static final int maxTargetDistance;
	private static final int constantFive;
	private static final int boulderNpcId;

	@Override
	public void reset() {
		autoToa.resetCounters();
		currentTarget = null;
	}

	private List<WorldPoint> getSurroundingTiles(NPC boulder) {
		WorldPoint pos = boulder.getWorldLocation();
		WorldPoint abovePos = pos.getWorldLocation().dy(constants[0]);
		WorldPoint belowPos = pos.getWorldLocation().dy(constants[8]);
		WorldPoint[] res = new WorldPoint[constants[9]];
		res[constants[1]] = pos.dx(constants[0]);
		res[constants[0]] = pos.dx(constants[4]);
		res[constants[4]] = pos.dx(constants[5]);
		res[constants[5]] = pos.dx(constants[10]);

		res[constants[10]] = abovePos.dx(constants[0]);
		res[constants[11]] = abovePos.dx(constants[4]);
		res[constants[12]] = abovePos.dx(constants[5]);
		res[constants[6]] = abovePos.dx(constants[10]);

		res[constants[13]] = belowPos.dx(constants[0]);
		res[constants[14]] = belowPos.dx(constants[4]);
		res[constants[15]] = belowPos.dx(constants[5]);
		res[constants[16]] = belowPos.dx(constants[10]);
		return List.of(res);
	}
	private static final int constantSeventeen;
	private static void initInteractOptions() {
		interactOptions = new String[constants[5]];
		interactOptions[constants[1]] = decryptBlowfish("rrsrEqEkbCo=", "kZKwY");
		interactOptions[constants[0]] = decryptDes("to4war3d3BE=", "yapDk");
		interactOptions[constants[4]] = decryptBlowfish("lAZ/oQpBIfs=", "UHgwt");
	}
	private List<WorldPoint> getNearbyTiles(NPC boulder) {
		WorldPoint pos = boulder.getWorldLocation();
		return List.of(pos.dx(constants[0]), pos.dx(constants[4]), pos.dx(constants[5]));
	}

	private static boolean isLessOrEqual(int left, int right) {
		return left <= right;
	}

	private static boolean isNull(Object obj) {
		return obj == null;
	}

	private static boolean isEqual(int left, int right) {
		return left == right;
	}

	private BoulderSolution currentTarget;

	private final SquireAutoTOA autoToa;

	@Inject
	protected ClearBoulderTask(Client client, TaskContext context, TOAConfig config, SquireAutoTOA autoToa) {
		super(client, context, config);
		this.autoToa = autoToa;
	}

	private static boolean isNotNull(Object obj) {
		return obj != null;
	}

	@Override
	public boolean executeTask() {
		List<NPC> crabs = NPCs.getAll(constants[2]);
		if (crabs.isEmpty()) {
			currentTarget = null;
			return constants[1] != 0;
		}

		if (!getProjectiles().isEmpty()) {
			return constants[1] != 0;
		}

		autoToa.setCount(constants[3]);

		NPC nextBoulder = crabs.stream().filter((crab) -> getNearbyTiles(crab).stream().anyMatch((it) -> !hasTileObjectAt(it)))
						   .findFirst().orElse(null);
		WorldPoint playerPos = Players.getLocal().getWorldLocation();
		if (isNotNull(nextBoulder)) {
			WorldPoint nearbyTile = nextBoulder.getWorldLocation().dx(constants[0]);

			for(WorldPoint it : getNearbyTiles(nextBoulder)) {
				if (!hasTileObjectAt(it)) {
					nearbyTile = it;
				}
			}

			if (playerPos.equals(nearbyTile)) {
				autoToa.resetCounters();
				return constants[1] != 0;
			}

			walkTo(nearbyTile, this::isPointAttackable);
			return constants[0] != 0;
		} else {
			NPC closestBoulder = NPCs.getNearest((npc) -> {
				return !(isNotEqual(npc.getId(), constants[17]) && !isEqual(npc.getId(), constants[18]));
			});
			if (isNotNull(closestBoulder)) {
				if (isNotNull(currentTarget) && !currentTarget.needsAttack) {
					WorldPoint nearbyTile = currentTarget.getNextStep();
					List<TileObject> objects = getTileObjects();
					WorldPoint standTile = nearbyTile.createWorldArea(constants[4]).toWorldPointList().stream()
												  .filter((tile) -> !containsTileObjectAt(objects, tile))
												  .min(Comparator.comparingInt((tile) -> tile.distanceTo(nearbyTile)))
												  .orElse(null);

					WorldArea bossArea = getBossNpc().getWorldArea();
					walkTo(standTile, (tile) -> {
						return !containsTileObjectAt(objects, tile) && !bossArea.isInMeleeDistance(tile) && isGreater(bossArea.distanceTo2D(tile), constants[0]);
					});
					return constants[0] != 0;
				} else {
					NPC boulder = crabs.stream().min(Comparator.comparingDouble((crab) -> crab.distanceTo(closestBoulder))).orElse(null);
					if (isNull(boulder)) {
						return isNull(getNearestLiveNpc());
					} else {
						Iterator<WorldPoint> tileIterator = getNearbyTiles(boulder).iterator();

						WorldPoint nearbyTile;
						do {
							if (!tileIterator.hasNext()) {
								return constants[0] != 0;
							}

							nearbyTile = tileIterator.next();
						}
						while (closestBoulder.distanceTo(nearbyTile) > constants[5] || isNotNull(currentTarget) && !currentTarget.needsAttack);

						this.prepareAttack();
						closestBoulder.interact(interactOptions[constants[1]]);
						return constants[0] != 0;
					}
				}
			} else if (isNull(currentTarget)) {
				currentTarget = findBestTarget(constants[6]);
				return constants[0] != 0;
			} else {
				NPC partner = currentTarget.getPartnerNpc();
				if (isNull(partner)) {
					return constants[1] != 0;
				} else {
					if (isNull(currentTarget.getBoulder())) {
						return constants[1] != 0;
					} else {
						WorldPoint nearbyTile = currentTarget.getNextStep();
						if (playerPos.equals(nearbyTile)) {
							if (isLessOrEqual(partner.getWorldLocation().distanceTo(currentTarget.getTowards()), constants[0]) && currentTarget.needsAttack) {
								partner.interact(interactOptions[constants[0]]);
							} else {
								partner.interact(interactOptions[constants[4]]);
							}
						} else {
							walkTo(nearbyTile, this::isPointAttackable);
						}

						return constants[0] != 0;
					}
				}
			}
		}
	}

	private static boolean isNotEqual(int left, int right) {
		return left != right;
	}
	private static void initConstants() {
		constants = new int[19];
		constants[0] = " ".length();
		constants[1] = (0x94 ^ 0x8E) & ~(0x87 ^ 0x9D);
		constants[2] = -(~0x180 & 0x43A3) & (~0x1000 & 0x7FFB);
		constants[3] = 0x54 ^ 0x7C;
		constants[4] = "  ".length();
		constants[5] = "   ".length();
		constants[6] = 0 + 66 - 30 + 151 ^ 101 + 99 - 147 + 135;
		constants[7] = ~0x1008 & 0x3DDF;
		constants[8] = -" ".length();
		constants[9] = 2 ^ 0xE;
		constants[10] = 0x25 ^ 0x21;
		constants[11] = 0xDB ^ 0xBA ^ (0x7B ^ 0x1F);
		constants[12] = 37 + 64 - 56 + 114 ^ 122 + 110 - 153 + 74;
		constants[13] = 0x27 ^ 0x2F;
		constants[14] = 0xB9 ^ 0xB0;
		constants[15] = 135 + 134 - 149 + 62 ^ 73 + 38 - 33 + 110;
		constants[16] = 0x87 ^ 0x8C;
		constants[17] = ~0x221 & 0x2FF9;
		constants[18] = -(5 ^ 0x18) & (~0x1200 & 0x3FFD);
	}

	// Collects candidate crab/boulder pairings within maxDistance and returns the cheapest one to reach.
	private BoulderSolution findBestTarget(int maxDistance) {
		List<NPC> crabs = NPCs.getAll(constants[2]);
		if (crabs.isEmpty()) {
			return null;
		} else {
			List<BoulderSolution> solutions = new ArrayList<>();
			List<NPC> boulders = NPCs.getAll(constants[7]);

			for (Iterator<NPC> crabIterator = crabs.iterator(); crabIterator.hasNext(); ) {
				NPC crab = crabIterator.next();

				for (Iterator<WorldPoint> tileIterator = getNearbyTiles(crab).iterator(); tileIterator.hasNext(); ) {
					if (!hasTileObjectAt(tileIterator.next())) {
						solutions.add(new BoulderSolution(crab, null, crab.getWorldLocation(), constants[1] != 0, constants[1] != 0));
					}
				}

				NPC boulder = boulders.stream().filter((candidate) -> isLessOrEqual(candidate.getWorldLocation().distanceTo(crab), maxDistance))
									 .filter((candidate) -> !(isNotEqual(candidate.getWorldY(), crab.getWorldY()) && !isEqual(candidate.getWorldX(), crab.getWorldX())))
									 .min(Comparator.comparingInt((candidate) -> candidate.distanceTo(Players.getLocal())))
									 .orElse(null);
				if (isNotNull(boulder)) {
					BoulderSolution solution = new BoulderSolution(crab, boulder, crab.getWorldLocation(), constants[1] != 0, constants[1] != 0);
					if (hasTileObjectAt(solution.getNextStep())) {
						continue;
					}

					solutions.add(solution);
				}
			}

			for (Iterator<NPC> crabIterator = crabs.iterator(); crabIterator.hasNext(); ) {
				NPC crab = crabIterator.next();
				NPC boulder = boulders.stream()
									   .filter((candidate) -> isLessOrEqual(candidate.getWorldLocation().distanceTo(crab), maxDistance))
									   .filter((candidate) -> isEqual(Math.abs(candidate.getWorldX() - crab.getWorldX()), Math.abs(candidate.getWorldY() - crab.getWorldY())))
									   .min(Comparator.comparingInt((candidate) -> candidate.distanceTo(Players.getLocal())))
									   .orElse(null);
				if (isNotNull(boulder)) {
					BoulderSolution solution = new BoulderSolution(crab, boulder, crab.getWorldLocation(), constants[0] != 0, constants[1] != 0);
					if (hasTileObjectAt(solution.getNextStep())) {
						continue;
					}

					solutions.add(solution);
				}
			}

			for (Iterator<NPC> crabIterator = crabs.iterator(); crabIterator.hasNext(); ) {
				NPC crab = crabIterator.next();
				Iterator<WorldPoint> tileIterator = getSurroundingTiles(crab).iterator();

				while (tileIterator.hasNext()) {
					WorldPoint tile = tileIterator.next();
					NPC boulder = boulders.stream().filter((candidate) -> isLessOrEqual(candidate.getWorldLocation().distanceTo(tile), maxDistance))
										   .filter((candidate) -> !(isNotEqual(candidate.getWorldX(), tile.getWorldX()) && !isEqual(candidate.getWorldY(), tile.getWorldY())))
										   .min(Comparator.comparingInt((candidate) -> candidate.distanceTo(Players.getLocal())))
										   .orElse(null);
					if (isNotNull(boulder)) {
						BoulderSolution solution = new BoulderSolution(crab, boulder, tile, constants[1] != 0, constants[0] != 0);
						if (hasTileObjectAt(solution.getNextStep())) {
							continue;
						}

						solutions.add(solution);
					}
				}
			}
			WorldPoint playerPos = Players.getLocal().getWorldLocation();
			return solutions.stream()
											  .filter((solution) -> !(solution.needsAttack && !isGreater(solution.towards.distanceTo(solution.partnerNpc), constants[0])))
											  .min(Comparator.comparingInt((solution) -> solution.towards.distanceTo(playerPos) + solution.partnerNpc.getWorldLocation().distanceTo(solution.boulder)))
											  .orElse(null);
		}
	}
	private static String decryptBlowfish(String encrypted, String key) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(constants[4], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
