// Stand-in for WizarDroid's WizardStep: one page of a wizard, a support Fragment told how it is left.
package org.priratra.wizardroid;

import android.support.v4.app.Fragment;

public abstract class WizardStep extends Fragment {

    public static final int EXIT_NEXT = 0;
    public static final int EXIT_PREVIOUS = 1;

    /** Called when the step is left; exitCode is EXIT_NEXT or EXIT_PREVIOUS. */
    public void onExit(int exitCode) {
    }
}
