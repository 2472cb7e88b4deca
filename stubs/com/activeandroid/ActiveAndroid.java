// Stand-in for ActiveAndroid's ActiveAndroid, written from this app's callers: initialisation and transactions.
package com.activeandroid;

import android.content.Context;

public final class ActiveAndroid {
    private ActiveAndroid() {
    }

    /** Opens the database of this context's application; again only when the application changes. */
    public static void initialize(Context context) {
        Cache.initialize(context.getApplicationContext());
    }

    /** Transactions nest; a nested one that ends unsuccessful rolls back the outermost one. */
    public static void beginTransaction() {
        Cache.openDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        Cache.openDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        Cache.openDatabase().endTransaction();
    }
}
