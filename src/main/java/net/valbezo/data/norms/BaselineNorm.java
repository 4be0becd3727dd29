/*
 * Returns four fixed thresholds, 0, 19, 30 and 60, independent of age or any setting.
 */
package net.valbezo.data.norms;

public class BaselineNorm implements NormTable {
    int firstBase = 0;
    int secondBase = 19;
    int thirdBase = 30;
    int fourthBase = 60;

    /**
     * Always zero, so firstLevel returns 0 and each other level equals its base field exactly.
     */
    private int adjustmentScale() {
        return 0;
    }

    @Override
    public int firstLevel() {
        return firstBase - adjustmentScale();
    }

    @Override
    public int secondLevel() {
        return secondBase - adjustmentScale();
    }

    @Override
    public int thirdLevel() {
        return thirdBase - adjustmentScale();
    }

    @Override
    public int fourthLevel() {
        return fourthBase - adjustmentScale();
    }
}
