package net.valbezo.data.norms;

/**
 * Does not implement NormTable. Offers only two levels, 3 and 7, since adjustmentScale returns 0.
 */
public class TwoLevelNorm {
    int bothFirst = 3;
    int bothSecond = 5;
    int bothThird = 7;

    private int adjustmentScale() {
        return 0;
    }

    public int firstLevel() {
        return bothFirst - adjustmentScale();
    }

    // Based on bothThird; bothSecond is not used by either level.
    public int secondLevel() {
        return bothThird - adjustmentScale();
    }

}
