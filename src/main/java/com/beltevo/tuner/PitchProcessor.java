package com.beltevo.tuner;

import org.jtransforms.fft.DoubleFFT_1D;

/**
 * Estimates the pitch of a buffer of samples. FFT_YIN is YIN: the difference function, its
 * cumulative mean normalised form, an absolute threshold and parabolic interpolation, with the
 * correlation term of the difference function computed through an FFT (JTransforms).
 * processBuffer runs on the recorder thread; CurrentPitchRecord is read on the UI thread.
 */
public class PitchProcessor {
	public enum PitchEstimationAlgorithm {
		FFT_YIN
	}

	/** The first dip of the normalised difference below this is taken as the period. */
	private static final double YIN_THRESHOLD = 0.15;

	private final float sampleRate;
	private final DoubleFFT_1D fft;
	private volatile PitchDetectionResult m_currentPitch = new PitchDetectionResult();

	public PitchProcessor(PitchEstimationAlgorithm algorithm, int sampleRate,
			int bufferSize, MainActivity activity) {
		this.sampleRate = sampleRate;
		this.fft = new DoubleFFT_1D(bufferSize);
	}

	public void processBuffer(float[] buffer) {
		double[] difference = difference(buffer);
		double[] normalised = cumulativeMeanNormalizedDifference(difference);
		int tau = absoluteThreshold(normalised);
		float pitch = tau == -1 ? -1
				: (float) (sampleRate / parabolicInterpolation(difference, tau));
		PitchDetectionResult result = new PitchDetectionResult(pitch);
		result.setProbability(tau == -1 ? 0 : (float) (1 - normalised[tau]));
		result.setPitched(tau != -1);
		m_currentPitch = result;
	}

	public PitchDetectionResult CurrentPitchRecord() {
		return m_currentPitch;
	}

	/**
	 * d(tau) = sum over j < W of (x[j] - x[j + tau])^2, W being half the buffer, written as
	 * p(0) + p(tau) - 2 r(tau): p the energy of the W samples from tau on, r the correlation of the
	 * first W samples with those from tau on, taken for every tau at once as the inverse FFT of
	 * X * conj(Y), Y the spectrum of the first W samples. With tau + j below the buffer length no
	 * term wraps round.
	 */
	private double[] difference(float[] buffer) {
		int n = buffer.length;
		int w = n / 2;
		double[] whole = new double[2 * n];
		double[] head = new double[2 * n];
		for (int i = 0; i < n; i++)
			whole[i] = buffer[i];
		for (int i = 0; i < w; i++)
			head[i] = buffer[i];
		fft.realForwardFull(whole);
		fft.realForwardFull(head);
		for (int k = 0; k < n; k++) {
			double re = whole[2 * k] * head[2 * k] + whole[2 * k + 1] * head[2 * k + 1];
			double im = whole[2 * k + 1] * head[2 * k] - whole[2 * k] * head[2 * k + 1];
			whole[2 * k] = re;
			whole[2 * k + 1] = im;
		}
		fft.complexInverse(whole, true);

		double[] difference = new double[w];
		double power = 0;
		for (int j = 0; j < w; j++)
			power += buffer[j] * buffer[j];
		double shifted = power;
		for (int tau = 0; tau < w; tau++) {
			if (tau > 0)
				shifted += buffer[tau + w - 1] * buffer[tau + w - 1]
						- buffer[tau - 1] * buffer[tau - 1];
			difference[tau] = power + shifted - 2 * whole[2 * tau];
		}
		return difference;
	}

	/** d'(0) = 1, d'(tau) = d(tau) / ((1 / tau) * sum of d(1..tau)); silence gives NaN. */
	private double[] cumulativeMeanNormalizedDifference(double[] difference) {
		double[] normalised = new double[difference.length];
		normalised[0] = 1;
		double sum = 0;
		for (int tau = 1; tau < difference.length; tau++) {
			sum += difference[tau];
			normalised[tau] = difference[tau] * tau / sum;
		}
		return normalised;
	}

	/** The first tau whose d' falls below the threshold, moved on to its local minimum; else -1. */
	private int absoluteThreshold(double[] normalised) {
		for (int tau = 2; tau < normalised.length; tau++) {
			if (normalised[tau] < YIN_THRESHOLD) {
				while (tau + 1 < normalised.length
						&& normalised[tau + 1] < normalised[tau])
					tau++;
				return tau;
			}
		}
		return -1;
	}

	/** The period between samples: the vertex of the parabola through d at tau - 1, tau, tau + 1. */
	private double parabolicInterpolation(double[] difference, int tau) {
		if (tau + 1 >= difference.length)
			return tau;
		double s0 = difference[tau - 1];
		double s1 = difference[tau];
		double s2 = difference[tau + 1];
		double curvature = s0 + s2 - 2 * s1;
		return curvature == 0 ? tau : tau + (s0 - s2) / (2 * curvature);
	}
}
