/*
 * Implements a tuner screen. Recorder delivers microphone buffers, Audio downsamples them and
 * gates them on level, and PitchProcessor estimates the pitch. updateFrequency then shows the note
 * name, frequency and cent offset on the UI thread. The same screen can play a reference tone for
 * the selected note, lets the user pick a temperament, dastgah, gam or a custom temperament stored
 * in SQLite, and shows a GIF advert that is downloaded in the background. Selections and settings
 * are shared through static fields of PitchDetectionResult. onCreate must configure the recorder
 * before building the processor and running SetSpeed, and onResume then reloads settings, rebuilds
 * the processor and refills the spinners.
 */
package com.beltevo.tuner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import gif.decoder.GifRun;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Holds both the tuning path and the tone path; m_stopped and m_Beapstopped record which one runs,
 * and starting either one stops the other so they never run together.
 */
public class MainActivity extends Activity {
	// Pitch detection/calculation
	private Audio audio;
	/**
	 * Reference tone generator; its notes must be reset with ClearNotes and SetNotes before each
	 * start so it plays the currently selected spinner note.
	 */
	private AudioGenerator m_beapGen;
	private Recorder m_recorder;
	/**
	 * Rebuilt whenever the decimation divisor changes (SetSpeed, onResume), because its sample
	 * rate and window length are both divided by that divisor.
	 */
	private PitchProcessor m_pitchProcessor;
	private PitchProcessor.PitchEstimationAlgorithm algo;
	/**
	 * True while the recorder is idle; the audio buffer listener checks it so buffers arriving
	 * after a stop are dropped.
	 */
	private boolean m_stopped = true;
	public int curNote;
	private TunerDisplay tunerDisp;
	private boolean m_Beapstopped = true;
	/**
	 * Level gate in decibels, compared with the value from Audio.measureRms; the default is
	 * replaced by the saved setting in onResume.
	 */
	private float m_volumeThreshold = -55.0f;
	private int m_bufferSize;
	private int m_sampleRate;
	/**
	 * Reference pitch for A; onResume copies the saved value into PitchDetectionResult.a_freqency,
	 * which the note tables read.
	 */
	private float m_aFrequency = 440.0f;
	private String m_noteNaming = "English";
	private int m_transposingC = 0;
	/**
	 * Temperament mode: 4 selects the dastgah and gam tables, 5 the custom temperament from the
	 * database, and any other value is used as a row of PitchDetectionResult.CCent.
	 */
	private int m_Temperament = 1;
	private boolean m_showFreq = true;
	/**
	 * Set only after a successful download; once true, later AdvertOperation runs just restart the
	 * animation instead of downloading again.
	 */
	private boolean isAdvertLoaded = false;
	int cent = 0;
	/**
	 * Last measured input level in dB, written by Audio.processAudio for every buffer.
	 */
	double m_rms;
	private Typeface Fontmusic;
	private Typeface FontFarsi;
	private LinearLayout frequencyLayout;
	private LinearLayout customTempLayout;
	private LinearLayout pourali;
	private RelativeLayout AdvertLayout;
	/**
	 * Text sizes handed to the spinner adapters, which pass them to TextView.setTextSize and so
	 * are read as scaled pixels.
	 */
	public static final int FONT_SIZE_SPINNER_DASTGAH = 23;
	public static final int FONT_SIZE_SPINNER_GAM = 23;
	public static final int FONT_SIZE_SPINNER_DCUSTOM = 20;
	public static final int FONT_SIZE_SPINNER_NOTE = 20;
	/**
	 * Screen height is divided by this to size the advert; a 1920 pixel tall screen gives a 160
	 * pixel advert.
	 */
	public static final int ADVERT_PROPORTION_ON_SCREEN = 12;
	/**
	 * Tolerance in cents for showing the note as in tune: a cent value of -4 turns the note text
	 * white, 7 leaves it grey.
	 */
	public static final int CENT_ACCEPT_THRESHOLD = 6;
	private SurfaceView advImage;
	private GifRun GifRunner;
	/**
	 * This function checks whether the android application has access to
	 * internet or not.
	 * 
	 * @return true if application has access to internet.
	 * @return false if application has no access to internet.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}

	/**
	 * This function saves an Input Stream (Stream of advertisment) to the
	 * private storage of the application.
	 * 
	 * @param inputStream
	 *            Input of stream of advertisment.
	 */
	private void SaveAdvertToSD(InputStream inputStream) throws IOException {
		FileOutputStream fileOutput = null;
		try {
			File advertDir = getFilesDir();
			// create a File object for the output file
			String filename = "advertFile.gif";
			File file = new File(advertDir, filename);
			// The return value is ignored; FileOutputStream truncates an existing file anyway.
			file.createNewFile();
			// now attach the OutputStream to the file object, instead of a
			// String representation
			fileOutput = new FileOutputStream(file);
			int downloadedSize = 0;
			byte[] buffer = new byte[1024];
			int bufferLength = 0; // used to store a temporary size of the buffer
			// read returns -1 at end of stream, which ends the loop; each chunk is written with
			// its real length so the last partial chunk is not padded.
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				fileOutput.write(buffer, 0, bufferLength);
				downloadedSize += bufferLength;
			}
			fileOutput.close();
		} catch (Exception e) {
			// A failed download leaves no partial advert behind: the caller falls back to the
			// bundled one.
			deleteFile("advertFile.gif");
			if (fileOutput != null)
				fileOutput.close();
			// The exception is rethrown so the caller's IOException handler can switch to the
			// stored or bundled advert.
			throw e;
		}
	}

	/**
	 * This function load stream of GIF advertisment from the private storage
	 * of the application.
	 * 
	 * @return Input stream of advertisment.
	 */
	private InputStream LoadAdvertFromSD() {
		FileInputStream stream = null;
		try {
			String fileName = "advertFile.gif";
			String path = getFilesDir()
					+ "/" + fileName;
			File file = new File(path);

			stream = new FileInputStream(file);
		} catch (Exception e) {
		}
		return stream;
	}

	/**
	 * This method is activited when the application starts. So, it makes the all
	 * variables and fields of the applications and defines a lot of actions
	 * that will perform by the application.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		audio = new Audio();
		// The final true makes default preference values be applied again on every start, not only
		// the first time.
		PreferenceManager.setDefaultValues(this, R.layout.settings, true);
		tunerDisp = (TunerDisplay) findViewById(R.id.tuner_display);

		// create the typeface
		Fontmusic = Typeface.createFromAsset(getAssets(),
				"fonts/laKoronTuner.otf");
		// We create the typeface
		FontFarsi = Typeface.createFromAsset(getAssets(), "fonts/BNazanin.ttf");

		// Set pointers to Layouts
		pourali = (LinearLayout) findViewById(R.id.pouraliLayout);
		customTempLayout = (LinearLayout) findViewById(R.id.customTempLayout);
		frequencyLayout = (LinearLayout) findViewById(R.id.frequencyLayout);
		AdvertLayout = (RelativeLayout) findViewById(R.id.AdvertLayout);

		// Set Advertisement Section
		advImage = (SurfaceView) findViewById(R.id.AdvertImageView);
		GifRunner = new GifRun();
		// Opens the page for the advert slot picked by the last download; the slot is 0 until
		// AdvertOperation picks one.
		advImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String url = "http://www.tuner-app.example/advert-en/"
						+ Integer.toString(AdvertSlot) + ".html";
				Uri uriUrl = Uri.parse(url);
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				startActivity(launchBrowser);
			}
		});

		// Generating a beap class for Beaping Actitivity
		m_beapGen = new AudioGenerator();

		m_recorder = new Recorder();
		// The size is read back through getBufferSize so m_bufferSize holds the recorder's own
		// value.
		m_recorder.setBufferSize(8192);
		m_recorder.setOnAudioBufferListener(m_audioBufferListener);
		m_recorder.setOnAudioRecorderInitializeError(m_audioRecorderInitializeError);
		m_bufferSize = m_recorder.getBufferSize();
		m_sampleRate = m_recorder.sample;

		algo = PitchProcessor.PitchEstimationAlgorithm.FFT_YIN;
		// The processor sees the decimated stream: rate and window are both divided by divisor, so
		// with divisor 4 the 16384-sample window becomes 4096 samples and a 44100 Hz rate would
		// become 11025 Hz.
		m_pitchProcessor = new PitchProcessor(algo, m_sampleRate
				/ m_recorder.divisor, Audio.SAMPLES / m_recorder.divisor, this);

		// Times one pass of the processor and may switch to fast response, replacing
		// m_pitchProcessor and resizing the audio buffer.
		SetSpeed();
		// The screen may sleep while nothing runs; startTunning and startBeaping set the keep-on
		// flag again.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		txtNote = (TextView) findViewById(R.id.textView3);

		spNote = (Spinner) findViewById(R.id.spinnerNote);
		// Picking a note reloads the generator with that spinner position, with 6 as the second
		// argument, and shows the returned frequency with a cent value of 0.
		spNote.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				m_beapGen.ClearNotes();
				float temp = m_beapGen.SetNotes(pos, 6);
				TextView freqtxt = (TextView) findViewById(R.id.txtTemperament);
				freqtxt.setText(Float.toString(temp) + " Hz" + "/" + "Cent: "
						+ "0");
			}

			public void onNothingSelected(AdapterView<?> parent) {
				// Do nothing.
			}
		});

		spDastgah = (Spinner) findViewById(R.id.spinnerDastgah);
		// Only in mode 4 is the dastgah stored; Gam is reset to 0 so the old gam index cannot
		// point past the new dastgah's gam list before both spinners are rebuilt.
		spDastgah.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				if (m_Temperament == 4) {
					PitchDetectionResult.Dastgah = pos;
					PitchDetectionResult.Gam = 0;
				}
				RefreshNoteSpinner();
				RefreshGamItems();
			}

			public void onNothingSelected(AdapterView<?> parent) {
				// Do nothing.
			}
		});

		spGam = (Spinner) findViewById(R.id.spinnerGam);
		spGam.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				if (m_Temperament == 4)
					PitchDetectionResult.Gam = pos;
				RefreshNoteSpinner();
			}

			public void onNothingSelected(AdapterView<?> parent) {
				// Do nothing.
			}
		});

		spCustom = (Spinner) findViewById(R.id.spinnerCustomTemp);
		// Stores the chosen name, then loads that row's C1 to C25 values into
		// PitchDetectionResult.CustomDastgah and rebuilds the note spinner so it matches the
		// loaded values.
		spCustom.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				PitchDetectionResult.CustomTempName = lstCustom.get(pos);
				RefreshNoteSpinner();

				try {
					SQLiteDatabase myDB = openOrCreateDatabase(
							"PersianTunerDB", MODE_PRIVATE, null);
					// Creating the table first means the SELECT below cannot fail on a fresh
					// database that has no table yet.
					myDB.execSQL("CREATE TABLE IF NOT EXISTS CustomTemperamets"
							+ "(Name VHARCHAR, "
							+ "C1 INT(3), C2 INT(3), C3 INT(3), C4 INT(3), C5 INT(3),"
							+ "C6 INT(3), C7 INT(3), C8 INT(3), C9 INT(3), C10 INT(3),"
							+ "C11 INT(3), C12 INT(3), C13 INT(3), C14 INT(3), C15 INT(3),"
							+ "C16 INT(3), C17 INT(3), C18 INT(3), C19 INT(3), C20 INT(3),"
							+ "C21 INT(3), C22 INT(3), C23 INT(3), C24 INT(3), C25 INT(3),"
							+ "Description VARCHAR, Spare VARCHAR);");
					myDB.close();

					SQLiteDatabase database = openOrCreateDatabase(
							"PersianTunerDB", MODE_PRIVATE, null);
					Cursor tempcursor = database
							.rawQuery(
									"SELECT * FROM CustomTemperamets WHERE Name = ?;",
									new String[] { lstCustom.get(pos) });
					// When no row matches, moveToFirst returns false and the getString below
					// throws, so control goes to the catch and the toast.
					tempcursor.moveToFirst();
					
					//If exception occurs in this line this means there is no 
					//record in database, and we should do exception handling.
					PitchDetectionResult.CustomTempName = tempcursor
							.getString(tempcursor.getColumnIndex("Name"));
					// Each C column is read as text and parsed; a null or non-numeric value
					// throws, and entries already written before the failure stay in
					// CustomDastgah.
					for (int i = 0; i < 25; i++) {
						PitchDetectionResult.CustomDastgah[i] = Integer
								.valueOf(tempcursor.getString(tempcursor
										.getColumnIndex("C"
												+ Integer.toString((i + 1)))));
					}
					RefreshNoteSpinner();
					tempcursor.close();
					database.close();
				} catch (Exception e) {
					Toast.makeText(getBaseContext(), getString(R.string.loadUnable), Toast.LENGTH_SHORT).show();
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
				// Do nothing.
			}
		});

		btnStart = (ToggleButton) findViewById(R.id.buttonStart);
		btnStart.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Starts only when idle and the toggle is now checked; any other click stops
				// tuning, which also unchecks the toggle.
				if (m_stopped == true && btnStart.isChecked()) {
					startTunning();
				} else {
					stopTunning();
				}
			}
		});

		btnBeap = (ToggleButton) findViewById(R.id.buttonBeap);
		btnBeap.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Any click that does not start the tone stops it and forces the toggle back to
				// unchecked so button and generator agree.
				if (m_Beapstopped == true && btnBeap.isChecked()) {
					startBeaping();
				} else {
					stopBeaping();
					btnBeap.setChecked(false);
				}
			}
		});

		btnsettings = (Button) findViewById(R.id.btnmenu);
		btnsettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The on-screen button opens the same options menu as the hardware menu key.
				MainActivity.this.openOptionsMenu();
			}
		});
	}

	boolean splashloading = false;

	@Override
	public void onResume() {
		super.onResume();

		try {

			if (SettingsActivity.getDebugVisible(this))
			{
				m_recorder.setBufferSize(8192);
				m_bufferSize = m_recorder.getBufferSize();
			}

			// The static flag is cleared after one use; setTemperament runs before getTemperament
			// below so the new temperament is the one read.
			if (isCustomTemperamentLoaded) {
				SettingsActivity.setTemperament(this);
				isCustomTemperamentLoaded = false;
			}

			// Read the settings if they were changed.
			m_aFrequency = SettingsActivity.getAFrequency(this);
			PitchDetectionResult.a_freqency = m_aFrequency;

			m_volumeThreshold = SettingsActivity.getVolumeThreshold(this);

			m_noteNaming = SettingsActivity.getNoteNaming(this);
			PitchDetectionResult.noteNaming = m_noteNaming;

			m_transposingC = SettingsActivity.getTransposingC(this);
			PitchDetectionResult.tranposingC = m_transposingC;

			m_Temperament = SettingsActivity.getTemperament(this);
			PitchDetectionResult.mode = m_Temperament;

			// Fast response uses every fourth sample, so the audio buffer and the processor window
			// shrink from 16384 to 4096 samples.
			if (SettingsActivity.getFastResponse(this))
			{
				audio.divisor = 4;
				audio.SetBuffer();
				m_recorder.divisor = 4;
				m_pitchProcessor = new PitchProcessor(algo, m_sampleRate
						/ m_recorder.divisor, Audio.SAMPLES / m_recorder.divisor, this);
			} else
			{
				audio.divisor = 1;
				audio.SetBuffer();
				m_recorder.divisor = 1;
				m_pitchProcessor = new PitchProcessor(algo, m_sampleRate
						/ m_recorder.divisor, Audio.SAMPLES / m_recorder.divisor, this);
			}

			// Controls are re-enabled on each resume; RefreshCustomTemperamentSpinner, called
			// through AddSpinnersItems, disables them again when mode 5 has no saved temperament.
			spCustom.setEnabled(true);
			btnStart.setEnabled(true);
			btnBeap.setEnabled(true);
			spNote.setEnabled(true);

			AddSpinnersItems();

			// Set Visibility of Frequency Layout
			m_showFreq = SettingsActivity.getDebugVisible(this);
			if (m_showFreq)
				frequencyLayout.setVisibility(LinearLayout.VISIBLE);
			else
				frequencyLayout.setVisibility(LinearLayout.GONE);

			// Set Visibility of Pourali Layout
			// Show Pourali Spinners if Pourali Temperament is selected
			if (m_Temperament == 4) 
			{
				// Mode 4 shows the dastgah and gam spinners and hides the advert and custom
				// temperament rows.
				pourali.setVisibility(ViewGroup.VISIBLE);
				AdvertLayout.setVisibility(ViewGroup.GONE);
				customTempLayout.setVisibility(ViewGroup.GONE);
				spGam.setEnabled(true);
				spDastgah.setEnabled(true);

			} 
			else if (m_Temperament == 5) 
			{
				pourali.setVisibility(ViewGroup.GONE);
				AdvertLayout.setVisibility(ViewGroup.GONE);
				customTempLayout.setVisibility(ViewGroup.VISIBLE);
				// Reselects the stored custom temperament by name; the selection fires the spinner
				// listener, which loads its cents. When no name matches, the adapter's default
				// selection stays.
				for (int i = 0; i < lstCustom.size(); i++) 
				{
					if (lstCustom.get(i).equals(
							PitchDetectionResult.CustomTempName))
						spCustom.setSelection(i);
				}
				spGam.setEnabled(false);
				spDastgah.setEnabled(false);
			} else 
			{
				pourali.setVisibility(ViewGroup.GONE);
				customTempLayout.setVisibility(ViewGroup.GONE);
				AdvertLayout.setVisibility(ViewGroup.VISIBLE);

				// ThreadIsRunning keeps a second advert task from starting while one is still
				// running.
				if (!ThreadIsRunning) {
					new AdvertOperation().execute("");
				}
				spGam.setEnabled(false);
				spDastgah.setEnabled(false);
			}

			// When the note list is empty, getSelectedItem returns null and the resulting
			// exception lands in the catch below, skipping the display setup.
			txtNote.setText(spNote.getSelectedItem().toString());

			tunerDisp.setMinimumInputLevel(m_volumeThreshold);

			tunerDisp
					.setKeepScreenOn(true);

			tunerDisp.setCents(0);

			tunerDisp
					.onResumeDisplay(true);

		}
		catch (Exception e) {
			Toast.makeText(this, "Application can not load custom settings!",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Stops the advertisment and tuning, then exits the process.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		GifRunner.Stop();
		if (m_stopped == false) {
			stopTunning();
		}
		this.finish();
		System.exit(0);
	}

	/**
	 * This function is activated when the application is paused. It stops the
	 * advertisment and tuning.
	 */
	@Override
	public void onPause() {
		super.onPause();

		// Stop advertisment.
		GifRunner.Stop();

		if (m_stopped == false) {
			stopTunning();
		}
	}

	/**
	 * Stops all process when the application is on idle state.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		// Stop advertisment.
		GifRunner.Stop();

		if (m_stopped == false) {
			stopTunning();
		}
	}

	/**
	 * Stops the advertisment and tuning when the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stop advertisment.
		GifRunner.Stop();

		if (m_stopped == false) {
			stopTunning();
		}
	}

	/**
	 * Static so another screen can set it; onResume reads it and clears it.
	 */
	public static boolean isCustomTemperamentLoaded = false;
	/**
	 * Custom temperament names in the same order as spCustom's items, so a spinner position
	 * indexes this list; it is rebuilt by RefreshCustomTemperamentSpinner.
	 */
	List<String> lstCustom;
	private Spinner spNote;
	private Spinner spDastgah;
	private Spinner spGam;
	private Spinner spCustom;
	private Button btnsettings;

	/**
	 * This function adds items to spinners once.
	 */
	@SuppressWarnings("unchecked")
	public void AddSpinnersItems() {

		// ************Add Notes to Spinner************
		RefreshNoteSpinner();

		// ************Add Dastgah to Spinner************
		if (m_Temperament == 4) {
			List<String> lstDastgah = new ArrayList<String>();
			String[] dastgahNames = getResources().getStringArray(
					R.array.dastgah_names);
			for (int i = 0; i < dastgahNames.length; i++) {
				lstDastgah.add(dastgahNames[i]);
			}
			MyArrayAdapter2 dataAdapterNote1 = new MyArrayAdapter2(this,
					android.R.layout.simple_spinner_item, lstDastgah,
					FONT_SIZE_SPINNER_DASTGAH);
			dataAdapterNote1
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spDastgah.setAdapter(dataAdapterNote1);

			// ************Add Gam to Spinner************
			RefreshGamItems();
		} else if (m_Temperament == 5) {
			// ************Add Custom Temperament to Spinner************
			RefreshCustomTemperamentSpinner();
		}

	}

	/**
	 * This function refresh Note Spinner due to change in Selected Temperament
	 * or Dastgah or Custom Temperament or Gam or ...
	 */
	@SuppressWarnings("unchecked")
	public void RefreshNoteSpinner() {
		List<String> lstNotes = new ArrayList<String>();
		String[] noteNames;

		int dastgah = PitchDetectionResult.Dastgah;
		int gam = PitchDetectionResult.Gam;
		int mode = PitchDetectionResult.mode;
		
		if (PitchDetectionResult.noteNaming.equals("English")) {
			noteNames = getResources().getStringArray(
					R.array.note_names_english);
		} else if (PitchDetectionResult.noteNaming.equals("French")) {
			noteNames = getResources().getStringArray(R.array.note_names_french);

		} else {
			noteNames = getResources().getStringArray(R.array.note_names_farsi);
		}

		if (mode == 4) {
			for (int i = 0; i < 24; i++) {
				// The row is dastgah * 5 + gam, so dastgah 2 with gam 3 reads row 13; each dastgah
				// owns five consecutive rows.
				if (PitchDetectionResult.CentDastgah[dastgah * 5 + gam][i] != 9999)
					lstNotes.add(noteNames[(i + 6) % 24]);
			}
		} else if (mode == 5) {
			for (int i = 0; i < 24; i++) {
				if (PitchDetectionResult.CustomDastgah[i] != 9999)
					lstNotes.add(noteNames[(i + 6) % 24]);
			}
		} else {
			for (int i = 0; i < 24; i++) {
				if ((PitchDetectionResult.CCent[mode][i] != -1)
						&& (PitchDetectionResult.CCent[mode][i] != 9999)) {
					lstNotes.add(noteNames[(i + 6) % 24]);
				}
			}
		}

		ArrayAdapter dataAdapterNote;
		// Farsi names use the Farsi font adapter, while English and French use the music font.
		if (PitchDetectionResult.noteNaming.equals("Farsi")) {
			dataAdapterNote = new MyArrayAdapter2(this,
					android.R.layout.simple_spinner_item, lstNotes,
					FONT_SIZE_SPINNER_NOTE);
			dataAdapterNote
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		} else {
			dataAdapterNote = new MyArrayAdapter(this,
					android.R.layout.simple_spinner_item, lstNotes,
					FONT_SIZE_SPINNER_NOTE);
			dataAdapterNote
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
		spNote.setAdapter(dataAdapterNote);
	}

	/**
	 * This function refresh Gam items of Spinner due to change in Temperament or
	 * Naming or Dastgah.
	 */
	@SuppressWarnings("unchecked")
	public void RefreshGamItems() {
		List<String> lstNotes2 = new ArrayList<String>();
		String[] noteNamesEn = getResources().getStringArray(
				R.array.note_names_english);
		String[] noteNamesFr = getResources().getStringArray(
				R.array.note_names_french);
		String[] noteNamesFa = getResources().getStringArray(
				R.array.note_names_farsi);
		// The gam count comes from the current dastgah's row, so PitchDetectionResult.Dastgah must
		// already be valid for that table.
		int n = PitchDetectionResult.DastgahGamsEnglish[PitchDetectionResult.Dastgah].length;
		if (PitchDetectionResult.noteNaming.equals("English")) {

			for (int i = 0; i < n; i++) {
				lstNotes2
						.add(PitchDetectionResult.DastgahGamsEnglish[PitchDetectionResult.Dastgah][i]);
			}
		} else if (PitchDetectionResult.noteNaming.equals("French")) {
			int id;
			for (int i = 0; i < n; i++) {
				id = 0;
				for (int j = 0; j < noteNamesEn.length; j++) {
					if (noteNamesEn[j]
							.equals(PitchDetectionResult.DastgahGamsEnglish[PitchDetectionResult.Dastgah][i])) {
						id = j;
						break;
					}
				}
				lstNotes2.add(noteNamesFr[id]);
			}
		} else {
			int id;
			for (int i = 0; i < n; i++) {
				id = 0;
				for (int j = 0; j < noteNamesEn.length; j++) {
					if (noteNamesEn[j]
							.equals(PitchDetectionResult.DastgahGamsEnglish[PitchDetectionResult.Dastgah][i])) {
						id = j;
						break;
					}
				}
				lstNotes2.add(noteNamesFa[id]);
			}
		}
		ArrayAdapter dataAdapterNote2;
		if (PitchDetectionResult.noteNaming.equals("Farsi")) {
			dataAdapterNote2 = new MyArrayAdapter2(this,
					android.R.layout.simple_spinner_item, lstNotes2,
					FONT_SIZE_SPINNER_GAM);
			dataAdapterNote2
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		} else {
			dataAdapterNote2 = new MyArrayAdapter(this,
					android.R.layout.simple_spinner_item, lstNotes2,
					FONT_SIZE_SPINNER_GAM);
			dataAdapterNote2
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
		spGam.setAdapter(dataAdapterNote2);
	}

	/**
	 * This function refresh Temperament Spinner due to change in Temperament or
	 * Naming or ...
	 */
	@SuppressWarnings("unchecked")
	public void RefreshCustomTemperamentSpinner() 
	{
		lstCustom = new ArrayList<String>();

		// Create a Database Reader to load from saved temperedms in database.
		SQLiteDatabase myDB = openOrCreateDatabase("PersianTunerDB",
				MODE_PRIVATE, null);
		// Same schema as in the custom spinner listener: a name, 25 integer columns C1 to C25, a
		// description and a spare column.
		myDB.execSQL("CREATE TABLE IF NOT EXISTS CustomTemperamets"
				+ "(Name VHARCHAR, "
				+ "C1 INT(3), C2 INT(3), C3 INT(3), C4 INT(3), C5 INT(3),"
				+ "C6 INT(3), C7 INT(3), C8 INT(3), C9 INT(3), C10 INT(3),"
				+ "C11 INT(3), C12 INT(3), C13 INT(3), C14 INT(3), C15 INT(3),"
				+ "C16 INT(3), C17 INT(3), C18 INT(3), C19 INT(3), C20 INT(3),"
				+ "C21 INT(3), C22 INT(3), C23 INT(3), C24 INT(3), C25 INT(3),"
				+ "Description VARCHAR, Spare VARCHAR);");

		Cursor cursor = myDB.rawQuery("SELECT * FROM CustomTemperamets", null);
		// The do/while needs at least one row, which the count check guarantees.
		if (cursor.getCount() > 0) {
			int NameID = cursor.getColumnIndex("Name");
			cursor.moveToFirst();

			do {
				lstCustom.add(cursor.getString(NameID));
			} while (cursor.moveToNext());
			cursor.close();
			myDB.close();
			MyArrayAdapter2 dataAdapterNote = new MyArrayAdapter2(this,
					android.R.layout.simple_spinner_item, lstCustom,
					FONT_SIZE_SPINNER_DCUSTOM);
			dataAdapterNote
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spCustom.setAdapter(dataAdapterNote);
			spCustom.setEnabled(true);
			btnStart.setEnabled(true);
			btnBeap.setEnabled(true);
			spNote.setEnabled(true);
		} else {
			// There is no saved custom temperament, so the controls are
			// disabled.

			lstCustom.add("No Custom Temperament.");
			cursor.close();
			myDB.close();

			// Disabled here; onResume enables these controls again before calling
			// AddSpinnersItems, so they stay disabled only while the table is empty.
			spCustom.setEnabled(false);
			btnStart.setEnabled(false);
			btnBeap.setEnabled(false);
			spNote.setEnabled(false);

			MyArrayAdapter2 dataAdapterNote = new MyArrayAdapter2(this,
					android.R.layout.simple_spinner_item, lstCustom,
					FONT_SIZE_SPINNER_DCUSTOM);
			dataAdapterNote
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spCustom.setAdapter(dataAdapterNote);
		}
	}

	private ToggleButton btnStart;
	private ToggleButton btnBeap;
	private TextView txtNote;

	/**
	 * This function creates Options Menu of the application when Menu Button of
	 * Phone is pressed.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	/**
	 * This function is called when one of the items of menu is selected.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.customTemp:
			m_beapGen.stop();
			btnBeap.setChecked(false);
			Intent myIntent2 = new Intent(this, Saves.class);
			startActivity(myIntent2);
			break;
		case R.id.settings:
			m_beapGen.stop();
			btnBeap.setChecked(false);
			Intent myIntent1 = new Intent(this, SettingsActivity.class);
			startActivity(myIntent1);
			break;
		case R.id.TempGuide:
			m_beapGen.stop();
			btnBeap.setChecked(false);
			Intent myIntent = new Intent(this, Temperament.class);
			startActivity(myIntent);
			break;
		case R.id.action_vote:

			// Opens the store page through a market link; when no app can handle it, a toast is
			// shown instead of crashing.
			Uri uri = Uri
					.parse("market://details?id=com.beltevo.tuner");
			Intent GoToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(GoToMarket);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "Market app is not found!", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.about:
			AlertDialog.Builder completeDialog = new AlertDialog.Builder(this);

			TextView resultMessage = new TextView(this);

			String version = "";
			try {
				// ---get the package info---
				PackageManager pm = getPackageManager();
				PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
				version = pi.versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}

			resultMessage
					.setText(getString(R.string.app_name)
							+ " "
							+ version
							+ "\n\nDeveloper\nJane Doe\n\nWeb Site\nwww.tuner-app.example\n\nEmail\ninfo@tuner-app.example\n\nPhone\n+00-000-0000-000");
			resultMessage.setTextColor(Color.WHITE);
			resultMessage.setGravity(Gravity.CENTER);

			completeDialog.setView(resultMessage);
			completeDialog.setTitle("About");
			completeDialog.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});
			completeDialog.show();

			break;
		default:
			return false;
		}

		return true;
	}

	/**
	 * This function starts Tunning.
	 */
	private void startTunning() {
		if (m_stopped == true) {
			m_stopped = false;
			btnStart.setText("Stop");
			if (m_Beapstopped == false) {
				stopBeaping();
			}
			try {
				m_recorder.start();
			} catch (Exception e) {
			}
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			tunerDisp
					.onResumeDisplay();
		}
	}

	/**
	 * This function Stops Tunning.
	 */
	private void stopTunning() {
		if (m_stopped == false) {
			btnStart.setChecked(false);
			m_stopped = true;
			btnStart.setText("Start");
			try {
				m_recorder.stop();
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				tunerDisp
						.onPauseDisplay();
			} catch (Exception e) {
				System.exit(1);
				e.printStackTrace();
			}
		}
	}

	/**
	 * This function starts Beaping.
	 */
	private void startBeaping() {
		m_beapGen.ClearNotes();
		m_beapGen.SetNotes(spNote.getSelectedItemPosition(), 5);

		if (m_stopped == false) {
			stopTunning();
		}

		m_Beapstopped = false;
		m_beapGen.start();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * This function stops Beaping.
	 */
	private void stopBeaping() {
		btnBeap.setChecked(false);
		m_Beapstopped = true;
		m_beapGen.stop();
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Shared by the advert task for the downloaded stream and then for the stream reopened from
	 * storage.
	 */
	private InputStream content;

	private PitchDetectionResult pitchResult = new PitchDetectionResult();

	private PitchDetectionResult lastResult = new PitchDetectionResult(0);

	/**
	 * This function updates GUI elements of the activity.
	 */
	private void updateFrequency() {

		String[] noteNames;

		if (PitchDetectionResult.noteNaming.equals("English")) {
			noteNames = getResources().getStringArray(
					R.array.note_names_english);
		} else if (PitchDetectionResult.noteNaming.equals("French")) {
			noteNames = getResources().getStringArray(R.array.note_names_french);

		} else {
			noteNames = getResources().getStringArray(R.array.note_names_farsi);
		}

		pitchResult = m_pitchProcessor.CurrentPitchRecord();

		// When lastResult holds a nonzero pitch and the note index changed, only the stored pitch
		// is updated and the display is left unchanged for this round.
		if (lastResult.getPitch() != 0
				&& lastResult.strNote != pitchResult.strNote) {
			lastResult.setPitch(pitchResult.getPitch());
		} else if (pitchResult.getPitch() > 0 && audio.isProcessed) {
			TextView freqtxt = (TextView) findViewById(R.id.txtTemperament);
			TextView notetxt = (TextView) findViewById(R.id.textView3);
			freqtxt.setText(Float.toString(pitchResult.getPitch()) + " Hz"
					+ "/" + "Cent: " + Float.toString(pitchResult.getCent()));
			notetxt.setTypeface(Fontmusic);
			notetxt.setTextColor(0xff888888);
			if (Math.abs(pitchResult.getCent()) <= CENT_ACCEPT_THRESHOLD)
				notetxt.setTextColor(0xffFFFFFF);
			notetxt.setText(noteNames[pitchResult.strNote] + " ");

			tunerDisp
					.setCents(pitchResult.getCent());
		}
	}

	/**
	 * Either 0 or 1, picked at random for each download; it selects both the GIF file and the page
	 * opened on click.
	 */
	private int AdvertSlot = 0;

	/**
	 * Loads and starts the advert off the UI thread. onPreExecute sizes the surface,
	 * doInBackground downloads a size variant, saves it, reopens it from storage and hands it to
	 * GifRunner, falling back to the stored file and then the bundled drawable. onPostExecute
	 * clears ThreadIsRunning.
	 */
	private class AdvertOperation extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// The flag is set here on the worker thread and cleared in onPostExecute on the UI
			// thread.
			if (!ThreadIsRunning) {
				ThreadIsRunning = true;

				// If the advert was already loaded successfully
				// so we don't need to load it again.
				if (isAdvertLoaded) {

					GifRunner.StartAnim();

				} else // If advert is not active
				{
					if (isOnline()) {
						Random r = new Random();
						AdvertSlot = r.nextInt(2);
						String address;
						DisplayMetrics dm = getResources().getDisplayMetrics();
						// Low density gets the small file, medium the normal one, and high and any
						// other density the large one.
						switch (dm.densityDpi) {
						case DisplayMetrics.DENSITY_LOW:
							address = "http://tuner-app.example/advert-en/"
									+ Integer.toString(AdvertSlot)
									+ "-small.gif";
							break;
						case DisplayMetrics.DENSITY_MEDIUM:
							address = "http://tuner-app.example/advert-en/"
									+ Integer.toString(AdvertSlot)
									+ "-normal.gif";
							break;
						case DisplayMetrics.DENSITY_HIGH:
							address = "http://tuner-app.example/advert-en/"
									+ Integer.toString(AdvertSlot)
									+ "-large.gif";
							break;
						default:
							address = "http://tuner-app.example/advert-en/"
									+ Integer.toString(AdvertSlot)
									+ "-large.gif";
							break;
						}
						{
							DisplayMetrics displaymetrics = new DisplayMetrics();
							getWindowManager().getDefaultDisplay().getMetrics(
									displaymetrics);
							float scale = displaymetrics.density;
							int width = displaymetrics.widthPixels;
							int height = displaymetrics.heightPixels;
							float dpHeight = height / scale;
							float dpWidth = width / scale;
							// A smallest side above 600 dp forces the large file; 1200 by 1920
							// pixels at density 2 is 600 by 960 dp, which is not above 600 and
							// keeps the density choice.
							if (Math.min(dpWidth, dpHeight) > 600)
								address = "http://tuner-app.example/advert-en/"
										+ Integer.toString(AdvertSlot)
										+ "-large.gif";
						}
						try {
							URL url = new URL(address);
							content = (InputStream) url.getContent();

							// The stream is saved and then reopened from the file, so GifRunner
							// always reads the stored copy.
							SaveAdvertToSD(content);
							content.close();
							content = LoadAdvertFromSD();
							GifRunner.LoadGiffWithhoutRunning(advImage,
									MainActivity.this, content);
							isAdvertLoaded = true;

						} catch (MalformedURLException e) {
							e.printStackTrace();

							// Something occurred, so we should read the
							// image from storage and show that.
							content = LoadAdvertFromSD();
							if (content != null)
								GifRunner
										.LoadGiffWithhoutRunning(advImage,
												MainActivity.this, content);
							else
								GifRunner.LoadGiffWithhoutRunning(advImage,
										MainActivity.this, R.drawable.advert);
							isAdvertLoaded = false;
						} catch (IOException e) {
							e.printStackTrace();

							// Something occurred, so we should read the
							// image from storage and show that.
							content = LoadAdvertFromSD();
							if (content != null)
								GifRunner
										.LoadGiffWithhoutRunning(advImage,
												MainActivity.this, content);
							else
								GifRunner.LoadGiffWithhoutRunning(advImage,
										MainActivity.this, R.drawable.advert);
							isAdvertLoaded = false;
						}
					} else // is Offline
					{
						// Read the image from storage and show that.
						content = LoadAdvertFromSD();
						if (content != null)
							GifRunner.LoadGiffWithhoutRunning(advImage,
									MainActivity.this, content);
						else
							GifRunner.LoadGiffWithhoutRunning(advImage,
									MainActivity.this, R.drawable.advert);
						isAdvertLoaded = false;
					}

					GifRunner.StartAnim();

				}
			}
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			ThreadIsRunning = false;
		}

		@Override
		protected void onPreExecute() {
			try {
				DisplayMetrics displayMetrics = getResources()
						.getDisplayMetrics();
				int screenHeight = displayMetrics.heightPixels;
				// A 1920 by 1080 pixel screen gives a 160 pixel tall, 918 pixel wide advert.
				advImage.getLayoutParams().height = screenHeight
						/ ADVERT_PROPORTION_ON_SCREEN;
				advImage.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.85);
				advImage.requestLayout();
				// GifRunner gets the size here, before doInBackground loads the GIF.
				GifRunner.width = advImage.getLayoutParams().width;
				GifRunner.height = advImage.getLayoutParams().height;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	boolean ThreadIsRunning = false;

	// Passes recorded audio buffers to pitch detection and refreshes the
	// display.
	private OnAudioBufferListener m_audioBufferListener = new OnAudioBufferListener() {
		@Override
		public void onAudioBuffer(short[] buffer) {

			if (!m_stopped) {
				audio.processAudio(buffer, true);
				runOnUiThread(new Runnable() {
					public void run() {
						updateFrequency();
					}
				});
			}
		}

		@Override
		public void onAudioBuffer(short[] buffer1, short[] buffer2) {
			if (!m_stopped) {
				audio.processAudio(buffer1, false);
				audio.processAudio(buffer2, true);
				runOnUiThread(new Runnable() {
					public void run() {
						updateFrequency();
					}
				});
			}
		}

		@Override
		public void onAudioBuffer(short[] buffer1, short[] buffer2,
				short[] buffer3, short[] buffer4) {
			if (!m_stopped) {
				audio.processAudio(buffer1, false);
				audio.processAudio(buffer2, false);
				audio.processAudio(buffer3, false);
				audio.processAudio(buffer4, true);
				runOnUiThread(new Runnable() {
					public void run() {
						updateFrequency();
					}
				});
			}
		}
	};

	// An action that occurred when an audio recorder initiate error.
	public OnAudioRecorderInitializeErrorListener m_audioRecorderInitializeError = new OnAudioRecorderInitializeErrorListener() {

		@Override
		public void audioRecorderInitializeError() {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(MainActivity.this,
							"Unable to start microphone", Toast.LENGTH_LONG)
							.show();
					stopTunning();
					MainActivity.this.finish();
				}
			});
		}
	};

	/**
	 * This void function actually shows an dialog alert window for user or
	 * developer debugging purposes. It shows an Alert Dialog Window to show
	 * special errors.
	 * 
	 * @param appName
	 *            Title of the message.
	 * @param errorBuffer
	 *            Description of the message.
	 */
	void showAlert(int appName, int errorBuffer) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(appName);
		builder.setMessage(errorBuffer);
		builder.setNeutralButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		final AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * This function tests the speed of the process on the device, so it gives
	 * an acceptable result. If it's low, then we make the fastResponse = true,
	 * which makes the process faster.
	 */
	public void SetSpeed() {
		int dummybufferSameSize = Audio.SAMPLES;
		float[] dummyBufferSent = new float[dummybufferSameSize];
		// Time budget in milliseconds for one buffer: 16384 samples at 44100 Hz give 16384000 /
		// 44100 = 371 ms after integer division.
		long ACCEPTABLE_TIME_FOR_ACCURATE_DETECTION = ((long) (dummybufferSameSize * 1000)) / m_recorder.getSampleRate();

		// Buffer dummyBufferSent will be filled with a sine, advancing a full
		// turn per sample.
		double angle = 0;
		double angleStep = 2 * Math.PI;
		for (int i = 0; i < dummybufferSameSize; i++) {// Fill the buffer.
			// The array starts at zero, so += here just stores the sine value.
			dummyBufferSent[i] += Math.sin(angle);
			angle += angleStep;
		}
		
		long StartTime = System.currentTimeMillis();
		// If processing the buffer takes longer than
		// ACCEPTABLE_TIME_FOR_ACCURATE_DETECTION, the fast response mode is
		// enabled and stored in the settings.
		m_pitchProcessor.processBuffer(dummyBufferSent);
		long FinishTime = System.currentTimeMillis();
		long ElapsedTime = FinishTime - StartTime;
		if (ElapsedTime > ACCEPTABLE_TIME_FOR_ACCURATE_DETECTION) {
			// Setting the fastResponse in the Settings page to true
			SettingsActivity.SetFastResponse(this, true);
			audio.divisor = 4;
			audio.SetBuffer();
			m_recorder.divisor = 4;
			m_pitchProcessor = new PitchProcessor(algo, m_sampleRate
					/ m_recorder.divisor, Audio.SAMPLES / m_recorder.divisor, this);
			Toast.makeText(this,
					"The Proccessor is Slow. Fast Response is Enabled.",
					Toast.LENGTH_LONG).show();
		} else {
			// Setting the fastResponse in the Settings page to false
			SettingsActivity.SetFastResponse(this, false);
			audio.divisor = 1;
			audio.SetBuffer();
			m_recorder.divisor = 1;
			m_pitchProcessor = new PitchProcessor(algo, m_sampleRate
					/ m_recorder.divisor, Audio.SAMPLES / m_recorder.divisor, this);
		}
	}
	
	/**
	 * Turns recorder samples into floats in roughly -1 to 1, keeping one sample per divisor, and
	 * gates pitch detection on the buffer's level.
	 */
	protected class Audio {
		public int divisor = 1;
		public static final int SAMPLES = 16384;
		public static final int OVERSAMPLE = 4;
		public static final int STEP = SAMPLES / OVERSAMPLE;
		public boolean isProcessed = false;
		
		/**
		 * Sized with the initial divisor of 1, so 16384 entries; SetBuffer must be called after
		 * any divisor change to resize it.
		 */
		protected float[] buffer = new float[SAMPLES / divisor];

		protected double sample;// Sample frequency in Hz

		public void SetBuffer() {
			buffer = new float[SAMPLES / divisor];
		}

		/**
		 * The divisor is read from the recorder on every call, while the buffer length comes from
		 * the last SetBuffer, so data must hold at least divisor times that length; with divisor 4
		 * and 4096 entries it reads data[0], data[4] up to data[16380].
		 */
		public void processAudio(short[] data, boolean last) {

			sample = m_recorder.sample;
			divisor = m_recorder.divisor;

			for (int i = 0; i < buffer.length; i++)
				buffer[i] = ((float) data[divisor * i]) / Short.MAX_VALUE;

			m_rms = measureRms(buffer);
			// A quiet buffer clears isProcessed so updateFrequency skips the display; a loud one
			// is processed only when it is the last of its batch.
			if (m_rms < m_volumeThreshold)
			{
				isProcessed = false;
			} else if (last)
			{ // Only process the sample if above the input
				// threshold
				isProcessed = true;
				m_pitchProcessor.processBuffer(buffer);
			}
		}

		// Level of the buffer in decibels.
		public double measureRms(float[] buffer) {
			float sum = 0;
			for (int i = 0; i < buffer.length; i++) {
				float value = buffer[i];
				sum = sum + (value * value);
			}
			return 20 * Math.log10(Math.sqrt((double) sum / buffer.length));
		}
	};

	// Adapter that shows items with the music font.
	private class MyArrayAdapter extends ArrayAdapter<String> {
		int FontSize;

		public MyArrayAdapter(Context context, int textViewResourceId,
				List<String> temp, int fontSize) {
			super(context, textViewResourceId, temp);
			FontSize = fontSize;
		}

		@Override
		public TextView getView(int position, View convertView, ViewGroup parent) {
			TextView v = (TextView) super.getView(position, convertView, parent);
			v.setTypeface(Fontmusic);
			v.setTextSize(FontSize);
			return v;
		}

		@Override
		public TextView getDropDownView(int position, View convertView,
				ViewGroup parent) {
			TextView v = (TextView) super.getDropDownView(position, convertView, parent);
			v.setTypeface(Fontmusic);
			v.setTextSize(FontSize);
			return v;
		}
	}

	// Adapter that shows items with the Farsi font.
	private class MyArrayAdapter2 extends ArrayAdapter<String> {
		int FontSize;

		public MyArrayAdapter2(Context context, int textViewResourceId,
				List<String> temp, int fontSize) {
			super(context, textViewResourceId, temp);
			FontSize = fontSize;
		}

		@Override
		public TextView getView(int position, View convertView, ViewGroup parent) {
			TextView v = (TextView) super.getView(position, convertView, parent);
			v.setTypeface(FontFarsi);
			v.setTextSize(FontSize);
			return v;
		}

		@Override
		public TextView getDropDownView(int position, View convertView,
				ViewGroup parent) {
			TextView v = (TextView) super.getDropDownView(position, convertView, parent);
			v.setTypeface(FontFarsi);
			v.setTextSize(FontSize);
			return v;
		}
	}

}
