/*
 * Checks the spectral and scoring parts of the analysis against hand-computed cases, each run both
 * on HrvAnalyzer's static state and on an HrvAnalyzer2 instance. The cases are FFT magnitudes
 * against a direct DFT, autocorrelation of a pure sine, a slow wave's VLF share and chart range,
 * and the VLF grade.
 */
package net.valbezo.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.valbezo.chart.ChartPanels;
import net.valbezo.ui.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The spectral part of the analysis, in the session's analyzer and in the one that recomputes a stored session. */
@RunWith(RobolectricTestRunner.class)
public class HrvAnalyzerTest {
    /**
     * A power of two, as the FFT routines expect.
     */
    static final int WIDTH = 64;

    /** |X_i| of a plain DFT over width points, the last one 0, as the FFT routines read their input. */
    static double dft(double[] x, int i) {
        double re = 0, im = 0;
        for (int t = 0; t < WIDTH - 1; t++) {
            re += x[t] * Math.cos(2 * Math.PI * i * t / WIDTH);
            im -= x[t] * Math.sin(2 * Math.PI * i * t / WIDTH);
        }
        // The magnitude of the complex sum.
        return Math.hypot(re, im);
    }

    @Test
    public void fftMagnitudesMatchTheDftInBothAnalyzers() {
        double[] x = new double[WIDTH + 1];
        // 3.3 cycles don't fit the window, so energy spreads over neighbouring bins, while the
        // 10-cycle cosine falls on bin 10 alone.
        for (int t = 0; t < WIDTH; t++) x[t] = 50 * Math.sin(2 * Math.PI * 3.3 * t / WIDTH) + 20 * Math.cos(2 * Math.PI * 10 * t / WIDTH);
        // The arrays are WIDTH + 1 long, and their last element stays 0.
        double[] first = HrvAnalyzer.fftMagnitude(x, new double[WIDTH + 1], WIDTH, WIDTH);
        double[] second = new HrvAnalyzer2().fft(x, new double[WIDTH + 1], WIDTH, WIDTH);
        // bin i is written at WIDTH - 1 - i
        for (int i = 1; i < WIDTH - 1; i++) {
            assertEquals("bin " + i, dft(x, i), first[WIDTH - 1 - i], 1e-6);
            assertEquals("bin " + i, dft(x, i), second[WIDTH - 1 - i], 1e-6);
        }
    }

    @Test
    public void aWindowCorrelatesFullyWithItselfAndInverselyHalfAPeriodOn() {
        HrvAnalyzer.resampledRr.clear();
        // A sine with a 16-sample period over 160 samples, i.e. 10 whole periods.
        for (int i = 0; i < 160; i++) HrvAnalyzer.resampledRr.add(800 + 40 * Math.sin(2 * Math.PI * i / 16));
        HrvAnalyzer.computeAutocorrelation(0);
        // Lag 8 is half a period, where the sine meets its own negative.
        HrvAnalyzer.computeAutocorrelation(8);
        assertEquals(1, HrvAnalyzer.autocorrelation[0], 1e-9);
        assertEquals(-1, HrvAnalyzer.autocorrelation[8], 1e-9);
    }

    @Test
    public void aSlowWaveFallsInTheVlfBandAndIsChartedUpTo055Hz() {
        // The activity is built so the spectrum chart exists for refreshSpectrChart below.
        Robolectric.buildActivity(MainActivity.class).setup();
        // two minutes at 4 Hz of a 0.03 Hz wave
        HrvAnalyzer.resampledRr.clear();
        HrvAnalyzer2 stored = new HrvAnalyzer2();
        for (int i = 0; i < 480; i++) {
            // At 4 Hz, 480 samples cover 120 s, which is 3.6 cycles of the 0.03 Hz wave.
            HrvAnalyzer.resampledRr.add(800 + 50 * Math.sin(2 * Math.PI * 0.03 * i / 4));
            stored.interpolatedRr.add(HrvAnalyzer.resampledRr.get(i));
        }
        // Both analyzers get the same mean the wave is centred on.
        HrvAnalyzer.meanRr = stored.meanRr = 800;
        HrvAnalyzer.computeFrequencyDomain();
        stored.computeSpectrum();
        assertTrue("VLF " + HrvAnalyzer.vlfPercent, HrvAnalyzer.vlfPercent > 80);
        assertTrue("VLF " + stored.vlfPercent, stored.vlfPercent > 80);
        // With bins k × 4/511 Hz apart, k = 0 to 70 stay at or below 0.55 Hz (70 × 4/511 ≈ 0.548),
        // so the chart holds 71 points.
        ChartPanels.refreshSpectrChart();
        // 512 bins 4/511 Hz apart: 0 to 0.55 Hz
        assertEquals(71, ChartPanels.spectrChart.getData().b(0).j());
    }

    @Test
    public void vlfShareBetweenItsFirstAndSecondLevelsGradesMinusOne() {
        HrvAnalyzer.rrTimestamps.clear();
        // Only the last timestamp and the VLF and LF shares are set before grading.
        HrvAnalyzer.rrTimestamps.add(180000.0);
        HrvAnalyzer.vlfPercent = 10;
        HrvAnalyzer.lfPercent = 5;
        HrvAnalyzer.computeScores();
        assertEquals(-1, HrvAnalyzer.vlfLevel);

        HrvAnalyzer2 stored = new HrvAnalyzer2();
        stored.timestamps.add(180000.0);
        stored.vlfPercent = 10;
        stored.lfPercent = 5;
        stored.computeGrades();
        // The grade is read from a static field, even though it is computed through an instance.
        assertEquals(-1, HrvAnalyzer2.vlfGrade);
    }
}
