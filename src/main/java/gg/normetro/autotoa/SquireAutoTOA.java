package gg.normetro.autotoa;

import com.google.common.collect.ImmutableSet;
import com.google.inject.Inject;
import com.google.inject.Provides;

import gg.normetro.autotoa.overlay.debug.DebugOverlay;
import gg.normetro.client.plugins.SquirePlugin;
import gg.normetro.client.plugins.SquireUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.NPC;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.SoundEffectPlayed;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.game.ItemStack;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.plugins.loottracker.LootReceived;
import net.runelite.client.ui.overlay.OverlayManager;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.game.Vars;
import net.unethicalite.client.Static;

import toa.tasks.ActivityTracker;
import toa.tasks.AkkhaAttackTask;
import toa.tasks.AkkhaButterflyTask;
import toa.tasks.AkkhaDpsTask;
import toa.tasks.AkkhaMoveTask;
import toa.tasks.AkkhaPrayerTask;
import toa.tasks.AkkhaSetupTask;
import toa.tasks.AkkhaShadowAttackTask;
import toa.tasks.AttackBaboonTask;
import toa.tasks.AttackKephriMedicTask;
import toa.tasks.AttackMageScarabTask;
import toa.tasks.AttackMeleeScarabTask;
import toa.tasks.AttackSkullsTask;
import toa.tasks.AttackSwarmTask;
import toa.tasks.AttackZebakTask;
import toa.tasks.AttackingBabaTask;
import toa.tasks.AvoidBloodCloudTask;
import toa.tasks.BabaPrayerTask;
import toa.tasks.BabboonPrayerHandler;
import toa.tasks.BaboonDodgeTask;
import toa.tasks.BankToReturn;
import toa.tasks.BestSpotTask;
import toa.tasks.BoulderDashTask;
import toa.tasks.ChargeSpotTask;
import toa.tasks.ClaimRewardsOutsideTask;
import toa.tasks.ClaimSupplies;
import toa.tasks.ClearBoulderTask;
import toa.tasks.CreateTOAPartyTask;
import toa.tasks.DeathItemClaimTask;
import toa.tasks.DecantPotions;
import toa.tasks.DodgeBoulderTask;
import toa.tasks.DodgeDungTask;
import toa.tasks.DodgeElectricSkull;
import toa.tasks.DodgeFloorTilesTask;
import toa.tasks.DodgePoisonSplatTask;
import toa.tasks.DodgeSolidifyAttack;
import toa.tasks.DodgeWaveTask;
import toa.tasks.DrinkAmbrosiaTask;
import toa.tasks.DrinkBrewTask;
import toa.tasks.DrinkPotionTask;
import toa.tasks.DropSupplies;
import toa.tasks.DungAvoidTask;
import toa.tasks.EatFood;
import toa.tasks.ElidinisP3Prayers;
import toa.tasks.EnterPathTask;
import toa.tasks.EnterTOATask;
import toa.tasks.EscapingWaterTask;
import toa.tasks.GoToFinalPhase;
import toa.tasks.GrabPickaxeTask;
import toa.tasks.GraphicsObjectOverlay;
import toa.tasks.GraphicsTracker;
import toa.tasks.HitsplatTracker;
import toa.tasks.KephriAttackTask;
import toa.tasks.KephriDodgeTask;
import toa.tasks.KephriPrayerTask;
import toa.tasks.KillEggTask;
import toa.tasks.LightPuzzleTask;
import toa.tasks.LightningDodgeTask;
import toa.tasks.LogoutTask;
import toa.tasks.LootChestTask;
import toa.tasks.LootTracker;
import toa.tasks.LureAkkhaTask;
import toa.tasks.MapMarkerOverlay;
import toa.tasks.MatchPuzzleTask;
import toa.tasks.MemoryPuzzleTask;
import toa.tasks.MoveNextToRubble;
import toa.tasks.MoveToSafespot;
import toa.tasks.MovingOffPoisonTask;
import toa.tasks.MovingToCenterTask;
import toa.tasks.NpcHullOverlay;
import toa.tasks.NpcTileOverlay;
import toa.tasks.NpcTracker;
import toa.tasks.ObeliskPrayers;
import toa.tasks.ObeliskPuzzleTask;
import toa.tasks.OverlayState;
import toa.tasks.PathOverlay;
import toa.tasks.PillarVentTask;
import toa.tasks.PoisonCureTask;
import toa.tasks.PressureHintTask;
import toa.tasks.PressureOrderTask;
import toa.tasks.PreventLogoutTask;
import toa.tasks.PriceReportSender;
import toa.tasks.ProgressPuzzleTask;
import toa.tasks.ProjectileOverlay;
import toa.tasks.PuzzlePrayerTask;
import toa.tasks.RedXCycleTask;
import toa.tasks.ReplenishTask;
import toa.tasks.RunEnableTask;
import toa.tasks.RunningWaterTask;
import toa.tasks.ScarabCrackTask;
import toa.tasks.SilkApplyTask;
import toa.tasks.SmellingSaltsTask;
import toa.tasks.SolveLightPuzzleTask;
import toa.tasks.SpecRestoreTask;
import toa.tasks.SupplyRefillTask;
import toa.tasks.SwapForObelisk;
import toa.tasks.TaskSleeper;
import toa.tasks.TileDodgeTask;
import toa.tasks.TileOverlay;
import toa.tasks.ToaCleanupTask;
import toa.tasks.ToaPrepTask;
import toa.tasks.TumekenP3PrayerTask;
import toa.tasks.UfoDodgeTask;
import toa.tasks.UfoSpawnTask;
import toa.tasks.WardenAttackTask;
import toa.tasks.WardenBoulderDodgeTask;
import toa.tasks.WardenMoveTask;
import toa.tasks.WardenPrayers;
import toa.tasks.WardenSpawnTask;
import toa.tasks.WithdrawSupplies;
import toa.tasks.WorldHopTask;
import toa.tasks.ZebakPrayerTask;

@PluginDescriptor(
        name = "Squire Auto TOA",
        description = "Different helpers/automation for TOA",
        enabledByDefault = false
)
@SquireUtil
public class SquireAutoTOA extends SquirePlugin {
    @Inject
    private NpcHullOverlay npcHullOverlay;
    @Inject
    private OverlayManager overlayManager;

    @Inject
    private TileOverlay tileOverlay;

    @Inject
    private DebugOverlay debugOverlay;
    @Inject
    private ActivityTracker activityTracker;

    @Inject
    private GraphicsTracker graphicsTracker;
    @Inject
    private LootTracker lootTracker;
    @Inject
    private OverlayState overlayState;
    @Inject
    private EventBus eventBus;
    @Inject
    private ConfigManager configManager;
    @Inject
    private NpcTracker npcTracker;
    @Inject
    private MapMarkerOverlay mapMarkerOverlay;

    @Inject
    private GraphicsObjectOverlay graphicsObjectOverlay;

    @Inject
    private ProjectileOverlay projectileOverlay;

    @Inject
    private PathOverlay pathOverlay;
    @Inject
    private HitsplatTracker hitsplatTracker;

    private int lastActionTick;
    private int startCount;
    private int count;
    private int matchCount;
    private int pendingChat;

    @Inject
    private NpcTileOverlay npcTileOverlay;


    @Inject
    private TOAConfig config;

    @Provides
    TOAConfig provideConfig(ConfigManager configManager) {
        return configManager.getConfig(TOAConfig.class);
    }
    private boolean enabled;

    // Sound effects that are consumed before they play
    private static final Set<Integer> soundIds;
    private boolean running;
    private boolean active;

    public SquireAutoTOA() {
        active = false;
        count = 50;
        running = false;
        lastActionTick = 0;
        startCount = 0;
        matchCount = 0;
        pendingChat = 0;
    }

    protected Class<?>[] tasks() {
        return new Class<?>[] {
                AkkhaAttackTask.class,
                DeathItemClaimTask.class,
                BankToReturn.class,
                CreateTOAPartyTask.class,
                EnterTOATask.class,
                WorldHopTask.class,
                ToaCleanupTask.class,
                PillarVentTask.class,
                ToaPrepTask.class,
                BaboonDodgeTask.class,
                BabboonPrayerHandler.class,
                BoulderDashTask.class,
                MoveNextToRubble.class,
                DodgeFloorTilesTask.class,
                AttackingBabaTask.class,
                AttackBaboonTask.class,
                DodgeBoulderTask.class,
                BabaPrayerTask.class,
                RedXCycleTask.class,
                RunningWaterTask.class,
                AttackZebakTask.class,
                ClearBoulderTask.class,
                DodgeWaveTask.class,
                EscapingWaterTask.class,
                MovingOffPoisonTask.class,
                ZebakPrayerTask.class,
                DodgePoisonSplatTask.class,
                AvoidBloodCloudTask.class,
                MovingToCenterTask.class,
                MatchPuzzleTask.class,
                PressureOrderTask.class,
                PressureHintTask.class,
                LightPuzzleTask.class,
                ObeliskPuzzleTask.class,
                PuzzlePrayerTask.class,
                ProgressPuzzleTask.class,
                KephriDodgeTask.class,
                KephriAttackTask.class,
                KephriPrayerTask.class,
                AttackKephriMedicTask.class,
                BestSpotTask.class,
                AttackSwarmTask.class,
                AttackMageScarabTask.class,
                AttackMeleeScarabTask.class,
                DungAvoidTask.class,
                DodgeDungTask.class,
                KillEggTask.class,
                SolveLightPuzzleTask.class,
                GrabPickaxeTask.class,
                AkkhaSetupTask.class,
                AkkhaPrayerTask.class,
                AkkhaShadowAttackTask.class,
                LureAkkhaTask.class,
                MemoryPuzzleTask.class,
                AkkhaButterflyTask.class,
                AkkhaMoveTask.class,
                AkkhaDpsTask.class,
                EnterPathTask.class,
                ClaimSupplies.class,
                WithdrawSupplies.class,
                PreventLogoutTask.class,
                RunEnableTask.class,
                EatFood.class,
                SmellingSaltsTask.class,
                DrinkPotionTask.class,
                DrinkBrewTask.class,
                ReplenishTask.class,
                SilkApplyTask.class,
                DrinkAmbrosiaTask.class,
                DropSupplies.class,
                PoisonCureTask.class,
                SpecRestoreTask.class,
                ScarabCrackTask.class,
                ChargeSpotTask.class,
                UfoDodgeTask.class,
                UfoSpawnTask.class,
                ObeliskPrayers.class,
                SwapForObelisk.class,
                WardenSpawnTask.class,
                WardenMoveTask.class,
                WardenAttackTask.class,
                DodgeElectricSkull.class,
                WardenPrayers.class,
                DodgeSolidifyAttack.class,
                MoveToSafespot.class,
                GoToFinalPhase.class,
                AttackSkullsTask.class,
                TileDodgeTask.class,
                TaskSleeper.class,
                ElidinisP3Prayers.class,
                TumekenP3PrayerTask.class,
                LightningDodgeTask.class,
                WardenBoulderDodgeTask.class,
                LootChestTask.class,
                ClaimRewardsOutsideTask.class,
                DecantPotions.class,
                SupplyRefillTask.class,
                LogoutTask.class
        };
    }
    // Item ids looked for in received loot
    private static final Set<Integer> lootIds;

    private static String[] strings;
    @Override
    protected void onStart() {
        try {
            active = false;
            enabled = false;
            running = false;
            startCount = 0;
            pendingChat = 0;

            matchCount = 0;
            activityTracker.reset();
            graphicsTracker.reset();
            overlayState.reset();

            eventBus.register(activityTracker);
            eventBus.register(overlayState);
            eventBus.register(npcTracker);
            eventBus.register(graphicsTracker);
            eventBus.register(lootTracker);
            eventBus.register(hitsplatTracker);

            overlayManager.add(tileOverlay);
            overlayManager.add(npcTileOverlay);
            overlayManager.add(mapMarkerOverlay);
            overlayManager.add(projectileOverlay);
            overlayManager.add(npcHullOverlay);
            overlayManager.add(graphicsObjectOverlay);
            overlayManager.add(debugOverlay);

            overlayManager.add(pathOverlay);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void onStop() {
        eventBus.unregister(activityTracker);
        eventBus.unregister(overlayState);
        eventBus.unregister(npcTracker);
        eventBus.unregister(graphicsTracker);
        eventBus.unregister(lootTracker);
        eventBus.unregister(hitsplatTracker);

        overlayManager.remove(tileOverlay);
        overlayManager.remove(npcTileOverlay);
        overlayManager.remove(mapMarkerOverlay);
        overlayManager.remove(projectileOverlay);
        overlayManager.remove(npcHullOverlay);
        overlayManager.remove(graphicsObjectOverlay);
        overlayManager.remove(debugOverlay);
        overlayManager.remove(pathOverlay);

    }

    public int getTrackedVarp() {
        return Vars.getVarp(1683);
    }


    @Subscribe
    public void onLootReceived(LootReceived event) {
        if (!event.getName().contains(strings[3])) {
            return;
        }
        int wave = Static.getClient().getVarbitValue(14380);
        Collection<ItemStack> loot = event.getItems();

        ItemStack uniquePiece = loot.stream().filter(is -> lootIds.contains(is.getId())).findFirst().orElse(null);

        PriceReportSender.sendPriceReport(uniquePiece, loot, String.valueOf(wave), config.anonymize());
    }



    public boolean getActive() {
        return active;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public int getStartCount() {
        return startCount;
    }

    public void setLastActionTick(int lastActionTick){this.lastActionTick = lastActionTick;}
    public int getLastActionTick(){return lastActionTick;}
    public int getMatchCount() {
        return matchCount;
    }

    public int getCount() {
        return count;
    }

    @Subscribe
    public void onChatMessage(ChatMessage event) {
        if (event.getMessage().startsWith(strings[0])) {
            startCount++;
            pendingChat = 0;
        }
        if (event.getMessage().contains(strings[1])) {
            matchCount++;
            pendingChat = 0;
        }
        if (event.getMessage().contains(strings[2])) pendingChat++;
    }



    public int getPendingChat() {
        return pendingChat;
    }

    public void setCount(int count){this.count = count;}

    @Subscribe
    public void onSoundEffect(SoundEffectPlayed event) {
        if (soundIds.contains(event.getSoundId()))
        {
            event.consume();
        }
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    public boolean getRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }


    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean matchesNpc(Predicate<NPC> npcPredicate) {
        NPC nearest = findNearestNpc();
        return nearest != null && Stream.of(nearest).anyMatch(npcPredicate.and(npc -> !npc.isDead()));
    }

    public NPC findNearestNpc() {
        return NPCs.getNearest(
                getTrackedVarp()
        );
    }

    public boolean matchesNpcId(int... ids) {
        return matchesNpc(npc -> {
            for (int id : ids) {
                if (id == npc.getId()) {
                    return true;
                }
            }

            return false;
        });
    }

    public void resetCounters() {
        setCount(30);
        setRunning(false);
    }


    private static void initStrings() {
        strings = new String[4];
        strings[0] = decryptDes("IwtoHR0YYjFXNQqoum2TWgfQ0YNH/cgJ4yOcG2YxmgU=", "zIwjo");
        strings[1] = decryptBlowfish("ZM0s2RbBWxaT+1xTSYrOn5Bb/4zhlwR4", "dEiUY");
        strings[2] = decryptDes("Dt3ny2sOEimShp7RAC7r7g==", "eVWKY");
        strings[3] = decryptBlowfish("a+HlcXK8q/k=", "bQfcJ");
    }

    // Decodes a Base64 DES ciphertext whose key is the first 8 bytes of the MD5 of keyText
    private static String decryptDes(final String encryptedText, final String keyText) {
        try {
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(keyText.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);

            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Decodes a Base64 Blowfish ciphertext whose key is the MD5 of subject
    private static String decryptBlowfish(final String encryptedText, final String subject) {
        try {
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(subject.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    static {
        initStrings();
        soundIds = ImmutableSet.of(2690, 2688, 2664, 2685, 2670, 2684,
                2689, 2662, 2679, 2678, 1982, 2666, 2668, 2687, 2691, 2667, 2675,
                2677, 2676, 2665, 2669, 2682, 2680, 2686, 3826, 3825, 2663);

        lootIds = ImmutableSet.of(26219, 25975, 27277, 25985, 27232, 27229, 27226);
    }

}
