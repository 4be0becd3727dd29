package net.valbezo.data.norms;

import net.valbezo.export.SettingsStore;

/**
 * All four levels are lowered by the same age-based amount, in steps of 10.
 */
public class AgeDecreasingNorm implements NormTable {
    int firstBase = 650;
    int secondBase = 800;
    int thirdBase = 950;
    int fourthBase = 1100;

    /**
     * Age adjustment: the user's years past the plateau level,
     * capped at the plateau size, counted in steps of plateauFreshness
     * and multiplied by adjustmentStep; zero below the plateau level.
     */
    private int ageAdjustmentScale() {
        int plateauFreshness = 5;
        int plateauLevel = 25;
        int plateauSize = 40;
        int adjustmentStep = 10;
        int adjustmentScale;

        // Below 25 the adjustment is zero. At exactly 25 the delta is 0, which also gives zero.
        if (SettingsStore.getIntSetting(KEY_AGE) < plateauLevel) {
            adjustmentScale = 0;
        } else {
            double ageDelta = SettingsStore.getIntSetting(KEY_AGE) - plateauLevel;
            // Caps the reduction at 80, reached from age 65, so fourthLevel never drops below
            // 1020.
            if (ageDelta > plateauSize) {
                ageDelta = plateauSize;
            }
            // The cast truncates before the multiply, so results are multiples of 10. Age 47 gives
            // 22/5 = 4, times 10 = 40, so firstLevel is 610.
            adjustmentScale = (int) (ageDelta / plateauFreshness) * adjustmentStep;
        }

        return adjustmentScale;
    }

    @Override
    public int firstLevel() {
        return firstBase - ageAdjustmentScale();
    }

    @Override
    public int secondLevel() {
        return secondBase - ageAdjustmentScale();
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
