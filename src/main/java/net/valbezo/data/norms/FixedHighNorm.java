/*
 * Returns four fixed thresholds, 30, 60, 120 and 200, with no dependence on age or settings.
 */
package net.valbezo.data.norms;

public class FixedHighNorm implements NormTable {
    int firstBase = 30;
    int secondBase = 60;
    int thirdBase = 120;
    int fourthBase = 200;

    /**
     * Always zero, so the four levels are exactly the base fields; a nonzero value would shift
     * them all together.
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
