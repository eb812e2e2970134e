package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import net.runelite.api.Client;
import net.runelite.api.GroundObject;
import net.runelite.api.Point;
import net.runelite.api.Tile;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameObjectDespawned;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.api.events.GameTick;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Solving light puzzle", register = true, priority = 5, blocking = true) public class LightPuzzleTask extends WardenRangedTask
{
   private static final int lightObjectId;
   private static final int litTileObjectId;
   private       int     litMask    = -1;
   // true once the current puzzle layout has been scanned
   private       boolean pending    = false;
   private       Set<WorldPoint> targets = Collections.emptySet();
   
   // scene positions the puzzle's north-west tile can be at
   private static final Point[] corners;
   // tiles toggled by stepping on each of the eight puzzle tiles
   private static final int[]   toggleMasks;
   static {
      lightObjectId = 45344;
      litTileObjectId = 45384;
      
      corners = new Point[4];
      corners[0] = new Point(36, 56);
      corners[1] = new Point(36, 44);
      corners[2] = new Point(53, 56);
      corners[3] = new Point(53, 44);
      
      toggleMasks = new int[8];
      toggleMasks[0] = 0b0111_0101;
      toggleMasks[1] = 0b1011_1010;
      toggleMasks[2] = 0b1100_1101;
      toggleMasks[3] = 0b1100_1110;
      toggleMasks[4] = 0b0111_0011;
      toggleMasks[5] = 0b1011_0011;
      toggleMasks[6] = 0b0101_1101;
      toggleMasks[7] = 0b1010_1110;
   }
   
   @Override public int getCurrentStep()
   {
      return TileObjects.getNearest(lightObjectId).getWorldX();
   }
   
   @Override public boolean isAtHand()
   {
      return TileObjects.getAll(lightObjectId).stream().anyMatch(Reachable::isInteractable);
   }
   
   @Override public boolean isRoomDone()
   {
      return TileObjects.getAll(litTileObjectId).size() == 8;
   }
   
   @Override public boolean executePhase()
   {
      final WorldPoint next = targets.stream().findFirst().orElse(null);
      if (next == null) {
         return false;
      }
      Movement.setDestination(next);
      return true;
   }
   
   @Override public void reset()
   {
      pending = false;
      litMask = -1;
      targets = Collections.emptySet();
   }
   
   @Subscribe public void onGameTick(final GameTick event)
   {
      if (!pending && this.isAtHand()) this.scanPuzzle();
   }
   
   @Subscribe public void onObjectDespawned(final GameObjectDespawned event)
   {
      if (event.getGameObject().getId() == litTileObjectId) {
         pending = false;
      }
   }
   
   @Subscribe public void onObjectSpawned(final GameObjectSpawned event)
   {
      if (event.getGameObject().getId() == litTileObjectId) {
         pending = false;
      }
   }
   
   private void scanPuzzle()
   {
      final Tile[][] tiles = client.getScene().getTiles()[client.getPlane()];
      final Point    cornerScene   = this.findCorner(tiles);
      if (cornerScene == null) {
         return;
      }
      pending = true;
      litMask = this.readLitMask(tiles, cornerScene);
      targets = this.toWorldPoints(cornerScene);
   }
   
   private Point findCorner(final Tile[][] tiles)
   {
      final Point[] array;
      final int     length = (array = corners).length;
      int           i      = 0;
      while (i < length) {
         final Point cp = array[i];
         final GroundObject tile = tiles[cp.getX()][cp.getY()].getGroundObject();
         if (tile != null && tile.getId() == lightObjectId) {
            return cp;
         }
         i++;
      }
      return null;
   }
   
   private int readLitMask(final Tile[][] tiles, final Point cornerScene)
   {
      int mask = 0;
      int i    = 0;
      while (i < 8) {
         // the grid is 3x3 with an empty centre, so grid index 4 is skipped
         final int index = i > 3 ? i + 1 : i;
         final int row = index / 3;
         final int col = index % 3;
         final int x = cornerScene.getX() + col * 2;
         final int y = cornerScene.getY() - row * 2;
         if (Arrays.stream(tiles[x][y].getGameObjects()).filter(Objects::nonNull).mapToInt(TileObject::getId).anyMatch(id -> id == litTileObjectId)) {
            mask |= 1 << i;
         }
         i++;
      }
      return mask;
   }
   
   private Set<WorldPoint> toWorldPoints(final Point cornerScene)
   {
      int pressed = 0;
      int i       = 0;
      while (i < 8) {
         final int bit = 1 << i;
         if ((litMask & bit) != bit) {
            pressed ^= toggleMasks[i];
         }
         i++;
      }
      final Set<WorldPoint> positions = new HashSet<WorldPoint>();
      int j = 0;
      while (j < 8) {
         final int bit = 1 << j;
         if ((pressed & bit) == bit) {
            // the grid is 3x3 with an empty centre, so grid index 4 is skipped
            final int index = j > 3 ? j + 1 : j;
            final int row = index / 3;
            final int col = index % 3;
            positions.add(WorldPoint.fromScene(client, cornerScene.getX() + col * 2, cornerScene.getY() - row * 2, client.getPlane()));
         }
         j++;
      }
      return positions;
   }
   
   @Inject protected LightPuzzleTask(final Client client, final TaskContext ctx, final TOAConfig config, final OverlayState state)
   {
      super(client, ctx, config, state);
   }
}
