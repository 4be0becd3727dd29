/*
 * Returns four fixed thresholds evenly spaced by 150: 150, 300, 450 and 600, independent of age or
 * settings.
 */
package net.valbezo.data.norms;

public class HighNorm implements NormTable {
    int firstBase = 150;
    int secondBase = 300;
    int thirdBase = 450;
    int fourthBase = 600;

    /**
     * Always zero; keeping the offset shared means a change would move all four levels together.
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
