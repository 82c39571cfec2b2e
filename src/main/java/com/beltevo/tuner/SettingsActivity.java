/*
 * Reads the tuner's stored settings as typed values and shows the current ones on a preference
 * screen. Static getters read strings or booleans from the default SharedPreferences, fall back to
 * the matching *_DEFAULT constant, and parse the strings to float or int where needed. Two static
 * setters write single values and commit them at once. The activity loads its screen from a
 * resource and listens for changes between onResume and onPause. After each change it rewrites the
 * shown summaries in updateSettings.
 */
package com.beltevo.tuner;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class SettingsActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Each key is paired with a default of the same type its getter reads. The numeric options are
	 * stored as strings and parsed only when read.
	 */
	public static final String OPTION_NOTE_NAMING = "note_naming";
	public static final String OPTION_NOTE_NAMING_DEFAULT = "English";
	public static final String OPTION_TRANSPOSING_C = "transposing_c";
	public static final String OPTION_TRANSPOSING_C_DEFAULT = "0";
	public static final String OPTION_A_FREQUENCY = "a_frequency";
	public static final String OPTION_Temperament = "Temperament";
	public static final String OPTION_Temperament_DEFAULT = "12 ET";
	public static final String OPTION_A_FREQUENCY_DEFAULT = "440";
	public static final String OPTION_VOLUME_THRESHOLD = "volume_threshold";
	public static final String OPTION_VOLUME_THRESHOLD_DEFAULT = "-55.0";
	public static final String OPTION_DEBUG_VISIBLE = "debug_visible";
	public static final boolean OPTION_DEBUG_VISIBLE_DEFAULT = true;
	public static final String OPTION_FAST_RESPONSE = "fast_response";
	public static final boolean OPTION_FAST_RESPONSE_DEFAULT = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.settings);
	}

	/**
	 * Parses the stored text, so the default "440" yields 440.0f. Text that is not a number throws
	 * NumberFormatException back to the caller.
	 */
	public static float getAFrequency(Context c) {
		return Float.parseFloat(PreferenceManager.getDefaultSharedPreferences(c).getString(OPTION_A_FREQUENCY, OPTION_A_FREQUENCY_DEFAULT));		
	}

	/**
	 * The value is in decibels, matching the " dB" suffix the screen shows. The default "-55.0"
	 * parses to -55.0f.
	 */
	public static float getVolumeThreshold(Context c) {
		return Float.parseFloat(PreferenceManager.getDefaultSharedPreferences(c).getString(OPTION_VOLUME_THRESHOLD, OPTION_VOLUME_THRESHOLD_DEFAULT));		
	}
	/**
	 * Returns an index from 0 to 11, which updateSettings names as a key. The default "0" yields
	 * 0, shown as C.
	 */
	public static int getTransposingC(Context c) {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(c).getString(OPTION_TRANSPOSING_C, OPTION_TRANSPOSING_C_DEFAULT));		
	}
	
	/**
	 * Maps the stored name to a fixed index; for example "Tar-Farhat" gives 3 and "Custom" gives
	 * 5. Any name outside the six listed, including one that differs only in case, gives -1.
	 */
	public static int getTemperament(Context c) {
		String noteTemperamentString = PreferenceManager.getDefaultSharedPreferences(c).getString(OPTION_Temperament, OPTION_Temperament_DEFAULT);		
		return(		noteTemperamentString.equals("12 ET")?0:
				noteTemperamentString.equals("24 ET")?1:
				noteTemperamentString.equals("Tar-Talaei")?2:
				noteTemperamentString.equals("Tar-Farhat")?3:
				noteTemperamentString.equals("Dastgah")?4:
				noteTemperamentString.equals("Custom")?5:
					-1);
	}
	
	/**
	 * Returns the stored text as is, with no check against a list of known names.
	 */
	public static String getNoteNaming(Context c) {
		return PreferenceManager.getDefaultSharedPreferences(c).getString(OPTION_NOTE_NAMING, OPTION_NOTE_NAMING_DEFAULT);		
	}
	
	public static boolean getDebugVisible(Context c) {
		return PreferenceManager.getDefaultSharedPreferences(c).getBoolean(OPTION_DEBUG_VISIBLE, OPTION_DEBUG_VISIBLE_DEFAULT);		
	}
	
	public static boolean getFastResponse(Context c) {
		return PreferenceManager.getDefaultSharedPreferences(c).getBoolean(OPTION_FAST_RESPONSE, OPTION_FAST_RESPONSE_DEFAULT);		
	}
	
	/**
	 * Takes no value and always stores "Custom", which getTemperament then reports as 5. The
	 * commit writes to storage before returning.
	 */
	public static void setTemperament(Context c) {
	
	    SharedPreferences.Editor spOptionEditor;
	    spOptionEditor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        spOptionEditor.putString(OPTION_Temperament, "Custom");
        spOptionEditor.commit();

	}
	/**
	 * Stores the given flag under the same key that getFastResponse reads. The commit writes it
	 * before returning.
	 */
	public static void SetFastResponse(Context c, boolean fast) {
		
	    SharedPreferences.Editor spOptionEditor;
	    spOptionEditor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        spOptionEditor.putBoolean(OPTION_FAST_RESPONSE, fast); 
        spOptionEditor.commit();

	}
	/**
	 * The listener is registered here and removed in onPause, so changes are handled only while
	 * the screen is showing. Calling updateSettings directly covers values that changed while the
	 * screen was hidden, since the listener reports only later changes.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Set up a listener whenever a key changes
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
		updateSettings();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Unregister the listener whenever a key changes
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Any changed key, whichever it is, refreshes every summary in one pass.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		updateSettings();
	}

	/**
	 * Requires the settings resource to define all five keys as ListPreference entries. Otherwise
	 * the cast fails, or findPreference returns null and the first setter call throws.
	 */
	private void updateSettings() {
		// get the current stored & shown preferences
		String aFreqString = PreferenceManager.getDefaultSharedPreferences(
				this).getString(OPTION_A_FREQUENCY, OPTION_A_FREQUENCY_DEFAULT);
		String volumeString = PreferenceManager.getDefaultSharedPreferences(
				this).getString(OPTION_VOLUME_THRESHOLD, OPTION_VOLUME_THRESHOLD_DEFAULT);
		String noteNamingString = PreferenceManager.getDefaultSharedPreferences(
				this).getString(OPTION_NOTE_NAMING, OPTION_NOTE_NAMING_DEFAULT);
		String noteTemperamentString = PreferenceManager.getDefaultSharedPreferences(
				this).getString(OPTION_Temperament, OPTION_Temperament_DEFAULT);
		String transposingCString = PreferenceManager.getDefaultSharedPreferences(
				this).getString(OPTION_TRANSPOSING_C, OPTION_TRANSPOSING_C_DEFAULT);
		PreferenceManager.getDefaultSharedPreferences(
				this).getBoolean(OPTION_DEBUG_VISIBLE, OPTION_DEBUG_VISIBLE_DEFAULT);
		ListPreference aFreqPreference = (ListPreference) getPreferenceScreen().findPreference(OPTION_A_FREQUENCY);
		ListPreference volumeThresholdPreference = (ListPreference) getPreferenceScreen().findPreference(OPTION_VOLUME_THRESHOLD);
		ListPreference noteNamingPreference = (ListPreference) getPreferenceScreen().findPreference(OPTION_NOTE_NAMING);
		ListPreference TemperamentPreference = (ListPreference) getPreferenceScreen().findPreference(OPTION_Temperament);
		ListPreference transposingCPreference = (ListPreference) getPreferenceScreen().findPreference(OPTION_TRANSPOSING_C);
		// and update what is shown accordingly
		aFreqPreference.setSummary(aFreqString + " Hz");						//Display String
		// setValue keeps the selected list entry in step with the stored value, including a
		// default that was never written.
		aFreqPreference.setValue(aFreqString);									//String
		volumeThresholdPreference.setSummary(volumeString + " dB");				//Display String
		volumeThresholdPreference.setValue(volumeString);						//String
		noteNamingPreference.setSummary(noteNamingString);						//Display String
		noteNamingPreference.setValue(noteNamingString);							//String
		TemperamentPreference.setSummary(noteTemperamentString);				//Display String
		transposingCPreference.setValue(transposingCString);					//String
		// Turns the stored index into a key name; for example "2" shows "Bb" and "11" shows "Db".
		// A value outside "0" to "11" leaves the previous summary in place.
		if(transposingCString.equals("0"))	transposingCPreference.setSummary("C");		//Display String
		else if(transposingCString.equals("1"))	transposingCPreference.setSummary("B");		//Display String
		else if(transposingCString.equals("2"))	transposingCPreference.setSummary("Bb");		//Display String
		else if(transposingCString.equals("3"))	transposingCPreference.setSummary("A");		//Display String
		else if(transposingCString.equals("4"))	transposingCPreference.setSummary("Ab");		//Display String
		else if(transposingCString.equals("5"))	transposingCPreference.setSummary("G");		//Display String
		else if(transposingCString.equals("6"))	transposingCPreference.setSummary("Gb");		//Display String
		else if(transposingCString.equals("7"))	transposingCPreference.setSummary("F");		//Display String
		else if(transposingCString.equals("8"))	transposingCPreference.setSummary("E");		//Display String
		else if(transposingCString.equals("9"))	transposingCPreference.setSummary("Eb");		//Display String
		else if(transposingCString.equals("10"))	transposingCPreference.setSummary("D");		//Display String
		else if(transposingCString.equals("11"))	transposingCPreference.setSummary("Db");		//Display String

		

	}
	
}
