// Stand-in for ActiveAndroid's Application, written from this app's callers: opens the database at start.
package com.activeandroid.app;

import com.activeandroid.ActiveAndroid;

public class Application extends android.app.Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
    }
}
