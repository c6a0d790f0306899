/*
 * Runs on the scheduler's executor to prepare one event. It looks up the backend named by the
 * transport context, lets that backend decorate the event, then stores and schedules it inside the
 * owner's synchronization guard. The callback receives null on success, or the failure as an
 * exception.
 */
package app.transport;

import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

final class SendRunnable implements Runnable {
  private final DefaultScheduler owner;
  private final TransportContext request;
  private final TransportScheduleCallback callback;
  private final EventInternal event;

  private SendRunnable(DefaultScheduler owner,
                       TransportContext request,
                       TransportScheduleCallback callback,
                       EventInternal event) {
    this.owner = owner;
    this.request = request;
    this.callback = callback;
    this.event = event;
  }

  public static Runnable create(
      DefaultScheduler owner,
      TransportContext request,
      TransportScheduleCallback callback,
      EventInternal event) {
    return new SendRunnable(owner, request, callback, event);
  }

  @Override
  public void run() {
    try {
      // Find the backend this event is intended for.
      TransportBackend backend =
          owner.backendRegistry.get(request.getBackendName());
      if (backend == null) {
        String errorMessage =
            String.format("Transport backend '%s' is not registered",
                request.getBackendName());
        owner.logger.warning(errorMessage);
        // A missing backend is reported as an IllegalArgumentException, and nothing is stored.
        callback.onSchedule(new IllegalArgumentException(errorMessage));
        return;
      }

      // Add anything from the backend needed to the event.
      EventInternal backendDecoratedEvent = backend.decorate(event);

      // Only the decorated event is stored, not the event as received.
      owner.uploader.runCriticalSection(
          ScheduleAction.create(owner, request, backendDecoratedEvent));
      callback.onSchedule(null);
    } catch (Exception e) {
      // Any exception from lookup, decoration, storage or scheduling lands here, is logged, and is
      // passed to the callback.
      owner.logger.warning("Error scheduling event " + e.getMessage());
      callback.onSchedule(e);
    }
  }

}
