/*
 * Schedules events by handing each one to the executor as a SendRunnable, so schedule returns at
 * once and the callback reports the outcome later. SendRunnable and ScheduleAction read the
 * backend registry, event store, work scheduler and synchronization guard directly from these
 * package-visible fields.
 */
package app.transport;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

public class DefaultScheduler implements Scheduler {
  /**
   * Logs under the TransportRuntime class name, not this class.
   */
  static final Logger logger =
      Logger.getLogger(TransportRuntime.class.getName());

  private final Executor executor;
  final BackendRegistry backendRegistry;
  final WorkScheduler jobScheduler;
  final EventStore eventStore;
  final SynchronizationGuard uploader;

  public DefaultScheduler(
      Executor executor,
      BackendRegistry backendRegistry,
      WorkScheduler jobScheduler,
      EventStore eventStore,
      SynchronizationGuard uploader) {
    this.executor = executor;
    this.backendRegistry = backendRegistry;
    this.jobScheduler = jobScheduler;
    this.eventStore = eventStore;
    this.uploader = uploader;
  }

  @Override
  public void schedule(
      TransportContext request, EventInternal event, TransportScheduleCallback callback) {

    // Nothing is checked here. A missing backend or a failure shows up only through the callback.
    executor.execute(SendRunnable.create(this, request, callback, event));
  }
}
