/*
 * Returns four thresholds that rise with age: above 25, each base gains one per full five years
 * past 25, capped at a gain of 8. Each level method reads the age from SettingsStore, and
 * ageAdjustmentScale reads it again.
 */
package net.valbezo.data.norms;

import net.valbezo.export.SettingsStore;

public class AgeRaisedNorm implements NormTable{
    int firstBase = 20;
    int secondBase = 42;
    int thirdBase = 52;
    int fourthBase = 70;

    /**
     * Age adjustment: the user's years past the plateau level,
     * capped at the plateau size, counted in steps of plateauFreshness.
     */
    private int ageAdjustmentScale() {
        int plateauFreshness = 5;
        int plateauLevel = 25;
        int plateauSize = 40;

        // Nothing here guards young ages; the level methods' check above 25 keeps an age of 20,
        // which would give -5 / 5 = -1, out of the result.
        double ageDelta = SettingsStore.getIntSetting(KEY_AGE) - plateauLevel;
        if (ageDelta > plateauSize) {
            ageDelta = plateauSize;
        }
        // Age 38 gives 13 / 5 = 2.6, truncated to 2, so firstLevel is 22; ages 26 to 29 add
        // nothing.
        return (int) (ageDelta / plateauFreshness);

    }

    @Override
    public int firstLevel() {
        return SettingsStore.getIntSetting(KEY_AGE) > 25 ?
                firstBase + ageAdjustmentScale():
                firstBase;
    }

    @Override
    public int secondLevel() {
        return SettingsStore.getIntSetting(KEY_AGE) > 25 ?
                secondBase + ageAdjustmentScale():
                secondBase;
    }

    @Override
    public int thirdLevel() {
        return SettingsStore.getIntSetting(KEY_AGE) > 25 ?
                thirdBase + ageAdjustmentScale():
                thirdBase;
    }

    @Override
    public int fourthLevel() {
        return SettingsStore.getIntSetting(KEY_AGE) > 25 ?
                fourthBase + ageAdjustmentScale():
                fourthBase;
    }
}
