/*
 * Activity that only inflates the engine write-up layout when created; it holds no state and
 * handles no input itself.
 */
package com.qualeto.mobilerecordstool.wizardroid;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.qualeto.mobilerecordstool.R;

public class EngineWriteUpActivity extends FragmentActivity {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.engine_write_up_activity);
    }
    
    
}
