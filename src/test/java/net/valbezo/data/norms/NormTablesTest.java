/*
 * Checks the four level thresholds of the norm tables against the age held in settings. A new
 * table is built after each age change, so each instance reads the age current at that moment.
 */
package net.valbezo.data.norms;

import static org.junit.Assert.assertArrayEquals;

import net.valbezo.export.SettingsStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NormTablesTest {
    /**
     * The four levels, lowest first.
     */
    private static int[] levels(NormTable table) {
        return new int[] {table.firstLevel(), table.secondLevel(), table.thirdLevel(), table.fourthLevel()};
    }

    @Test
    public void ageStepLowersUpperLevelsPastThirtyInCappedSteps() {
        SettingsStore.setIntSetting(NormTable.KEY_AGE, 25);
        // Age 25 keeps 50 and 75; age 44 lowers both by 2; age 90 lowers them by 6, the largest
        // step, while the lower two levels stay at 5 and 10.
        assertArrayEquals(new int[] {5, 10, 50, 75}, levels(new AgeStepNorm()));
        SettingsStore.setIntSetting(NormTable.KEY_AGE, 44);
        assertArrayEquals(new int[] {5, 10, 48, 73}, levels(new AgeStepNorm()));
        SettingsStore.setIntSetting(NormTable.KEY_AGE, 90);
        assertArrayEquals(new int[] {5, 10, 44, 69}, levels(new AgeStepNorm()));
    }

    @Test
    public void ageScaledRaisesAllLevelsOnlyAboveForty() {
        SettingsStore.setIntSetting(NormTable.KEY_AGE, 40);
        // Age 40 gives the base levels; 41 adds 3 to each and 80 adds 8, e.g. 50 + 8 = 58.
        assertArrayEquals(new int[] {50, 60, 90, 111}, levels(new AgeScaledNorm()));
        SettingsStore.setIntSetting(NormTable.KEY_AGE, 41);
        assertArrayEquals(new int[] {53, 63, 93, 114}, levels(new AgeScaledNorm()));
        SettingsStore.setIntSetting(NormTable.KEY_AGE, 80);
        assertArrayEquals(new int[] {58, 68, 98, 119}, levels(new AgeScaledNorm()));
    }

    @Test
    public void fixedTablesIgnoreAge() {
        SettingsStore.setIntSetting(NormTable.KEY_AGE, 70);
        // Set at age 70, the levels still equal the tables' constants.
        assertArrayEquals(new int[] {30, 60, 120, 200}, levels(new FixedHighNorm()));
        assertArrayEquals(new int[] {10, 25, 60, 80}, levels(new BaseNorm()));
    }
}
