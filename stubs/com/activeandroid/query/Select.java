// Stand-in for ActiveAndroid's Select, written from this app's callers: the start of a SELECT query.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    private final String mColumns;

    /** All columns. */
    public Select() {
        this("*");
    }

    public Select(String... columns) {
        mColumns = String.join(", ", columns);
    }

    public From from(Class<? extends Model> type) {
        return new From(type, mColumns);
    }
}
