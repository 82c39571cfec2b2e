package com.beltevo.tuner;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved custom temperaments. New and Edit open CreateTemperament; Load hands the chosen one
 * to MainActivity, which switches to Custom on its next resume.
 */
public class Saves extends Activity {

	private ListView lstSaves;
	private List<String> names = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saves);
		lstSaves = (ListView) findViewById(R.id.listSaves);

		findViewById(R.id.btnNew).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				edit("Empty");
			}
		});

		findViewById(R.id.btnEdit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String name = chosenName();
				if (name != null)
					edit(name);
			}
		});

		findViewById(R.id.btnLoad).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String name = chosenName();
				if (name != null) {
					PitchDetectionResult.CustomTempName = name;
					MainActivity.isCustomTemperamentLoaded = true;
					finish();
				}
			}
		});
	}

	/**
	 * The list is read again each time the screen comes to the front, so a temperament saved in
	 * CreateTemperament shows at once.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		names.clear();
		SQLiteDatabase myDB = openOrCreateDatabase("PersianTunerDB", MODE_PRIVATE, null);
		myDB.execSQL("CREATE TABLE IF NOT EXISTS CustomTemperamets"
				+ "(Name VHARCHAR, "
				+ "C1 INT(3), C2 INT(3), C3 INT(3), C4 INT(3), C5 INT(3),"
				+ "C6 INT(3), C7 INT(3), C8 INT(3), C9 INT(3), C10 INT(3),"
				+ "C11 INT(3), C12 INT(3), C13 INT(3), C14 INT(3), C15 INT(3),"
				+ "C16 INT(3), C17 INT(3), C18 INT(3), C19 INT(3), C20 INT(3),"
				+ "C21 INT(3), C22 INT(3), C23 INT(3), C24 INT(3), C25 INT(3),"
				+ "Description VARCHAR, Spare VARCHAR);");
		Cursor cursor = myDB.rawQuery("SELECT Name FROM CustomTemperamets", null);
		while (cursor.moveToNext())
			names.add(cursor.getString(0));
		cursor.close();
		myDB.close();
		lstSaves.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, names));
		lstSaves.clearChoices();
	}

	/** Opens CreateTemperament on this name; "Empty" makes a new temperament. */
	private void edit(String name) {
		CreateTemperament.editName = name;
		startActivity(new Intent(this, CreateTemperament.class));
	}

	/** The chosen name, or null after a toast that asks for one. */
	private String chosenName() {
		int position = lstSaves.getCheckedItemPosition();
		if (position == ListView.INVALID_POSITION) {
			Toast.makeText(this, "Please choose a temperament.", Toast.LENGTH_SHORT).show();
			return null;
		}
		return names.get(position);
	}
}
