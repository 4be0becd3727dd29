/*
 * Builds and shows a dialog that sets two HRV analyses of one stored record side by side. The left
 * column reads static fields of HrvAnalyzer, and HrvAnalyzer.rrIntervals is one of them. The right
 * column comes from a new HrvAnalyzer2 that recomputes everything from the record's RR data.
 * buildTable finds the record, runs the HrvAnalyzer2 steps, and stacks header pairs in a
 * RelativeLayout that are chained by hand-set view ids. It then fills the caller's TableLayout
 * through addRow and wraps everything in a scrollable AlertDialog. addRow writes into the static
 * table field, so buildTable must assign that field before the first row is added.
 */
package net.valbezo.chart;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import net.valbezo.R;
import net.valbezo.data.history.HistoryRecord;
import net.valbezo.data.history.HistoryRepository;
import net.valbezo.export.AppState;
import net.valbezo.export.FeedbackTexts;
import net.valbezo.export.HrvAnalyzer;
import net.valbezo.export.HrvAnalyzer2;
import net.valbezo.export.SessionManager;

/**
 * Holds only static state and static methods, so each call to buildTable replaces the shared table
 * and container of the previous call.
 */
public class ResultTable {

    /**
     * Set on entry to buildTable and read by addRow; addRow has no table parameter, so calling it
     * before buildTable has run has no table to append to.
     */
    static TableLayout table;
    /**
     * A new RelativeLayout on every call that holds all header views and, at the end, the table
     * itself.
     */
    static RelativeLayout container;

    /**
     * Fills the given TableLayout with comparison rows, places it in a dialog that is shown at
     * once, and returns the same instance it received; recordId goes straight to
     * HistoryRepository.findRecord.
     */
    public static TableLayout buildTable(TableLayout tableReturn, String recordId) {
        table = tableReturn;
        // The result is used without a null check, so recordId must match a stored record.
        HistoryRecord hrvRecord = HistoryRepository.findRecord(recordId);
        int duration;
        // Precondition: recordId must resolve to a record whose rrTimes is non-empty, since its
        // last entry is taken as the total time in ms. For example, 185000 ms / 60000 gives 3.08
        // min, which ceil turns into 4.
        double durationDouble = hrvRecord.rrTimes.get(hrvRecord.rrTimes.size() - 1).doubleValue() / 60000.0; //in minutes
        // Rounds up, so any partial minute counts as a whole one; this value fills the right-hand
        // length cell and gates the VLF rows further down.
        duration = (int) Math.ceil(durationDouble);

        // The dialog, the scroll view and every layout below are created against
        // AppState.getActivity(), while strings come from AppState.context.
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(
                AppState.getActivity()
        );
        // The title is the session string, sessionDate, the "and" string and hrvRecord.data,
        // joined by single spaces.
        alertDialogBuilder.setTitle(
                AppState.context.getResources().getString(R.string.session)
                        .concat(" ")
                        .concat(SessionManager.sessionDate)
                        .concat(" ")
                        .concat(AppState.context.getResources().getString(R.string.and))
                        .concat(" ")
                        .concat(hrvRecord.data)
        );

        // Nesting is scroll > linear > container > table, so the whole comparison can scroll when
        // it is taller than the dialog.
        ScrollView scroll = new ScrollView(AppState.getActivity());
        LinearLayout linear = new LinearLayout(AppState.getActivity());
        RelativeLayout.LayoutParams relParams;
        TextView textView;
        TextView leftView;
        TextView rightView;

        container = new RelativeLayout(AppState.getActivity());
        // Margins and padding given here are raw pixels, not dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
        );
        params.topMargin = 10;
        // Fixed id for the RelativeLayout; the child ids 10 to 24 only need to be unique inside it
        // for the BELOW rules to resolve.
        container.setId(54321);
        container.setLayoutParams(params);
        container.setPadding(5, 5, 5, 5);

        // Повторный расчет
        HrvAnalyzer2 hrvAnalyzer2 = new HrvAnalyzer2(hrvRecord.rrIntervals, hrvRecord.rrTimes);

        // All six steps run before any field of hrvAnalyzer2 is read below, so every right-hand
        // value is the recalculated one for this stored record.
        hrvAnalyzer2.interpolateRr();
        hrvAnalyzer2.computeTimeDomain();
        hrvAnalyzer2.computeHistogram();
        hrvAnalyzer2.computeSpectrum();
        hrvAnalyzer2.computeIndices();
        hrvAnalyzer2.computeGrades();

        // Header layout pattern: a centred title gets an id, its left and right values go BELOW
        // that id at the two edges, and the next title goes BELOW the left value's id, giving ids
        // 10 to 18 in a chain.
        textView = ViewFactory.createTextView(
                AppState.context.getResources().getString(R.string.obch_1),
                14,
                Color.BLACK
        );
        textView.setId(10);
        relParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        relParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(relParams);
        container.addView(textView);

        // Left value is SessionManager.sessionLength plus the minutes suffix; the right value at
        // the next step is the rounded-up duration of the record.
        textView = ViewFactory.createTextView(
                Integer.toString(SessionManager.sessionLength)
                        .concat(AppState.context.getResources().getString(R.string.min)),
                14,
                Color.BLACK
        );
        textView.setId(11);
        relParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        relParams.addRule(RelativeLayout.BELOW, 10);
        relParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textView.setLayoutParams(relParams);
        container.addView(textView);

        textView = ViewFactory.createTextView(
                Integer.toString(duration)
                        .concat(AppState.context.getResources().getString(R.string.min)),
                14,
                Color.BLACK
        );
        // Has no id because no later rule anchors to it; the next title anchors to the left value,
        // id 11.
        relParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        relParams.addRule(RelativeLayout.BELOW, 10);
        relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        textView.setLayoutParams(relParams);
        container.addView(textView);

        textView = ViewFactory.createTextView(
                AppState.context.getResources().getString(R.string.obch_2),
                14,
                Color.BLACK
        );
        textView.setId(12);
        relParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        relParams.addRule(RelativeLayout.BELOW, 11);
        relParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(relParams);
        container.addView(textView);

        // Interval count from the static HrvAnalyzer list on the left, and from the recalculated
        // hrvAnalyzer2 list on the right.
        textView = ViewFactory.createTextView(
                Integer.toString(HrvAnalyzer.rrIntervals.size()), 14, Color.BLACK
        );
        textView.setId(13);
        relParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        relParams.addRule(RelativeLayout.BELOW, 12);
        relParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textView.setLayoutParams(relParams);
        container.addView(textView);

        textView = ViewFactory.createTextView(
                Integer.toString(hrvAnalyzer2.rrIntervals.size()), 14, Color.BLACK
        );
        relParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        relParams.addRule(RelativeLayout.BELOW, 12);
        relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        textView.setLayoutParams(relParams);
        container.addView(textView);

        textView = ViewFactory.createTextView(
                AppState.context.getResources().getString(R.string.obch_3),
                14,
                Color.BLACK
        );
        textView.setId(14);
        relParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        relParams.addRule(RelativeLayout.BELOW, 13);
        relParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(relParams);
        container.addView(textView);

        // Gets id 15 so the result title can sit below it; the right heart-rate view needs no id.
        textView = ViewFactory.createTextView(
                Integer.toString(HrvAnalyzer.meanHeartRate), 14, Color.BLACK
        );
        textView.setId(15);
        relParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        relParams.addRule(RelativeLayout.BELOW, 14);
        relParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textView.setLayoutParams(relParams);
        container.addView(textView);

        textView = ViewFactory.createTextView(
                Integer.toString(hrvAnalyzer2.heartRate), 14, Color.BLACK
        );
        relParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        relParams.addRule(RelativeLayout.BELOW, 14);
        relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        textView.setLayoutParams(relParams);
        container.addView(textView);

        textView = ViewFactory.createTextView(
                AppState.context.getResources().getString(R.string.result), 14, Color.BLACK
        );
        textView.setId(16);
        relParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        relParams.addRule(RelativeLayout.BELOW, 15);
        relParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(relParams);
        container.addView(textView);

        // Held in leftView and rightView rather than textView because their measured heights are
        // compared below to choose the anchor of the next title.
        leftView = ViewFactory.createTextView(
                HrvAnalyzer.riskPoints + "%", 14, Color.BLACK
        );
        leftView.setId(17);
        relParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        relParams.addRule(RelativeLayout.BELOW, 16);
        relParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftView.setLayoutParams(relParams);
        container.addView(leftView);

        rightView = ViewFactory.createTextView(
                hrvAnalyzer2.scoreLevel + "%", 14, Color.BLACK
        );
        rightView.setId(18);
        relParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        relParams.addRule(RelativeLayout.BELOW, 16);
        relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightView.setLayoutParams(relParams);
        container.addView(rightView);

        // Column width is screenWidth / 1.3, truncated and then halved; for example 1080 / 1.3 =
        // 830.77 gives 830, so each column is measured at AT_MOST 415 px.
        int width = AppState.screenWidth;
        double tempWidth = width / 1.3;
        width = (int) tempWidth;
        int height = 0;
        int measureSpecWidth = View.MeasureSpec.makeMeasureSpec(
                width / 2, View.MeasureSpec.AT_MOST
        );
        // UNSPECIFIED lets each view report its full wrapped height; the size given with it, 0, is
        // ignored for that mode.
        int measureSpecHeight = View.MeasureSpec.makeMeasureSpec(
                height, View.MeasureSpec.UNSPECIFIED
        );
        // measure both columns so the next header goes below the taller one
        leftView.measure(measureSpecWidth, measureSpecHeight);
        rightView.measure(measureSpecWidth, measureSpecHeight);

        textView = ViewFactory.createTextView(
                AppState.context.getResources().getString(R.string.zagkrzakl_3),
                14,
                Color.BLACK
        );
        textView.setId(19);
        relParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        // Anchors the title under the taller of the two result views so it cannot overlap either;
        // on equal heights the right view, id 18, wins.
        if (leftView.getMeasuredHeight() > rightView.getMeasuredHeight()) {
            relParams.addRule(RelativeLayout.BELOW, 17);
        } else {
            relParams.addRule(RelativeLayout.BELOW, 18);
        }

        relParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(relParams);
        container.addView(textView);

        // Same width as above, but height now holds WRAP_CONTENT, a LayoutParams constant, rather
        // than a measure size.
        width = AppState.screenWidth;
        tempWidth = width / 1.3;
        width = (int) tempWidth;
        height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // The left trend text comes from HrvAnalyzer.combinedLevel; the right one reads
        // overallGrade through the class HrvAnalyzer2, not through the hrvAnalyzer2 instance.
        leftView = ViewFactory.createTextView(
                FeedbackTexts.describeTrend(HrvAnalyzer.combinedLevel), 14, Color.BLACK
        );
        leftView.setId(20);
        // A fixed half-column width makes long feedback text wrap inside its own column instead of
        // growing into the other one.
        relParams = new RelativeLayout.LayoutParams(width / 2, height);
        relParams.addRule(RelativeLayout.BELOW, 19);
        relParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftView.setLayoutParams(relParams);
        container.addView(leftView);

        rightView = ViewFactory.createTextView(
                FeedbackTexts.describeTrend(HrvAnalyzer2.overallGrade), 14, Color.BLACK
        );
        rightView.setId(21);
        relParams = new RelativeLayout.LayoutParams(width / 2, height);
        relParams.addRule(RelativeLayout.BELOW, 19);
        relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightView.setLayoutParams(relParams);
        container.addView(rightView);

        width = AppState.screenWidth;
        tempWidth = width / 1.3;
        width = (int) tempWidth;
        // Height goes back to 0 because it was set to WRAP_CONTENT for the layout params just
        // above; these specs are also reused for the stress views at the next measurement.
        height = 0;
        measureSpecWidth = View.MeasureSpec.makeMeasureSpec(width / 2, View.MeasureSpec.AT_MOST);
        measureSpecHeight = View.MeasureSpec.makeMeasureSpec(
                height, View.MeasureSpec.UNSPECIFIED
        );
        // Views must be measured before getMeasuredHeight is read below; until then the height is
        // 0 and the tie rule would always pick id 21.
        leftView.measure(measureSpecWidth, measureSpecHeight);
        rightView.measure(measureSpecWidth, measureSpecHeight);

        textView = ViewFactory.createTextView(
                AppState.context.getResources().getString(R.string.zagkrzakl_4),
                14,
                Color.BLACK
        );
        textView.setId(22);
        relParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        // Same taller-view choice as for the trend title, with ties going to the right view, id
        // 21.
        if (leftView.getMeasuredHeight() > rightView.getMeasuredHeight()) {
            relParams.addRule(RelativeLayout.BELOW, 20);
        } else {
            relParams.addRule(RelativeLayout.BELOW, 21);
        }

        relParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(relParams);
        container.addView(textView);

        width = AppState.screenWidth;
        tempWidth = width / 1.3;
        width = (int) tempWidth;
        height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // Stress descriptions from each analyzer's stressIndex, with ids 23 and 24 so the table
        // can be anchored below them.
        leftView = ViewFactory.createTextView(
                FeedbackTexts.describeStress(HrvAnalyzer.stressIndex), 14, Color.BLACK
        );
        leftView.setId(23);
        relParams = new RelativeLayout.LayoutParams(width / 2, height);
        relParams.addRule(RelativeLayout.BELOW, 22);
        relParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftView.setLayoutParams(relParams);
        container.addView(leftView);

        rightView = ViewFactory.createTextView(
                FeedbackTexts.describeStress(hrvAnalyzer2.stressIndex), 14, Color.BLACK
        );
        rightView.setId(24);
        relParams = new RelativeLayout.LayoutParams(width / 2, height);
        relParams.addRule(RelativeLayout.BELOW, 22);
        relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightView.setLayoutParams(relParams);
        container.addView(rightView);

        // Uses the specs built for the trend views; the resulting heights decide the table's
        // anchor once the rows are added.
        leftView.measure(measureSpecWidth, measureSpecHeight);
        rightView.measure(measureSpecWidth, measureSpecHeight);

        // Each call adds one row: label, left value, right value, left minus right; for example
        // heart rates 72 and 70 show a difference of "2".
        addRow(AppState.context.getResources().getString(R.string.par1),
                Integer.toString(HrvAnalyzer.meanHeartRate),
                Integer.toString(hrvAnalyzer2.heartRate),
                Integer.toString(HrvAnalyzer.meanHeartRate - hrvAnalyzer2.heartRate));
        // Rounding is applied to each value and to the raw difference separately, so the shown
        // difference can be off by 0.01 from the difference of the two shown values.
        addRow(AppState.context.getResources().getString(R.string.par2),
                Double.toString(HrvAnalyzer.roundTwoDecimals(HrvAnalyzer.meanRr)),
                Double.toString(HrvAnalyzer.roundTwoDecimals(hrvAnalyzer2.meanRr)),
                Double.toString(HrvAnalyzer.roundTwoDecimals(HrvAnalyzer.meanRr - hrvAnalyzer2.meanRr)));
        addRow(AppState.context.getResources().getString(R.string.par3),
                Double.toString(HrvAnalyzer.roundTwoDecimals(HrvAnalyzer.stdDev)),
                Double.toString(HrvAnalyzer.roundTwoDecimals(hrvAnalyzer2.sdnn)),
                Double.toString(HrvAnalyzer.roundTwoDecimals(HrvAnalyzer.stdDev - hrvAnalyzer2.sdnn)));
        addRow(AppState.context.getResources().getString(R.string.par4),
                Double.toString(HrvAnalyzer.roundTwoDecimals(HrvAnalyzer.cvPercent)),
                Double.toString(HrvAnalyzer.roundTwoDecimals(hrvAnalyzer2.cvPercent)),
                Double.toString(HrvAnalyzer.roundTwoDecimals(HrvAnalyzer.cvPercent - hrvAnalyzer2.cvPercent)));
        addRow(AppState.context.getResources().getString(R.string.par5),
                Double.toString(HrvAnalyzer.roundTwoDecimals(HrvAnalyzer.rmssd)),
                Double.toString(HrvAnalyzer.roundTwoDecimals(hrvAnalyzer2.rmssd)),
                Double.toString(HrvAnalyzer.roundTwoDecimals(HrvAnalyzer.rmssd - hrvAnalyzer2.rmssd)));
        // The cast truncates after subtracting; for example 12.1 and 2.9 display as 12 and 2, but
        // the difference (int) 9.2 displays as 9.
        addRow(AppState.context.getResources().getString(R.string.par6),
                Integer.toString((int) HrvAnalyzer.pnn50),
                Integer.toString((int) hrvAnalyzer2.pnn50),
                Integer.toString((int) (HrvAnalyzer.pnn50 - hrvAnalyzer2.pnn50)));
        addRow(AppState.context.getResources().getString(R.string.par7),
                Integer.toString((int) HrvAnalyzer.modeRr),
                Integer.toString((int) hrvAnalyzer2.modeRr),
                Integer.toString((int) (HrvAnalyzer.modeRr - hrvAnalyzer2.modeRr)));
        // Pairs HrvAnalyzer.modePercent with hrvAnalyzer2.modeFraction, and truncates both, and
        // their difference, to int.
        addRow(AppState.context.getResources().getString(R.string.par8),
                Integer.toString((int) HrvAnalyzer.modePercent),
                Integer.toString((int) hrvAnalyzer2.modeFraction),
                Integer.toString((int) (HrvAnalyzer.modePercent - hrvAnalyzer2.modeFraction)));
        addRow(AppState.context.getResources().getString(R.string.par9),
                Integer.toString((int) HrvAnalyzer.variationRange),
                Integer.toString((int) hrvAnalyzer2.variationRange),
                Integer.toString((int) (HrvAnalyzer.variationRange - hrvAnalyzer2.variationRange)));
        // Stress index values and their difference are printed with no rounding.
        addRow(AppState.context.getResources().getString(R.string.par10),
                Double.toString(HrvAnalyzer.stressIndex),
                Double.toString(hrvAnalyzer2.stressIndex),
                Double.toString(HrvAnalyzer.stressIndex - hrvAnalyzer2.stressIndex));

        // The percent sign is added after rounding, and the difference row carries it too.
        addRow(AppState.context.getResources().getString(R.string.par12),
                Double.toString(HrvAnalyzer.roundTwoDecimals(HrvAnalyzer.hfPercent))
                        .concat("%"),
                Double.toString(HrvAnalyzer.roundTwoDecimals(hrvAnalyzer2.hfPercent))
                        .concat("%"),
                Double.toString(HrvAnalyzer.roundTwoDecimals(
                        HrvAnalyzer.hfPercent - hrvAnalyzer2.hfPercent))
                        .concat("%"));
        addRow(AppState.context.getResources().getString(R.string.par13),
                Double.toString(HrvAnalyzer.roundTwoDecimals(HrvAnalyzer.lfPercent))
                        .concat("%"),
                Double.toString(HrvAnalyzer.roundTwoDecimals(hrvAnalyzer2.lfPercent))
                        .concat("%"),
                Double.toString(HrvAnalyzer.roundTwoDecimals(
                        HrvAnalyzer.lfPercent - hrvAnalyzer2.lfPercent))
                        .concat("%"));

        // Both lengths must exceed 2 minutes; a record whose last time is 120000 ms gives duration
        // 2 and skips these two rows even when sessionLength is 3.
        if (SessionManager.sessionLength > 2 && duration > 2) {
            addRow(AppState.context.getResources().getString(R.string.par14),
                    Double.toString(HrvAnalyzer.roundTwoDecimals(HrvAnalyzer.vlfPercent))
                            .concat("%"),
                    Double.toString(HrvAnalyzer.roundTwoDecimals(hrvAnalyzer2.vlfPercent))
                            .concat("%"),
                    Double.toString(HrvAnalyzer.roundTwoDecimals(
                            HrvAnalyzer.vlfPercent - hrvAnalyzer2.vlfPercent))
                            .concat("%"));
            // Pairs HrvAnalyzer.balanceRatio with hrvAnalyzer2.spectralRatio under one label.
            addRow(AppState.context.getResources().getString(R.string.par15),
                    Double.toString(HrvAnalyzer.roundTwoDecimals(HrvAnalyzer.balanceRatio)),
                    Double.toString(HrvAnalyzer.roundTwoDecimals(hrvAnalyzer2.spectralRatio)),
                    Double.toString(HrvAnalyzer.roundTwoDecimals(
                            HrvAnalyzer.balanceRatio - hrvAnalyzer2.spectralRatio)));
        }

        addRow(AppState.context.getResources().getString(R.string.par16),
                Double.toString(HrvAnalyzer.roundTwoDecimals(HrvAnalyzer.lfHfRatio)),
                Double.toString(HrvAnalyzer.roundTwoDecimals(hrvAnalyzer2.lfHfRatio)),
                Double.toString(HrvAnalyzer.roundTwoDecimals(
                        HrvAnalyzer.lfHfRatio - hrvAnalyzer2.lfHfRatio)));

        addRow(AppState.context.getResources().getString(R.string.par17),
                Double.toString(HrvAnalyzer.roundTwoDecimals(HrvAnalyzer.rangeRatio)),
                Double.toString(HrvAnalyzer.roundTwoDecimals(hrvAnalyzer2.modeRangeRatio)),
                Double.toString(HrvAnalyzer.roundTwoDecimals(
                        HrvAnalyzer.rangeRatio - hrvAnalyzer2.modeRangeRatio)));
        // These two ratio rows and their differences are printed without rounding.
        addRow(AppState.context.getResources().getString(R.string.par18),
                Double.toString(HrvAnalyzer.countRatio),
                Double.toString(hrvAnalyzer2.amoModeRatio),
                Double.toString(HrvAnalyzer.countRatio - hrvAnalyzer2.amoModeRatio));
        addRow(AppState.context.getResources().getString(R.string.par19),
                Double.toString(HrvAnalyzer.scaledRatio),
                Double.toString(hrvAnalyzer2.amoRangeRatio),
                Double.toString(HrvAnalyzer.scaledRatio - hrvAnalyzer2.amoRangeRatio));
        // The last row pairs HrvAnalyzer.riskScore with hrvAnalyzer2.hrvScore, and it is the final
        // addRow call.
        addRow(AppState.context.getResources().getString(R.string.par20),
                Double.toString(HrvAnalyzer.roundTwoDecimals(HrvAnalyzer.riskScore)),
                Double.toString(HrvAnalyzer.roundTwoDecimals(hrvAnalyzer2.hrvScore)),
                Double.toString(HrvAnalyzer.roundTwoDecimals(
                        HrvAnalyzer.riskScore - hrvAnalyzer2.hrvScore)));

        // The table gets fresh RelativeLayout params so it can take a BELOW rule inside the
        // container.
        relParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        // Places the table under the taller stress description, id 23 or id 24, with ties going to
        // 24.
        if (leftView.getMeasuredHeight() > rightView.getMeasuredHeight()) {
            relParams.addRule(RelativeLayout.BELOW, 23);
        } else {
            relParams.addRule(RelativeLayout.BELOW, 24);
        }

        table.setLayoutParams(relParams);

        // addView fails if the passed table already has a parent, so the caller must hand in a
        // detached TableLayout.
        container.addView(table);
        linear.addView(container);
        scroll.addView(linear);

        alertDialogBuilder.setView(scroll);
        // The listener does nothing; the dialog's own button handling closes it when Back is
        // pressed.
        alertDialogBuilder.setPositiveButton(
                AppState.context.getResources().getString(R.string.back),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        // Creates and shows the dialog at once, and the table returned below is now inside it.
        alertDialogBuilder.show();

        return table;
    }

    /**
     * Inflates one table_row2 row, expects TextViews at child indices 0 to 3, styles them alike
     * (14 dip, black, cell_shape) and appends the row to the shared table.
     */
    private static void addRow(String rowHeader1, String rowData1, String rowData2, String rowDiff) {
        LayoutInflater inflater;
        TableRow tr_head;
        TableRow.LayoutParams lp;
        TextView rowHeader;
        TextView rowData;
        inflater = (LayoutInflater)
                AppState.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root gives the row no parent params, which is why each cell's
        // params are set explicitly below.
        tr_head = (TableRow) inflater.inflate(R.layout.table_row2, null);
        rowHeader = (TextView) tr_head.getChildAt(0);
        // Each of the four cells is screenWidth / 4.23 wide; for example 1080 / 4.23 = 255.3 gives
        // 255 px, so a row spans 1020 px.
        int width = (int) (AppState.screenWidth / 4.23);
        lp = new TableRow.LayoutParams(width, TableRow.LayoutParams.WRAP_CONTENT);
        rowHeader.setText(rowHeader1);
        rowHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        rowHeader.setTextColor(Color.BLACK);
        rowHeader.setBackgroundResource(R.drawable.cell_shape);
        rowHeader.setLayoutParams(lp);
        rowData = (TextView) tr_head.getChildAt(1);
        rowData.setText(rowData1);
        rowData.setTextColor(Color.BLACK);
        rowData.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        rowData.setBackgroundResource(R.drawable.cell_shape);
        rowData.setLayoutParams(new TableRow.LayoutParams(
                        (int) (AppState.screenWidth / 4.23),
                        TableRow.LayoutParams.WRAP_CONTENT
                )
        );

        rowData = (TextView) tr_head.getChildAt(2);
        rowData.setText(rowData2);
        rowData.setTextColor(Color.BLACK);
        rowData.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        rowData.setBackgroundResource(R.drawable.cell_shape);
        rowData.setLayoutParams(new TableRow.LayoutParams(
                        (int) (AppState.screenWidth / 4.23),
                        TableRow.LayoutParams.WRAP_CONTENT
                )
        );

        rowData = (TextView) tr_head.getChildAt(3);
        rowData.setText(rowDiff);
        rowData.setTextColor(Color.BLACK);
        rowData.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        rowData.setBackgroundResource(R.drawable.cell_shape);
        rowData.setLayoutParams(new TableRow.LayoutParams(
                        (int) (AppState.screenWidth / 4.23),
                        TableRow.LayoutParams.WRAP_CONTENT
                )
        );

        // recalculation of height
        tr_head.measure(0, 0);
        // The row has been measured with both specs at 0, which means UNSPECIFIED, so its measured
        // height is that of its tallest wrapped cell; giving all four cells that height keeps
        // their borders level.
        lp = new TableRow.LayoutParams(
                (int) (AppState.screenWidth / 4.23), tr_head.getMeasuredHeight()
        );

        // One params object is shared by all four cells, since each of them gets the same width
        // and height.
        rowHeader.setLayoutParams(lp);
        rowData = (TextView) tr_head.getChildAt(1);
        rowData.setLayoutParams(lp);
        rowData = (TextView) tr_head.getChildAt(2);
        rowData.setLayoutParams(lp);
        rowData = (TextView) tr_head.getChildAt(3);
        rowData.setLayoutParams(lp);

        // Rows are appended in call order, so the table order is the order of the addRow calls in
        // buildTable.
        table.addView(tr_head);
    }
}
