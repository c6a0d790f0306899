/*
 * Shared stateless adapter that passes a Throwable to DatabaseHelper.mapException and returns the
 * result; any other input fails the cast.
 */
package app.eventstore;

final class ExceptionMapper implements Transformer {
   private static final ExceptionMapper INSTANCE = new ExceptionMapper();

   private ExceptionMapper() {
   }

   public static Transformer getInstance() {
      return INSTANCE;
   }

   @Override
   public Object transform(Object t) {
      return DatabaseHelper.mapException((Throwable)t);
   }
}
