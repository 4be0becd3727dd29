/*
 * Turns HRV statistics held in HrvAnalyzer's static fields into five result tables, and offers a
 * dialog that marks the saved session as active or at rest. Each show method posts work to the UI
 * thread of the stored activity. It then points TableRows' static card, cellStyle and tableId at
 * one group and calls updateRow once per statistic with the text, a severity from levelFor and
 * three row ids. levelFor grades a value against a NormTable's four levels. The dialog stores a
 * state only when SessionManager.sessionId is set, writing it to HistoryRepository and
 * SessionManager.state and then calling HealthReportView.updateStateButtons.
 */
package net.valbezo.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.blunderer.materialdesignlibrary.views.b;

import net.valbezo.R;
import net.valbezo.chart.HealthReportView;
import net.valbezo.chart.ViewFactory;
import net.valbezo.data.history.HistoryRepository;
import net.valbezo.export.HrvAnalyzer;
import net.valbezo.export.SessionManager;
import net.valbezo.table.TableRows;
import net.valbezo.data.norms.ReferenceNorm;
import net.valbezo.data.norms.AgeLoweredNorm;
import net.valbezo.data.norms.AgeScaledNorm;
import net.valbezo.data.norms.MinimalNorm;
import net.valbezo.data.norms.ExtendedNorm;
import net.valbezo.data.norms.BasicNorm;
import net.valbezo.data.norms.LowNorm;
import net.valbezo.data.norms.AgeDecreasingNorm;
import net.valbezo.data.norms.HighNorm;
import net.valbezo.data.norms.LimitedNorm;
import net.valbezo.data.norms.NormTable;
import net.valbezo.data.norms.TwoLevelNorm;
import net.valbezo.data.norms.AgeStepNorm;
import net.valbezo.data.norms.AgeDividedNorm;
import net.valbezo.data.norms.AgeReducedNorm;
import net.valbezo.data.norms.FixedHighNorm;
import net.valbezo.data.norms.AgeSteepNorm;
import net.valbezo.data.norms.LowerNorm;
import net.valbezo.data.norms.MinorNorm;
import net.valbezo.data.norms.BaseNorm;
import net.valbezo.data.norms.AgeRaisedNorm;
import net.valbezo.data.norms.BaselineNorm;
import net.valbezo.data.norms.PlainNorm;

//IDS:  6666       1110-1162
//IDS:  6667       1170-1202
//IDS:  6668       1310-1322
//IDS:  6669       1100-1102, 1210-1242
//IDS:  6670       1260-1302
public class StatsPanelBuilder {

    /**
     * One group per table; each is assigned to TableRows.card by exactly one show method, matching
     * the tableId that method sets.
     */
    public static b
            timeDomainGroup, variabilityGroup, autocorrelationGroup,
            ratioGroup, stateGroup;
    public static TextView timerView, heartRateView, beatCountView;
    /**
     * Static and shared by every method, but set only by the constructor. A StatsPanelBuilder must
     * therefore be built before any show method runs, or activity is null when runOnUiThread is
     * reached; a later instance replaces it for all callers.
     */
    static Activity activity;

    public StatsPanelBuilder(Activity activity) {
        StatsPanelBuilder.activity = activity;
    }

    /**
     * Math.rint rounds halves to even, so 0.125 (12.5 after scaling) gives 0.12 while 0.375 (37.5)
     * gives 0.38; 1.234 gives 123.4, then 123, then 1.23. NaN stays NaN.
     */
    public static double roundToHundredths(double input) {
        return Math.rint(input * 100) / (100.0);
    }

    /**
     * Fills table 6666 with six rows. Called off the UI thread it only queues the Runnable and
     * returns; HrvAnalyzer fields are read when the Runnable runs, not when it is posted.
     */
    public static void showTimeDomainStats() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // These TableRows fields are static, so whichever show method ran last decides
                // them. Each method sets all three before its rows, and here they are set even
                // when the interval list turns out to be empty.
                TableRows.card = timeDomainGroup;
                TableRows.cellStyle = 0;
                TableRows.tableId = 6666;
                // With no RR intervals this method calls updateRow for none of its rows.
                if (HrvAnalyzer.rrIntervals.size() > 0) {
                    // Arguments are display text, severity, then three ids from one block of ten
                    // in the order ...1, ...2, ...0, all inside the range the IDS list gives for
                    // tableId 6666 (1110-1162).
                    TableRows.updateRow(HrvAnalyzer.meanHeartRate + activity.getResources().getString(R.string.ud_min), levelFor(HrvAnalyzer.meanHeartRate, new AgeScaledNorm()), 1111, 1112, 1110);
                    // The text is truncated by the int cast while levelFor gets the uncast field:
                    // a value of 812.9 would show as 812 plus the ms string but be graded as
                    // 812.9.
                    TableRows.updateRow((int) HrvAnalyzer.meanRr + activity.getResources().getString(R.string.ms), levelFor(HrvAnalyzer.meanRr, new AgeSteepNorm()), 1121, 1122, 1120);
                    TableRows.updateRow(roundToHundredths(HrvAnalyzer.stdDev) + activity.getResources().getString(R.string.ms), levelFor(HrvAnalyzer.stdDev, new AgeReducedNorm()), 1131, 1132, 1130);
                    TableRows.updateRow(roundToHundredths(HrvAnalyzer.cvPercent) + "%", levelFor(HrvAnalyzer.cvPercent, new AgeLoweredNorm()), 1141, 1142, 1140);
                    TableRows.updateRow(roundToHundredths(HrvAnalyzer.rmssd) + activity.getResources().getString(R.string.ms), levelFor(HrvAnalyzer.rmssd, new AgeDividedNorm()), 1151, 1152, 1150);
                    TableRows.updateRow((int) HrvAnalyzer.pnn50 + "%", levelFor(HrvAnalyzer.pnn50, new AgeStepNorm()), 1161, 1162, 1160);
                }
            }
        });
    }

    // Severity: 1 inside the middle band, 2 in the neighbouring bands, 3 below the first or from the fourth level on.
    private static int levelFor(double statVal, NormTable normHandler) {

        AgeScaledNorm ageScaledNorm = new AgeScaledNorm();
        // Every if is tested on its own, so a value equal to a level falls in the band above it:
        // with levels 10, 20, 30 and 40, the value 20 gives 1, 19.9 gives 2, 35 gives 2 and 40
        // gives 3. If no branch matches, as for NaN where every comparison is false, 0 is
        // returned.
        int severity = 0;

        if (statVal < normHandler.firstLevel()) {
            severity = 3;
        }
        if (statVal >= normHandler.firstLevel() && statVal < normHandler.secondLevel()) {
            severity = 2;
        }
        if (statVal >= normHandler.secondLevel() && statVal < normHandler.thirdLevel()) {
            severity = 1;
        }
        if (statVal >= normHandler.thirdLevel() && statVal < normHandler.fourthLevel()) {
            severity = 2;
        }
        if (statVal >= normHandler.fourthLevel()) {
            severity = 3;
        }
        return severity;
    }

    /**
     * Java selects this overload when the argument expression is an int; expressions such as
     * firstLagValue * 100.0 are double and use the other one. The banding is the same, with the
     * int widened in each comparison.
     */
    private static int levelFor(int statVal, NormTable normHandler) {

        AgeScaledNorm ageScaledNorm = new AgeScaledNorm();

        int severity = 0;

        if (statVal < normHandler.firstLevel()) {
            severity = 3;
        }
        if (statVal >= normHandler.firstLevel() && statVal < normHandler.secondLevel()) {
            severity = 2;
        }
        if (statVal >= normHandler.secondLevel() && statVal < normHandler.thirdLevel()) {
            severity = 1;
        }
        if (statVal >= normHandler.thirdLevel() && statVal < normHandler.fourthLevel()) {
            severity = 2;
        }
        if (statVal >= normHandler.fourthLevel()) {
            severity = 3;
        }
        return severity;
    }

    /**
     * Fills table 6667 with four rows (1170-1202); unlike showTimeDomainStats, the TableRows
     * target changes only when intervals exist.
     */
    public static void showVariabilityStats() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (HrvAnalyzer.rrIntervals.size() > 0) {
                    TableRows.card = variabilityGroup;
                    TableRows.cellStyle = 0;
                    TableRows.tableId = 6667;

                    TableRows.updateRow((int) HrvAnalyzer.modeRr + activity.getResources().getString(R.string.ms), levelFor(HrvAnalyzer.modeRr, new AgeDecreasingNorm()), 1171, 1172, 1170);
                    TableRows.updateRow((int) HrvAnalyzer.modePercent + "%", levelFor(HrvAnalyzer.modePercent, new AgeRaisedNorm()), 1181, 1182, 1180);
                    TableRows.updateRow((int) HrvAnalyzer.variationRange + activity.getResources().getString(R.string.ms), levelFor(HrvAnalyzer.variationRange, new HighNorm()), 1191, 1192, 1190);
                    TableRows.updateRow((int) HrvAnalyzer.stressIndex + activity.getResources().getString(R.string.ed), levelFor(HrvAnalyzer.stressIndex, new FixedHighNorm()), 1201, 1202, 1200);

                }
            }
        });
    }

    /**
     * Fills table 6668 with two autocorrelation rows (1310-1322).
     */
    public static void showAutocorrelationStats() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (HrvAnalyzer.rrIntervals.size() > 0) {

                    TableRows.card = autocorrelationGroup;
                    TableRows.cellStyle = 0;
                    TableRows.tableId = 6668;

                    TableRows.updateRow(roundToHundredths(HrvAnalyzer.firstZeroLag) + activity.getResources().getString(R.string.sec), levelFor(HrvAnalyzer.firstZeroLag, new BaselineNorm()), 1311, 1312, 1310);
                    // The row shows the value rounded to hundredths, but ReferenceNorm is checked
                    // against the value times 100, so its levels are in hundredths: 0.42 shows as
                    // 0.42 and is graded as 42.
                    TableRows.updateRow("" + roundToHundredths(HrvAnalyzer.firstLagValue), levelFor(HrvAnalyzer.firstLagValue * 100.0, new ReferenceNorm()), 1321, 1322, 1320);
                }
            }
        });
    }

    /**
     * Fills table 6669; the IDS list gives it both 1210-1242 and 1100-1102, which is why the last
     * row here uses the 1100 block.
     */
    public static void showRatioStats() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (HrvAnalyzer.rrIntervals.size() > 0) {
                    TableRows.card = ratioGroup;
                    TableRows.cellStyle = 0;
                    TableRows.tableId = 6669;
                    // Double.toString keeps one decimal for whole values, so 12.004 rounds to 12.0
                    // and shows as "12.0%".
                    TableRows.updateRow(Double.toString(roundToHundredths(HrvAnalyzer.hfPercent)).concat("%"), levelFor(HrvAnalyzer.hfPercent, new PlainNorm()), 1211, 1212, 1210);
                    TableRows.updateRow(Double.toString(roundToHundredths(HrvAnalyzer.lfPercent)).concat("%"), levelFor(HrvAnalyzer.lfPercent, new LowNorm()), 1221, 1222, 1220);
                    TableRows.updateRow(Double.toString(roundToHundredths(HrvAnalyzer.vlfPercent)).concat("%"), levelFor(HrvAnalyzer.vlfPercent, new LowerNorm()), 1231, 1232, 1230);
                    TableRows.updateRow(Double.toString(roundToHundredths(HrvAnalyzer.balanceRatio)), levelFor(HrvAnalyzer.balanceRatio, new MinimalNorm()), 1241, 1242, 1240);
                    // BasicNorm's levels are compared against ten times the ratio: 1.5 shows as
                    // 1.5 and is graded as 15.
                    TableRows.updateRow(Double.toString(roundToHundredths(HrvAnalyzer.lfHfRatio)), levelFor(HrvAnalyzer.lfHfRatio * 10.0, new BasicNorm()), 1101, 1102, 1100);
                }
            }
        });
    }

    /**
     * Fills table 6670 with five rows (1260-1302); the last is graded inline instead of through
     * levelFor.
     */
    public static void showStateStats() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Used only for the deviationScore row.
                int severity = 0;
                if (HrvAnalyzer.rrIntervals.size() > 0) {
                    TableRows.card = stateGroup;
                    TableRows.cellStyle = 0;
                    TableRows.tableId = 6670;
                    // As in the ratio table, the norm sees a scaled value: 0.83 is graded by
                    // BaseNorm as 8.3.
                    TableRows.updateRow(Double.toString(roundToHundredths(HrvAnalyzer.rangeRatio)).concat(activity.getResources().getString(R.string.ed)), levelFor(HrvAnalyzer.rangeRatio * 10.0, new BaseNorm()), 1261, 1262, 1260);
                    // Displayed truncated by the int cast; levelFor grades the uncast field
                    // through whichever overload its type selects.
                    TableRows.updateRow(Integer.toString((int) HrvAnalyzer.countRatio).concat(activity.getResources().getString(R.string.ed)), levelFor(HrvAnalyzer.countRatio, new LimitedNorm()), 1271, 1272, 1270);
                    TableRows.updateRow(Integer.toString((int) HrvAnalyzer.scaledRatio).concat(activity.getResources().getString(R.string.ed)), levelFor(HrvAnalyzer.scaledRatio, new ExtendedNorm()), 1281, 1282, 1280);
                    TableRows.updateRow(Double.toString(roundToHundredths(HrvAnalyzer.riskScore)).concat(activity.getResources().getString(R.string.ed)), levelFor(HrvAnalyzer.riskScore, new MinorNorm()), 1291, 1292, 1290);
                    // Two thresholds: 1 up to the first, 2 up to the second, 3 above it.
                    TwoLevelNorm twoLevelNorm = new TwoLevelNorm();
                    // Bounds are inclusive on the upper side: with levels 5 and 10, 5 gives 1, 6
                    // gives 2, 10 gives 2 and 11 gives 3. Low values are not marked here, unlike
                    // in levelFor.
                    if (HrvAnalyzer.deviationScore <= twoLevelNorm.firstLevel()) {
                        severity = 1;
                    }
                    if (HrvAnalyzer.deviationScore > twoLevelNorm.firstLevel() && HrvAnalyzer.deviationScore <= twoLevelNorm.secondLevel()) {
                        severity = 2;
                    }
                    if (HrvAnalyzer.deviationScore > twoLevelNorm.secondLevel()) {
                        severity = 3;
                    }
                    // Shown as the bare integer with no unit suffix.
                    TableRows.updateRow(Integer.toString(HrvAnalyzer.deviationScore), severity, 1301, 1302, 1300);
                }
            }
        });
    }

    /**
     * Builds a dialog with a title, a row of two image-only buttons (active on the left, rest on
     * the right) and a row of labels under them. The views are created on the calling thread; only
     * show() is posted.
     */
    public static void showStateDialog() {
        ScrollView scrollView = new ScrollView(net.valbezo.export.AppState.getActivity());
        LinearLayout layout = new LinearLayout(net.valbezo.export.AppState.getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);

        layout.addView(
                ViewFactory.createTextViewWithGravity(
                        activity.getResources().getString(R.string.select_state),
                        18, Color.BLACK, 1));

        // Built here but added after lineLayout, so these labels sit below the buttons. Each label
        // is half the screen wide so it lines up with the half-width wrapper above it.
        LinearLayout titleLine = new LinearLayout(activity);
        titleLine.setPadding(0, 15, 0, 0);
        titleLine.setOrientation(LinearLayout.HORIZONTAL);
        titleLine.addView(ViewFactory.
                createTextViewWithWidth(activity.getResources().getString(R.string.active),
                        13, Color.GRAY, 1, net.valbezo.export.AppState.screenWidth / 2));
        titleLine.addView(ViewFactory.
                createTextViewWithWidth(activity.getResources().getString(R.string.at_rest),
                        13, Color.GRAY, 1, net.valbezo.export.AppState.screenWidth / 2));

        LinearLayout lineLayout = new LinearLayout(activity);
        lineLayout.setOrientation(LinearLayout.HORIZONTAL);
        lineLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Button size: drawable width minus 50, capped to a quarter of the screen width.
        int imageSize = activity.getResources().getDrawable(R.drawable.rest_man).getIntrinsicWidth() - 50;
        // Integer division: with a screen width of 1080 and a drawable width of 300, 270 < 300
        // gives a size of 220; with a drawable width of 200 the size stays 150.
        if (net.valbezo.export.AppState.screenWidth / 4 < activity.getResources().getDrawable(R.drawable.rest_man).getIntrinsicWidth()) {
            imageSize = (net.valbezo.export.AppState.screenWidth / 4) - 50;
        }

        final RadioButton active = new RadioButton(activity);
        // The transparent button drawable hides the radio circle, so only the selector background
        // shows whether the button is checked.
        active.setButtonDrawable(android.R.color.transparent);
        active.setBackground(activity.getResources().getDrawable(R.drawable.selector_state_1));
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(imageSize, imageSize);
        layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
        active.setLayoutParams(layoutParams1);
        active.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout wrapper1 = new LinearLayout(activity);
        wrapper1.setGravity(Gravity.CENTER_HORIZONTAL);
        // A minimum of half the screen width makes each wrapper take one half of the row, with its
        // button centred inside it.
        wrapper1.setMinimumWidth(net.valbezo.export.AppState.screenWidth / 2);
        wrapper1.addView(active);

        final RadioButton relax = new RadioButton(activity);
        relax.setButtonDrawable(android.R.color.transparent);
        relax.setBackground(activity.getResources().getDrawable(R.drawable.selector_state_2));
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(imageSize, imageSize);
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
        relax.setLayoutParams(layoutParams2);
        relax.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout wrapper2 = new LinearLayout(activity);
        wrapper2.setGravity(Gravity.CENTER_HORIZONTAL);
        wrapper2.setMinimumWidth(net.valbezo.export.AppState.screenWidth / 2);
        wrapper2.addView(relax);

        lineLayout.addView(wrapper1);
        lineLayout.addView(wrapper2);

        // The buttons are not in a RadioGroup, so each listener checks one and unchecks the other
        // itself. A RadioButton checks itself before onClick runs, so when no session is saved
        // both are cleared to undo that click.
        active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SessionManager.sessionId == null) {
                    net.valbezo.export.AppState.showToast(net.valbezo.export.AppState.context.getString(R.string.fail_need_saved), Toast.LENGTH_SHORT);
                    active.setChecked(false);
                    relax.setChecked(false);
                } else {
                    active.setChecked(true);
                    relax.setChecked(false);
                    // State code 1 is active and 2 is rest; HistoryRepository and
                    // SessionManager.state are set to the same code.
                    HistoryRepository.updateState(1);
                    SessionManager.state = 1;
                    HealthReportView.updateStateButtons();
                }
            }
        });
        relax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SessionManager.sessionId == null) {
                    net.valbezo.export.AppState.showToast(net.valbezo.export.AppState.context.getString(R.string.fail_need_saved), Toast.LENGTH_SHORT);
                    active.setChecked(false);
                    relax.setChecked(false);
                } else {
                    active.setChecked(false);
                    relax.setChecked(true);
                    HistoryRepository.updateState(2);
                    SessionManager.state = 2;
                    HealthReportView.updateStateButtons();
                }
            }
        });
        layout.addView(lineLayout);
        layout.addView(titleLine);

        scrollView.addView(layout);

        final android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(
                net.valbezo.export.AppState.getActivity());
        dialog.setView(scrollView);
        // The handler is empty because the state is already stored when a button is clicked;
        // AlertDialog closes itself after a button press, so OK only dismisses.
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        // On the UI thread runOnUiThread runs show() at once; from any other thread it queues it.
        net.valbezo.export.AppState.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });

    }


}
