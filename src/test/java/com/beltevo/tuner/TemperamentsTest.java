/*
 * Runs the main screen under Robolectric through the fixed temperaments, the dastgahs and their
 * gams. It checks the spinner lists, the frequency text, and the name and cents read back from a
 * tuned tone. Speaker receives the PCM that ShadowAudioTrack reports as written and estimates the
 * beep's pitch from zero crossings, so the reference tone is measured without a device.
 */
package com.beltevo.tuner;

import static com.beltevo.tuner.TunerApp.*;
import static org.junit.Assert.*;

import android.media.AudioFormat;
import android.view.View;
import android.widget.Spinner;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

/** The reference tone, the four fixed temperaments and the dastgahs. */
@RunWith(RobolectricTestRunner.class)
public class TemperamentsTest {
	@After
	public void close() {
		TunerApp.close();
	}

	private static List<String> items(MainActivity main, int spinner) {
		Spinner list = (Spinner) main.findViewById(spinner);
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			items.add(list.getItemAtPosition(i).toString());
		return items;
	}

	private static void choose(MainActivity main, int spinner, String item) {
		Spinner list = (Spinner) main.findViewById(spinner);
		int position = items(main, spinner).indexOf(item);
		// The message names the item, so a changed list fails with the missing entry.
		assertTrue(item, position >= 0);
		list.setSelection(position);
		idle();
	}

	/** Counts upward zero crossings of the 16-bit PCM played while the beep sounds. */
	private static class Speaker implements ShadowAudioTrack.OnAudioDataWrittenListener {
		/**
		 * The counts are volatile because the audio thread writes them while the test thread polls
		 * them; last carries the final sample of one write into the next, so a crossing split
		 * across two writes is still counted.
		 */
		volatile int samples, crossings, rate;
		short last;

		public synchronized void onAudioDataWritten(android.media.AudioTrack track, byte[] pcm, AudioFormat format) {
			rate = format.getSampleRate();
			for (int i = 0; i + 1 < pcm.length; i += 2) {
				// Little-endian 16-bit: the low byte is masked to unsigned, and the high byte
				// keeps its sign through the shift.
				short sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
				// Only negative to non-negative steps count, one per cycle, so a 440 Hz tone over
				// 44100 samples gives about 440.
				if (last < 0 && sample >= 0)
					crossings++;
				last = sample;
			}
			samples += pcm.length / 2;
		}

		synchronized void restart() {
			samples = crossings = 0;
		}

		double frequency() {
			// Crossings per sample times the rate gives cycles per second: 441 crossings in 44100
			// samples at 44100 Hz give 441 Hz.
			return (double) crossings * rate / samples;
		}
	}

	@Test
	public void aChosenNoteShowsItsFrequencyAndBeepPlaysItUntilPressedAgainOrStart() throws Exception {
		MainActivity main = launch(false).get();
		choose(main, R.id.spinnerNote, "A");
		// The value shown is the code's own: twice the pitch that the beep plays.
		assertEquals(880, hertz(text(main, R.id.txtTemperament)), 0.01);

		Speaker speaker = new Speaker();
		ShadowAudioTrack.addAudioDataListener(speaker);
		ToggleButton beep = (ToggleButton) main.findViewById(R.id.buttonBeap);
		beep.performClick();
		// Waits for more than 44100 samples, so one missed or extra crossing stays within the 1 Hz
		// tolerance.
		waitFor(() -> speaker.samples > 44100);
		beep.performClick();
		assertEquals(440, speaker.frequency(), 1);
		int played = speaker.samples;
		Thread.sleep(100);
		// No samples arrive after the second press, so the beep has stopped.
		assertEquals(played, speaker.samples);

		beep.performClick();
		waitFor(() -> speaker.samples > played);
		main.findViewById(R.id.buttonStart).performClick();
		// Start turns the beep off and clears its toggle.
		assertFalse(beep.isChecked());
		int playedAtStart = speaker.samples;
		Thread.sleep(100);
		assertEquals(playedAtStart, speaker.samples);

		// Another note chosen while the beep plays: the beep moves to it, not an octave above.
		beep.performClick();
		for (String note : new String[] { "C", "A", "C", "A" }) {
			choose(main, R.id.spinnerNote, note);
			int chosenAt = speaker.samples;
			// 8192 samples are let through after the change before restart, so samples written
			// before the change stay out of the count.
			waitFor(() -> speaker.samples > chosenAt + 8192);
			speaker.restart();
			waitFor(() -> speaker.samples > 44100);
			assertEquals(note, note.equals("A") ? 440 : 261.6, speaker.frequency(), 1);
		}
		beep.performClick();
		ShadowAudioTrack.removeAudioDataListener(speaker);
	}

	@Test
	public void eachFixedTemperamentListsItsNotesAndNamesAPitchByItsNearestStep() {
		// temperament, notes listed, name and cents of a tone 140 cents above C
		String[][] cases = { { "12 ET", "12", "D1", "40" }, { "24 ET", "24", "D2", "-10" },
				{ "Tar-Talaei", "15", "D2", "0" }, { "Tar-Farhat", "17", "D2", "5" } };
		for (String[] temperament : cases) {
			MainActivity main = launch(false, SettingsActivity.OPTION_Temperament, temperament[0]).get();
			// Each message names the temperament, so a failure in the loop shows its case.
			assertEquals(temperament[0], Integer.parseInt(temperament[1]), items(main, R.id.spinnerNote).size());
			// For 24 ET the tone at 140 cents is nearest the step at 150, D2, giving -10; for 12
			// ET it is nearest 100, D1, giving +40.
			String reading = tune(main, 261.6256 * Math.pow(2, 140 / 1200.0), 0.5);
			assertEquals(temperament[0], temperament[2], text(main, R.id.textView3).trim());
			assertEquals(temperament[0], Integer.parseInt(temperament[3]), cents(reading), 1.5);
			// Each case launches with its own preference, so the screen is closed before the next
			// one.
			TunerApp.close();
		}
	}

	@Test
	public void theNotesFollowTheChosenDastgahAndGam() {
		MainActivity main = launch(false, SettingsActivity.OPTION_Temperament, "Dastgah").get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.pouraliLayout).getVisibility());
		// Dastgah shows its panel and hides the advert.
		assertEquals(View.GONE, main.findViewById(R.id.AdvertLayout).getVisibility());
		assertEquals(12, items(main, R.id.spinnerDastgah).size());

		choose(main, R.id.spinnerDastgah, "Shur");
		assertEquals(List.of("G", "A", "C", "D"), items(main, R.id.spinnerGam));
		choose(main, R.id.spinnerGam, "D");
		assertEquals(List.of("C", "D", "E1", "E2", "F", "G", "A2", "A", "B1", "B2", "B"),
				items(main, R.id.spinnerNote));
		String reading = tune(main, 261.6256 * Math.pow(2, 350 / 1200.0), 0.5);
		assertEquals("E2", text(main, R.id.textView3).trim());
		// E2 read as +8 from a tone at 350 cents puts E2 at 342 cents in this gam.
		assertEquals(8, cents(reading), 1.5);
		main.findViewById(R.id.buttonStart).performClick();

		// From the fourth gam to a dastgah of three gams: the list starts again at its first gam.
		choose(main, R.id.spinnerDastgah, "Mahur");
		assertEquals(List.of("C", "F", "G"), items(main, R.id.spinnerGam));
		// The gam index kept in PitchDetectionResult goes back to 0 with the new dastgah.
		assertEquals(0, PitchDetectionResult.Gam);
		assertEquals(11, items(main, R.id.spinnerNote).size());

		// Homayun's third gam offers the note 842 cents above C, not 8042.
		choose(main, R.id.spinnerDastgah, "Homayun");
		choose(main, R.id.spinnerGam, "D2");
		choose(main, R.id.spinnerNote, "A2");
		// The text shows twice the note's frequency: 261.6256 × 2^(842/1200) is about 425.5 Hz,
		// shown as about 851 Hz.
		assertEquals(2 * 261.6256 * Math.pow(2, 842 / 1200.0), hertz(text(main, R.id.txtTemperament)), 0.1);

		// Homayun's fourth gam has no C: a tone 20 cents above C is named by its nearest step, 80.
		choose(main, R.id.spinnerGam, "B2");
		reading = tune(main, 261.6256 * Math.pow(2, 20.5 / 1200.0), 0.5);
		// D1 sits at 80 cents; 20.5 - 80 = -59.5, read as -60.
		assertEquals("D1", text(main, R.id.textView3).trim());
		assertEquals(-60, cents(reading), 1.5);
	}
}
