/*
 * Shared stateless adapter that casts its input to a Cursor and returns what
 * DatabaseHelper.readCursor builds from it; any other input type throws ClassCastException.
 */
package app.eventstore;

import android.database.Cursor;

final class CursorMapper2 implements Transformer {
   private static final CursorMapper2 INSTANCE = new CursorMapper2();

   private CursorMapper2() {
   }

   public static Transformer getInstance() {
      return INSTANCE;
   }

   @Override
   public Object transform(Object cursor) {
      return DatabaseHelper.readCursor((Cursor)cursor);
   }
}
