/*
 * Wizard step that shows a DSID field and a write-up field and, when the user moves forward,
 * copies their text into the two context-variable strings. The fields are found in onCreateView,
 * so bindDataFields depends on that having run before onExit.
 */
package com.qualeto.mobilerecordstool.wizardroid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.qualeto.mobilerecordstool.R;

import org.priratra.wizardroid.WizardStep;
import org.priratra.wizardroid.persistence.ContextVariable;

public class FormWriteUpInformation extends WizardStep {
	
	static final String TAG = "EngineWriteUpStep3";
	
	 @ContextVariable
	 private String repairDsid, technicianWriteUp;
	 
	 EditText repairDsidEt, repairWriteUpEt;
	 
	 @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				final Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.generic_write_up, container, false);
			
			repairDsidEt = (EditText)v.findViewById(R.id.editTextGenericWriteUpDsid);
			repairWriteUpEt = (EditText)v.findViewById(R.id.editTextGenericWriteUp);
			
			return v;
		}
		
		@Override
	    public void onExit(int exitCode) {
	        switch (exitCode) {
	            case WizardStep.EXIT_NEXT:
	                //NEXT was clicked
	            	bindDataFields();
	                break;
	            // Going back copies nothing, so text typed on this step is not stored in the
	            // context variables.
	            case WizardStep.EXIT_PREVIOUS:
	                //PREVIOUS was clicked
	                break;
	        }
	    }
		
		/**
		 * An empty field yields an empty string here, not null.
		 */
		private void bindDataFields() {
	    	repairDsid = repairDsidEt.getText().toString();
	    	technicianWriteUp = repairWriteUpEt.getText().toString();
	    }
}
