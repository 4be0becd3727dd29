/*
 * Collects beat-to-beat intervals with their timestamps and turns them into heart-rate-variability
 * measures: time-domain statistics, a histogram with 50 ms bins giving mode, mode share and stress
 * index, a spectrum of the series resampled every 250 ms, and graded levels that add up to a
 * 1-to-10 rating. Every input and result is held in public static fields, so all callers share one
 * recording and each method reads what earlier ones stored. The methods depend on call order:
 * computeFrequencyDomain needs resampledRr from interpolateRr and meanRr from computeTimeDomain,
 * computeDerived needs the histogram and spectral results and grades them through computeScores,
 * and computeFinalScore reads the sum that grading leaves behind.
 */
package net.valbezo.export;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.valbezo.CubicSpline;
import net.valbezo.data.norms.AgeReducedNorm;
import net.valbezo.data.norms.FixedHighNorm;
import net.valbezo.data.norms.AgeSteepNorm;
import net.valbezo.data.norms.LowerNorm;
import net.valbezo.data.norms.AgeRaisedNorm;
import net.valbezo.data.norms.ExtendedNorm;
import net.valbezo.data.norms.LowNorm;

public class HrvAnalyzer {
  /**
   * Level fields are set by computeScores and range from −2 to 2, except lfHfBalance and
   * riskLevel, which stay within −1 to 1.
   */
  public static int meanRrLevel = 0;
  public static int sdnnLevel = 0;
  public static int combinedLevel = 0;
  public static int lfLevel = 0;
  public static int vlfLevel = 0;
  public static int deviationScore = 0; //суммарные баллы
  public static int totalScore = 0;

  public static int stressLevel = 0;
  public static int amoLevel = 0;
  public static int amoRangeLevel = 0;
  public static int lfHfBalance = 0;
  public static int riskLevel = 0;
  public static double riskScore = 0;
  public static int riskPoints = 0;

  public static double scaledRatio = 0.0f;
  public static double countRatio = 0.0f;
  public static double rangeRatio = 0.0f;
  public static double balanceScore = 0.0f;
  public static double variationPercent = 0.0f;
  public static double normalizedRatio = 0.0f;

  /**
   * Kept index-aligned with rrTimestamps by addSample and removeSample.
   */
  public static ArrayList<Integer> rrIntervals = new ArrayList<>();//distance from beat to beat
  public static ArrayList<Double> rrTimestamps = new ArrayList<>();
  /**
   * One value per 250 ms, filled by interpolateRr.
   */
  public static ArrayList<Double> resampledRr = new ArrayList<>();

  public static int meanHeartRate = 0;

  /**
   * Keys are bin lower edges in seconds, rounded to two decimals; values are interval counts.
   */
  public static Map<Double, Integer> histogram = new HashMap<>();

  /**
   * Indexed by lag in 250 ms samples, so lags run from 0 to 127.
   */
  public static double[] autocorrelation = new double[128];
  public static double firstLagValue = 0.0;
  public static double firstZeroLag = 0.0;
  static int heartRate = 0;
  public static double twoPi = Math.PI * 2;
  public static double pi = 3.14159265359;
  public static double totalPower = 0.0;
  public static double lfHfRatio = 0.0;
  public static double balanceRatio = 0.0;

  public static double meanRr = 0.0;
  public static double cvPercent = 0.0; //coefficient of variation, CV
  public static double variance = 0.0;
  public static double stdDev = 0; // Стандартное отклонение SDNN (разброс)  или SD
  public static double rmssd = 0.0;  // square root of the mean squared differences of successive RR IBIs
  public static double pnn50 = 0;  // percent NN50 (threshold value 50   50 * 0.001, NN50,50 - интервалы, которые превосходят 50 мсек)
  public static double modeRr = 0; // Мо, in ms
  public static double modePercent = 0; // Амо, in %
  public static double variationRange = 0d; // ВР, мс
  public static double stressIndex = 0.0; //   ИН, условные единицы

  /**
   * Upper bound taken from the newest interval alone, 40% above it and truncated: a last interval
   * of 800 ms gives 1120. An empty list throws.
   */
  public static int maxRr() { return (int) (rrIntervals.get(rrIntervals.size()-1) + (double) rrIntervals.get(rrIntervals.size()-1)*0.4);

  }

  /**
   * Math.rint rounds halves to the even neighbour: 0.125 becomes 12.5, then 12, then 0.12.
   */
  public static double roundTwoDecimals(double d) {

    return Math.rint(100.0*d)/100.0;
  }

  public static double[] windowedSignal;
  public static double[] powerSpectrum;
  public static double hfPower = 0.0, hfPercent = 0.0;
  public static double lfPower = 0.0, lfPercent = 0.0;
  public static double vlfPower = 0.0, vlfPercent = 0.0;
  public static double ulfPower = 0.0;

  public static int minRr() {

    // Lower counterpart of maxRr, 35% below the newest interval, so 800 ms gives 520.
    return (int) (rrIntervals.get(rrIntervals.size()-1) - (double) rrIntervals.get(rrIntervals.size()-1)*0.35);
  }

  /**
   * Fast Fourier transform of the windowed signal; the magnitudes are written to output in reverse order.
   */

  public static double[] fftMagnitude(double[] data, double[] output, int width, int height) {
    // The work array holds width complex values as interleaved pairs; computeFrequencyDomain
    // passes a power of two for width, which the halving of l in the bit reversal relies on.
    int n = width * 2;
    int i, j, k, l, i1, istep;
    double tx, ty, theta, wtemp, wpRe, wpIm, wRe, wIm, wReNext;

    double[] swap_double = new double[n + 1];

    /* Interleave the samples with zeros
     */
    for (int x = 0; x < width - 1; x++) {
      // Each sample goes into an odd slot with a zero in the even slot before it; only the first
      // width−1 samples are copied and the remaining slots stay zero.
      swap_double[x * 2] = 0.0;
      swap_double[x * 2 + 1] = data[x];
    }

    /* Bit-reverse
     */
    i = 1;
    // k tracks the bit-reversed counterpart of i over the odd slots; a pair is swapped only when k
    // is ahead of i, so no pair is swapped back.
    k = 1;
    while (i < n)
    {
      if (k > i)
      {
        tx = swap_double[i];
        swap_double[i] = swap_double[k];
        swap_double[k] = tx;
        ty = swap_double[i + 1];
        swap_double[i + 1] = swap_double[k + 1];
        swap_double[k + 1] = ty;
      }
      i += 2;
      l = width;
      while (l >= 2 && k > l)
      {
        k = k - l;
        l = l / 2;
      }
      k = l + k;
    }
    while (i < n)
    {
      if (k > i)
      {
        tx = swap_double[i];
        swap_double[i] = swap_double[k];
        swap_double[k] = tx;
        ty = swap_double[i + 1];
        swap_double[i + 1] = swap_double[k + 1];
        swap_double[k + 1] = ty;
      }
      i += 2;
      l = width;
      while (l >= 2 && k > l)
      {
        k = k - l;
        l = l / 2;
      }
      k = l + k;
    }

    /* Butterflies, twiddle factors updated by trigonometric recurrence
     */
    for (l = 2; n > l; l = istep)
    {
      // The negative angle gives the forward transform; l is the span in slots of the
      // sub-transforms being merged and doubles each pass.
      theta = -twoPi / l;
      wpIm = Math.sin(theta);
      wtemp = Math.sin(theta / 2.0);
      // wpRe holds 1 − cos θ, computed as 2·sin²(θ/2), so the update after the inner loop rotates
      // (wRe, wIm) by θ using only multiplications.
      wpRe = wtemp * wtemp * 2.0;
      istep = l * 2;
      wRe = 1.0;
      wIm = 0.0;
      int m, next;
      for (m = 1; m < l; m = next)
      {
        next = m + 2;
        for (; m < n; m += istep)
        {
          // j is the partner slot l positions ahead of m; the pair is replaced by m plus and minus
          // the rotated partner.
          j = m + l;
          tx = swap_double[j] * wRe - swap_double[j - 1] * wIm;
          ty = swap_double[j] * wIm + swap_double[j - 1] * wRe;
          swap_double[j] = swap_double[m] - tx;
          swap_double[j - 1] = swap_double[m - 1] - ty;
          swap_double[m] += tx;
          swap_double[m - 1] += ty;
        }
        // the next twiddle factor, once this one's butterflies are done
        wReNext = wRe - wRe * wpRe - wIm * wpIm;
        wIm = wRe * wpIm + wIm - wIm * wpRe;
        wRe = wReNext;
      }
    }

    /* Magnitudes
     */
    for (i = 1; i < height-1; i++) {
      // Pair i is read from slots 2i and 2i+1 and its magnitude is stored mirrored at height−1−i;
      // output slots 0 and height−1 are not written here.
      i1 = i * 2;
      output[height - i-1] = Math.sqrt(swap_double[i1]*swap_double[i1]+swap_double[i1+1]*swap_double[i1+1]);
    }

    return output;
  }

  /**
   * Pearson correlation between the 128 resampled values starting at index 0 and the 128 starting
   * at counter, stored at autocorrelation[counter]; resampledRr must hold at least 128 + counter
   * values, and counter must be below 128.
   */
  public static void computeAutocorrelation(int counter) {
    double x = 0;
    double y = 0;
    double xx = 0;
    double yx = 0;
    double xy = 0;
    double xy2 = 0;
    for (int x_ = 0; x_ < 128; x_++) {
      x = x + resampledRr.get(x_);
      y = y + resampledRr.get(x_  + counter);
      xx = xx + resampledRr.get(x_) * resampledRr.get(x_);
      yx = yx + resampledRr.get(x_ ) * resampledRr.get(x_  + counter);
    }
    for (int x_ = counter; x_ < 128 + counter; x_++) {
      xy = xy + resampledRr.get(x_);
      xy2 = xy2 + resampledRr.get(x_) * resampledRr.get(x_);
    }
    // With n = 128 this is (n·Σab − Σa·Σb) / √((n·Σa² − (Σa)²)(n·Σb² − (Σb)²)); a constant window
    // makes the denominator zero, and a NaN result never tests as negative below.
    double correlation = (128 * yx - x * y) / Math.sqrt((128 * xx - x * x) * (128 * xy2 - xy * xy));
    autocorrelation[counter] = correlation;
    // a new series starts at lag 0
    if (counter == 0) firstZeroLag = 0;
    if ((firstZeroLag == 0) && (correlation < 0)) {
      // Samples are 250 ms apart, so lag 6 is 1.5 s. Set only at the first negative lag of a series.
      firstZeroLag = counter * 250.0 / 1000.0;
      // The lag-1 entry belongs to this series only if lag 1 was computed before the first
      // negative lag.
      firstLagValue = autocorrelation[1];
    }
  }




  /**
   * Removes one beat from both lists at the same index so they stay aligned; an out-of-range index
   * is swallowed instead of thrown.
   */
  public static void removeSample(int index) {
    try {
      rrIntervals.remove(index);
      rrTimestamps.remove(index);
    } catch (IndexOutOfBoundsException e) {
    }
  }

  public static void addSample(int beat, long time) {
    // When exactly one interval is stored, that is when the second beat arrives, each of the three
    // start times still at 0 is set to the current clock and this beat's time is forced to 0.
    if (rrIntervals.size() == 1) {
      if (PulseMonitor.sessionStart == 0) {
        PulseMonitor.sessionStart = System.currentTimeMillis();
        time = 0;
      }
      if (SensorSession.startTime == 0) {
        SensorSession.startTime = System.currentTimeMillis();
        time = 0;
      }
      if (HeartRateMonitor.startTime == 0) {
        HeartRateMonitor.startTime = System.currentTimeMillis();
        time = 0;
      }
    }
    rrIntervals.add(beat);
    rrTimestamps.add((double) time);
  }

  /**
   * Beats per minute over roughly the last 30 s, averaging every interval from the index found
   * below onward; if no timestamp is that old, every interval counts, and an empty list throws.
   */
  public static int computeHeartRate() {
    int intervalsMs = 0;
    int intervals = 0;
    // Find where the intervals of the past 30 seconds begin
    Double newestTimeMs = rrTimestamps.get(rrTimestamps.size()-1);
    int offsetIndex = 0;
    for (int i = rrTimestamps.size()-2; i >= 0; i--) {
      Double timeDiffMs = Math.abs(rrTimestamps.get(i) - newestTimeMs);
      // Scans backwards from the second-newest entry to the first timestamp more than 30000 ms
      // away from the newest.
      if (timeDiffMs > 60*500) {
        offsetIndex = i;
        break;
      }
    }

    // Compute total duration of intervals
    for (int i = offsetIndex; i < rrIntervals.size(); i++) {
      intervalsMs += rrIntervals.get(i);
      intervals++;
    }

    // Integer arithmetic: 30 intervals totalling 24000 ms give 60000·30/24000 = 75.
    heartRate = 60 * 1000 * intervals / intervalsMs;
    return heartRate;
  }

  /**
   * Only the input lists and heartRate are cleared; the histogram and every computed metric keep
   * their last values until the next analysis overwrites them.
   */
  public static void reset() {
    rrIntervals.clear();
    resampledRr.clear();
    rrTimestamps.clear();
    heartRate = 0;
  }

  //resample the signal
  public static void interpolateRr() {
    resampledRr.clear();

    // Both arrays get one slot more than the lists, leaving a trailing 0 after the copied values,
    // and the spline is built over these full arrays.
    double[] inputIBIs = new double[rrIntervals.size() + 1];
    double[] inputTimes = new double[rrTimestamps.size() + 1];

    for (int i = 0; i < rrIntervals.size(); i++) {
      inputIBIs[i] = rrIntervals.get(i);
    }

    for (int i = 0; i < rrTimestamps.size(); i++) {
      inputTimes[i] = rrTimestamps.get(i);
    }

    CubicSpline cs = new CubicSpline(inputTimes, inputIBIs);
    cs.computeSecondDerivatives();

    // An ArrayIndexOutOfBoundsException from the spline ends resampling early and keeps the
    // samples gathered so far.
    try {
      // Evaluates the spline every 250 ms from time 0 up to, but not including, the newest
      // timestamp; computeAutocorrelation and computeFrequencyDomain both assume this spacing.
      for (int i = 0; i < rrTimestamps.get(rrTimestamps.size() - 1); i += 250) {
        try {
          resampledRr.add(cs.interpolate(i));
        } catch (OutOfMemoryError outofmem) {
          System.gc();
          i -= 250;
        }
      }
    } catch (ArrayIndexOutOfBoundsException e) {
    }


  }

  /**
   * Needs at least two intervals. Worked with 800, 820 and 780 ms: the sum is 2400, so
   * meanHeartRate is 60000·3/2400 = 75 and meanRr is 800.
   */
  public static void computeTimeDomain() {
    //mean sample
    int intervalsMs = 0;
    for (int i = 0; i < rrIntervals.size(); i++) {
      intervalsMs += rrIntervals.get(i);
    }
    meanHeartRate = 60 * 1000 * rrIntervals.size() / intervalsMs;

    int sum = 0;
    for (int i = 0; i < rrIntervals.size(); i++) {
      sum += rrIntervals.get(i);
    }
    // Integer division, so meanRr is a whole number of milliseconds.
    meanRr = sum / rrIntervals.size();

    int squaredDeviations = 0;
    for (int i = 0; i < rrIntervals.size(); i++) {
      // The compound += casts each double back to int; in the example the squares 0, 400 and 400
      // sum to 800.
      squaredDeviations += Math.pow(rrIntervals.get(i) - meanRr, 2);
    }

    // Divides by n−1 in integer arithmetic: 800/2 = 400, so stdDev is 20 and cvPercent is 2.5.
    variance = squaredDeviations / (rrIntervals.size() - 1);
    stdDev =  Math.sqrt(variance);
    cvPercent = stdDev/meanRr*100;
    pnn50 = 0;
    int rmssdInt = 00;
    for (int i = 0; i < rrIntervals.size() - 1; i++) {
      rmssdInt += Math.pow(rrIntervals.get(i) - rrIntervals.get(i + 1), 2);
      if(Math.abs(rrIntervals.get(i)-rrIntervals.get(i+1))>=50) pnn50++;
    }

    // Successive differences −20 and 40 give 400 + 1600 = 2000, and 2000/2 = 1000, so rmssd ≈
    // 31.6.
    rmssd = Math.sqrt(rmssdInt / (rrIntervals.size() - 1));

    // The count of differences of 50 ms or more is divided by the number of intervals, not of
    // differences; the example has none, so 0.
    pnn50 = (pnn50/rrIntervals.size())*100;
  }


  /**
   * Needs at least one interval; leaves modeRr and variationRange in ms and modePercent in whole
   * percent.
   */
  public static void computeHistogram() {
    histogram.clear();

    double element;
    // Keys are rounded so that later lookups with rounded values hit an equal Double; bins run
    // from 0.20 to 1.85.
    for (double i = 0.2; i < 1.9; i = element + 0.05) {
      element = roundTwoDecimals(i);
      histogram.put(element, 0);
    }

    for (int i = 0; i < rrIntervals.size(); i++) {
      double rhythmMs = rrIntervals.get(i);
      // 820 ms gives 8 and 0.2, so bin 0.8; 870 ms gives 0.85; exactly 850 ms stays in 0.8 because
      // the test below is strictly greater.
      double wholeVal = (int) (rhythmMs / 100);
      double decimalVal = rhythmMs / 100 - wholeVal;
      double histBucket = wholeVal / 10;
      if (decimalVal > 0.5) {
        histBucket += 0.05;
      }
      histBucket = roundTwoDecimals(histBucket);
      // An interval below 200 ms or from 1900 ms up maps to a missing key, and unboxing the null
      // count throws.
      int bucketValue = histogram.get(histBucket);
      histogram.put(histBucket, bucketValue + 1);
    }
    // The mode search covers bins 0.30 through 1.75 only; the strict comparison keeps the lowest
    // bin on ties, and 0.3 wins when all are empty.
    int max = histogram.get(0.3);
    double modeFind = 0.3;
    for (double i = 0.3; i < 1.8; i += 0.05) {
      i = roundTwoDecimals(i);
      if (histogram.get(i) > max) {
        max = histogram.get(i);
        modeFind = i;
      }
    }

    double maxRr = rrIntervals.get(0);
    double minRr = rrIntervals.get(0);

    for (int i = 0; i < rrIntervals.size(); i++) {
      if (rrIntervals.get(i) > maxRr) {
        maxRr = rrIntervals.get(i);
      }
      if (rrIntervals.get(i) < minRr) {
        minRr = rrIntervals.get(i);
      }
    }

    modeRr = modeFind;

    variationRange = maxRr / 1000d - minRr / 1000d;
    // Still a fraction here, e.g. 0.4 when 40% of intervals fall in the modal bin.
    modePercent = max / (double) rrIntervals.size();
    // Computed before the unit changes below. Example: modePercent 0.4, modeRr 0.8 s, variationRange
    // 0.3 s give 0.4/(2·0.8·0.3) ≈ 0.83, stored as 83.
    stressIndex = (modePercent * 1000 * 1000 / (2*(modeRr*1000)*(variationRange*1000)));

    // Unit changes follow the stress index: seconds become whole ms and the fraction whole
    // percent, each truncated by the cast.
    modeRr = (int) (modeRr*1000);
    variationRange = (int) (variationRange * 1000);
    modePercent = (int) (modePercent * 100);
    stressIndex = roundTwoDecimals(stressIndex)*100;
  }


  public static void computeFrequencyDomain() {

    // Pad so length is a power of 2 так для быстрой обработки
    int width = 2;
    // Smallest power of two strictly greater than the sample count: 300 samples give 512, and
    // exactly 256 also gives 512.
    while (width <= resampledRr.size()) {
      width *= 2;
    }
    windowedSignal = new double[width+1];
    powerSpectrum = new double[width+1];

    // Compute Hann window

    for (int i = 0; i < width-1; i++) {
      windowedSignal[i] = 0;
      if (i < resampledRr.size()) {
        // meanRr is subtracted from each sample; indices past the resampled data stay 0 as
        // padding.
        windowedSignal[i] = resampledRr.get(i)-meanRr;
      }
      // Integer division: for width 512 the centre is 255, where the weight (1 + cos 0)/2 is 1,
      // falling toward 0 at both ends.
      double coeff = (width-1)/2;
      windowedSignal[i] = (windowedSignal[i]*(1 + Math.cos((2.0 * pi * (i - coeff)) / (width - 1)))) / 2;
    }
    int n = 0;
    double freq = 0;
    powerSpectrum = fftMagnitude(windowedSignal, powerSpectrum, width, width);
    hfPower = 0d;
    lfPower = 0d;
    vlfPower = 0d;
    ulfPower = 0;
    while (freq <= 0.55) {
      // Converts each magnitude in place to power by dividing it by width, scaling it by 0.25,
      // squaring it and multiplying by width; only bins up to 0.55 Hz are converted.
      powerSpectrum[n] = Math.pow(powerSpectrum[n] / width * 0.25, 2) * width;
      // Band edges in Hz are 0.003, 0.015, 0.04, 0.15 and 0.4, each lower edge inclusive; power
      // above 0.4 Hz is not summed.
      if (freq >= 0.003 && freq < 0.015) {
        ulfPower += powerSpectrum[n];
      }
      if (freq >= 0.015 && freq < 0.04) {
        vlfPower += powerSpectrum[n];
      }
      if (freq >= 0.04 && freq < 0.15) {
        lfPower += powerSpectrum[n];
      }
      if (freq >= 0.15 && freq < 0.4) {
        hfPower += powerSpectrum[n];
      }
      // Step per bin in Hz, samples being 0.25 s apart: for width 512, 1/127.75 ≈ 0.0078.
      freq += 1d / ((width - 1) * 0.25);
      n++;
    }

    // The total is the sum of the four bands, so the three stored percentages plus the ulf share
    // make 100.
    totalPower = hfPower + lfPower + vlfPower + ulfPower;
    hfPercent = hfPower / totalPower * 100;
    lfPercent = lfPower / totalPower * 100;
    vlfPercent = vlfPower / totalPower * 100;

    // Keeps its previous value when there is no vlf power.
    if(vlfPower!=0.0) balanceRatio = (hfPower + lfPower) / vlfPower;

    // With no hf power this gives Infinity, or NaN when lf is also 0.
    lfHfRatio = lfPower / hfPower;
  }

  public static void computeDerived() {
    // Both terms are truncated before scaling: pnn50 12.7 and modePercent 40 give 1.2 + 6.0 = 7.2,
    // and riskPoints is 36.
    riskScore = (int)pnn50/10.0+(100-(int)modePercent)/10.0;
    riskPoints = (int)(riskScore*5);

    scaledRatio = ((modePercent/variationRange));
    rangeRatio = (1/modeRr)*variationRange;
    countRatio = modePercent/modeRr;

    // With modePercent 40, modeRr 800 and variationRange 300, countRatio 0.05 becomes 0.5, then
    // 50; scaledRatio 0.1333 becomes 1.33, then 133.
    countRatio = roundTwoDecimals(countRatio*10)*100;
    scaledRatio = roundTwoDecimals(scaledRatio*10)*100;
    // variationRange/modeRr times 10, so 300/800 gives 3.75.
    rangeRatio = rangeRatio*10;
    variationPercent = ((rmssd*0.5d)/meanRr)*100;
    normalizedRatio = (modePercent/variationPercent)*100;
    balanceScore = (1-((variationPercent*0.5d)/cvPercent))*100-30;
    computeScores();
  }

  /**
   * Each measure is checked against four thresholds of a norm class: beyond an outer threshold
   * gives ±2, between an outer and an inner one ±1, and between the second and third 0. The checks
   * run in sequence, so where bands overlap the last match wins.
   */
  public static void computeScores() {
    deviationScore = 0;
    meanRrLevel = 0;
    AgeSteepNorm ageSteepNorm = new AgeSteepNorm();
    // Short mean intervals grade positive here, long ones negative.
    if (meanRr<=ageSteepNorm.firstLevel()) { meanRrLevel = 2; }
    if (meanRr>ageSteepNorm.firstLevel() && meanRr<=ageSteepNorm.secondLevel()) { meanRrLevel = 1; }
    if (meanRr>ageSteepNorm.thirdLevel() && meanRr<=ageSteepNorm.fourthLevel()) { meanRrLevel = -1; }
    if (meanRr>ageSteepNorm.fourthLevel()) { meanRrLevel = -2; }

    sdnnLevel = 0;
    AgeReducedNorm ageReducedNorm = new AgeReducedNorm();
    // Reversed direction: a large SDNN grades positive.
    if (stdDev>ageReducedNorm.fourthLevel()) { sdnnLevel = 2; }
    if (stdDev<=ageReducedNorm.fourthLevel() && stdDev>ageReducedNorm.thirdLevel()) { sdnnLevel = 1; }
    if (stdDev<=ageReducedNorm.secondLevel() && stdDev>ageReducedNorm.firstLevel()) { sdnnLevel = -1; }
    if (stdDev<=ageReducedNorm.firstLevel()) { sdnnLevel = -2; }

    combinedLevel = 0;
    stressLevel = 0;
    FixedHighNorm fixedHighNorm = new FixedHighNorm();
    if (stressIndex<fixedHighNorm.firstLevel()) { stressLevel = -2; }
    if (stressIndex>=fixedHighNorm.firstLevel() && stressIndex<fixedHighNorm.secondLevel()) { stressLevel = -1; }
    if (stressIndex>=fixedHighNorm.thirdLevel() && stressIndex<fixedHighNorm.fourthLevel()) { stressLevel = 1; }
    if (stressIndex>=fixedHighNorm.fourthLevel()) { stressLevel = 2; }

    amoLevel = 0;
    AgeRaisedNorm ageRaisedNorm = new AgeRaisedNorm();
    if (modePercent<ageRaisedNorm.firstLevel()) { amoLevel = -2; }
    if (modePercent>=ageRaisedNorm.firstLevel() && modePercent<ageRaisedNorm.secondLevel()) { amoLevel = -1; }
    if (modePercent>=ageRaisedNorm.thirdLevel() && modePercent<ageRaisedNorm.fourthLevel()) { amoLevel = 1; }
    if (modePercent>=ageRaisedNorm.fourthLevel()) { amoLevel = 2; }

    amoRangeLevel = 0;
    ExtendedNorm extendedNorm = new ExtendedNorm();
    if (scaledRatio<extendedNorm.firstLevel()) { amoRangeLevel = -2; }
    if (scaledRatio>=extendedNorm.firstLevel() && scaledRatio<extendedNorm.secondLevel()) { amoRangeLevel = -1; }
    if (scaledRatio>=extendedNorm.thirdLevel() && scaledRatio<extendedNorm.fourthLevel()) { amoRangeLevel = 1; }
    if (scaledRatio>=extendedNorm.fourthLevel()) { amoRangeLevel = 2; }

    lfHfBalance = 0;
    // Equal LF and HF shares leave 0.
    if (lfPercent<hfPercent) { lfHfBalance = -1; }
    if (lfPercent>hfPercent) { lfHfBalance = 1; }

    riskLevel = 0;
    // riskScore strictly between 7.5 and 10.5 leaves 0; 7.2 from the example gives 1.
    if (riskScore<=7.5) { riskLevel = 1; }
    if (riskScore>=10.5) { riskLevel = -1; }

    // The sum ranges from −8 to 8; −1, 0 and 1 leave combinedLevel at 0, while 2+1+1+1+1 = 6 gives
    // 2.
    totalScore = stressLevel + amoLevel + amoRangeLevel + lfHfBalance + riskLevel;
    if (totalScore>=6) { combinedLevel = 2; }
    if (totalScore>=2 && totalScore<6) { combinedLevel = 1; }
    if (totalScore<=-2 && totalScore>-6) { combinedLevel = -1; }
    if (totalScore<=-6) { combinedLevel = -2; }

    lfLevel = 0;
    LowNorm lowNorm = new LowNorm();
    if (lfPercent>lowNorm.fourthLevel()) { lfLevel = 2; }
    if (lfPercent<=lowNorm.fourthLevel() && lfPercent>lowNorm.thirdLevel()) { lfLevel = 1; }
    if (lfPercent<=lowNorm.secondLevel() && lfPercent>lowNorm.firstLevel()) { lfLevel = -1; }
    if (lfPercent<=lowNorm.firstLevel()) { lfLevel = -2; }

    vlfLevel = 0;
    LowerNorm lowerNorm = new LowerNorm();
    // recording length in whole minutes, rounded up
    int recordingMinutes = (int) Math.ceil(rrTimestamps.get(rrTimestamps.size() - 1) / 60000.0);

    // A last timestamp of 125000 ms rounds up to 3 minutes and is graded; 120000 ms gives exactly
    // 2 and vlfLevel stays 0.
    if (recordingMinutes > 2) {
      if (vlfPercent>lowerNorm.fourthLevel()) { vlfLevel = 2; }
      // The +1 grade also requires an LF share above 25 percent.
      if (vlfPercent>=lowerNorm.thirdLevel() && vlfPercent<=lowerNorm.fourthLevel() && lfPercent>25) { vlfLevel = 1; }
      if (vlfPercent<=lowerNorm.secondLevel() && vlfPercent>lowerNorm.firstLevel()) { vlfLevel = -1; }
      if (vlfPercent<=lowerNorm.firstLevel()) { vlfLevel = -2; }
    }

    // Five absolute levels of at most 2 each, so the sum runs from 0 to 10.
    deviationScore = Math.abs(meanRrLevel) + Math.abs(sdnnLevel) + Math.abs(combinedLevel) + Math.abs(lfLevel) + Math.abs(vlfLevel);
  }

  /**
   * Maps deviationScore to 10 for 0 or 1, then one point lower per extra point down to 1 at 10;
   * e.g. 4 gives 7, and a value outside 0 to 10 returns 0.
   */
  public static int computeFinalScore() {
    int finalScore = 0;

    if(deviationScore == 0) finalScore = 10;
    if(deviationScore == 1) finalScore = 10;
    if(deviationScore == 2) finalScore = 9;
    if(deviationScore == 3) finalScore = 8;
    if(deviationScore == 4) finalScore = 7;
    if(deviationScore == 5) finalScore = 6;
    if(deviationScore == 6) finalScore = 5;
    if(deviationScore == 7) finalScore = 4;
    if(deviationScore == 8) finalScore = 3;
    if(deviationScore == 9) finalScore = 2;
    if(deviationScore == 10) finalScore = 1;

    return finalScore;
  }
}
