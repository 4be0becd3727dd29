/*
 * Computes heart-rate-variability measures from a list of RR intervals in milliseconds and their
 * time marks in milliseconds. Callers build it with both lists and then run computeTimeDomain,
 * computeHistogram, interpolateRr, computeSpectrum and computeIndices in that order, because each
 * step reads fields written by earlier ones: meanRr feeds the spectrum, histogram results feed the
 * indices, and spectrum shares feed the grades. computeIndices ends by calling computeGrades,
 * which scores results from -2 to 2 against four-level norm classes. All results are public
 * fields, and some of them are static.
 */
package net.valbezo.export;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.valbezo.CubicSpline;
import net.valbezo.data.norms.AgeRaisedNorm;
import net.valbezo.data.norms.AgeReducedNorm;
import net.valbezo.data.norms.ExtendedNorm;
import net.valbezo.data.norms.FixedHighNorm;
import net.valbezo.data.norms.AgeSteepNorm;
import net.valbezo.data.norms.LowNorm;
import net.valbezo.data.norms.LowerNorm;

public class HrvAnalyzer2 {

	/**
	 * recoveryIndex, adaptationIndex and strainIndex are static, so every instance shares them and
	 * the latest computeIndices call on any instance overwrites them.
	 */
	public static double recoveryIndex;
	public static double adaptationIndex;

	 /**
	  * Math.rint rounds half to even, e.g. 1.236 becomes 123.6, then 124.0, then 1.24.
	  */
	 public double roundTwoDecimals(double value) {double rounded = value*100;rounded  = Math.rint(rounded)/100; return rounded; };
	
	 public  static double strainIndex;
	

	
	
	
	// таблицы
	public static int sdnnGrade = 0;
	/**
	 * Like sdnnGrade, these grades are static and shared by every instance; computeGrades resets
	 * each to 0 just before grading it.
	 */
	public static int overallGrade = 0;
	public static int lfGrade = 0; 
	public static int vlfGrade = 0;
	 
	

	public HrvAnalyzer2() {	}
	
	/**
	 * Copies both lists into new ArrayLists, so later edits to the caller's lists do not reach
	 * this analyzer.
	 */
	public HrvAnalyzer2(ArrayList<Integer> rrIntervals, ArrayList<Double> timeMarks) {
		this.rrIntervals = new ArrayList <Integer> (rrIntervals);
		this.timestamps = new ArrayList <Double> (timeMarks);
	}
	 
	public void interpolateRr() { 
		  interpolatedRr.clear();
	  	  // Both arrays are one element longer than their lists, and that trailing slot stays 0.0
	  	  // when it goes to CubicSpline.
	  	  double [] rrArray = new double [rrIntervals.size() + 1];
	  	  double [] timeMarksArray = new double [timestamps.size() + 1];		
	  	  for (int i = 0; i < rrIntervals.size(); i++)  { rrArray[i] = rrIntervals.get(i); }
	  	  for (int i = 0; i < timestamps.size(); i++) { timeMarksArray [i] = timestamps.get(i);  }; 
		  CubicSpline spline = new CubicSpline (timeMarksArray, rrArray);
		  spline.computeSecondDerivatives();
		  try {
			  // Samples start at time 0 and step by 250 ms (four per second) up to, but not
			  // including, the last time mark.
			  for (int lastPoint1 = 0; lastPoint1 < timestamps.get(timestamps.size()-1); lastPoint1 = lastPoint1 + 250) { // шаг интерполяции 250 мс
				  // On OutOfMemoryError the 250 is subtracted back, so after System.gc the same
				  // point is retried. An ArrayIndexOutOfBoundsException ends sampling and keeps
				  // the points already added.
				  try { interpolatedRr.add(spline.interpolate(lastPoint1));} catch (OutOfMemoryError e) { System.gc(); lastPoint1 = lastPoint1 - 250; }
			  } 
		}  catch (ArrayIndexOutOfBoundsException g) { ; }
	}		  
		  
	/**
	 * Performs an in-place radix-2 transform over interleaved pairs and writes magnitudes into
	 * fftData2, which is also returned. fftSize must be a power of two.
	 */
	public double[] fft(double[] fftData1, double[] fftData2, int fftSize, int dataSize) {
		double[] fftBuffer1;
		// Copies the first fftSize - 1 samples into odd slots, with zeros in the even slots, using
		// 1-based pair positions up to n.
		fftBuffer1 = new double[fftSize * 2 + 1];
		for (int i = 0; i < fftSize - 1; i++) {
			fftBuffer1[i * 2] = 0.0;
			fftBuffer1[i * 2 + 1] = fftData1[i];
		}
		int n = fftSize * 2;
		int mMax;
		int i1 = 1;
		int ii = 1;
		// Bit-reversal reordering: ii holds the reversed position of i1, and each pair is swapped
		// once, only when ii > i1.
		while (i1 < n) {
			if (ii > i1) {
				double tmp3 = fftBuffer1[i1];
				fftBuffer1[i1] = fftBuffer1[ii];
				fftBuffer1[ii] = tmp3;
				tmp3 = fftBuffer1[i1 + 1];
				fftBuffer1[i1 + 1] = fftBuffer1[ii + 1];
				fftBuffer1[ii + 1] = tmp3;
			}
			i1 += 2;
			mMax = fftSize;
			// Adds one to the reversed counter by carrying from the top bit downward.
			while ((mMax >= 2) && (ii > mMax)) {
				ii -= mMax;
				mMax /= 2;
			}
			ii += mMax;
		}
		while (i1 < n) {
			if (ii > i1) {
				double tmp3 = fftBuffer1[i1];
				fftBuffer1[i1] = fftBuffer1[ii];
				fftBuffer1[ii] = tmp3;
				tmp3 = fftBuffer1[i1 + 1];
				fftBuffer1[i1 + 1] = fftBuffer1[ii + 1];
				fftBuffer1[ii + 1] = tmp3;
			}
			i1 += 2;
			mMax = fftSize;
			while ((mMax >= 2) && (ii > mMax)) {
				ii -= mMax;
				mMax /= 2;
			}
			ii += mMax;
		}
		mMax = 2;
		// Each pass merges transforms of length mMax/2 into length mMax, doubling mMax (through
		// i1) until it reaches n.
		while (n > mMax) {
			double theta = -twoPi / mMax;
			double wpr = Math.sin(theta);
			double wpi = Math.sin(theta / 2.0);
			// wtemp equals 2·sin²(θ/2), so 1 - wtemp is cos θ. The update below rotates (w1n, wi)
			// by θ without calling sin or cos for every factor.
			double wtemp = wpi * wpi * 2.0;
			i1 = mMax * 2;
			double w1n = 1.0;
			double wi = 0.0;
			for (int i = 1; i < mMax; i = i + 2) {
				double wr1 = w1n;
				for (int i4 = i; i4 < n; i4 += i1) {
					int j = i4 + mMax;
					double tempr = w1n * fftBuffer1[j] - wi * fftBuffer1[j - 1];
					double tempi = w1n * fftBuffer1[j - 1] + wi * fftBuffer1[j];
					fftBuffer1[j] = fftBuffer1[i4] - tempr;
					fftBuffer1[j - 1] = fftBuffer1[i4 - 1] - tempi;
					fftBuffer1[i4] += tempr;
					fftBuffer1[i4 - 1] += tempi;
				}
				// the next twiddle factor, once this one's butterflies are done
				w1n = w1n - w1n * wtemp - wi * wpr;
				wi = wi + wr1 * wpr - wi * wtemp;
			}
			mMax = i1;
		}
		// Magnitudes are stored in reverse order: position i goes to dataSize - i - 1. Entries 0
		// and dataSize - 1 are not written.
		for (int i = 1; i < dataSize - 1; i++) {
			fftData2[dataSize - i - 1] = Math.sqrt(fftBuffer1[i * 2] * fftBuffer1[i * 2] + fftBuffer1[i * 2 + 1] * fftBuffer1[i * 2 + 1]);
		} 
		return fftData2;
	}
	
	/**
	 * Example for intervals 800, 820 and 780: heartRate is 180000/2400 = 75, meanRr is 800,
	 * variance is 800/2 = 400, sdnn is 20, cvPercent is 2.5, rmssd is √(2000/2) ≈ 31.6, and pnn50
	 * is 1/3·100 ≈ 33.3.
	 */
	public void computeTimeDomain() {
		int temp2 = 0;
		int temp = 0;
		for (int i = 0; i < rrIntervals.size(); i++) {
			temp2 = temp2 + rrIntervals.get(i); 
		}	
		// This uses integer division. An empty list makes the sum 0 and throws
		// ArithmeticException.
		heartRate = 60000 * rrIntervals.size() / temp2;
		 for (int i = 0; i < rrIntervals.size(); i++) {
			temp = temp + rrIntervals.get(i);
		}	
		this.meanRr = temp / rrIntervals.size();
		temp = 0;
		for (int i = 0; i < rrIntervals.size(); i++) {
			temp = (int) (temp + Math.pow(rrIntervals.get(i) - meanRr, 2));
		}
		// Squared terms are truncated to int while summing and then divided as integers. A single
		// interval divides by zero here.
		this.variance = temp / (rrIntervals.size() - 1);
		this.sdnn = Math.sqrt (variance); 
		this.cvPercent = sdnn / meanRr * 100; 
		temp = 0;
		pnn50 = 0;
		for (int i = 0; i < rrIntervals.size() - 1; i++) {
			temp = (int) (temp + Math.pow(rrIntervals.get(i) - rrIntervals.get(i+1), 2));
			if (Math.abs(rrIntervals.get(i) - rrIntervals.get(i+1)) >= 50) pnn50 = pnn50 + 1;
		}
		temp = temp / (rrIntervals.size() - 1);
		this.rmssd = Math.sqrt(temp);
		// pnn50 is a double, so this division is fractional. The count of pairs is divided by the
		// number of intervals.
		this.pnn50 = pnn50/rrIntervals.size()*100; 
	}
	
	public void computeHistogram() { 
		double temp3;
		histogram.clear();
		// Keys are rounded to two decimals, and the next key is built from the rounded value. This
		// keeps the keys exactly equal to the ones the binning below produces (0.2, 0.25, … just
		// below 1.9 s).
		for (double i = .2; i < 1.9; i = temp3 + .05) {
			temp3 =  i*100;
			temp3 = Math.rint(temp3);
			temp3 = temp3 / 100;
			histogram.put(temp3, 0);
		}
		for (int i1 = 0; i1 < rrIntervals.size(); i1++) {
			// For example, 867 ms gives i = 8 and a fraction of 0.67 > 0.5, so its key is 0.85;
			// 832 ms gets key 0.8.
			int i = (int) (rrIntervals.get(i1) / 100.0);
			double temp = rrIntervals.get(i1) / 100.0;
			double fraction = temp - i;
			double temp1 = i/10.;
			if (fraction > 0.5) { temp = temp1 + 0.05; }  else { temp = temp1; }
			temp3 = temp*100;
			temp3 = Math.rint(temp3);
			temp3 = temp3 / 100;
			// If an interval maps to a key missing from the map, get returns null, and unboxing it
			// throws NullPointerException.
			temp = histogram.get(temp3);
			histogram.put(temp3, (int) ++temp);
		}
		temp3 = 0.3 * 100;
		temp3 = Math.rint(temp3);
		temp3 = temp3 / 100;
		int maxAmo = histogram.get(temp3);		
		double tempMode = 0.3;
		// Only bins 0.3 to below 1.8 compete for the mode. The strict > keeps the lower key when
		// counts tie.
		for (double i = 0.3; i < 1.8; i = temp3 + 0.05) {			
			temp3 = i * 100;
			temp3 = Math.rint(temp3);
			temp3 = temp3 / 100;
			if (histogram.get(temp3) > maxAmo) {
				maxAmo = histogram.get(temp3);
				tempMode = temp3;
			}
		}
		double tempMaxRr = rrIntervals.get(0);
		double tempMinRr = rrIntervals.get(0);
		for (int i2 = 0; i2 < rrIntervals.size(); i2++ ) {
			if (rrIntervals.get(i2) > tempMaxRr) { tempMaxRr = rrIntervals.get(i2);}
			if (rrIntervals.get(i2) < tempMinRr) { tempMinRr = rrIntervals.get(i2);}
		}
		modeRr = tempMode;
		variationRange = tempMaxRr/1000.0 - tempMinRr/1000.0;
		modeFraction = (double)maxAmo/rrIntervals.size();
		// For example, modeFraction 0.4, mode 0.8 s and range 0.2 s give 400000/(2·800·200) =
		// 1.25, stored as 125. Equal intervals give a range of 0 and an infinite value.
		stressIndex = ( modeFraction*1000*1000) / (2 * (modeRr*1000) * (variationRange*1000));
		// From here on, modeRr and variationRange hold whole milliseconds (800, 200) and
		// modeFraction holds whole percent (40).
		modeRr = (int)(modeRr*1000);
		variationRange = (int)(variationRange*1000);  
		modeFraction = (int)(modeFraction*100);
		stressIndex = roundTwoDecimals(stressIndex) * 100; 
	}

	public void computeSpectrum() {
		 int power = 2;
		int bufferSizeSpectrum;
	    // Picks the smallest power of two greater than the sample count, e.g. 1000 samples give
	    // 1024, 1024 give 2048, and 0 give 2.
	    while (power <= interpolatedRr.size()) { 
			power *= 2;
		}
		bufferSizeSpectrum = power;
		windowedSignal = new double[bufferSizeSpectrum + 1];
		spectrumBuffer = new double[bufferSizeSpectrum + 1];
		for (int i = 0; i < bufferSizeSpectrum - 1; i++) {
			windowedSignal[i] = 0.0;
			if (i < interpolatedRr.size()) {
				windowedSignal[i] = interpolatedRr.get(i) - meanRr;
			}
			// Removes the mean and applies a raised-cosine window that peaks at the centre (N-1)/2
			// and falls to zero at the ends. Slots past the data stay zero.
			windowedSignal[i] = windowedSignal[i] * (1.0 + Math.cos(2 * pi * (i - ((bufferSizeSpectrum - 1) / 2)) / (bufferSizeSpectrum - 1))) / 2.0;
		}
		spectrumBuffer = fft(windowedSignal, spectrumBuffer, bufferSizeSpectrum, bufferSizeSpectrum);
		hfPower = 0.0;
		lfPower = 0.0;
		vlfPower = 0.0;
		ulfPower = 0.0;
		int temp3 = 0;
		// Bin spacing is 1/((N-1)·0.25) Hz, about 0.0039 for N = 1024. Bins from 0.4 to 0.55 Hz
		// are converted but not added to any band.
		for (double i = 0; i <= 0.55; i = i + (1/((bufferSizeSpectrum - 1) * 0.25))) { 
			spectrumBuffer[temp3] = Math.pow((spectrumBuffer[temp3] / (bufferSizeSpectrum) * 0.25), 2) * bufferSizeSpectrum;
			if (i >= 0.003 && i < 0.015) { ulfPower = ulfPower + spectrumBuffer[temp3]; }
			if ( i >= 0.015 && i < 0.04) { vlfPower = vlfPower + spectrumBuffer[temp3]; }
			if ( i >= 0.04 && i < 0.15) { lfPower = lfPower + spectrumBuffer[temp3]; }
			if ( i >= 0.15 && i < 0.4) { hfPower = hfPower + spectrumBuffer[temp3]; }
			temp3++;
		}
		totalPower = hfPower + lfPower + vlfPower + ulfPower;
		// If all bands are zero, the shares become NaN.
		hfPercent = hfPower / totalPower * 100;
		lfPercent = lfPower / totalPower * 100;
		vlfPercent = vlfPower / totalPower * 100;
		// When vlfPower is zero, spectralRatio keeps its earlier value.
		if (vlfPower != 0) { spectralRatio = (hfPower + lfPower) / vlfPower; }
		lfHfRatio = lfPower / hfPower;
	}
	 
	/**
	 * Requires computeHistogram's percent and millisecond units. For example, pnn50 33.3, AMo 40,
	 * range 200, mode 800, rmssd 31.6, meanRr 800 and cv 2.5 give hrvScore 9.3, amoRangeRatio 200,
	 * amoModeRatio 50, strainIndex ≈ 1.98, recoveryIndex ≈ 2024 and adaptationIndex ≈ 30.5.
	 */
	public void computeIndices() { 
		int modeFractionInt = (int) modeFraction;
		// The cast applies to pnn50 alone, so 33.3 counts as 33 before dividing by 10.
		hrvScore = (int)pnn50 / 10.0 + (100 - modeFractionInt) / 10.0;
		scoreLevel = (int)(hrvScore * 5);
		amoRangeRatio =  modeFraction / variationRange;
		modeRangeRatio = 1 / modeRr * variationRange;
		amoModeRatio = modeFraction / modeRr; 
		amoModeRatio = roundTwoDecimals(amoModeRatio * 10) * 100; 				
		amoRangeRatio = roundTwoDecimals(amoRangeRatio * 10) * 100; 			
		modeRangeRatio = modeRangeRatio * 10; 				
		strainIndex = rmssd *0.5 / meanRr * 100; 				
		recoveryIndex = modeFraction / strainIndex * 100; 				
		adaptationIndex = (1 - strainIndex * 0.5/cvPercent) * 100 - 30;
		computeGrades();  
	}
	
	/**
	 * Each block starts its grade at 0 and then tests independent ifs against the norm's four
	 * levels. A value matching none stays 0, and if levels overlap, a later match overwrites an
	 * earlier one.
	 */
	public void computeGrades() {
		
		totalDeviation = 0;
		
		// 1-ая таблица
		
		// кардиоритм
		meanRrGrade = 0;
		AgeSteepNorm steep = new AgeSteepNorm();
		if (meanRr <= steep.firstLevel()) { meanRrGrade = 2; } 		
		if (meanRr > steep.firstLevel() && meanRr <= steep.secondLevel()) { meanRrGrade = 1; } 		
		if (meanRr > steep.thirdLevel() && meanRr <= steep.fourthLevel()) { meanRrGrade = -1; }		
		if (meanRr > steep.fourthLevel()) { meanRrGrade = -2; } // обратная ситуация		
				
		// стабильность
		sdnnGrade = 0;   
		AgeReducedNorm reduced = new AgeReducedNorm();
		if (sdnn > reduced.fourthLevel())  { sdnnGrade = 2; } 
		if (sdnn <= reduced.fourthLevel() && sdnn > reduced.thirdLevel()) { sdnnGrade = 1; } 
		if (sdnn <= reduced.secondLevel() && sdnn > reduced.firstLevel()) { sdnnGrade = -1; } 
		if (sdnn <= reduced.firstLevel()) { sdnnGrade = -2; } 
		
		// стресс
		overallGrade = 0;
		stressGrade = 0;
		FixedHighNorm fixed = new FixedHighNorm();
		if(stressIndex < fixed.firstLevel()) { stressGrade = -2; } // обратная ситуация 
		if (stressIndex >= fixed.firstLevel() && stressIndex < fixed.secondLevel())  { stressGrade = -1; } 
		if (stressIndex >= fixed.thirdLevel() && stressIndex < fixed.fourthLevel()) { stressGrade = 1; } 
		if (stressIndex >= fixed.fourthLevel())  { stressGrade = 2; } 
		
		// амплитудная мода
		amoGrade = 0; 
		AgeRaisedNorm raised = new AgeRaisedNorm();
		if (modeFraction < raised.firstLevel()) { amoGrade = -2; } // обратная ситуация 
		if (modeFraction >= raised.firstLevel() && modeFraction < raised.secondLevel()) { amoGrade = -1; } 
		if (modeFraction >= raised.thirdLevel() && modeFraction < raised.fourthLevel()) { amoGrade = 1; } 
		if (modeFraction >= raised.fourthLevel()) { amoGrade = 2; } 
			
		// диапазон RR
		rangeGrade  = 0; 
		ExtendedNorm extended = new ExtendedNorm();
		if (amoRangeRatio < extended.firstLevel()) { rangeGrade = -2; } // обратная ситуация 
		if (amoRangeRatio >= extended.firstLevel() && amoRangeRatio < extended.secondLevel()) { rangeGrade = -1; } 
		if (amoRangeRatio >= extended.thirdLevel() && amoRangeRatio < extended.fourthLevel()) { rangeGrade = 1; } 
		if (amoRangeRatio >= extended.fourthLevel()) { rangeGrade = 2; } 
		
		// соотношение долей ЛЧ и ВЧ
		lfHfTrend = 0;
		if (lfPercent < hfPercent) {lfHfTrend = -1; }
		if (lfPercent > hfPercent) {lfHfTrend = +1; } 
		
		// оценка hrvScore
		hrGrade = 0;
		if (hrvScore <= 7.5) {hrGrade = +1; }
		if (hrvScore >= 10.5) {hrGrade = -1; }
		
		// суммарная оценка
		gradeSum = stressGrade + amoGrade + rangeGrade + lfHfTrend + hrGrade;
		if (gradeSum >= 6) { overallGrade = +2; }
		if (gradeSum >= 2 && gradeSum < 6) { overallGrade = +1; }
		if (gradeSum <= -2 && gradeSum > -6) { overallGrade = -1; }
		if (gradeSum <= -6) { overallGrade = -2; }
		
		// 2-ая таблица
		
		// доля ЛЧ-спектра
		lfGrade  = 0;
		LowNorm low = new LowNorm();
		if (lfPercent > low.fourthLevel())  { lfGrade = 2; } 
		if (lfPercent <= low.fourthLevel() && lfPercent > low.thirdLevel()) { lfGrade = 1; } 
		if (lfPercent <= low.secondLevel() && lfPercent > low.firstLevel()) { lfGrade  = -1; } 
		if (lfPercent <= low.firstLevel()) { lfGrade = -2; } 
		
		// оценка очень низких частот (ОНЧ-спектра)
		vlfGrade = 0;			
		LowerNorm lower = new LowerNorm();
		// длительность записи в минутах
		int time = (int) Math.ceil (timestamps.get(timestamps.size() - 1) / (60000));
		if (time > 2) { 
			if (vlfPercent > lower.fourthLevel()) { vlfGrade = 2; }
			if (vlfPercent >= lower.thirdLevel() && vlfPercent <= lower.fourthLevel() && lfPercent > 25 ) { vlfGrade = 1; }
			if (vlfPercent <= lower.secondLevel() && vlfPercent > lower.firstLevel()) { vlfGrade = -1; } 			
			if (vlfPercent <= lower.firstLevel()) { vlfGrade = -2; } 
		}
		
		// сумма вышеперечисленного
		totalDeviation = Math.abs(meanRrGrade) + Math.abs(sdnnGrade) + Math.abs(overallGrade) + Math.abs(lfGrade) + Math.abs(vlfGrade);
		
	}
	/**
	 * Sum of the absolute values of the meanRr, sdnn, overall, lf and vlf grades, so it ranges
	 * from 0 to 10.
	 */
	public int totalDeviation;
	public int meanRrGrade = 0;
	public int gradeSum;
	public int hrGrade;
	public int stressGrade;
	public int amoGrade;
	public int rangeGrade;
	public int lfHfTrend;
	public double hrvScore;
	public int scoreLevel;
	public double amoModeRatio;
	public double amoRangeRatio;
	public double modeRangeRatio;
	public double spectralRatio;  
	public double lfHfRatio;
	
	
	// данные упаковка- обработка
	public ArrayList <Integer> rrIntervals = new ArrayList <Integer> ();
	public ArrayList <Double> timestamps = new ArrayList <Double> ();
	public ArrayList <Double> interpolatedRr = new ArrayList <Double> ();
	
	// время	
	public int heartRate; 
	public double meanRr;
	public double cvPercent;
	public double variance;
	public double sdnn;
	public double rmssd;
	public double pnn50;
	
	// гистограмма
	public double modeRr;
	/**
	 * After computeHistogram, modeFraction is a whole percent, not a fraction.
	 */
	public double modeFraction;
	public double variationRange; // VR; 
	public double stressIndex;
	
	/**
	 * Maps the lower edge of each 0.05 s bin, rounded to two decimals, to the number of intervals
	 * in it.
	 */
	public Map<Double, Integer> histogram = new HashMap <Double, Integer>();
	    
    // спектр 
	public double hfPercent;
	public double lfPercent;
	public double lfPower;  
	public double hfPower;
	public double vlfPercent;
	public double vlfPower; 
	public double ulfPower;	
	public double totalPower; 	
	

	public double[] windowedSignal;
    public double[] spectrumBuffer;
	
	public double[] buffer = new double[128];
	public double baseline = 0.0; 
	
	/**
	 * twoPi sets the transform angle in fft, and the literal pi sets the window in
	 * computeSpectrum.
	 */
	public double twoPi = 2 * Math.PI;
	public double pi = 3.14159265359;
	
}
