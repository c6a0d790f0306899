/*
 * Captures a table name at creation. On transform it passes that name and the given SQLiteDatabase
 * to DatabaseHelper.createTable and returns the result.
 */
package app.eventstore;

import android.database.sqlite.SQLiteDatabase;

final class TableOperation implements Transformer {
   private final String table;

   private TableOperation(String table) {
      this.table = table;
   }

   public static Transformer create(String table) {
      return new TableOperation(table);
   }

   @Override
   public Object transform(Object db) {
      return DatabaseHelper.createTable(this.table, (SQLiteDatabase)db);
   }
}
