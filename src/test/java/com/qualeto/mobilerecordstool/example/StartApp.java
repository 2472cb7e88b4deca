package com.qualeto.mobilerecordstool.example;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualeto.mobilerecordstool.ActivityMain;
import com.qualeto.mobilerecordstool.mrtDb.UserRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example, not part of the test suite: starts the app's launcher screen under
 * Robolectric, from the app's own manifest and resources, and prints what the screen shows.
 * Run: mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void showMainScreen() {
        // a technician, so the time clock opens instead of the technician settings
        new UserRecord("Pat Tech", "pat@example.com", "", 42, "North", null).save();
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        System.out.println("== " + activity.getTitle() + " ==");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
