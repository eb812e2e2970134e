package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;

import net.runelite.api.Client;

public abstract class BaseTask3 extends ToaBaseTask {
   protected static final int maxAttempts = 602;
   protected static final int pollTicks = 3;
   protected static final int timeoutTicks = 50593856;
   protected static final int cooldownTicks = 6;
   protected final TOAConfig config;
   private static final int idleFlag = 13454;

   @Inject
   protected BaseTask3(Client client, TOAConfig config) {
      super(client);
      this.config = config;
   }

   public abstract boolean bl();

   public boolean run() {
      return isFalse(this.hasMapRegion(idleFlag) ? 1 : 0) ? false : this.bl();
   }

   private static boolean isFalse(int value) {
      return value == 0;
   }
}
