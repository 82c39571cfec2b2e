package com.beltevo.tuner;

import android.app.Activity;
import android.os.Bundle;

/**
 * The temperament guide: a short text on each temperament the settings offer.
 */
public class Temperament extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temperament);
	}
}
