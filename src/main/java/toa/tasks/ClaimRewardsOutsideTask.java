package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.runelite.api.widgets.Widget;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(name = "Claiming Rewards (Outside)", priority = Integer.MAX_VALUE, blocking = true)
public class ClaimRewardsOutsideTask extends LobbyTask
{
    private static final int widgetGroupId;
    private static final int widgetChildId;
    private static String[] lookupStrings;
    private static int[] lookupInts;
    
    static {
        initConstants();
        initStrings();
        widgetGroupId = ClaimRewardsOutsideTask.lookupInts[2];
        widgetChildId = ClaimRewardsOutsideTask.lookupInts[3];
    }
    
    // Base64-decodes the input and decrypts it with DES, keyed by the first bytes of the key's digest
    private static String desDecrypt(final String input, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), ClaimRewardsOutsideTask.lookupInts[8]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(ClaimRewardsOutsideTask.lookupInts[4], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    // Base64-decodes the input and XORs it with the repeating key
    private static String xorDecode(final String string, final String key) {
        final String string2 = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = key.toCharArray();
        int n = ClaimRewardsOutsideTask.lookupInts[1];
        for (int i = 0, length = string2.toCharArray().length; isLessThan(i, length); ++i) {
            sb.append((char)(string2.toCharArray()[i] ^ charArray[n % charArray.length]));
            "".length();
            ++n;
            "".length();
            if (-" ".length() >= "   ".length()) {
                return null;
            }
        }
        return String.valueOf(sb);
    }
    
    @Inject
    protected ClaimRewardsOutsideTask(final Client client, final TOAConfig toaConfig) {
        super(client, toaConfig);
    }
    
    private static void initStrings() {
        (ClaimRewardsOutsideTask.lookupStrings = new String[ClaimRewardsOutsideTask.lookupInts[7]])[ClaimRewardsOutsideTask.lookupInts[1]] = decryptWithDefaults("", "");
        ClaimRewardsOutsideTask.lookupStrings[ClaimRewardsOutsideTask.lookupInts[0]] = desDecrypt("", "");
        ClaimRewardsOutsideTask.lookupStrings[ClaimRewardsOutsideTask.lookupInts[4]] = xorDecode("", "");
        ClaimRewardsOutsideTask.lookupStrings[ClaimRewardsOutsideTask.lookupInts[5]] = xorDecode("", "");
        ClaimRewardsOutsideTask.lookupStrings[ClaimRewardsOutsideTask.lookupInts[3]] = desDecrypt("", "");
        ClaimRewardsOutsideTask.lookupStrings[ClaimRewardsOutsideTask.lookupInts[6]] = desDecrypt("", "");
    }
    
    private static String decryptWithDefaults(final String input, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(ClaimRewardsOutsideTask.lookupInts[4], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }
    
    private static void initConstants() {
        (lookupInts = new int[9])[0] = " ".length();
        ClaimRewardsOutsideTask.lookupInts[1] = 0;
        ClaimRewardsOutsideTask.lookupInts[2] = 771;
        ClaimRewardsOutsideTask.lookupInts[3] = 4;
        ClaimRewardsOutsideTask.lookupInts[4] = "  ".length();
        ClaimRewardsOutsideTask.lookupInts[5] = "   ".length();
        ClaimRewardsOutsideTask.lookupInts[6] = 5;
        ClaimRewardsOutsideTask.lookupInts[7] = 6;
        ClaimRewardsOutsideTask.lookupInts[8] = 8;
    }
    
    private static boolean isNotNull(final Object o) {
        return o != null;
    }
    
    @Override
    public boolean runInLobby() {
        final TileObject nearest = TileObjects.getNearest(ClaimRewardsOutsideTask.lookupStrings[ClaimRewardsOutsideTask.lookupInts[1]]);
        if (isNotNull(nearest) && nearest.hasAction(ClaimRewardsOutsideTask.lookupStrings[ClaimRewardsOutsideTask.lookupInts[0]])) {
            final Widget widget = Widgets.get(ClaimRewardsOutsideTask.widgetGroupId, ClaimRewardsOutsideTask.widgetChildId);
            if (Widgets.isVisible(widget)) {
                Log.info(ClaimRewardsOutsideTask.lookupStrings[ClaimRewardsOutsideTask.lookupInts[4]]);
                widget.interact(ClaimRewardsOutsideTask.lookupStrings[ClaimRewardsOutsideTask.lookupInts[5]]);
                return ClaimRewardsOutsideTask.lookupInts[0] != 0;
            }
            Log.info(ClaimRewardsOutsideTask.lookupStrings[ClaimRewardsOutsideTask.lookupInts[3]]);
            nearest.interact(ClaimRewardsOutsideTask.lookupStrings[ClaimRewardsOutsideTask.lookupInts[6]]);
            return ClaimRewardsOutsideTask.lookupInts[0] != 0;
        }
        else {
            return ClaimRewardsOutsideTask.lookupInts[1] != 0;
        }
    }
}
