/*
 * Checks the screens and actions on MainActivity's menu, each opened by clicking the item through
 * the Robolectric shadow and building the activity from the intent that click started. Changed
 * preferences are written directly and applied by pausing and resuming the main screen. The advert
 * is inspected through reflection on private fields of MainActivity and its GifRun, polling until
 * a frame is present.
 */
package com.beltevo.tuner;

import static com.beltevo.tuner.TunerApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, the guide, About and Rate, and the advert. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
	@After
	public void close() {
		TunerApp.close();
	}

	/** Picks the menu item on the main screen and shows the screen that it starts. */
	private static <T extends Activity> T open(MainActivity main, int item, Class<T> type) {
		shadowOf(main).clickMenuItem(item);
		// The click only records the intent; it is checked for the expected class before the
		// screen is built and set up.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static CharSequence summary(PreferenceActivity settings, String key) {
		// Summaries show the current values, so these checks test how each preference is
		// displayed.
		return settings.getPreferenceScreen().findPreference(key).getSummary();
	}

	@Test
	public void theSettingsShowTheirValuesAndAChangeAtOnce() {
		SettingsActivity settings = open(launch(false).get(), R.id.settings, SettingsActivity.class);
		// With fresh preferences these are the defaults; the volume shows one decimal and its
		// unit.
		assertEquals("440 Hz", summary(settings, "a_frequency"));
		assertEquals("-55.0 dB", summary(settings, "volume_threshold"));
		assertEquals("English", summary(settings, "note_naming"));
		assertEquals("12 ET", summary(settings, "Temperament"));
		assertEquals("C", summary(settings, "transposing_c"));
		((ListPreference) settings.getPreferenceScreen().findPreference("transposing_c")).setValue("2");
		assertEquals("Bb", summary(settings, "transposing_c"));
	}

	@Test
	public void changedSettingsTakeEffectBackOnTheMainScreen() {
		ActivityController<MainActivity> controller = launch(false);
		MainActivity main = controller.get();
		// Written directly, as the settings screen would write them; the pause and resume below
		// applies them.
		prefs().edit().putString("a_frequency", "442").putString("volume_threshold", "-30.0")
				.putString("note_naming", "French").putString("transposing_c", "3")
				.putBoolean("debug_visible", false).commit();
		controller.pause().resume();
		idle();
		// debug_visible set to false hides the frequency panel.
		assertEquals(View.GONE, main.findViewById(R.id.frequencyLayout).getVisibility());
		Spinner notes = (Spinner) main.findViewById(R.id.spinnerNote);
		// French naming makes the first note Do.
		assertEquals("Do", notes.getItemAtPosition(0));
		// An instrument in A: its C sounds as the A below A = 442, 221 Hz, which the code shows doubled.
		assertEquals(442, hertz(text(main, R.id.txtTemperament)), 0.1);

		// -43 dB is under the new threshold: nothing changes.
		String before = text(main, R.id.txtTemperament);
		play(442, 0.01);
		main.findViewById(R.id.buttonStart).performClick();
		// Polls until the reads counter passes 20, so the quiet tone has been heard many times
		// before the display is compared.
		waitFor(() -> reads.get() > 20);
		idle();
		assertEquals(before, text(main, R.id.txtTemperament));
		// The second press of start ends the listening begun above.
		main.findViewById(R.id.buttonStart).performClick();

		// A 442 Hz tone is this instrument's C, named in French.
		String reading = tune(main, 442, 0.5);
		assertEquals(442, hertz(reading), 1);
		assertEquals("Do", text(main, R.id.textView3).trim());

		// The spinner fetched earlier shows the Farsi name after the resume, so its items change
		// in place on the same view.
		prefs().edit().putString("note_naming", "Farsi").commit();
		controller.pause().resume();
		idle();
		assertEquals("دو", notes.getItemAtPosition(0));
	}

	@Test
	public void theGuideOpensFromTheMenu() {
		Temperament guide = open(launch(false).get(), R.id.TempGuide, Temperament.class);
		ViewGroup content = (ViewGroup) guide.findViewById(android.R.id.content);
		// The guide's text is taken as the first child of the layout's root; only one word of it
		// is checked.
		TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertTrue(text.getText().toString().contains("Dastgah"));
	}

	@Test
	public void aboutShowsTheNameAndVersionAndRateSendsTheStoreIntentOrSaysNoneIsFound() {
		MainActivity main = launch(false).get();
		shadowOf(main).clickMenuItem(R.id.about);
		// About shows a dialog whose view is a TextView opening with the app name and version.
		TextView about = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertTrue(about.getText().toString().startsWith("Tuner 1.0\n"));

		shadowOf(main).clickMenuItem(R.id.action_vote);
		// Rate starts a view intent for this package's store page.
		Intent rate = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.beltevo.tuner", rate.getDataString());

		// checkActivities(true) makes Robolectric throw for intents that no activity resolves, so
		// the same click now takes the not-found path and shows a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(main).clickMenuItem(R.id.action_vote);
		assertEquals("Market app is not found!", ShadowToast.getTextOfLatestToast());
	}

	/** The advert that MainActivity's GifRun decoded, once it has one. */
	private static Bitmap advert(MainActivity main) throws Exception {
		// GifRunner and frame are private, hence the reflection; frame is set some time after
		// launch, hence the polling.
		Field runner = MainActivity.class.getDeclaredField("GifRunner");
		runner.setAccessible(true);
		Field frame = gif.decoder.GifRun.class.getDeclaredField("frame");
		frame.setAccessible(true);
		Object gifRun = runner.get(main);
		waitFor(() -> {
			try {
				return frame.get(gifRun) != null;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		return (Bitmap) frame.get(gifRun);
	}

	@Test
	public void theAdvertShowsTheStoredAdvertElseTheBundledOneAndATapOpensItsPage() throws Exception {
		MainActivity main = launch(false).get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.AdvertLayout).getVisibility());
		// 96 is the width of the bundled GIF named in the trailing note.
		assertEquals(96, advert(main).getWidth()); // res/drawable/advert.gif
		main.findViewById(R.id.AdvertImageView).performClick();
		assertTrue(shadowOf(main).getNextStartedActivity().getDataString()
				.startsWith("http://www.tuner-app.example/advert-en/"));
		// Closing ends the first launch, so the next launch reads the stored file anew.
		TunerApp.close();

		// A 1 x 1 GIF stored by an earlier download
		byte[] stored = { 'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0,
				(byte) 0xff, (byte) 0xff, (byte) 0xff, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44,
				1, 0, ';' };
		// The file is written into the app's files directory; a width of 1 then shows the stored
		// advert was used over the bundled one.
		try (FileOutputStream out = new FileOutputStream(
				new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "advertFile.gif"))) {
			out.write(stored);
		}
		assertEquals(1, advert(launch(false).get()).getWidth());
	}
}
