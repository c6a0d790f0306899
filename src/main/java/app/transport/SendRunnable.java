package app.transport;

import app.backend.TransportBackend;
import app.callback.TransportCallback;
import app.table.ColumnSpec;
import app.table.TableSpec;

/**
 * Runs one send on the scheduler's executor and reports the outcome only through the callback:
 * null on success, otherwise the error.
 */
final class SendRunnable implements Runnable {
  private final DefaultScheduler owner;
  private final TableSpec request;
  private final TransportCallback callback;
  private final ColumnSpec event;

  private SendRunnable(DefaultScheduler owner,
                       TableSpec request,
                       TransportCallback callback,
                       ColumnSpec event) {
    this.owner = owner;
    this.request = request;
    this.callback = callback;
    this.event = event;
  }

  public static Runnable create(
      DefaultScheduler owner,
      TableSpec request,
      TransportCallback callback,
      ColumnSpec event) {
    return new SendRunnable(owner, request, callback, event);
  }

  @Override
  public void run() {
    try {
      // Find the backend this event is intended for.
      TransportBackend backend =
          owner.backendRegistry.getBackend(request.getBackendName());
      // An unknown backend name is not thrown; it is logged and handed to the callback as an
      // IllegalArgumentException.
      if (backend == null) {
        String errorMessage =
            String.format("Transport backend '%s' is not registered",
                request.getBackendName());
        owner.logger.warning(errorMessage);
        callback.complete(new IllegalArgumentException(errorMessage));
        return;
      }

      // Add anything from the backend needed to the event.
      ColumnSpec backendDecoratedEvent = backend.decorate(event);

      owner.uploader.dispatch(
          ScheduleAction.create(owner, request, backendDecoratedEvent));
      // Success here means the action was handed to the dispatcher, not that the event was stored.
      callback.complete(null);
    } catch (Exception e) {
      owner.logger.warning("Error scheduling event " + e.getMessage());
      callback.complete(e);
    }
  }

}
