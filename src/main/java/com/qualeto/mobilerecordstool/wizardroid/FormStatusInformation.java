/*
 * Lets the user pick a repair status from a radio group and passes the chosen label on as
 * repairStatus. onCheckedChanged maps each button id to a fixed label. Moving forward copies the
 * latest label into the @ContextVariable field, which the engine repair, generator repair and PM
 * service wizards save as the record's status.
 */
package com.qualeto.mobilerecordstool.wizardroid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.qualeto.mobilerecordstool.R;

import org.priratra.wizardroid.WizardStep;
import org.priratra.wizardroid.persistence.ContextVariable;

public class FormStatusInformation extends WizardStep implements RadioGroup.OnCheckedChangeListener {
    static final String TAG = "WizardRepairStatus";
    private RadioGroup rg;

    /**
     * Holds the label of the last checked button; it starts as "Complete" in onCreate, so that
     * label is saved if the user never touches the group.
     */
    private String selectedRadio;

    @ContextVariable private String repairStatus;


    public FormStatusInformation() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, which runs before onCreateView attaches the listener, so any later
        // check overwrites it.
        selectedRadio = "Complete";
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.wizard_repair_status, container, false);
        rg = (RadioGroup)v.findViewById(R.id.radioWizardGroupStatus);
        rg.setOnCheckedChangeListener(this);
        return v;
    }

    @Override
    public void onExit(int exitCode) {
        // Only EXIT_NEXT copies the label; going back leaves repairStatus unchanged.
        switch (exitCode) {
            case WizardStep.EXIT_NEXT:
                bindDataFields(); //persists the @ContextVariable field for the following steps
                break;
            case WizardStep.EXIT_PREVIOUS:
                break;
        }
    }

    private void bindDataFields() {
        repairStatus = selectedRadio;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // An id that matches no case, such as the -1 a cleared group reports, leaves the previous
        // label in place.
        switch (checkedId) {
            case R.id.rbcomplete:
                selectedRadio = "Complete";
                break;
            case R.id.rbDiagsComplete:
                selectedRadio = "Diagnostics Complete";
                break;
            case R.id.rbWorkInProcess:
                selectedRadio = "Work in Process";
                break;
            case R.id.rbTechSupport:
                selectedRadio = "Tech Support Needed";
                break;
            case R.id.rbOrderParts:
                selectedRadio = "Need to Order Parts";
                break;
            case R.id.rbAprovalNeeded:
                selectedRadio = "Approval Needed";
                break;
        }
    }
}
