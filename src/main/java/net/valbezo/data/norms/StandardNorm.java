/*
 * Returns four fixed thresholds, 20, 46, 55 and 80, with no dependence on age or settings.
 */
package net.valbezo.data.norms;

public class StandardNorm implements NormTable {
    int firstBase = 20;
    int secondBase = 46;
    int thirdBase = 55;
    int fourthBase = 80;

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
