/*
 * Lets the user build or edit a named set of 24 pitch offsets and stores it as one row of the
 * CustomTemperamets table in the PersianTunerDB database. onCreate binds four parallel arrays of
 * 24 views. It then either proposes a default name or, when the static editName holds a saved
 * name, fills the views through LoadTemperament. The save button checks whether a row with that
 * name exists. SaveTemperament then updates that row after a confirmation dialog, or inserts a new
 * row if none exists. Each stored column holds a slot's offset plus 50 times its zero-based
 * position, and 9999 marks a slot that is turned off.
 */
package com.beltevo.tuner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

public class CreateTemperament extends Activity {

	private Button btnSave;
	private EditText txtName;
	/**
	 * Index k of chkbox, txtCent, seekCent and tglbtn belongs to the same slot; the listeners find
	 * that slot from the view's tag, read as a one-based number.
	 */
	private CheckBox[] chkbox = new CheckBox[24];
	private TextView[] txtCent = new TextView[24];
	private SeekBar[] seekCent = new SeekBar[24];
	private ToggleButton[] tglbtn = new ToggleButton[24];
	private Typeface Fontmusic;
	/**
	 * Name of the temperament to load on create; the value "Empty" means a new one, and the views
	 * then keep their layout defaults.
	 */
	public static String editName = "Empty";
	/**
	 * Counter behind the default name "Temp"+n; only a successful insert raises it, so an update
	 * leaves the next suggestion unchanged.
	 */
	public static int numberOfSaves = 1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom);

		btnSave = (Button)findViewById(R.id.btnSave);
		txtName = (EditText)findViewById(R.id.txtName);
		chkbox[0] = (CheckBox)findViewById(R.id.CheckBox1);
		chkbox[1] = (CheckBox)findViewById(R.id.CheckBox2);
		chkbox[2] = (CheckBox)findViewById(R.id.CheckBox3);
		chkbox[3] = (CheckBox)findViewById(R.id.CheckBox4);
		chkbox[4] = (CheckBox)findViewById(R.id.CheckBox5);
		chkbox[5] = (CheckBox)findViewById(R.id.CheckBox6);
		chkbox[6] = (CheckBox)findViewById(R.id.CheckBox7);
		chkbox[7] = (CheckBox)findViewById(R.id.CheckBox8);
		chkbox[8] = (CheckBox)findViewById(R.id.CheckBox9);
		chkbox[9] = (CheckBox)findViewById(R.id.CheckBox10);
		chkbox[10] = (CheckBox)findViewById(R.id.CheckBox11);
		chkbox[11] = (CheckBox)findViewById(R.id.CheckBox12);
		chkbox[12] = (CheckBox)findViewById(R.id.CheckBox13);
		chkbox[13] = (CheckBox)findViewById(R.id.CheckBox14);
		chkbox[14] = (CheckBox)findViewById(R.id.CheckBox15);
		chkbox[15] = (CheckBox)findViewById(R.id.CheckBox16);
		chkbox[16] = (CheckBox)findViewById(R.id.CheckBox17);
		chkbox[17] = (CheckBox)findViewById(R.id.CheckBox18);
		chkbox[18] = (CheckBox)findViewById(R.id.CheckBox19);
		chkbox[19] = (CheckBox)findViewById(R.id.CheckBox20);
		chkbox[20] = (CheckBox)findViewById(R.id.CheckBox21);
		chkbox[21] = (CheckBox)findViewById(R.id.CheckBox22);
		chkbox[22] = (CheckBox)findViewById(R.id.CheckBox23);
		chkbox[23] = (CheckBox)findViewById(R.id.CheckBox24);
		txtCent[0] = (TextView)findViewById(R.id.TextCent1);
		txtCent[1] = (TextView)findViewById(R.id.TextCent2);
		txtCent[2] = (TextView)findViewById(R.id.TextCent3);
		txtCent[3] = (TextView)findViewById(R.id.TextCent4);
		txtCent[4] = (TextView)findViewById(R.id.TextCent5);
		txtCent[5] = (TextView)findViewById(R.id.TextCent6);
		txtCent[6] = (TextView)findViewById(R.id.TextCent7);
		txtCent[7] = (TextView)findViewById(R.id.TextCent8);
		txtCent[8] = (TextView)findViewById(R.id.TextCent9);
		txtCent[9] = (TextView)findViewById(R.id.TextCent10);
		txtCent[10] = (TextView)findViewById(R.id.TextCent11);
		txtCent[11] = (TextView)findViewById(R.id.TextCent12);
		txtCent[12] = (TextView)findViewById(R.id.TextCent13);
		txtCent[13] = (TextView)findViewById(R.id.TextCent14);
		txtCent[14] = (TextView)findViewById(R.id.TextCent15);
		txtCent[15] = (TextView)findViewById(R.id.TextCent16);
		txtCent[16] = (TextView)findViewById(R.id.TextCent17);
		txtCent[17] = (TextView)findViewById(R.id.TextCent18);
		txtCent[18] = (TextView)findViewById(R.id.TextCent19);
		txtCent[19] = (TextView)findViewById(R.id.TextCent20);
		txtCent[20] = (TextView)findViewById(R.id.TextCent21);
		txtCent[21] = (TextView)findViewById(R.id.TextCent22);
		txtCent[22] = (TextView)findViewById(R.id.TextCent23);
		txtCent[23] = (TextView)findViewById(R.id.TextCent24);
		seekCent[0] = (SeekBar)findViewById(R.id.SeekCent1);
		seekCent[1] = (SeekBar)findViewById(R.id.SeekCent2);
		seekCent[2] = (SeekBar)findViewById(R.id.SeekCent3);
		seekCent[3] = (SeekBar)findViewById(R.id.SeekCent4);
		seekCent[4] = (SeekBar)findViewById(R.id.SeekCent5);
		seekCent[5] = (SeekBar)findViewById(R.id.SeekCent6);
		seekCent[6] = (SeekBar)findViewById(R.id.SeekCent7);
		seekCent[7] = (SeekBar)findViewById(R.id.SeekCent8);
		seekCent[8] = (SeekBar)findViewById(R.id.SeekCent9);
		seekCent[9] = (SeekBar)findViewById(R.id.SeekCent10);
		seekCent[10] = (SeekBar)findViewById(R.id.SeekCent11);
		seekCent[11] = (SeekBar)findViewById(R.id.SeekCent12);
		seekCent[12] = (SeekBar)findViewById(R.id.SeekCent13);
		seekCent[13] = (SeekBar)findViewById(R.id.SeekCent14);
		seekCent[14] = (SeekBar)findViewById(R.id.SeekCent15);
		seekCent[15] = (SeekBar)findViewById(R.id.SeekCent16);
		seekCent[16] = (SeekBar)findViewById(R.id.SeekCent17);
		seekCent[17] = (SeekBar)findViewById(R.id.SeekCent18);
		seekCent[18] = (SeekBar)findViewById(R.id.SeekCent19);
		seekCent[19] = (SeekBar)findViewById(R.id.SeekCent20);
		seekCent[20] = (SeekBar)findViewById(R.id.SeekCent21);
		seekCent[21] = (SeekBar)findViewById(R.id.SeekCent22);
		seekCent[22] = (SeekBar)findViewById(R.id.SeekCent23);
		seekCent[23] = (SeekBar)findViewById(R.id.SeekCent24);
		tglbtn[0] = (ToggleButton)findViewById(R.id.ToggleButton1);
		tglbtn[1] = (ToggleButton)findViewById(R.id.ToggleButton2);
		tglbtn[2] = (ToggleButton)findViewById(R.id.ToggleButton3);
		tglbtn[3] = (ToggleButton)findViewById(R.id.ToggleButton4);
		tglbtn[4] = (ToggleButton)findViewById(R.id.ToggleButton5);
		tglbtn[5] = (ToggleButton)findViewById(R.id.ToggleButton6);
		tglbtn[6] = (ToggleButton)findViewById(R.id.ToggleButton7);
		tglbtn[7] = (ToggleButton)findViewById(R.id.ToggleButton8);
		tglbtn[8] = (ToggleButton)findViewById(R.id.ToggleButton9);
		tglbtn[9] = (ToggleButton)findViewById(R.id.ToggleButton10);
		tglbtn[10] = (ToggleButton)findViewById(R.id.ToggleButton11);
		tglbtn[11] = (ToggleButton)findViewById(R.id.ToggleButton12);
		tglbtn[12] = (ToggleButton)findViewById(R.id.ToggleButton13);
		tglbtn[13] = (ToggleButton)findViewById(R.id.ToggleButton14);
		tglbtn[14] = (ToggleButton)findViewById(R.id.ToggleButton15);
		tglbtn[15] = (ToggleButton)findViewById(R.id.ToggleButton16);
		tglbtn[16] = (ToggleButton)findViewById(R.id.ToggleButton17);
		tglbtn[17] = (ToggleButton)findViewById(R.id.ToggleButton18);
		tglbtn[18] = (ToggleButton)findViewById(R.id.ToggleButton19);
		tglbtn[19] = (ToggleButton)findViewById(R.id.ToggleButton20);
		tglbtn[20] = (ToggleButton)findViewById(R.id.ToggleButton21);
		tglbtn[21] = (ToggleButton)findViewById(R.id.ToggleButton22);
		tglbtn[22] = (ToggleButton)findViewById(R.id.ToggleButton23);
		tglbtn[23] = (ToggleButton)findViewById(R.id.ToggleButton24);
		
		if(editName.equals("Empty"))
			txtName.setText("Temp"+Integer.toString(numberOfSaves));
		else
		{
			txtName.setText(editName);
			// Runs before any listener below is attached, so the setChecked and setProgress calls
			// it makes fire none of them; that is why LoadTemperament sets the enabled states and
			// cent texts itself.
			LoadTemperament();
		}
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (txtName.getText().length()==0)
					Toast.makeText(CreateTemperament.this, "Please enter a name.", Toast.LENGTH_LONG).show();
				else
				{			
				// Makes sure the table exists, since this may be the first save; the same CREATE
				// statement is repeated in each method that touches the table.
				SQLiteDatabase db = openOrCreateDatabase("PersianTunerDB", Context.MODE_PRIVATE, null);
				db.execSQL("CREATE TABLE IF NOT EXISTS CustomTemperamets(Name VHARCHAR, C1 INT(3), C2 INT(3), C3 INT(3), C4 INT(3), C5 INT(3),"
						+ "C6 INT(3), C7 INT(3), C8 INT(3), C9 INT(3), C10 INT(3),"
						+ "C11 INT(3), C12 INT(3), C13 INT(3), C14 INT(3), C15 INT(3),"
						+ "C16 INT(3), C17 INT(3), C18 INT(3), C19 INT(3), C20 INT(3),"
						+ "C21 INT(3), C22 INT(3), C23 INT(3), C24 INT(3), C25 INT(3),"
						+ "Description VARCHAR, Spare VARCHAR);");
				// Only the row count matters here; the cursor and database are closed before any
				// dialog appears, so the later save opens its own connection.
				Cursor cursor = db.rawQuery("SELECT * FROM CustomTemperamets WHERE Name = ?;",new String[]{txtName.getText().toString()});
				cursor.moveToFirst();
				int count = cursor.getCount();
				cursor.close();
				db.close();
				if(count>0){
					Log.i("test","in If");
					AlertDialog.Builder adb = new AlertDialog.Builder(CreateTemperament.this);
					adb.setTitle("Duplicate Name.");
					adb.setMessage(getString(R.string.DuplicateFile));
					adb.setIcon(android.R.drawable.ic_dialog_alert);
					// Confirming overwrites the existing row of that name through an UPDATE;
					// Cancel just dismisses the dialog and leaves the edits on screen.
					adb.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SaveTemperament(true);
						}
					});
					adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					adb.show();
				}
				else
				{
					SaveTemperament(false);
				}
				}
			}
		});
		
		// Applies the font loaded from the app's assets to the 24 checkbox labels.
		Fontmusic = Typeface.createFromAsset(getAssets(),"fonts/mymusic.ttf");
		for(int i=0;i<24;i++)
			chkbox[i].setTypeface(Fontmusic);
		
		for(int i=0;i<24;i++)
		{	
			chkbox[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Tags are one-based, so a box tagged 1 maps to array index 0.
					int index = Integer.valueOf(buttonView.getTag().toString())-1;
					if(isChecked)
					{
						seekCent[index].setEnabled(true);
						tglbtn[index].setEnabled(true);
					}
					else
					{
						seekCent[index].setEnabled(false);
						// Turning a slot off also forces its toggle off, so a disabled toggle is
						// not left checked.
						if(tglbtn[index].isChecked())
							tglbtn[index].toggle();
						tglbtn[index].setEnabled(false);
					}
				}
			});
		}
		
		for(int i=0;i<24;i++)
		{
			seekCent[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					int index = Integer.valueOf(seekBar.getTag().toString())-1;
					// The shown offset is the progress minus 50: progress 50 shows 0, progress 30
					// shows -20 and progress 80 shows 30.
					txtCent[index].setText(String.valueOf(progress-50));
				}
			});
		}
		
		// The toggles are hidden, but the checkbox listener still enables, disables and unchecks
		// them.
		for(int i=0;i<24;i++)
			tglbtn[i].setVisibility(View.GONE);

	}

	private void LoadTemperament() {
		//Load Temperament from DataBase
		SQLiteDatabase db = openOrCreateDatabase("PersianTunerDB", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS CustomTemperamets(Name VHARCHAR, C1 INT(3), C2 INT(3), C3 INT(3), C4 INT(3), C5 INT(3),"
				+ "C6 INT(3), C7 INT(3), C8 INT(3), C9 INT(3), C10 INT(3),"
				+ "C11 INT(3), C12 INT(3), C13 INT(3), C14 INT(3), C15 INT(3),"
				+ "C16 INT(3), C17 INT(3), C18 INT(3), C19 INT(3), C20 INT(3),"
				+ "C21 INT(3), C22 INT(3), C23 INT(3), C24 INT(3), C25 INT(3),"
				+ "Description VARCHAR, Spare VARCHAR);");
		// Looks up the row whose Name equals editName; if none exists the activity finishes
		// instead of showing empty views.
		Cursor myCursor = db.rawQuery("SELECT * FROM CustomTemperamets WHERE Name=?",new String[]{editName});
		if(myCursor.getCount()>0){
			int[] mycolumn = new int[25];
			int temp;
			myCursor.moveToFirst();
			for(int i=1;i<=24;i++)
			{
				mycolumn[i-1] = myCursor.getColumnIndex("C"+Integer.toString(i));
				// Reads the column as text and parses it as an integer; 9999 marks a slot that was
				// off when saved.
				temp = Integer.valueOf(myCursor.getString(mycolumn[i-1]));
				if(temp==9999)
				{
					chkbox[i-1].setChecked(false);
					// Done by hand because the checkbox listener is not attached yet when this
					// runs.
					seekCent[i-1].setEnabled(false);
					if(tglbtn[i-1].isChecked())
						tglbtn[i-1].toggle();
					tglbtn[i-1].setEnabled(false);
				}	
				else
				{
					// Removes the slot's base of 50 times its zero-based position. For the third
					// slot (i=3), a stored 120 becomes 20, the bar is set to 70 and the text reads
					// 20.
					temp = temp - (i-1)*50;
					seekCent[i-1].setProgress(temp+50);
					txtCent[i-1].setText(Integer.toString(temp));
				}
			}
		}
		else
			finish();
		// Reached in both branches, so the cursor and database are closed even after finish() is
		// requested.
		myCursor.close();
		db.close();
		//End of DataBase
	}

	private void SaveTemperament(boolean DupName) {
		//Save Temperament to DataBase
		SQLiteDatabase db = openOrCreateDatabase("PersianTunerDB", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS CustomTemperamets(Name VHARCHAR, C1 INT(3), C2 INT(3), C3 INT(3), C4 INT(3), C5 INT(3),"
				+ "C6 INT(3), C7 INT(3), C8 INT(3), C9 INT(3), C10 INT(3),"
				+ "C11 INT(3), C12 INT(3), C13 INT(3), C14 INT(3), C15 INT(3),"
				+ "C16 INT(3), C17 INT(3), C18 INT(3), C19 INT(3), C20 INT(3),"
				+ "C21 INT(3), C22 INT(3), C23 INT(3), C24 INT(3), C25 INT(3),"
				+ "Description VARCHAR, Spare VARCHAR);");
		// true means a row with this name already exists and the user confirmed overwriting it.
		if(DupName)
		{
			try{
				String s = "";
				for (int i=0;i<24;i++)
				{
					if(chkbox[i].isChecked())
					{
						// Each checked slot stores its shown offset plus 50 times its index, the
						// inverse of LoadTemperament; index 2 showing -10 is stored as 90.
						s=s+"C"+(i+1)+"= "+Integer.toString(Integer.valueOf((String) txtCent[i].getText())+i*50)+", ";
					}
					else
					{
						s=s+"C"+(i+1)+"= "+"9999, ";
					}
				}
				// C25 repeats the first slot's stored value 1200 higher, or 9999 when that slot is
				// off; with the first slot at 5 it stores 1205.
				if(chkbox[0].isChecked())
					s=s+"C25= "+Integer.toString(Integer.valueOf((String) txtCent[0].getText())+1200)+" ";
				else
					s=s+"C25= "+"9999 ";
				// The built string reads C1= v1, ..., C25= v25 with no trailing comma; only the
				// name is bound as a parameter.
				db.execSQL("UPDATE  CustomTemperamets SET "+s+" WHERE Name = ?", new Object[]{txtName.getText().toString()});
				Toast.makeText(CreateTemperament.this, getString(R.string.saveSuccess), Toast.LENGTH_SHORT).show();
				db.close();
				CreateTemperament.this.finish();
			}catch (Exception e) {
				db.close();
				Toast.makeText(CreateTemperament.this, getString(R.string.saveUnableText), Toast.LENGTH_LONG).show();
			}
			
		}else{
		try{
			String s = "";
			for (int i=0;i<24;i++)
			{
				if(chkbox[i].isChecked())
				{
					// Same values as the update branch, but written positionally, so their order
					// must match the table's columns C1 to C24.
					s=s+Integer.toString(Integer.valueOf((String) txtCent[i].getText())+i*50)+", ";
				}
				else
				{
					s=s+"9999, ";
				}
			}
			if(chkbox[0].isChecked())
				s=s+Integer.toString(Integer.valueOf((String) txtCent[0].getText())+1200)+", ";
			else
				s=s+"9999, ";
			// Value order is the bound name, the 24 slot values, C25, then single-space strings
			// for Description and Spare.
			db.execSQL("INSERT INTO CustomTemperamets VALUES (?, "+ s + " ' ' , ' ');", new Object[]{txtName.getText().toString()});
			Toast.makeText(this, getString(R.string.saveSuccess), Toast.LENGTH_SHORT).show();
			db.close();
			// Raised only after the insert succeeds, which moves the next default name on to the
			// next number.
			CreateTemperament.numberOfSaves++;
			CreateTemperament.this.finish();
		}catch (Exception e) {
			db.close();
			Toast.makeText(this, getString(R.string.saveUnableText), Toast.LENGTH_LONG).show();
		}
		}
		//End of DataBase
	}

}
