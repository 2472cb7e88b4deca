/*
 * Activity whose only work is to run the base onCreate and then show the generator write-up layout
 * as its content.
 */
package com.qualeto.mobilerecordstool.wizardroid;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.qualeto.mobilerecordstool.R;

public class GeneratorWriteUpActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generator_write_up_activity);
	}
}
