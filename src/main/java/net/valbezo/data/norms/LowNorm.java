/*
 * Returns four fixed thresholds, 7, 15, 40 and 65, independent of age or any setting.
 */
package net.valbezo.data.norms;

public class LowNorm implements NormTable {
    int firstBase = 7;
    int secondBase = 15;
    int thirdBase = 40;
    int fourthBase = 65;

    /**
     * Always zero, so each level equals its base; a nonzero value would shift all four levels
     * equally.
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
