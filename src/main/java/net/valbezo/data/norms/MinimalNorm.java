/*
 * Returns four fixed thresholds, 1, 2, 5 and 8, with no dependence on age or settings.
 */
package net.valbezo.data.norms;

public class MinimalNorm implements NormTable {
    int firstBase = 1;
    int secondBase = 2;
    int thirdBase = 5;
    int fourthBase = 8;

    /**
     * Always zero; any positive offset would push firstLevel to zero or below, since its base is
     * 1.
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
