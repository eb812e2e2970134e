package toa.tasks;

import lombok.Value;
import net.runelite.api.Actor;
import net.runelite.api.Prayer;

@Value
class BaboonAttack {
    Actor actor;
    Prayer prayer;

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof BaboonAttack)) return false;
        final BaboonAttack other = (BaboonAttack) obj;
        final Object this$actor = this.getActor();
        final Object other$actor = other.getActor();
        if (this$actor == null ? other$actor != null : !this$actor.equals(other$actor)) return false;
        final Object this$Prayer = this.getPrayer();
        final Object other$Prayer = other.getPrayer();
        if (this$Prayer == null ? other$Prayer != null : !this$Prayer.equals(other$Prayer)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $actor = this.getActor();
        result = result * PRIME + ($actor == null ? 43 : $actor.hashCode());
        final Object $Prayer = this.getPrayer();
        result = result * PRIME + ($Prayer == null ? 43 : $Prayer.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "BabboonPrayerHandler.BaboonAttack(" + "baboon=" + this.getActor() + ", style=" + this.getPrayer() + ")";
    }
}
