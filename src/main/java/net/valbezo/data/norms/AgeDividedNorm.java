/*
 * Computes four age-dependent thresholds by subtracting an age step count from fixed bases. The
 * first level takes only a quarter of that count and the second only half. The age comes from
 * SettingsStore on every call.
 */
package net.valbezo.data.norms;

import net.valbezo.export.SettingsStore;

public class AgeDividedNorm implements NormTable {
    int firstBase = 10;
    int secondBase = 20;
    int thirdBase = 50;
    int fourthBase = 80;

    /**
     * Age adjustment: the user's years past the plateau level,
     * capped at the plateau size, counted in steps of plateauFreshness;
     * zero below the plateau level.
     */
    private int ageAdjustmentScale() {
        int plateauFreshness = 5;
        int plateauLevel = 30;
        int plateauSize = 30;

        int adjustmentScale;

        if (SettingsStore.getIntSetting(KEY_AGE) < plateauLevel) {
            adjustmentScale = 0;
        } else {
            double ageDelta = SettingsStore.getIntSetting(KEY_AGE) - plateauLevel;
            if (ageDelta > plateauSize) {
                ageDelta = plateauSize;
            }
            // The cast truncates: age 47 gives 17 / 5 = 3.4, so 3, and any age of 60 or more gives
            // the capped 30 / 5 = 6.
            adjustmentScale = (int) (ageDelta / plateauFreshness);
        }

        return adjustmentScale;

    }

    @Override
    public int firstLevel() {
        // Integer division hides small counts: a count of 3 leaves this level at 10 and
        // secondLevel at 19.
        return firstBase - ageAdjustmentScale() / 4;
    }

    @Override
    public int secondLevel() {
        return secondBase - ageAdjustmentScale() / 2;
    }

    @Override
    public int thirdLevel() {
        return thirdBase - ageAdjustmentScale();
    }

    @Override
    public int fourthLevel() {
        return fourthBase - ageAdjustmentScale();
    }
}
