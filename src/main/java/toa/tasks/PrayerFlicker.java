package toa.tasks;

import com.openosrs.client.util.WeaponMap;
import com.openosrs.client.util.WeaponStyle;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.Task;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.ItemContainer;
import net.runelite.api.Prayer;
import net.runelite.api.Skill;
import net.runelite.api.widgets.Widget;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.packets.WidgetPackets;
import net.unethicalite.api.widgets.Prayers;
import net.unethicalite.api.widgets.Widgets;
import net.unethicalite.client.Static;

public abstract class PrayerFlicker extends Task {
    // pose animation at which all prayers are turned off
    public final static int PRAYERS_OFF_POSE = 5538;

    protected final SquireAutoTOA plugin;
    protected final TOAConfig config;

    public PrayerFlicker(SquireAutoTOA plugin, TOAConfig config) {
        this.plugin = plugin;
        this.config = config;
    }

    public abstract List<Prayer> getPrayerList();

    public abstract boolean isFightOn();

    public abstract PrayerMode getMode();

    public abstract boolean isEnabled();

    public abstract int getRegionId();

    private boolean contains(int[] values, int value) {
        for (int element : values) {
            if (element == value) {
                return true;
            }
        }

        return false;
    }

    private boolean inTargetRegion() {
        for (int region : Static.getClient().getMapRegions()) {
            if (region == getRegionId()) {
                return true;
            }
        }

        return false;
    }

    public boolean run() {
        if (!inTargetRegion() || getMode() == PrayerMode.NONE || !isEnabled()) {
            return false;
        }

        if (Players.getLocal().getPoseAnimation() == PRAYERS_OFF_POSE || Prayers.getPoints() == 0) {
            disableAllPrayers();
            return false;
        }

        List<Prayer> prayers = getPrayerList();

        if (!isFightOn()) {
            disableAllPrayers();
            return false;
        }


        if (Combat.getCurrentHealth() > Skills.getLevel(Skill.HITPOINTS)) {
            prayers = new ArrayList<>(prayers);
            prayers.add(Prayer.RAPID_HEAL);
        }

        if (getMode() == PrayerMode.FLICK) {
            Prayers.flick(prayers);
        } else {
            for (final Prayer prayer : prayers) {
                if (!Prayers.isEnabled(prayer)) {
                    Prayers.toggle(prayer);
                }
            }
        }

        return true;
    }

    public boolean activatePrayers(List<Prayer> prayers, boolean force) {
        boolean saveClicks = false;

        for (Prayer prayer : prayers) {
            if (!Prayers.isEnabled(prayer) && !force) {
                if (!Prayers.isEnabled(prayer)) saveClicks = true;
            } else {
                Widget widget = Widgets.get(prayer.getWidgetInfo());

                if (widget == null) continue;

                WidgetPackets.widgetFirstOption(widget);
            }
        }

        return saveClicks;
    }

    public boolean activateProtections(List<Prayer> prayers) {
        final Map<Prayer, Prayer> map = new HashMap<>();

        for (Prayer prayer : Prayer.values()) {
            if (prayers.contains(prayer) || !Prayers.isEnabled(prayer)) continue;

            clickPrayer(prayer);

            switch (prayer) {
                case PROTECT_FROM_MAGIC:
                    map.put(Prayer.PROTECT_FROM_MELEE, prayer);
                    map.put(Prayer.PROTECT_FROM_MISSILES, prayer);
                    break;

                case PROTECT_FROM_MISSILES:
                    map.put(Prayer.PROTECT_FROM_MELEE, prayer);
                    map.put(Prayer.PROTECT_FROM_MAGIC, prayer);
                    break;

                case PROTECT_FROM_MELEE:
                    map.put(Prayer.PROTECT_FROM_MAGIC, prayer);
                    map.put(Prayer.PROTECT_FROM_MISSILES, prayer);
                    break;

                case EAGLE_EYE:
                case CHIVALRY:
                case PIETY:
                    map.put(Prayer.RIGOUR, prayer);
                    map.put(Prayer.EAGLE_EYE, prayer);
                    map.put(Prayer.AUGURY, prayer);
                    break;

                case RIGOUR:
                    map.put(Prayer.PIETY, prayer);
                    map.put(Prayer.AUGURY, prayer);
                    break;

                case AUGURY:
                    map.put(Prayer.PIETY, prayer);
                    map.put(Prayer.RIGOUR, prayer);
                    break;
            }
        }

        if (activateMapped(prayers, false, map)) {
            sleep(1);
        }

        activateMapped(prayers, true, map);

        return true;
    }

    private boolean activateMapped(List<Prayer> prayers, boolean force, Map<Prayer, Prayer> map) {
        boolean saveClicks = false;

        for (Prayer prayer : prayers) {

            if (prayer == Prayer.PROTECT_ITEM) continue;

            if (!force && map.containsKey(prayer)) {
                continue;
            }

            if (!Prayers.isEnabled(prayer) && !force) {
                if (!Prayers.isEnabled(prayer)) saveClicks = true;
            } else {
                clickPrayer(prayer);
            }
        }

        return saveClicks;
    }

    private static void disableAllPrayers() {
        Prayers.disableAll();
    }

    public Prayer getAttackPrayer() {
        ItemContainer container = Static.getClient().getItemContainer(InventoryID.EQUIPMENT);

        if (container == null) {
            return config.meleePrayer().getPrayer();
        }

        Item weaponItem = container.getItem(EquipmentInventorySlot.WEAPON.getSlotIdx());

        if (weaponItem != null) {
            WeaponStyle weaponStyle = WeaponMap.StyleMap.getOrDefault(
                    weaponItem.getId(),
                    WeaponStyle.MELEE
            );

            switch (weaponStyle) {
                case MELEE:
                    return config.meleePrayer().getPrayer();

                case RANGE:
                    return config.rangePrayer().getPrayer();

                case MAGIC:
                    return config.magePrayer().getPrayer();
            }
        }

        final Widget widget = Widgets.get(Combat.getAttackStyle().getWidgetInfo());

        if (widget != null) {
            String[] actions = widget.getActions();
            if (actions != null && actions.length == 1) {
                String att = actions[0];

                // string switch on the first action of the attack style widget
                int val = -1;
                switch (att.hashCode()) {
                    case -2145894367:
                        if (att.equals(strings[2])) {
                            val = 2;
                        }
                        break;
                    case -2067063020:
                        if (att.equals(strings[1])) {
                            val = 1;
                        }
                        break;
                    case 78729436:
                        if (att.equals(strings[0])) {
                            val = 0;
                        }
                        break;
                }

                switch (val) {
                    case 0:
                        return config.rangePrayer().getPrayer();
                    case 1:
                    case 2:
                        return config.magePrayer().getPrayer();
                }
            }
        }

        return config.meleePrayer().getPrayer();
    }

    private void clickPrayer(final Prayer prayer) {
        Widget widget = Widgets.get(prayer.getWidgetInfo());

        if (widget == null) return;

        WidgetPackets.widgetFirstOption(widget);
    }

    private Prayer pickPrayerByLevel() {
        if (Skills.getLevel(Skill.PRAYER) >= 60 && Vars.getVarp(3909) != 0) {
            return Skills.getLevel(Skill.PRAYER) >= 70 ? Prayer.PIETY : Prayer.CHIVALRY;
        } else {
            return Prayer.ULTIMATE_STRENGTH;
        }
    }

    private static String decryptBlowfish(String _msg, String key) {
        try {
            final MessageDigest md = MessageDigest.getInstance("MD5");
            final byte[] digestOfPassword = md.digest(key.getBytes(StandardCharsets.UTF_8));
            final SecretKey secretKey = new SecretKeySpec(digestOfPassword, "Blowfish");
            final Cipher decipher = Cipher.getInstance("Blowfish");
            decipher.init(Cipher.DECRYPT_MODE, secretKey);
            final byte[] encryptedMessage = Base64.getDecoder().decode(_msg.getBytes(StandardCharsets.UTF_8));
            return new String(decipher.doFinal(encryptedMessage), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decryptDes(String _msg, String key) {
        try {
            final MessageDigest md = MessageDigest.getInstance("MD5");
            final byte[] digestOfPassword = md.digest(key.getBytes(StandardCharsets.UTF_8));
            final byte[] keyBytes = Arrays.copyOf(digestOfPassword, 8);
            final SecretKey key1 = new SecretKeySpec(keyBytes, "DES");
            final Cipher decipher = Cipher.getInstance("DES");
            decipher.init(Cipher.DECRYPT_MODE, key1);
            final byte[] encryptedMessage = Base64.getDecoder().decode(_msg.getBytes(StandardCharsets.UTF_8));

            return new String(decipher.doFinal(encryptedMessage), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void initStrings() {
        strings = new String[3];
        strings[0] = decryptBlowfish("709CXSZw7Fw=", "fdfLX");
        strings[1] = decryptBlowfish("jHBULSBYAyF1aA88c2C1Rg==", "FaAon");
        strings[2] = decryptDes("Mk4SCblfOubsCuYcbNXjrw==", "UizsT");
    }

    private static String[] strings;

    static {
        initStrings();
    }
}
