/*
 * Returns four thresholds that fall with age: above 25, each base loses one per full five years
 * past 25, by at most 8. Each level method reads the age from SettingsStore, and
 * ageAdjustmentScale reads it again.
 */
package net.valbezo.data.norms;

import net.valbezo.export.SettingsStore;

public class AgeReducedNorm implements NormTable {
    int firstBase = 20;
    int secondBase = 40;
    int thirdBase = 80;
    int fourthBase = 100;

    /**
     * Age adjustment: the user's years past the plateau level,
     * capped at the plateau size, counted in steps of plateauFreshness.
     */
    private int ageAdjustmentScale() {
        int plateauFreshness = 5;
        int plateauLevel = 25;
        int plateauSize = 40;

        // No lower bound here; the level methods' check above 25 keeps negative deltas, such as -1
        // for age 20, out of the result.
        double ageDelta = SettingsStore.getIntSetting(KEY_AGE) - plateauLevel;
        if (ageDelta > plateauSize) {
            ageDelta = plateauSize;
        }
        // Age 52 gives 27 / 5 = 5.4, truncated to 5, so fourthLevel is 95; any age of 65 or more
        // caps at 8, so firstLevel is 12.
        return (int) (ageDelta / plateauFreshness);
    }

    @Override
    public int firstLevel() {
        return SettingsStore.getIntSetting(KEY_AGE) > 25 ?
                firstBase - ageAdjustmentScale() :
                firstBase;
    }

    @Override
    public int secondLevel() {
        return SettingsStore.getIntSetting(KEY_AGE) > 25 ?
                secondBase - ageAdjustmentScale() :
                secondBase;
    }

    @Override
    public int thirdLevel() {
        return SettingsStore.getIntSetting(KEY_AGE) > 25 ?
                thirdBase - ageAdjustmentScale() :
                thirdBase;
    }

    @Override
    public int fourthLevel() {
        return SettingsStore.getIntSetting(KEY_AGE) > 25 ?
                fourthBase - ageAdjustmentScale() :
                fourthBase;
    }
}
