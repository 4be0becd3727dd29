/*
 * Maps numeric measurement results to localized strings from AppState.context resources. Each
 * method tests non-overlapping ranges in order, so at most one branch sets the text, and the empty
 * initial text comes back only when no branch matches.
 */
package net.valbezo.export;

import net.valbezo.R;
import net.valbezo.data.norms.AgeScaledNorm;

public class FeedbackTexts {

    /**
     * Bands in order: below 120, 120 up to but not including 200, 200 up to but not including 500,
     * and 500 or more. A NaN input fails every comparison and matches no band.
     */
    public static String describeStress(double t) {
        String text = "";
        if (t < 120) text = AppState.context.getResources().getString(R.string.zagkrzakl_4_1);
        if (t >= 120 && t < 200) text = AppState.context.getResources().getString(R.string.zagkrzakl_4_2);
        if (t >= 200 && t < 500) text = AppState.context.getResources().getString(R.string.zagkrzakl_4_3);
        if (t >= 500)             text = AppState.context.getResources().getString(R.string.zagkrzakl_4_4);
        return text;
    }

    public static String describeHeartRate(int i) {
        // A fresh AgeScaledNorm supplies the two cut-offs on each call. Values from secondLevel to
        // thirdLevel inclusive fall in the middle band; values below or above fall in the outer
        // bands.
        AgeScaledNorm heartRateNorm = new AgeScaledNorm();
        String text = "";

        if (i < heartRateNorm.secondLevel()) text = AppState.context.getResources().getString(R.string.zagkrzakl_1_1);
        if (i >= heartRateNorm.secondLevel() && i <= heartRateNorm.thirdLevel())
            text = AppState.context.getResources().getString(R.string.zagkrzakl_1_2);
        if (i > heartRateNorm.thirdLevel()) text = AppState.context.getResources().getString(R.string.zagkrzakl_1_3);
        return text;
    }

    public static String describeTrend(int tr) {
        String text = "";
        // Only the sign matters: negative, zero and positive each pick one resource, so a trend of
        // -1 and one of -500 give the same text.
        if (tr < 0) text = AppState.context.getResources().getString(R.string.zagkrzakl_3_3);
        if (tr == 0) text = AppState.context.getResources().getString(R.string.zagkrzakl_3_2);
        if (tr > 0) text = AppState.context.getResources().getString(R.string.zagkrzakl_3_1);
        return text;
    }

    public static String describeScore(int score) {
        String text = "";
        // Bands are 3 or less, 4 to 5, 6 to 7, and 8 or more. For example, 5 passes the second
        // test only, and 8 passes the last test only.
        if (score <= 3) text = AppState.context.getResources().getString(R.string.zagkrzakl_2_1);
        if (score >3 && score <6) text = AppState.context.getResources().getString(R.string.zagkrzakl_2_2);
        if (score >5 && score <8) text = AppState.context.getResources().getString(R.string.zagkrzakl_2_3);
        if (score > 7 ) text = AppState.context.getResources().getString(R.string.zagkrzakl_2_4);
        return text;
    }



}
