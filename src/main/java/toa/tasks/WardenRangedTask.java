package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Reachable;

public abstract class WardenRangedTask extends BaseTask
{
    protected static final int REGION_ID;
    private static String[] lookupStrings;
    protected final OverlayState phase;

    protected WardenRangedTask(final Client client, final TaskContext context, final TOAConfig config, final OverlayState phase) {
        super(client, context, config);
        this.phase = phase;
    }

    @Override
    public boolean isRoomDone() {
        return false;
    }

    @Override
    public boolean isAtHand() {
        return !this.isRoomDone();
    }

    @Override
    public int getRegionId() {
        return REGION_ID;
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        return config.rangedP2Warden();
    }

    @Override
    public void reset() {
        this.phase.reset();
    }

    @Override
    public boolean execute() {
        final TileObject target = TileObjects.getNearest(obj -> obj.getName().equals(WardenRangedTask.lookupStrings[4]) && obj.hasAction(new String[] { WardenRangedTask.lookupStrings[5] }) && greaterThan(obj.getWorldX(), client.getLocalPlayer().getWorldX()));
        if (isNotNull(target)) {
            target.interact(WardenRangedTask.lookupStrings[0]);
            return true;
        }
        final TileObject nextObject = TileObjects.getNearest(obj -> intEquals(obj.getId(), 45335) && greaterThan(obj.getWorldX(), client.getLocalPlayer().getWorldX()));
        if (isNull(nextObject)) {
            return false;
        }
        // No other object with the same id shares this column
        if (isNull(TileObjects.getNearest(obj -> intEquals(obj.getId(), 45335) && intEquals(obj.getWorldX(), nextObject.getWorldX()) && isDifferentObject(obj, nextObject)))) {
            Log.info(WardenRangedTask.lookupStrings[1], new Object[] { nextObject.getWorldX() });
            this.phase.setWorldX(nextObject.getWorldX());
        }
        if (lessOrEqual(this.getCurrentStep(), this.phase.getStep())) {
            return false;
        }
        return this.executePhase();
    }

    @Override
    public boolean tryInteractObject() {
        final TileObject target = TileObjects.getNearest(new String[] { lookupStrings[2] });
        if (isNotNull(target) && Reachable.isInteractable(target)) {
            target.interact(WardenRangedTask.lookupStrings[3]);
            return true;
        }
        return false;
    }

    public abstract boolean executePhase();

    public abstract int getCurrentStep();

    private static boolean intEquals(final int Id1, final int Id2) {
        return Id1 == Id2;
    }

    private static boolean isDifferentObject(final Object Object1, final Object Object2) {
        return Object1 != Object2;
    }

    private static boolean isNull(final Object Object) {
        return Object == null;
    }

    private static boolean greaterThan(final int x, final int position) {
        return x > position;
    }

    private static boolean isNotNull(final Object Object) {
        return Object != null;
    }

    private static boolean lessOrEqual(final int x, final int y) {
        return x <= y;
    }

    private static void initStrings() {
        WardenRangedTask.lookupStrings[0] = decryptAes("", "");
        WardenRangedTask.lookupStrings[1] = decryptDes("", "");
        WardenRangedTask.lookupStrings[2] = xorDecode("", "");
        WardenRangedTask.lookupStrings[3] = decryptAes("", "");
        WardenRangedTask.lookupStrings[4] = xorDecode("", "");
        WardenRangedTask.lookupStrings[5] = xorDecode("", "");
    }

    private static String decryptDes(final String encrypted, final String encodedKey) {
        try {
            final byte[] key = MessageDigest.getInstance("").digest(encodedKey.getBytes(StandardCharsets.UTF_8));
            final int keyLength = 8;
            final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(key, keyLength), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            final byte[] decoded = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
            final byte[] decrypted = cipher.doFinal(decoded);
            return new String(decrypted, StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String xorDecode(final String encrypted, final String key) {
        final String decoded = new String(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder result = new StringBuilder();
        int keyIndex = 0;
        final char[] keyChars = key.toCharArray();
        for (final char data : decoded.toCharArray()) {
            result.append((char)(data ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
        }
        return String.valueOf(result);
    }

    private static String decryptAes(final String encrypted, final String encodedKey) {
        try {
            final byte[] key = MessageDigest.getInstance("").digest(encodedKey.getBytes(StandardCharsets.UTF_8));
            final SecretKeySpec secretKey = new SecretKeySpec(key, "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            final byte[] decoded = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
            final byte[] decrypted = cipher.doFinal(decoded);
            return new String(decrypted, StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    static {
        WardenRangedTask.lookupStrings = new String[6];
        initStrings();
        REGION_ID = 14162;
    }
}
