// Stand-in for ActiveAndroid's From, written from this app's callers: the table, conditions and order of a query.
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub offers only where, and and orderBy; ActiveAndroid's From also offers joins, groupBy,
 * having, limit and offset.
 */
public final class From {
    private final TableInfo mTableInfo;
    private final String mColumns;
    private final List<String> mConditions = new ArrayList<>();
    private final List<String> mArguments = new ArrayList<>();
    private String mOrderBy;

    From(Class<? extends Model> type, String columns) {
        mTableInfo = Cache.getTableInfo(type);
        mColumns = columns;
    }

    /** Adds a condition; every condition must hold. Arguments are bound to its "?" in order. */
    public From where(String clause, Object... arguments) {
        mConditions.add(clause);
        for (Object argument : arguments) {
            if (argument instanceof Model) {
                argument = ((Model) argument).getId();
            } else if (argument instanceof Boolean) {
                argument = (Boolean) argument ? 1 : 0;
            }
            mArguments.add(String.valueOf(argument));
        }
        return this;
    }

    public From and(String clause, Object... arguments) {
        return where(clause, arguments);
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public String toSql() {
        StringBuilder sql = new StringBuilder("SELECT ").append(mColumns)
                .append(" FROM ").append(mTableInfo.getTableName());
        for (int i = 0; i < mConditions.size(); i++) {
            sql.append(i == 0 ? " WHERE (" : " AND (").append(mConditions.get(i)).append(')');
        }
        if (mOrderBy != null) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        return sql.toString();
    }

    public String[] getArguments() {
        return mArguments.toArray(new String[0]);
    }

    public <T extends Model> List<T> execute() {
        return mTableInfo.query(toSql(), getArguments());
    }

    /** The first row, or null when there is none. */
    public <T extends Model> T executeSingle() {
        List<T> rows = mTableInfo.query(toSql() + " LIMIT 1", getArguments());
        return rows.isEmpty() ? null : rows.get(0);
    }
}
