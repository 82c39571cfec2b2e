package com.beltevo.tuner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioRecord;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

/** Test helper: starts MainActivity as the launcher does and plays tones into its microphone. */
final class TunerApp {
	static final List<AudioRecord> records = new CopyOnWriteArrayList<AudioRecord>();
	static final AtomicInteger reads = new AtomicInteger();
	private static ActivityController<MainActivity> current;

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Launches MainActivity with these settings (key, value pairs) and fast_response as given. */
	static ActivityController<MainActivity> launch(boolean fastResponse, String... settings) {
		SharedPreferences.Editor editor = prefs().edit();
		for (int i = 0; i < settings.length; i += 2)
			editor.putString(settings[i], settings[i + 1]);
		editor.commit();
		ActivityController<MainActivity> controller = launcher();
		controller.create();
		prefs().edit().putBoolean(SettingsActivity.OPTION_FAST_RESPONSE, fastResponse).commit();
		controller.start().postCreate(null).resume().visible();
		idle();
		return current = controller;
	}

	/** Pauses and ends the launched MainActivity, which stops its recording. */
	static void close() {
		if (current != null)
			current.pause().stop().destroy();
		current = null;
	}

	/** MainActivity as the launcher starts it, not yet created. */
	static ActivityController<MainActivity> launcher() {
		Context context = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(MainActivity.class,
				context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	/** The microphone hears a steady sine of this frequency and peak amplitude (of full scale). */
	static void play(final double frequency, final double amplitude) {
		records.clear();
		reads.set(0);
		final ShadowAudioRecord.AudioRecordSource source = new ShadowAudioRecord.AudioRecordSource() {
			long n = 0;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++, n++)
					data[offset + i] = (short) (amplitude * Short.MAX_VALUE
							* Math.sin(2 * Math.PI * frequency * n / 44100));
				reads.incrementAndGet();
				return size;
			}
		};
		ShadowAudioRecord.setSourceProvider(record -> {
			if (!records.contains(record))
				records.add(record);
			return source;
		});
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; fails after 30 seconds. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Shows the reading that the tone gives, after Start. */
	static String tune(MainActivity main, double frequency, double amplitude) {
		String before = text(main, R.id.txtTemperament);
		play(frequency, amplitude);
		main.findViewById(R.id.buttonStart).performClick();
		waitFor(() -> !text(main, R.id.txtTemperament).equals(before));
		return text(main, R.id.txtTemperament);
	}

	static float hertz(String reading) {
		return Float.parseFloat(reading.substring(0, reading.indexOf(" Hz")));
	}

	static float cents(String reading) {
		return Float.parseFloat(reading.substring(reading.indexOf("Cent: ") + 6));
	}

	static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
