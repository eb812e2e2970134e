package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.GraphicsObject;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Dodging lightning", priority = 50, blocking = true, register = true)
public class LightningDodgeTask extends WardenFightTask
{

    private static final int frameValue;

    private static final Point centerPoint;

    private static final int lightningWarningId;

    private static final int lightningId;

    private int lastMoveTick;

    private static final int frameThreshold;

    private final Map<GraphicsObject, Integer> graphicsExpiry = new HashMap<>();

    @Inject
    private TaskSleeper sleeper;

    @Inject
    private GraphicsTracker graphicsTracker;
    private static String[] messages;
    private static int[] constants;

    private boolean isSafeTile(Map<WorldPoint, GraphicsObject> tileObjects, WorldPoint checkLocation)
    {
        return intLessThan(getFrameOrDefault(tileObjects, checkLocation), constants[3]);
    }

    private static String decryptDes(String encrypted, String key)
    {
        try
        {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] keyBytes = digest.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(keyBytes, constants[14]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[5], secretKeySpec);
            byte[] encryptedBytes = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean execute()
    {
        if(!this.isNpcAnimating())
        {
            return constants[0] != 0;
        }
        else
        {
            Set<WorldPoint> dangerTiles = new HashSet<>();
            Set<WorldPoint> lightningTiles = new HashSet<>();
            Map<WorldPoint, GraphicsObject> safeTiles = new HashMap<>();
            Iterator<GraphicsObject> iterator = this.client.getGraphicsObjects().iterator();
        scan:
            while(iterator.hasNext())
            {
                GraphicsObject graphicsObject = iterator.next();
                WorldPoint tilePosition = WorldPoint.fromLocal(this.client, graphicsObject.getLocation());
                if(intEquals(graphicsObject.getId(), constants[1]))
                {
                    lightningTiles.add(tilePosition);
                }
                else
                {
                    warning:
                    {
                        if(intEquals(graphicsObject.getId(), constants[2]) && intGreaterThan(graphicsObject.getFrame(), constants[3]))
                        {
                            dangerTiles.add(tilePosition);
                        }

                        if(!intEquals(graphicsObject.getId(), constants[2]))
                        {
                            break warning;
                        }
                        continue scan;
                    }
                    // Other graphics still in their early frames are tracked by tile
                    if(intLessThan(graphicsObject.getFrame(), constants[4]))
                    {
                        safeTiles.put(tilePosition, graphicsObject);
                    }
                }
            }
            WorldPoint playerPosition = Players.getLocal().getWorldLocation();
            // Prefer tiles with the lowest graphic frame, then those closest to the NPC's centre
            Comparator<WorldPoint> comparator = Comparator.comparingDouble((WorldPoint pointObj) -> {
                return this.getFrameOrDefault(safeTiles, pointObj);
            }).thenComparingDouble((pointObj) -> {
                return pointObj.distanceToHypotenuse(this.findNearestNpc().getWorldArea().getCenter());
            });
            WorldPoint bestTile = playerPosition.createWorldArea(constants[5]).toWorldPointList().stream().filter((point) -> {
                int result;
                if(!dangerTiles.contains(point))
                {
                    result = constants[6];
                }
                else
                {
                    result = constants[0];
                }

                return (result & 1) != 0;
            }).filter((point) -> {
                int result;
                if(intEquals(this.toWorldPoint(centerPoint).getWorldY(), point.getWorldY()))
                {
                    result = constants[6];
                }
                else
                {
                    result = constants[0];
                }

                return (result & 1) != 0;
            }).filter(Reachable::isWalkable).min(comparator).orElse(null);
            int currentFrame = this.getFrameOrDefault(safeTiles, playerPosition);
            if(!dangerTiles.contains(playerPosition) && intLessOrEqual(currentFrame, constants[3]))
            {
                Log.info(messages[constants[0]]);
                return constants[0] != 0;
            }
            else
            {
                if(isNull(bestTile))
                {
                    if(!dangerTiles.contains(playerPosition))
                    {
                        Log.info(messages[constants[6]]);
                        return constants[0] != 0;
                    }

                    Log.info(messages[constants[5]]);
                    bestTile = playerPosition.createWorldArea(constants[5]).toWorldPointList().stream().filter((point) -> {
                        int result;
                        if(!point.equals(Players.getLocal().getWorldLocation()))
                        {
                            result = constants[6];
                        }
                        else
                        {
                            result = constants[0];
                        }

                        return (result & 1) != 0;
                    }).filter((point) -> {
                        int result;
                        if(!dangerTiles.contains(point))
                        {
                            result = constants[6];
                        }
                        else
                        {
                            result = constants[0];
                        }

                        return (result & 1) != 0;
                    }).filter((point) -> {
                        int result;
                        if(intEquals(this.toWorldPoint(centerPoint).getWorldY(), point.getWorldY()))
                        {
                            result = constants[6];
                        }
                        else
                        {
                            result = constants[0];
                        }

                        return (result & 1) != 0;
                    }).filter(Reachable::isWalkable).min(comparator).orElse(null);
                    if(isNull(bestTile))
                    {
                        Log.info(messages[constants[7]]);
                        return constants[0] != 0;
                    }
                }

                if(bestTile.equals(Players.getLocal().getWorldLocation()))
                {
                    Log.info(messages[constants[3]]);
                    return intGreaterThan(currentFrame, constants[8]) ? constants[6] != 0 : constants[0] != 0;
                }
                else
                {
                    Movement.setDestination(bestTile);
                    this.lastMoveTick = this.client.getTickCount();
                    return constants[6] != 0;
                }
            }
        }
    }

    private int getFrameAt(Map<WorldPoint, GraphicsObject> tileObjects, WorldPoint checkLocation)
    {
        return Optional.ofNullable(tileObjects.get(checkLocation)).map(GraphicsObject::getFrame).orElse(constants[10]);
    }

    private static boolean intEquals(int first, int second)
    {
        return first == second;
    }

    private static void initConstants()
    {
        constants = new int[15];
        constants[0] = (0x52 ^ 0xe) & ~(0xfc ^ 0xa0);
        constants[1] = -(~0x78f0 & 0x79f3) & (~0x4620 & 0x4fb7);
        constants[2] = -(~0x2c8c & 0x6fbd) & (~0x2004 & 0x6bff);
        constants[3] = 0x51 ^ 0x13 ^ (0xc7 ^ 0x81);
        constants[4] = 114 + 149 - 216 + 104 ^ 71 + 40 - 90 + 133;
        constants[5] = "  ".length();
        constants[6] = " ".length();
        constants[7] = "   ".length();
        constants[8] = 0x18 ^ 7 ^ (0xad ^ 0xb4);
        constants[9] = 0x22 ^ 0xb ^ (0x7e ^ 0x5d);
        constants[10] = -" ".length();
        constants[11] = 71 + 104 - 114 + 107 ^ 111 + 42 - -27 + 3;
        constants[12] = 0xcc ^ 0xbb ^ (0x6c ^ 0x3e);
        constants[13] = 2 ^ 7;
        constants[14] = 0x96 ^ 0x9e;
    }

    @Inject
    protected LightningDodgeTask(Client client, TaskContext taskContext, TOAConfig config)
    {
        super(client, taskContext, config);
    }

    private int getFrameOrDefault(Map<WorldPoint, GraphicsObject> tileObjects, WorldPoint checkLocation)
    {
        boolean isPlayerTile = checkLocation.equals(Players.getLocal().getWorldLocation());
        int frame = this.getFrameAt(tileObjects, checkLocation);
        int result;
        // Other tiles whose graphic has reached the late frames count as clear
        if(!isPlayerTile && intGreaterOrEqual(frame, constants[9]))
        {
            result = constants[10];
        }
        else
        {
            result = frame;
        }

        return result;
    }

    private static boolean intLessOrEqual(int first, int second)
    {
        return first <= second;
    }

    private static String decodeXor(String encoded, String key)
    {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decode = new StringBuilder();
        char[] keyArray = key.toCharArray();
        int keyIndex = constants[0];
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = constants[0];

        while(intLessThan(index, length))
        {
            char encodedChar = chars[index];
            decode.append((char)(encodedChar ^ keyArray[keyIndex % keyArray.length]));
            ++keyIndex;
            ++index;
        }

        return String.valueOf(decode);
    }

    @Subscribe
    public void onGraphicsObjectCreated(GraphicsObjectCreated event)
    {
        GraphicsObject object = event.getGraphicsObject();
        // Entries whose tick has passed are dropped, so the map holds only live graphics
        this.graphicsExpiry.values().removeIf(expiry -> expiry <= this.client.getTickCount());
        if(intEquals(object.getId(), constants[2]))
        {
            this.graphicsExpiry.put(object, this.client.getTickCount() + constants[7]);
        }
        else
        {
            this.graphicsExpiry.put(object, this.client.getTickCount() + constants[8]);
        }

    }

    private static boolean intGreaterOrEqual(int first, int second)
    {
        return first >= second;
    }

    private static String decryptWithDigestKey(String encrypted, String key)
    {
        try
        {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] keyBytes = digest.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[5], secretKeySpec);
            byte[] encryptedBytes = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean intLessThan(int first, int second)
    {
        return first < second;
    }

    private static boolean intGreaterThan(int first, int second)
    {
        return first > second;
    }

    private static boolean isNull(Object value)
    {
        return value == null;
    }

    private static void initMessages()
    {
        messages = new String[constants[13]];
        messages[constants[0]] = decodeXor("", "");
        messages[constants[6]] = decryptDes("", "");
        messages[constants[5]] = decryptDes("", "");
        messages[constants[7]] = decodeXor("", "");
        messages[constants[3]] = decryptWithDigestKey("", "");
    }

    static
    {
        initConstants();
        initMessages();
        lightningWarningId = constants[2];
        lightningId = constants[1];
        frameValue = constants[3];
        frameThreshold = constants[4];
        centerPoint = new Point(constants[11], constants[12]);
    }
}
