/*
 * Produces a WorkScheduler, not an EventStore. It takes a context, an event store, a scheduler
 * config and a clock from its providers and has EventStoreModule build the scheduler.
 */
package app.transport;

import android.content.Context;

import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import javax.inject.Provider;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

/**
 * Supplies a WorkScheduler; every get() calls all four providers and then passes the result through
 * the null check.
 */
public final class EventStoreFactory implements Factory<WorkScheduler> {
  private final Provider<Context> contextProvider;
  /**
   * Despite its name, this provider supplies the EventStore passed as the second argument.
   */
  private final Provider<EventStore> clockProvider;
  private final Provider<SchedulerConfig> configProvider;
  /**
   * Supplies the Clock, which is passed as the last argument.
   */
  private final Provider<Clock> utilClockProvider;

  public EventStoreFactory(
      Provider<Context> contextProvider,
      Provider<EventStore> clockProvider,
      Provider<SchedulerConfig> configProvider,
      Provider<Clock> utilClockProvider) {
    this.contextProvider = contextProvider;
    this.clockProvider = clockProvider;
    this.configProvider = configProvider;
    this.utilClockProvider = utilClockProvider;
  }

  /**
   * Static shorthand for the constructor that keeps the provider order: context, event store,
   * config, clock.
   */
  public static EventStoreFactory create(
      Provider<Context> contextProvider,
      Provider<EventStore> clockProvider,
      Provider<SchedulerConfig> configProvider,
      Provider<Clock> utilClockProvider) {
    return new EventStoreFactory(
        contextProvider, clockProvider, configProvider, utilClockProvider);
  }

  /**
   * Callable without a factory instance. It forwards its four arguments to EventStoreModule in the
   * same order.
   */
  public static WorkScheduler provideEventStore(
      Context applicationContext,
      EventStore delegate,
      SchedulerConfig config,
      Clock clock) {
    // A null WorkScheduler from the module is rejected here with this message.
    return Preconditions.checkNotNull(
        EventStoreModule.provideEventStore(
            applicationContext, delegate, config, clock),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public WorkScheduler get() {
    // The providers are called in argument order, and nothing is cached, so each call builds a
    // fresh WorkScheduler.
    return provideEventStore(contextProvider.get(),
        clockProvider.get(),
        configProvider.get(),
        utilClockProvider.get());
  }
}
