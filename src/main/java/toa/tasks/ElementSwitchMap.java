package toa.tasks;

// Maps Element ordinals to switch case numbers.
class ElementSwitchMap {
    static final int[] CASE_NUMBERS;
    private static int[] CONSTANTS;

    ElementSwitchMap() {
    }

    static {
        initConstants();
        CASE_NUMBERS = new int[AkkhaElement.values().length];
        try {
            ElementSwitchMap.CASE_NUMBERS[AkkhaElement.DEATH.ordinal()] = CONSTANTS[0];
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ElementSwitchMap.CASE_NUMBERS[AkkhaElement.FIRE.ordinal()] = CONSTANTS[1];
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ElementSwitchMap.CASE_NUMBERS[AkkhaElement.AIR.ordinal()] = CONSTANTS[2];
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ElementSwitchMap.CASE_NUMBERS[AkkhaElement.LIGHTNING.ordinal()] = CONSTANTS[3];
        } catch (NoSuchFieldError ignored) {
        }
    }

    private static void initConstants() {
        ElementSwitchMap.CONSTANTS = new int[4];
        ElementSwitchMap.CONSTANTS[0] = " ".length();
        ElementSwitchMap.CONSTANTS[1] = "  ".length();
        ElementSwitchMap.CONSTANTS[2] = "   ".length();
        ElementSwitchMap.CONSTANTS[3] = "    ".length();
    }
}
