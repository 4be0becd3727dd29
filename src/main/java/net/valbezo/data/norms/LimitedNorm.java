/*
 * Returns four fixed thresholds, 5, 15, 50 and 80, with no dependence on age or settings.
 */
package net.valbezo.data.norms;

public class LimitedNorm implements NormTable {
    int firstBase = 5;
    int secondBase = 15;
    int thirdBase = 50;
    int fourthBase = 80;

    /**
     * Zero offset: each level method returns its base field exactly, so editing one field changes
     * only that level.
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
