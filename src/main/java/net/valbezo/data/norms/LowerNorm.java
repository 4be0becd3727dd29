/*
 * Returns four fixed thresholds, 7, 15, 30 and 50, independent of age or any setting.
 */
package net.valbezo.data.norms;

public class LowerNorm implements NormTable {
    int firstBase = 7;
    int secondBase = 15;
    int thirdBase = 30;
    int fourthBase = 50;

    /**
     * Returns zero, so every level is its base unchanged; changing it moves all four levels by the
     * same amount.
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
