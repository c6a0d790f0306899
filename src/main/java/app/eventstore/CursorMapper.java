/*
 * Stateless singleton Transformer that casts its input to a Cursor and returns whatever
 * DatabaseHelper.access$1600 returns for it.
 */
package app.eventstore;

import android.database.Cursor;

final class CursorMapper implements Transformer {

    private static final CursorMapper INSTANCE = new CursorMapper();

    private CursorMapper() {
    }

    public static Transformer getInstance() {
        return INSTANCE;
    }

    @Override
    public Object transform(Object cursor) {
        return DatabaseHelper.access$1600((Cursor) cursor);
    }
}
