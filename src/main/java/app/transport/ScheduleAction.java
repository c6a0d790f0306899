/*
 * Critical section that stores one event for a transport context and then schedules work for that
 * context. SendRunnable runs it under the owner's synchronization guard.
 */
package app.transport;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

final class ScheduleAction implements CriticalSection {
  private final DefaultScheduler owner;
  private final TransportContext request;
  private final EventInternal event;

  private ScheduleAction(
      DefaultScheduler owner, TransportContext request, EventInternal event) {
    this.owner = owner;
    this.request = request;
    this.event = event;
  }

  public static CriticalSection create(DefaultScheduler owner,
                              TransportContext request, EventInternal event) {
    return new ScheduleAction(owner, request, event);
  }

  @Override
  public Object execute() {
    // The event is persisted first, so it is already in the store when the work is scheduled.
    owner.eventStore.persist(request, event);

    owner.jobScheduler.schedule(request, 1);
    // SendRunnable ignores the result, so null is returned.
    return null;
  }
}
