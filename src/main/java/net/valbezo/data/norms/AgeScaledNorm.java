/*
 * Returns four thresholds raised by one per full five years past 25, but only once the age setting
 * from SettingsStore exceeds 40. The gain is capped at 8.
 */
package net.valbezo.data.norms;

import net.valbezo.export.SettingsStore;

public class AgeScaledNorm implements NormTable {
    int firstBase = 50;
    int secondBase = 60;
    int thirdBase = 90;
    int fourthBase = 111;

    /**
     * Age adjustment: the user's years past the plateau level,
     * capped at the plateau size, counted in steps of plateauFreshness.
     */
    private int ageAdjustmentScale() {
        int plateauFreshness = 5;
        int plateauLevel = 25;
        int plateauSize = 40;

        // Ages 25 to 40 would give 0 to 3 here, yet the level methods never use those values
        // because their own cutoff is 40.
        double ageDelta = SettingsStore.getIntSetting(KEY_AGE) - plateauLevel;
        if (ageDelta > plateauSize) {
            ageDelta = plateauSize;
        }
        return (int) (ageDelta / plateauFreshness);
    }

    @Override
    public int firstLevel() {
        // Age 40 returns the base 50; age 41 gives 16 / 5 = 3, so 53; age 65 or more gives 58.
        return SettingsStore.getIntSetting(KEY_AGE) > 40?
                firstBase + ageAdjustmentScale():
                firstBase;
    }

    @Override
    public int secondLevel() {
        return SettingsStore.getIntSetting(KEY_AGE) > 40?
                secondBase + ageAdjustmentScale():
                secondBase;
    }

    @Override
    public int thirdLevel() {
        return SettingsStore.getIntSetting(KEY_AGE) > 40?
                thirdBase + ageAdjustmentScale():
                thirdBase;
    }

    @Override
    public int fourthLevel() {
        return SettingsStore.getIntSetting(KEY_AGE) > 40?
                fourthBase + ageAdjustmentScale():
                fourthBase;
    }
}
