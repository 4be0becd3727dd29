/*
 * Returns four fixed thresholds, 2, 6, 11 and 16, with no dependence on age or settings.
 */
package net.valbezo.data.norms;

public class MinorNorm implements NormTable {
    int firstBase = 2;
    int secondBase = 6;
    int thirdBase = 11;
    int fourthBase = 16;

    /**
     * Zero offset, so the four levels are exactly the base fields; a nonzero value would shift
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
