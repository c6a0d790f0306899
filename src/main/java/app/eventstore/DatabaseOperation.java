/*
 * Binds a helper, a table spec and a column spec at creation. A later transform call, given an
 * SQLiteDatabase, runs DatabaseHelper.executeOperation with them and returns that result.
 */
package app.eventstore;

import android.database.sqlite.SQLiteDatabase;

import schema.ColumnSpec;
import schema.TableSpec;

final class DatabaseOperation implements Transformer {
   private final DatabaseHelper helper;
   private final TableSpec spec;
   private final ColumnSpec query;

   private DatabaseOperation(DatabaseHelper helper, TableSpec spec, ColumnSpec query) {
      this.helper = helper;
      this.spec = spec;
      this.query = query;
   }

   public static Transformer create(DatabaseHelper helper, TableSpec spec, ColumnSpec query) {
      return new DatabaseOperation(helper, spec, query);
   }

   @Override
   public Object transform(Object db) {
      // The database is supplied only when transform is called, so one bound operation can be
      // applied to whichever database the caller passes in.
      return DatabaseHelper.executeOperation(this.helper, this.spec, this.query, (SQLiteDatabase)db);
   }
}
