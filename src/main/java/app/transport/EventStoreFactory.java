package app.transport;

import android.content.Context;

import app.clock.Clock;
import app.eventstore.EventStore;
import app.inject.Factory;
import app.inject.Preconditions;
import app.provider.Provider;
import app.uploader.JobScheduler;
import app.uploader.SchedulingConfig;

/**
 * Supplies a JobScheduler; every get() calls all four providers and then passes the result through
 * the null check.
 */
public final class EventStoreFactory implements Factory<JobScheduler> {
  private final Provider<Context> contextProvider;
  /**
   * Despite the name, this provider yields the EventStore, which is passed second.
   */
  private final Provider<EventStore> clockProvider;
  private final Provider<SchedulingConfig> configProvider;
  private final Provider<Clock> utilClockProvider;

  public EventStoreFactory(
      Provider<Context> contextProvider,
      Provider<EventStore> clockProvider,
      Provider<SchedulingConfig> configProvider,
      Provider<Clock> utilClockProvider) {
    this.contextProvider = contextProvider;
    this.clockProvider = clockProvider;
    this.configProvider = configProvider;
    this.utilClockProvider = utilClockProvider;
  }

  public static EventStoreFactory create(
      Provider<Context> contextProvider,
      Provider<EventStore> clockProvider,
      Provider<SchedulingConfig> configProvider,
      Provider<Clock> utilClockProvider) {
    return new EventStoreFactory(
        contextProvider, clockProvider, configProvider, utilClockProvider);
  }

  public static JobScheduler provideEventStore(
      Context applicationContext,
      EventStore delegate,
      SchedulingConfig config,
      Clock clock) {
    // A null JobScheduler from the module is rejected here with this message.
    return Preconditions.checkNotNull(
        EventStoreModule.provideEventStore(
            applicationContext, delegate, config, clock),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public JobScheduler get() {
    // Order is context, event store, config, clock, matching the parameters of provideEventStore.
    return provideEventStore(contextProvider.get(),
        clockProvider.get(),
        configProvider.get(),
        utilClockProvider.get());
  }
}
