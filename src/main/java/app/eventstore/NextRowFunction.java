/*
 * Shared stateless step that moves the given Cursor forward one row and returns false once it
 * passes the last row.
 */
package app.eventstore;

import android.database.Cursor;

final class NextRowFunction implements Transformer {
   private static final NextRowFunction INSTANCE = new NextRowFunction();

   private NextRowFunction() {
   }

   public static Transformer getInstance() {
      return INSTANCE;
   }

   @Override
   public Object transform(Object cursor) {
      return ((Cursor)cursor).moveToNext();
   }
}
