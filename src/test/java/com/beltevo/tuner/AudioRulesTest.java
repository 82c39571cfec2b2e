/*
 * Checks two steps of the audio path without a device. Recorder.deliver is fed numbered samples,
 * so each window's contents follow from sample numbers. PitchProcessor is fed synthetic sine tones
 * and silence. Heard keeps each listener call as an array of its buffers, so the array length
 * shows which overload a read reached.
 */
package com.beltevo.tuner;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The rules that tuning rests on: Recorder's window and overloads, and FFT_YIN's answers. */
public class AudioRulesTest {

	/** Records which overload each read reaches, and the buffers it gets. */
	private static class Heard implements OnAudioBufferListener {
		/**
		 * One entry per listener call; the entry length is that overload's argument count.
		 */
		final List<short[][]> calls = new ArrayList<short[][]>();

		public void onAudioBuffer(short[] b) {
			calls.add(new short[][] { b });
		}

		public void onAudioBuffer(short[] b1, short[] b2) {
			calls.add(new short[][] { b1, b2 });
		}

		public void onAudioBuffer(short[] b1, short[] b2, short[] b3, short[] b4) {
			calls.add(new short[][] { b1, b2, b3, b4 });
		}
	}

	/** Samples numbered from first on. */
	private static short[] counting(int first, int length) {
		short[] data = new short[length];
		// The cast wraps values past 32767, so the assertions below cast their expected values the
		// same way.
		for (int i = 0; i < length; i++)
			data[i] = (short) (first + i);
		return data;
	}

	@Test
	public void eachReadMovesTheWindowOnByStepsAndReachesTheOverloadForItsBuffers() {
		int step = MainActivity.Audio.STEP, samples = MainActivity.Audio.SAMPLES;
		// Reads of one, two and four steps give one, two and four hops, which reach the one-, two-
		// and four-buffer overloads.
		for (int buffers : new int[] { 1, 2, 4 }) {
			Recorder recorder = new Recorder();
			Heard heard = new Heard();
			recorder.setOnAudioBufferListener(heard);
			// A new Recorder's window starts as zeros, so the first read only fills its end; only
			// the second call's buffers are checked.
			recorder.deliver(counting(1, buffers * step));
			recorder.deliver(counting(1 + buffers * step, buffers * step));
			assertEquals(2, heard.calls.size());
			short[][] second = heard.calls.get(1);
			assertEquals(buffers, second.length);
			for (int hop = 0; hop < buffers; hop++) {
				short[] window = second[hop];
				assertEquals(samples, window.length);
				// The window ends with the newest sample read so far, hop by hop.
				int newest = (buffers + hop + 1) * step;
				// For buffers = 2 the first read supplied samples 1 to 2 * step, so hop 0 of the
				// second read ends at (2 + 0 + 1) * step.
				assertEquals((short) newest, window[samples - 1]);
				// The first slot holds the sample samples - 1 before the newest, or one of the
				// initial zeros when fewer samples have been read; the max covers that case.
				assertEquals((short) Math.max(0, newest - samples + 1), window[0]);
			}
		}
	}

	private static float pitchOf(double frequency, int sampleRate, int length) {
		float[] tone = new float[length];
		for (int i = 0; i < length; i++)
			tone[i] = (float) (0.5 * Math.sin(2 * Math.PI * frequency * i / sampleRate));
		PitchProcessor processor = new PitchProcessor(
				PitchProcessor.PitchEstimationAlgorithm.FFT_YIN, sampleRate, length, null);
		processor.processBuffer(tone);
		// A tone must pass the YIN threshold, else getPitch gives -1.
		assertTrue(processor.CurrentPitchRecord().isPitched());
		return processor.CurrentPitchRecord().getPitch();
	}

	@Test
	public void fftYinFindsThePitchOfAPureToneAtBothRates() {
		// At 44100 Hz a 440 Hz period is about 100.2 samples, so the fractional lag from parabolic
		// interpolation matters; 82.4 Hz needs a lag near 535, well inside the half buffer of
		// 8192.
		assertEquals(440, pitchOf(440, 44100, 16384), 0.2);
		assertEquals(82.4, pitchOf(82.4, 44100, 16384), 0.2);
		// fast response: a quarter of the rate and of the samples
		assertEquals(440, pitchOf(440, 11025, 4096), 0.5);
	}

	@Test
	public void fftYinFindsNoPitchInSilence() {
		PitchProcessor processor = new PitchProcessor(
				PitchProcessor.PitchEstimationAlgorithm.FFT_YIN, 44100, 16384, null);
		// All differences are zero, so every normalised value past the first is NaN, no comparison
		// with the threshold holds, and tau stays -1.
		processor.processBuffer(new float[16384]);
		assertEquals(-1, processor.CurrentPitchRecord().getPitch(), 0);
		assertFalse(processor.CurrentPitchRecord().isPitched());
	}
}
