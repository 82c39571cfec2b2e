/*
 * Drives MainActivity end to end under Robolectric. Each test launches it through TunerApp, feeds
 * a sine into the shadowed AudioRecord, presses Start and checks the reading, note name, needle or
 * recording state. TunerApp's records list and reads counter are static and shared, so the
 * activity is torn down after every test.
 */
package com.beltevo.tuner;

import static com.beltevo.tuner.TunerApp.*;
import static org.junit.Assert.*;

import android.media.AudioRecord;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Tuning from the microphone, from MainActivity's own Start button. */
@RunWith(RobolectricTestRunner.class)
public class TuningTest {
	@After
	public void close() {
		TunerApp.close();
	}

	/**
	 * Reads TunerDisplay's private m_cents by reflection; renaming that field makes this throw
	 * NoSuchFieldException.
	 */
	private static int needle(MainActivity main) throws Exception {
		Field cents = TunerDisplay.class.getDeclaredField("m_cents");
		cents.setAccessible(true);
		return cents.getInt(main.findViewById(R.id.tuner_display));
	}

	@Test
	public void startNamesASteadyToneAndStopEndsTheRecording() throws Exception {
		MainActivity main = launch(false).get();
		String reading = tune(main, 440, 0.5);
		assertEquals(440, hertz(reading), 1);
		assertEquals(0, cents(reading), 2);
		assertEquals("A", text(main, R.id.textView3).trim());
		assertEquals(0xffFFFFFF, ((TextView) main.findViewById(R.id.textView3)).getCurrentTextColor());

		main.findViewById(R.id.buttonStart).performClick();
		// A second click stops tuning. The read count must not grow over the next 200 ms.
		// records.get(0) is the first AudioRecord the source saw, since play() cleared the list.
		int readsAtStop = reads.get();
		Thread.sleep(200);
		assertEquals(readsAtStop, reads.get());
		assertEquals(AudioRecord.STATE_UNINITIALIZED, records.get(0).getState());
		assertEquals("Start", text(main, R.id.buttonStart));
	}

	@Test
	public void aToneThirtyCentsSharpMovesTheNeedleAndGreysTheNote() throws Exception {
		MainActivity main = launch(false).get();
		// 440 × 2^(30/1200) ≈ 447.7 Hz, thirty cents above A.
		String reading = tune(main, 440 * Math.pow(2, 30 / 1200.0), 0.5);
		assertEquals(30, cents(reading), 2);
		// The needle field is an int, so the parsed cents are truncated before comparing.
		assertEquals((int) cents(reading), needle(main));
		assertEquals("A", text(main, R.id.textView3).trim());
		assertEquals(0xff888888, ((TextView) main.findViewById(R.id.textView3)).getCurrentTextColor());
	}

	@Test
	public void aToneUnderTheVolumeThresholdChangesNothing() {
		MainActivity main = launch(false).get();
		String before = text(main, R.id.txtTemperament);
		play(440, 0.001); // about -63 dB, under the -55 dB threshold
		main.findViewById(R.id.buttonStart).performClick();
		// tune() waits for the text to change, which never happens here, so this waits on reads
		// instead. It allows more than 20 buffers for the quiet tone to be ignored.
		waitFor(() -> reads.get() > 20);
		idle();
		assertEquals(before, text(main, R.id.txtTemperament));
		assertEquals("C", text(main, R.id.textView3));
	}

	@Test
	public void fastResponseStillNamesTheTone() {
		MainActivity main = launch(true).get();
		String reading = tune(main, 440, 0.5);
		assertEquals(440, hertz(reading), 2);
		assertEquals("A", text(main, R.id.textView3).trim());
	}

	/** A microphone that will not start recording. */
	@Implements(AudioRecord.class)
	public static class ShadowBrokenMicrophone {
		@Implementation
		protected int native_start(int syncEvent, int sessionId) {
			return AudioRecord.ERROR;
		}
	}

	@Test
	@Config(shadows = ShadowBrokenMicrophone.class)
	public void aMicrophoneThatCannotStartClosesTheScreen() {
		MainActivity main = launch(false).get();
		main.findViewById(R.id.buttonStart).performClick();
		idle();
		assertEquals("Unable to start microphone", ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());
	}
}
