/*
 * Exercises PitchDetectionResult directly through its static mode and note table, with no Android.
 * Each result is built from a frequency given in cents above middle C, 261.6256 Hz. mode is static
 * and shared with other tests, so the After method puts it back to 1.
 */
package com.beltevo.tuner;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

/** PitchDetectionResult's naming rules for the temperaments measured from C. */
public class NoteRulesTest {
	@After
	public void reset() {
		PitchDetectionResult.mode = 1;
	}

	private static PitchDetectionResult tarTalaei(double centsAboveMiddleC) {
		PitchDetectionResult.mode = 2;
		// mode is set before the constructor because the note and cent are read straight after
		// construction.
		return new PitchDetectionResult((float) (261.6256 * Math.pow(2, centsAboveMiddleC / 1200)));
	}

	@Test
	public void aPitchIsFoldedIntoOneOctaveAndATieGoesToTheLowerStep() {
		// 1140.5 cents lies half way between Tar-Talaei's 1080 (B) and 1200 (C).
		for (int octave : new int[] { -2, 0, 1 }) {
			// Octaves -2, 0 and 1 check the fold below, at and above middle C; 1140.5 - 1080 =
			// 60.5, read as 60.
			PitchDetectionResult result = tarTalaei(1140.5 + 1200 * octave);
			assertEquals("B", PitchDetectionResult.NoteArray[0][result.strNote]);
			assertEquals(60, result.getCent());
		}
	}

	@Test
	public void aCustomTemperamentWithoutCNamesAPitchNearCByItsNearestStep() {
		int[] saved = PitchDetectionResult.CustomDastgah.clone();
		// With slots 1 and 25 at 9999 neither C remains, so the nearest step is slot 2, C4 at 50;
		// 20.5 - 50 = -29.5, read as -30.
		PitchDetectionResult.CustomDastgah[0] = 9999;
		PitchDetectionResult.CustomDastgah[24] = 9999;
		PitchDetectionResult.mode = 5;
		PitchDetectionResult result = new PitchDetectionResult((float) (261.6256 * Math.pow(2, 20.5 / 1200)));
		// The array is put back before the asserts, so a failure cannot leave the change to later
		// tests.
		PitchDetectionResult.CustomDastgah = saved;
		assertEquals("C4", PitchDetectionResult.NoteArray[0][result.strNote]);
		assertEquals(-30, result.getCent());
	}
}
