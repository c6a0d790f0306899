package app.transport;

import app.callback.TransportCallback;
import app.table.ColumnSpec;
import app.table.TableSpec;

public interface Scheduler {
  /**
   * Queues an event for the request and reports the outcome through the callback.
   */
  void schedule(TableSpec request,
              ColumnSpec event, TransportCallback callback);
}
