package toa.tasks;

import lombok.AllArgsConstructor;
import lombok.Data;

import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;

@AllArgsConstructor
@Data
public final class BoulderSolution {
    private static int[] intConstants;
    final NPC boulder;
    final NPC partnerNpc;
    final WorldPoint towards;
    private final boolean diagonal;
    final boolean needsAttack;

    static {
        initIntConstants();
    }

    private static void initIntConstants() {
        intConstants = new int[6];
        intConstants[0] = " ".length();
        intConstants[1] = 0;
        intConstants[2] = 59;
        intConstants[3] = 79;
        intConstants[4] = 97;
        intConstants[5] = 43;
    }

    @Override
    public boolean equals(Object obj) {
        if (isSameRef(obj, this)) return intConstants[0] != 0;
        if (!(obj instanceof BoulderSolution)) return intConstants[1] != 0;
        var other = (BoulderSolution) obj;
        if (this.isDiagonal() != other.isDiagonal())
            return intConstants[1] != 0;
        if (this.isNeedsAttack() != other.isNeedsAttack())
            return intConstants[1] != 0;

        var selfBoulder = this.getBoulder();
        var otherBoulder = other.getBoulder();

        if (isNull(selfBoulder)) {
            if (isNotNull(otherBoulder)) {
                return intConstants[1] != 0;
            }
        } else {
            if (!selfBoulder.equals(otherBoulder))
                return intConstants[1] != 0;
        }

        var selfPartner = this.getPartnerNpc();
        var otherPartner = other.getPartnerNpc();

        if (isNull(selfPartner)) {
            if (isNotNull(otherPartner)) {
                return intConstants[1] != 0;
            }
        } else {
            if (!selfPartner.equals(otherPartner))
                return intConstants[1] != 0;
        }

        var selfTowards = this.getTowards();
        var otherTowards = other.getTowards();

        if (isNull(selfTowards)) {
            if (isNotNull(otherTowards)) {
                return intConstants[1] != 0;
            }
        } else {
            if (!selfTowards.equals(otherTowards))
                return intConstants[1] != 0;
        }
        return intConstants[0] != 0;
    }

    private static boolean notEqualInt(int a, int b) {
        return a != b;
    }

    private static boolean isEqual(int a, int b) {
        return a == b;
    }

    private static boolean isSameRef(Object obj1, Object obj2) {
        return obj1 == obj2;
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    private static boolean isNotNull(Object obj) {
        return obj != null;
    }

    public WorldPoint getNextStep() {
        if (this.isDiagonal()) {
            return this.partnerNpc.getWorldLocation()
                    .dx((int)Math.signum(this.partnerNpc.getWorldX() - this.towards.getWorldX()))
                    .dy((int)Math.signum(this.partnerNpc.getWorldY() - this.towards.getWorldY()));
        }
        if (notEqualInt(this.partnerNpc.getWorldY(), this.boulder.getWorldY()) && !isEqual(this.partnerNpc.getWorldY(), this.towards.getWorldY())) {
            return this.partnerNpc.getWorldLocation()
                    .dy((int)Math.signum(this.partnerNpc.getWorldY() - this.boulder.getWorldY()));
        }
        return this.partnerNpc.getWorldLocation().dx((int)Math.signum(this.partnerNpc.getWorldX() - this.boulder.getWorldX()));
    }

    @Override
    public String toString() {
        return "ClearBoulder.BoulderSolution(boulder=" + getBoulder() + "" + getPartnerNpc() + ", towards=" + getTowards() + ", diagonal="
                + isDiagonal() + ", needsAttack=" + isNeedsAttack() + ")";
    }

    @Override
    public int hashCode() {
        final int prime = intConstants[2];
        int result = intConstants[0] * intConstants[2];
        result += this.isDiagonal() ? intConstants[3] : intConstants[4];
        result *= prime;
        result += this.isNeedsAttack() ? intConstants[3] : intConstants[4];

        final NPC boulder = this.getBoulder();
        result = result * prime + (isNull(boulder) ? intConstants[5] : boulder.hashCode());

        final NPC partnerNpc = this.getPartnerNpc();
        result = result * prime + (isNull(partnerNpc) ? intConstants[5] : partnerNpc.hashCode());

        final WorldPoint towards = this.getTowards();
        result = result * prime + (isNull(towards) ? intConstants[5] : towards.hashCode());

        return result;
    }
}
