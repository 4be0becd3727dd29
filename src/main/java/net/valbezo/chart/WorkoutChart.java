/*
 * Builds the workout screen's views: two three-column rows of stats, and a chart with a title
 * above it. All methods share static state. activity must be set first. createChart must run
 * before addDataPoint, removePoint or loadChartData, because they read the static chartView.
 * buildSummaryRow and buildDurationRow must run before the refresh and duration methods, which
 * write to the TextViews those builders create. updateHeartRate and loadChartData fold readings
 * into running min, max and percent-of-max counters, resetStats restores their start values, and
 * the refresh methods show them on the UI thread.
 */
package net.valbezo.chart;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b.a.a.e.j;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import net.valbezo.R;
import net.valbezo.export.AppState;
import net.valbezo.export.HrvAnalyzer;

public final class WorkoutChart {
    /**
     * Must be assigned before any other method runs, because every view here and every
     * runOnUiThread call uses it.
     */
    public static Activity activity;
    /**
     * Last value passed to addDataPoint, shown in the first value column by refreshSummary.
     */
    public static int currentValue = 0;
    /**
     * Created by createChart and read by addDataPoint, removePoint and loadChartData; those check
     * only its data for null, not the field itself.
     */
    public static com.b.a.a.c.e chartView;
    private static TextView currentValueView;
    private static TextView latestValueView;
    private static TextView minValueView;
    private static TextView maxValueView;
    private static int maxValue = 0;
    /**
     * Starts at 999, above the readings, so the first reading lowers it; resetStats restores this
     * value.
     */
    private static int minValue = 999;
    private static TextView percentView;
    private static TextView durationView;
    private static int latestValue;
    private static int percentOfMax;
    private static int durationSeconds;

    public static LinearLayout buildSummaryRow(LinearLayout mainLayout) {
        // Three equal columns: on a 1080-pixel-wide screen, each is 360 pixels.
        int parentWidth = AppState.screenWidth/3;
        // Assigns the static rootLayout field, unlike buildDurationRow and createChart, which use
        // locals; each later call replaces it.
        rootLayout = new LinearLayout(activity);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);

        LinearLayout captionRowLayout = new LinearLayout(activity);
        captionRowLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView firstTextView = ViewFactory.createTextViewWithWidth(activity.getResources().getString(R.string.gist_2), 14,
            AppState.context.getResources().getColor(R.color.color_light_primary), 1 , parentWidth);
        captionRowLayout.addView(firstTextView);
        TextView secondTextView = ViewFactory.createTextViewWithWidth(activity.getResources().getString(R.string.pulse), 14,
                AppState.context.getResources().getColor(R.color.color_light_primary), 1, parentWidth);
        captionRowLayout.addView(secondTextView);
        TextView thirdTextView = ViewFactory.createTextViewWithWidth(activity.getResources().getString(R.string.percent_of_max), 14,
                AppState.context.getResources().getColor(R.color.color_light_primary), 1, parentWidth);
        captionRowLayout.addView(thirdTextView);

        LinearLayout valueRowLayout = new LinearLayout(activity);
        valueRowLayout.setOrientation(LinearLayout.HORIZONTAL);
        // These are placeholders until refreshSummary writes numbers, and the order they are added
        // puts each value under its caption.
        currentValueView = ViewFactory.createTextViewWithWidth("--", 34, Color.WHITE, 1, parentWidth);
        latestValueView = ViewFactory.createTextViewWithWidth("--", 34, Color.WHITE, 1, parentWidth);
        percentView = ViewFactory.createTextViewWithWidth("--", 34, Color.WHITE, 1, parentWidth);
        valueRowLayout.addView(currentValueView);
        valueRowLayout.addView(latestValueView);
        valueRowLayout.addView(percentView);

        rootLayout.addView(captionRowLayout);
        rootLayout.addView(valueRowLayout);

        mainLayout.addView(rootLayout);

        // Returns the layout that was passed in, now with the summary appended, not the new row.
        return mainLayout;
    }

    /**
     * Leaves latestValue, currentValue and durationSeconds alone, so refreshSummary still shows
     * the last readings.
     */
    public static void resetStats() {
        maxValue = 0;
        minValue = 999;
        percentOfMax = 0;
    }

    /**
     * Only updates the counters; refreshSummary and refreshMinMax must be called to show them.
     */
    public static void updateHeartRate(int value) {
        latestValue = value;
        if (latestValue > maxValue) {
            maxValue = latestValue;
        }
        if (latestValue < minValue) {
            minValue = latestValue;
        }
        // The guard keeps the division away from a zero max; with max 180 and latest 150, the
        // integer result is 15000/180 = 83.
        if (maxValue > 0) {
            percentOfMax = latestValue*100/maxValue;
        }
    }

    public static LinearLayout buildDurationRow(LinearLayout mainLayout) {
        int parentWidth = AppState.screenWidth/3;

        LinearLayout rootLayout = new LinearLayout(activity);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);

        LinearLayout captionRowLayout = new LinearLayout(activity);
        captionRowLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView firstTextView = ViewFactory.createTextViewWithWidth(activity.getResources().getString(R.string.duration), 14,
                AppState.context.getResources().getColor(R.color.color_light_primary), 1 , parentWidth);
        captionRowLayout.addView(firstTextView);

        TextView secondTextView = ViewFactory.createTextViewWithWidth(activity.getResources().getString(R.string.hrMin), 14,
                AppState.context.getResources().getColor(R.color.color_light_primary), 1, parentWidth);
        captionRowLayout.addView(secondTextView);

        TextView thirdTextView = ViewFactory.createTextViewWithWidth(activity.getResources().getString(R.string.hrMax), 14,
                AppState.context.getResources().getColor(R.color.color_light_primary), 1, parentWidth);
        captionRowLayout.addView(thirdTextView);

        LinearLayout valueRowLayout = new LinearLayout(activity);
        valueRowLayout.setOrientation(LinearLayout.HORIZONTAL);
        // These three views are written only by setDuration and refreshMinMax.
        durationView = ViewFactory.createTextViewWithWidth("--:--", 34, Color.WHITE, 1, parentWidth);
        minValueView = ViewFactory.createTextViewWithWidth("--", 34, Color.WHITE, 1, parentWidth);
        maxValueView = ViewFactory.createTextViewWithWidth("--", 34, Color.WHITE, 1, parentWidth);
        valueRowLayout.addView(durationView);
        valueRowLayout.addView(minValueView);
        valueRowLayout.addView(maxValueView);


        rootLayout.addView(captionRowLayout);
        rootLayout.addView(valueRowLayout);

        mainLayout.addView(rootLayout);

        return mainLayout;
    }

    /**
     * Needs buildSummaryRow to have run first; the views are touched only inside the UI-thread
     * task.
     */
    public static void refreshSummary() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                currentValueView.setText(currentValue + "");
                latestValueView.setText(latestValue + "");
                percentView.setText(percentOfMax + "");
            }
        });
    }

    public static void setDuration(int durationSec) {
        durationSeconds = durationSec;
        // Splits the seconds into minutes and a remainder and pads each with a zero below 10: 125
        // gives 2 and 5, shown as 02:05. Minutes do not wrap at 60, so 3700 shows 61:40.
        int min = durationSeconds/60;
        int sec = durationSeconds-(min*60);
        String minString = "0"+min;
        if (min >= 10) {
            minString = ""+min;
        }
        String secString = "0"+sec;
        if (sec >= 10) {
            secString = ""+sec;
        }
        // Copied into final locals because the anonymous Runnable can only capture final
        // variables.
        final String finalMinString = minString;
        final String finalSecString = secString;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                durationView.setText(finalMinString+":"+ finalSecString);
            }
        });
    }

    /**
     * Shows 999 and 0 if no reading has arrived since the start or the last reset.
     */
    public static void refreshMinMax() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                minValueView.setText(minValue + "");
                maxValueView.setText(maxValue + "");
            }
        });
    }

    /**
     * Adds the value to data set 0, paired with set.j(), and adds a label with the device's
     * current time as HH:mm:ss next to it.
     */
    public static void addDataPoint(int entryValue) {
        com.b.a.a.e.i data = chartView.getData();

        if (data != null) {
            j set = data.b(0);

            data.a(new com.b.a.a.e.h(entryValue, set.j()), 0);
            Calendar calendar = new GregorianCalendar();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            data.a(sdf.format(calendar.getTime()));

            chartView.i();
            chartView.invalidate();
        }
        // Recorded even when the chart has no data, so refreshSummary still shows it.
        currentValue = entryValue;
    }

    public static LinearLayout rootLayout;
    /**
     * Filled by the chart's selection listener; hasFirstSelection tells whether the next pick goes
     * to secondSelectedX.
     */
    public static int firstSelectedX = 0;
    public static int secondSelectedX = 0;
    public static boolean hasFirstSelection = false;
    public static boolean firstSelection = true;

    public static LinearLayout createChart() {
        LinearLayout rootLayout = new LinearLayout(activity);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        // Each call makes a new chart and replaces the static chartView, so later data calls go to
        // the newest one.
        chartView = new com.b.a.a.c.e(activity);
        chartView.setBackgroundColor(Color.WHITE);
        chartView.setNoDataText(activity.getResources().getString(R.string.no_data));

        // Starts with empty label and value lists; addDataPoint and loadChartData fill them.
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<com.b.a.a.e.h> yVals = new ArrayList<com.b.a.a.e.h>();
        j set1 = new j(yVals, "DataSet 1");

        set1.b(true);
        set1.a(0.2f);
        set1.c(true);
        set1.h(Color.parseColor("#a60000"));
        set1.d(0.65f);
        set1.c(0.0f);
        set1.j(60);
        set1.a(Color.parseColor("#646464"));
        set1.e(Color.parseColor("#006baf"));
        set1.i(Color.rgb(51, 181, 229));

        ArrayList<j> dataSets = new ArrayList<j>();
        dataSets.add(set1);
        com.b.a.a.e.i data = new com.b.a.a.e.i(xVals, dataSets);
        data.a(9f);
        data.a(true);

        chartView.getLegend().c(false);

        chartView.setDescription("");
        chartView.a(2000, 2000);
        chartView.setData(data);
        chartView.setDoubleTapToZoomEnabled(false);
        chartView.setHighlightEnabled(true);

        chartView.setHighlightLineWidth(5f);
        chartView.setDrawGridBackground(false);
        chartView.setOnChartValueSelectedListener(new com.b.a.a.h.c() {

            @Override
            public void a(com.b.a.a.e.h entry, int dataSetIndex, com.b.a.a.j.d highlight) {

                // Alternate between picking the first and the second selected point
                if (hasFirstSelection==false) {
                    firstSelectedX = entry.b();
                    hasFirstSelection = true;
                }else {
                    secondSelectedX = entry.b();
                    hasFirstSelection = false;
                }
                // Both picks are passed together in one array on every selection; before any
                // second pick, secondSelectedX still holds its start value of 0.
                com.b.a.a.j.d hF = new com.b.a.a.j.d(firstSelectedX, dataSetIndex);
                com.b.a.a.j.d hS = new com.b.a.a.j.d(secondSelectedX, dataSetIndex);

                chartView.a(new com.b.a.a.j.d[]{hF, hS});

                int start = 0;
                int end = 0;
                if (firstSelectedX < secondSelectedX) {
                    start = firstSelectedX; end = secondSelectedX;
                }else {
                    end = firstSelectedX; start = secondSelectedX;
                }
                if (!firstSelection) {
                }
                firstSelection = false;
            }

            @Override
            public void a() {

            }
        });
        chartView.setMaxVisibleValueCount(15);
        com.b.a.a.d.g left = chartView.getAxisLeft();
        left.a(new ChartPanels.ThousandsFormatter());
        left.d(1700f);
        left.c(0f);
        chartView.getAxisRight().c(false);
        chartView.getXAxis().a(com.b.a.a.d.f.a_2.BOTTOM);

        TextView view = ViewFactory.createTextView(activity.getResources().getString(R.string.kard), 20, Color.BLACK);
        view.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        view.setLayoutParams(params);
        rootLayout.addView(view);
        // The chart spans the screen width minus 10 pixels and a bit under half its height:
        // 1080x1920 gives 1070 by 914.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppState.screenWidth
            - 10, (int)(AppState.screenHeight / 2.1));

        chartView.setLayoutParams(layoutParams);

        rootLayout.addView(chartView);

        return rootLayout;
    }

    public static void removePoint(int index) {
        com.b.a.a.e.i data = chartView.getData();

        if (data != null) {

            j set = data.b(0);

            // With no data set at index 0, nothing is removed.
            if (set == null)
                return;

            // Mirrors the two-step add in addDataPoint: one call with the index and data set 0,
            // one with the index alone, then the same two refresh calls.
            data.a(index, 0);

            data.a(index);

            chartView.i();
            chartView.invalidate();
        }
    }

    /**
     * Appends every interval stored in HrvAnalyzer to data set 0 with a time label, without
     * clearing the chart first, so a second call appends them again. rrTimestamps must have at
     * least as many entries as rrIntervals.
     */
    public static void loadChartData() {
        com.b.a.a.e.i data = chartView.getData();

        if (data != null) {

            j set = data.b(0);
            Double currentTimestamp = 0.00;
            int r = 0;
            int rrSum = 0;
            for (int i=0;i<HrvAnalyzer.rrIntervals.size();i++) {
                com.b.a.a.e.h entry = new com.b.a.a.e.h(HrvAnalyzer.rrIntervals.get(i), set.j());
                data.a(entry, 0);

                // Entries after the first are labelled with their own timestamp plus the first
                // timestamp; the first entry uses its own value.
                currentTimestamp = 0.00;
                if (i > 0) {
                    currentTimestamp = HrvAnalyzer.rrTimestamps.get(i) + HrvAnalyzer.rrTimestamps.get(0);
                }else {
                    currentTimestamp = HrvAnalyzer.rrTimestamps.get(i);
                }

                // format is given a Double, which DateFormat treats as milliseconds since the
                // epoch, shown in the device time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                data.a(sdf.format(currentTimestamp));
                r++;
                rrSum += HrvAnalyzer.rrIntervals.get(i);
                // Every 7 intervals, derive a heart rate from their sum
                if (r==7) {
                    // Seven intervals summing to 5600 give 60*1000*7/5600 = 75. Intervals left
                    // over after the last full group of seven are not counted.
                    int heartRate = 60*1000*r/ rrSum;
                    if (heartRate > maxValue) {
                        maxValue = heartRate;
                    }
                    if (heartRate < minValue) {
                        minValue = heartRate;
                    }
                    r = 0;
                    rrSum = 0;
                }
            }

            chartView.i();
            chartView.invalidate();
        }
    }

}
