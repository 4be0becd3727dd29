/*
 * Returns four thresholds that drop by 10 for each full five years of age past 25, by at most 80.
 * The drop applies only once the age setting from SettingsStore exceeds 25, and the age is read on
 * every call.
 */
package net.valbezo.data.norms;

import net.valbezo.export.SettingsStore;

public class AgeSteepNorm implements NormTable{
    int firstBase = 540;
    int secondBase = 660;
    int thirdBase = 1000;
    int fourthBase = 1200;

    /**
     * Age adjustment: the user's years past the plateau level,
     * capped at the plateau size, counted in steps of plateauFreshness
     * and multiplied by adjustmentStep.
     */
    private int ageAdjustmentScale() {
        int plateauFreshness = 5;
        int plateauLevel = 25;
        int plateauSize = 40;
        int adjustmentStep = 10;

        double ageDelta = SettingsStore.getIntSetting(KEY_AGE) - plateauLevel;
        if (ageDelta > plateauSize) {
            ageDelta = plateauSize;
        }
        // The cast truncates before the multiply: age 37 gives 12 / 5 = 2.4, so 2, times 10 is 20
        // rather than 24, making firstLevel 520.
        return (int) (ageDelta / plateauFreshness) * adjustmentStep;
    }

    @Override
    public int firstLevel() {
        // Ages of 65 or more hit the 40-year cap, giving 80 and a firstLevel of 460.
        return SettingsStore.getIntSetting(KEY_AGE) > 25 ?
                firstBase - ageAdjustmentScale():
                firstBase;
    }

    @Override
    public int secondLevel() {
        return SettingsStore.getIntSetting(KEY_AGE) > 25 ?
                secondBase - ageAdjustmentScale():
                secondBase;
    }

    @Override
    public int thirdLevel() {
        return SettingsStore.getIntSetting(KEY_AGE) > 25 ?
                thirdBase - ageAdjustmentScale():
                thirdBase;
    }

    @Override
    public int fourthLevel() {
        return SettingsStore.getIntSetting(KEY_AGE) > 25 ?
                fourthBase - ageAdjustmentScale():
                fourthBase;
    }
}
