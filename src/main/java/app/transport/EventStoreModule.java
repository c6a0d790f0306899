/*
 * Builds a JobInfoScheduler from the application context, the event store and the scheduling
 * config.
 */
package app.transport;

import android.content.Context;

import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

public abstract class EventStoreModule {
  /**
   * Builds the WorkScheduler from the context, event store and scheduling config.
   */
  static WorkScheduler provideEventStore(
      Context applicationContext,
      EventStore delegate,
      SchedulerConfig config,
      Clock clock) {
    // A new scheduler is made on each call, so each factory get() receives its own instance.
    return new JobInfoScheduler(applicationContext, delegate, config);
  }
}
