/*
 * Transformer that binds a DatabaseHelper and a w_2 at creation, then on each transform casts its
 * input to SQLiteDatabase and returns the result of DatabaseHelper.access$1800 for all three.
 */
package app.eventstore;

import android.database.sqlite.SQLiteDatabase;

import s0.w_2;

final class DatabaseMapper implements Transformer {

    private final DatabaseHelper store;
    private final w_2 transportContext;

    private DatabaseMapper(DatabaseHelper store, w_2 transportContext) {
        this.store = store;
        this.transportContext = transportContext;
    }

    public static Transformer create(DatabaseHelper store,
                                     w_2 transportContext) {
        return new DatabaseMapper(store, transportContext);
    }

    @Override
    public Object transform(Object db) {
        return DatabaseHelper.access$1800(store, transportContext, (SQLiteDatabase) db);
    }
}
