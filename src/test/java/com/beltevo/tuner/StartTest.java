package com.beltevo.tuner;

import static com.beltevo.tuner.TunerApp.*;
import static org.junit.Assert.*;

import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app starts as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void opensTheTunerWithTheNotesOfTheStoredTemperament() {
		// As an earlier run on a slow device left it; this machine keeps up with a whole buffer.
		prefs().edit().putBoolean(SettingsActivity.OPTION_FAST_RESPONSE, true).commit();
		MainActivity main = launcher().setup().get();
		idle();
		assertTrue(main.findViewById(R.id.tuner_display) instanceof TunerDisplay);
		Spinner notes = (Spinner) main.findViewById(R.id.spinnerNote);
		assertEquals(12, notes.getCount());
		assertEquals("C", notes.getItemAtPosition(0));
		assertEquals("C", text(main, R.id.textView3));
		assertEquals("Start", text(main, R.id.buttonStart));
		assertEquals("Beep", text(main, R.id.buttonBeap));
		assertEquals("Menu", text(main, R.id.btnmenu));
		assertFalse(prefs().getBoolean(SettingsActivity.OPTION_FAST_RESPONSE, true));
	}
}
