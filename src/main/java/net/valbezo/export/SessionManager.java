/*
 * Holds static state for the session being recorded or viewed, and refreshes every analysis view
 * from HrvAnalyzer's data. refreshDisplay runs each compute step just before the charts and stats
 * that show its results; when no live recording is running, it also fills the whole-session chart
 * and the duration. openSession loads a stored session and opens one of two activities depending
 * on holterMode, resetSession restores the defaults for a new recording, and startDataSource picks
 * the measurement source from a setting.
 */
package net.valbezo.export;

import android.content.Intent;
import android.os.Bundle;

import net.valbezo.HolterActivity;
import net.valbezo.SessionPagerActivity;
import net.valbezo.chart.ChartPanels;
import net.valbezo.chart.WorkoutChart;
import net.valbezo.data.history.HistoryRepository;
import net.valbezo.ui.StatsPanelBuilder;

public class SessionManager {

    /**
     * True while recording live; openSession sets it false so that refreshDisplay also fills the
     * whole-session views.
     */
    public static boolean sessionRunning = true;

    public static int sessionLength = 0;

    public static String sessionDate = null;

    public static String sessionId = null;
    public static String sessionNote = null;
    public static int holterMode = 0;
    public static int position = 0;

    /**
     * 2 is the default here and is also the value finishSession stores when a recording ends.
     */
    public static int state = 2;
    public static int feel = 0;

    public static void refreshDisplay() {

        // With no intervals nothing is computed or redrawn.
        if (!HrvAnalyzer.rrIntervals.isEmpty()) {

            HrvAnalyzer.interpolateRr();

            HrvAnalyzer.computeTimeDomain();
            StatsPanelBuilder.showTimeDomainStats();

            HrvAnalyzer.computeHistogram();
            ChartPanels.refreshGistChart();
            StatsPanelBuilder.showVariabilityStats();

            ChartPanels.refreshSkaterChart();

            // Lags 0 to 127 are computed only when there are more than 256 resampled points, and
            // the chart and stats are redrawn once, after the last lag.
            if (HrvAnalyzer.resampledRr.size() > 256)
                for (int i = 0; i < 128; i++) {
                    HrvAnalyzer.computeAutocorrelation(i);
                    if (i == 127) {
                        ChartPanels.refreshAvtokorChart();
                        StatsPanelBuilder.showAutocorrelationStats();
                    }
                }

            HrvAnalyzer.computeFrequencyDomain();
            StatsPanelBuilder.showRatioStats();

            ChartPanels.refreshSpectrChart();

            HrvAnalyzer.computeDerived();
            StatsPanelBuilder.showStateStats();

            if (!sessionRunning) {

                ChartPanels.refreshRelationChart();
                ChartPanels.fillCardChart();

                StatsPanelBuilder.beatCountView.setText(Integer.toString(HrvAnalyzer.rrIntervals.size()));
                StatsPanelBuilder.heartRateView.setText(Integer.toString(HrvAnalyzer.meanHeartRate));

                //Время

                Double temp = HrvAnalyzer.rrTimestamps.get(HrvAnalyzer.rrTimestamps.size() - 1) / 60000.0;

                LogHelper.logWarn("temp", "" + temp);

                // The last timestamp in ms is divided by 60000 and rounded up: 61000 ms gives
                // 1.02, so the view shows 02:00 and sessionLength becomes 2.
                int minutes = (int) Math.ceil(temp);

                String minute = "";

                if (minutes < 10)
                    minute = "0" + minutes;
                else {
                    minute = "" + minutes;
                }

                StatsPanelBuilder.timerView.setText(minute + ":00");

                sessionLength = minutes;

            }
        }

    }

    public static void openSession(String id) {
        // The analyzer is cleared before loading, so the stored intervals replace any live data
        // instead of adding to it.
        clearAnalyzerData();
        HistoryRepository.loadSession(id);
        sessionRunning = false;
        sessionId = id;

        // holterMode 1 opens HolterActivity; every other value opens SessionPagerActivity, in both
        // cases with isNew set to false.
        if (holterMode == 1) {
            Intent i = new Intent(AppState.getActivity(), HolterActivity.class);
            Bundle bex = new Bundle();
            bex.putBoolean("isNew", false);
            i.putExtras(bex);
            AppState.getActivity().startActivity(i);
        } else {
            Intent i = new Intent(AppState.getActivity(), SessionPagerActivity.class);
            Bundle bex = new Bundle();
            bex.putBoolean("isNew", false);
            i.putExtras(bex);
            AppState.getActivity().startActivity(i);
        }

    }

    public static void saveHolterData() {
        if (!HrvAnalyzer.rrIntervals.isEmpty()) {
            WorkoutChart.loadChartData();
            // The duration is the last timestamp in ms converted to whole seconds, truncated.
            WorkoutChart.setDuration((int) (HrvAnalyzer.rrTimestamps.get(HrvAnalyzer.rrTimestamps.size() - 1).doubleValue() / 1000.0));
            WorkoutChart.refreshMinMax();
        }
    }

    public static void resetSession() {

        sessionRunning = true;
        // sessionLength is reset to the configured minutes; a non-numeric time_seans throws here.
        sessionLength = Integer.parseInt(SettingsStore.getSetting("time_seans"));

        sessionDate = null;
        sessionId = null;
        sessionNote = null;
        position = 0;
        state = 2;
        feel = 0;
        clearAnalyzerData();
    }

    public static void clearAnalyzerData() {
        HrvAnalyzer.reset();
    }

    /**
     * Values 1, 2 and 3 of source_data each start one source; any other value starts nothing.
     */
    public static void startDataSource() {
        if (SettingsStore.getIntSetting("source_data") == 2)
            SensorSession.startSession();
        if (SettingsStore.getIntSetting("source_data") == 1)
            PulseMonitor.startMeasurement();
        if (SettingsStore.getIntSetting("source_data") == 3)
            HeartRateMonitor.startSession();
    }
}
