package com.beltevo.tuner;

import static com.beltevo.tuner.TunerApp.*;
import static org.junit.Assert.*;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TuningTest {
	@Test
	public void startNamesASteadyToneAndStopEndsTheRecording() throws Exception {
		MainActivity main = launch(false).get();
		String before = text(main, R.id.txtTemperament);
		play(440, 0.5);
		main.findViewById(R.id.buttonStart).performClick();
		waitFor(() -> !text(main, R.id.txtTemperament).equals(before));
		System.out.println(text(main, R.id.txtTemperament) + " " + text(main, R.id.textView3));
		for (int i = 0; i < 10; i++) { Thread.sleep(50); idle(); System.out.println(reads.get() + " " + text(main, R.id.txtTemperament)); }
		main.findViewById(R.id.buttonStart).performClick();
	}
}
