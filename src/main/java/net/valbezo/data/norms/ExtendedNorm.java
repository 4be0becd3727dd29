/*
 * Returns four fixed thresholds, 15, 35, 145 and 200, with no dependence on age or settings.
 */
package net.valbezo.data.norms;

public class ExtendedNorm implements NormTable {
    int firstBase = 15;
    int secondBase = 35;
    int thirdBase = 145;
    int fourthBase = 200;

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
