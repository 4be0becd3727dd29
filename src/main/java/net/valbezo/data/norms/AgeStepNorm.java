/*
 * Returns two fixed lower thresholds and two upper ones reduced by one per full five years of age
 * past 30, by at most 6. The age comes from SettingsStore on each call.
 */
package net.valbezo.data.norms;

import net.valbezo.export.SettingsStore;

public class AgeStepNorm implements NormTable {
    int firstBase = 5;
    int secondBase = 10;
    int thirdBase = 50;
    int fourthBase = 75;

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

        // This guard keeps ages under 30 from producing a negative delta, so the upper levels
        // never rise above their bases.
        if (SettingsStore.getIntSetting(KEY_AGE) < plateauLevel) {
            adjustmentScale = 0;
        } else {
            double ageDelta = SettingsStore.getIntSetting(KEY_AGE) - plateauLevel;
            if (ageDelta > plateauSize) {
                ageDelta = plateauSize;
            }
            adjustmentScale = (int) (ageDelta / plateauFreshness);
        }

        return adjustmentScale;

    }

    @Override
    public int firstLevel() {
        return firstBase;
    }

    @Override
    public int secondLevel() {
        return secondBase;
    }

    @Override
    public int thirdLevel() {
        // Age 44 gives 14 / 5 = 2, so 48; age 60 or more gives 44.
        return thirdBase - ageAdjustmentScale();
    }

    @Override
    public int fourthLevel() {
        return fourthBase - ageAdjustmentScale();
    }
}
