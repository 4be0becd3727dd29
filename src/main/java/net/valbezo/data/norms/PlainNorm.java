/*
 * Returns four fixed thresholds, 5, 16, 29 and 39, independent of age or any setting.
 */
package net.valbezo.data.norms;

public class PlainNorm implements NormTable {
    int firstBase = 5;
    int secondBase = 16;
    int thirdBase = 29;
    int fourthBase = 39;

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
