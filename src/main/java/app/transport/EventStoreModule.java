package app.transport;

import android.content.Context;

import app.clock.Clock;
import app.eventstore.EventStore;
import app.uploader.JobScheduler;
import app.uploader.JobSchedulerImpl;
import app.uploader.SchedulingConfig;

public abstract class EventStoreModule {
  /**
   * Builds the JobScheduler from the context, event store and scheduling config.
   */
  static JobScheduler provideEventStore(
      Context applicationContext,
      EventStore delegate,
      SchedulingConfig config,
      Clock clock) {
    return new JobSchedulerImpl(applicationContext, delegate, config);
  }
}
