/*
 * Drives the custom temperament screens under Robolectric: MainActivity's menu opens Saves, whose
 * buttons open CreateTemperament, and saved rows are read back straight from the PersianTunerDB
 * database that these screens use. Robolectric records started activities instead of launching
 * them, so each step takes the next started intent and builds that activity by hand.
 */
package com.beltevo.tuner;

import static com.beltevo.tuner.TunerApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Custom temperaments through Saves, CreateTemperament and Load. */
@RunWith(RobolectricTestRunner.class)
public class CustomTemperamentsTest {
	@After
	public void close() {
		TunerApp.close();
	}

	/** The activity that from started last, created and shown. */
	private static <T extends Activity> ActivityController<T> opened(Activity from, Class<T> type) {
		// The intent is checked for the expected class before it is built, so a menu item leading
		// elsewhere fails here.
		android.content.Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> activity = Robolectric.buildActivity(type, intent).setup();
		idle();
		return activity;
	}

	private static ActivityController<Saves> saves(MainActivity main) {
		// The click goes through the shadow, so no real menu is shown.
		shadowOf(main).clickMenuItem(R.id.customTemp);
		return opened(main, Saves.class);
	}

	private static void choose(Saves saves, String name) {
		ListView list = (ListView) saves.findViewById(R.id.listSaves);
		// The list is single choice, so checking the row is what Saves.chosenName reads back
		// through getCheckedItemPosition.
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i).equals(name))
				list.setItemChecked(i, true);
	}

	/** New in Saves; C (slot 1) 10 cents sharp, C4 (slot 2) left out; saved under name. */
	private static CreateTemperament create(Saves saves, String name) {
		saves.findViewById(R.id.btnNew).performClick();
		CreateTemperament create = opened(saves, CreateTemperament.class).get();
		((SeekBar) create.findViewById(R.id.SeekCent1)).setProgress(60);
		((CheckBox) create.findViewById(R.id.CheckBox2)).setChecked(false);
		((EditText) create.findViewById(R.id.txtName)).setText(name);
		// Progress maps to cents with an offset of 50, so 60 is stored as 10 and 30 as -20; an
		// unchecked slot is stored as 9999, as the assertions below show.
		create.findViewById(R.id.btnSave).performClick();
		idle();
		return create;
	}

	private static String stored(Activity activity, String column) {
		SQLiteDatabase db = activity.openOrCreateDatabase("PersianTunerDB", Activity.MODE_PRIVATE, null);
		Cursor row = db.rawQuery("SELECT " + column + " FROM CustomTemperamets", null);
		// Returns the first row's value, with " and more" added when the table holds more than one
		// row, so a duplicate row shows in the comparison; null means the table is empty.
		String value = row.moveToFirst() ? row.getString(0) + (row.getCount() > 1 ? " and more" : "") : null;
		row.close();
		db.close();
		return value;
	}

	@Test
	public void aNewTemperamentIsSavedListedLoadedAndUsedForDetection() {
		ActivityController<MainActivity> controller = launch(false);
		MainActivity main = controller.get();
		ActivityController<Saves> list = saves(main);
		Saves saves = list.get();
		CreateTemperament create = create(saves, "Mine");
		// A successful save finishes CreateTemperament.
		assertTrue(create.isFinishing());
		assertEquals("10", stored(create, "C1"));
		// Slot 2 was unchecked, so it holds 9999 rather than cents.
		assertEquals("9999", stored(create, "C2"));
		// Slots left alone keep the values a new temperament starts with.
		assertEquals("100", stored(create, "C3"));
		assertEquals("1210", stored(create, "C25"));

		// Saves reads its list in onResume, so pausing and resuming it makes the new name
		// choosable.
		list.pause().resume();
		choose(saves, "Mine");
		saves.findViewById(R.id.btnLoad).performClick();
		// Load finishes Saves without starting anything; the main screen is paused and resumed
		// below as the return to it.
		assertTrue(saves.isFinishing());

		controller.pause().resume();
		idle();
		assertEquals("Custom", prefs().getString(SettingsActivity.OPTION_Temperament, null));
		assertEquals(View.VISIBLE, main.findViewById(R.id.customTempLayout).getVisibility());
		assertEquals("Mine", ((Spinner) main.findViewById(R.id.spinnerCustomTemp)).getSelectedItem());
		Spinner notes = (Spinner) main.findViewById(R.id.spinnerNote);
		assertEquals(23, notes.getCount());
		// Position 1 would hold slot 2, C4, had it been kept; with it left out, D1 moves up.
		assertEquals("D1", notes.getItemAtPosition(1));
		// C is now 10 cents sharp: a tone there is C, in tune.
		String reading = tune(main, 261.6256 * Math.pow(2, 10.5 / 1200), 0.5);
		// 261.6256 × 2^(10.5/1200) is about 263.22 Hz, half a cent above C raised 10 cents, inside
		// the 1.5 cent tolerance.
		assertEquals("C", text(main, R.id.textView3).trim());
		assertEquals(0, cents(reading), 1.5);
	}

	@Test
	public void anEmptyNameIsRefusedAndASavedNameIsOverwrittenOnlyAfterOk() {
		MainActivity main = launch(false).get();
		ActivityController<Saves> list = saves(main);
		Saves saves = list.get();
		// An empty name gives a toast, keeps the screen open and writes nothing, so stored finds
		// no row.
		CreateTemperament refused = create(saves, "");
		assertEquals("Please enter a name.", ShadowToast.getTextOfLatestToast());
		assertFalse(refused.isFinishing());
		assertNull(stored(refused, "Name"));

		create(saves, "Mine");
		saves.findViewById(R.id.btnNew).performClick();
		CreateTemperament again = opened(saves, CreateTemperament.class).get();
		((EditText) again.findViewById(R.id.txtName)).setText("Mine");
		((SeekBar) again.findViewById(R.id.SeekCent1)).setProgress(30);
		again.findViewById(R.id.btnSave).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// A name already saved asks for confirmation with the DuplicateFile message instead of
		// saving.
		assertEquals(again.getString(R.string.DuplicateFile), shadowOf(ask).getMessage());
		// The negative button leaves the first save as it was, C1 still 10.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("10", stored(again, "C1"));

		again.findViewById(R.id.btnSave).performClick();
		// Confirming overwrites the one row: no " and more" appears, C1 becomes -20, and C2 reads
		// 50 because this form kept slot 2 checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("-20", stored(again, "C1"));
		assertEquals("50", stored(again, "C2"));
		assertTrue(again.isFinishing());
	}

	@Test
	public void editReopensASavedTemperamentWithItsNotesAndCents() {
		MainActivity main = launch(false).get();
		ActivityController<Saves> list = saves(main);
		Saves saves = list.get();
		// Nothing is checked yet, so Edit only shows the toast and starts nothing.
		saves.findViewById(R.id.btnEdit).performClick();
		assertEquals("Please choose a temperament.", ShadowToast.getTextOfLatestToast());

		create(saves, "Mine");
		list.pause().resume();
		choose(saves, "Mine");
		saves.findViewById(R.id.btnEdit).performClick();
		CreateTemperament edit = opened(saves, CreateTemperament.class).get();
		assertEquals("Mine", ((EditText) edit.findViewById(R.id.txtName)).getText().toString());
		// The saved 10 cents reopen as progress 60 and label 10, the reverse of the offset used
		// when saving.
		assertEquals(60, ((SeekBar) edit.findViewById(R.id.SeekCent1)).getProgress());
		assertEquals("10", ((android.widget.TextView) edit.findViewById(R.id.TextCent1)).getText().toString());
		assertFalse(((CheckBox) edit.findViewById(R.id.CheckBox2)).isChecked());
		// An unchecked slot also has its seek bar disabled.
		assertFalse(edit.findViewById(R.id.SeekCent2).isEnabled());
	}

	@Test
	public void customWithNothingSavedSaysSoAndDisablesTheControls() {
		// Custom is set in the preferences while the table is empty.
		MainActivity main = launch(false, SettingsActivity.OPTION_Temperament, "Custom").get();
		Spinner custom = (Spinner) main.findViewById(R.id.spinnerCustomTemp);
		assertEquals("No Custom Temperament.", custom.getSelectedItem());
		assertFalse(main.findViewById(R.id.buttonStart).isEnabled());
		assertFalse(main.findViewById(R.id.buttonBeap).isEnabled());
		assertFalse(main.findViewById(R.id.spinnerNote).isEnabled());
	}
}
