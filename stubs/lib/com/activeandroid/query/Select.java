/*
 * Stand-in for ActiveAndroid's Select query (an ORM that no registry serves):
 * new Select().from(Model.class).where(clause, args...)...execute(), the where clauses joined
 * with AND and their values bound as parameters.
 */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class Select {

    public <T extends Model> From<T> from(Class<T> type) {
        return new From<T>(type);
    }

    public static final class From<T extends Model> {
        private final Class<T> mType;
        private final StringBuilder mWhere = new StringBuilder();
        private final List<String> mArguments = new ArrayList<String>();

        From(Class<T> type) {
            mType = type;
        }

        public From<T> where(String clause, Object... args) {
            if (mWhere.length() > 0) {
                mWhere.append(" AND ");
            }
            mWhere.append('(').append(clause).append(')');
            for (Object arg : args) {
                mArguments.add(arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : String.valueOf(arg));
            }
            return this;
        }

        public List<T> execute() {
            return query(null);
        }

        public T executeSingle() {
            List<T> rows = query("1");
            return rows.isEmpty() ? null : rows.get(0);
        }

        private List<T> query(String limit) {
            SQLiteDatabase db = ActiveAndroid.getDatabase(mType);
            // Rows here always come back ordered by Id. ActiveAndroid adds no ORDER BY unless
            // orderBy is called, so there the order is whatever SQLite returns.
            Cursor cursor = db.query(Model.tableName(mType), null, mWhere.length() == 0 ? null : mWhere.toString(),
                    mArguments.toArray(new String[mArguments.size()]), null, null, "Id", limit);
            List<T> rows = new ArrayList<T>();
            try {
                while (cursor.moveToNext()) {
                    rows.add(Model.load(mType, cursor));
                }
            } finally {
                cursor.close();
            }
            return rows;
        }
    }
}
