/*
 * Returns four fixed thresholds, 3, 7, 15 and 25, with no dependence on age or settings.
 */
package net.valbezo.data.norms;

public class BasicNorm implements NormTable{
    int firstBase = 3;
    int secondBase = 7;
    int thirdBase = 15;
    int fourthBase = 25;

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
