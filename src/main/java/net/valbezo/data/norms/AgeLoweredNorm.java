/*
 * Returns four fixed thresholds, each lowered by one once the age setting read through
 * SettingsStore exceeds 40. The age is read on each call, so results follow the current setting.
 */
package net.valbezo.data.norms;

import net.valbezo.export.SettingsStore;

public class AgeLoweredNorm implements NormTable {
    int firstBase = 3;
    int secondBase = 5;
    int thirdBase = 8;
    int fourthBase = 10;

    /**
     * Fixed step shared by all four levels.
     */
    private int adjustmentScale() {
        return 1;
    }

    @Override
    public int firstLevel() {
        // The test is strict: age 40 returns 3 and age 41 returns 2.
        return SettingsStore.getIntSetting(KEY_AGE) > 40?
                firstBase - adjustmentScale():
                firstBase;
    }

    @Override
    public int secondLevel() {
        return SettingsStore.getIntSetting(KEY_AGE) > 40?
                secondBase - adjustmentScale():
                secondBase;
    }

    @Override
    public int thirdLevel() {
        return SettingsStore.getIntSetting(KEY_AGE) > 40?
                thirdBase - adjustmentScale():
                thirdBase;
    }

    @Override
    public int fourthLevel() {
        return SettingsStore.getIntSetting(KEY_AGE) > 40?
                fourthBase - adjustmentScale():
                fourthBase;
    }
}
