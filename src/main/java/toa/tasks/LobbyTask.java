package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;

import net.runelite.api.Client;

public abstract class LobbyTask extends ToaBaseTask {
   protected static final int claimWidgetGroup = 602;
   protected static final int claimWidgetChild = 3;
   protected static final int partyWidgetId = 50593856;
   protected static final int cooldownTicks = 6;
   protected final TOAConfig config;
   private static final int lobbyRegion = 13454;

   @Inject
   protected LobbyTask(Client client, TOAConfig config) {
      super(client);
      this.config = config;
   }

   public abstract boolean runInLobby();

   public boolean run() {
      return !this.hasMapRegion(lobbyRegion) ? false : this.runInLobby();
   }
}
