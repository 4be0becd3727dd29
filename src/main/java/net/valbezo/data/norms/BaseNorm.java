/*
 * Returns four fixed thresholds, 10, 25, 60 and 80, independent of age or any setting.
 */
package net.valbezo.data.norms;

public class BaseNorm implements NormTable {

    int firstBase = 10;
    int secondBase = 25;
    int thirdBase = 60;
    int fourthBase = 80;

    /**
     * Always zero, so each level equals its base; a nonzero value here would shift all four levels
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
