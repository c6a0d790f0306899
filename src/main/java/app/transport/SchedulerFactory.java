package app.transport;

import java.util.concurrent.Executor;

import app.action.ActionDispatcher;
import app.backend.BackendRegistry;
import app.eventstore.EventStore;
import app.inject.Factory;
import app.provider.Provider;
import app.uploader.JobScheduler;

/**
 * Builds a new DefaultScheduler on every get(), calling each provider at that moment.
 */
public final class SchedulerFactory implements Factory<DefaultScheduler> {
  private final Provider<Executor> executorProvider;
  private final Provider<BackendRegistry> backendRegistryProvider;
  /**
   * This provider supplies the JobScheduler, which goes in as the third constructor argument.
   */
  private final Provider<JobScheduler> storeProvider;
  private final Provider<EventStore> eventStoreProvider;
  private final Provider<ActionDispatcher> uploaderProvider;

  public SchedulerFactory(
      Provider<Executor> executorProvider,
      Provider<BackendRegistry> backendRegistryProvider,
      Provider<JobScheduler> storeProvider,
      Provider<EventStore> eventStoreProvider,
      Provider<ActionDispatcher> uploaderProvider) {
    this.executorProvider = executorProvider;
    this.backendRegistryProvider = backendRegistryProvider;
    this.storeProvider = storeProvider;
    this.eventStoreProvider = eventStoreProvider;
    this.uploaderProvider = uploaderProvider;
  }

  public static SchedulerFactory create(
      Provider<Executor> executorProvider,
      Provider<BackendRegistry> backendRegistryProvider,
      Provider<JobScheduler> storeProvider,
      Provider<EventStore> eventStoreProvider,
      Provider<ActionDispatcher> uploaderProvider) {
    return new SchedulerFactory(
        executorProvider,
        backendRegistryProvider,
        storeProvider,
        eventStoreProvider,
        uploaderProvider);
  }

  @Override
  public DefaultScheduler get() {
    // Argument order matches DefaultScheduler's constructor: executor, registry, job scheduler,
    // event store, dispatcher. The types all differ, so a swap fails to compile.
    return new DefaultScheduler(
        executorProvider.get(),
        backendRegistryProvider.get(),
        storeProvider.get(),
        eventStoreProvider.get(),
        uploaderProvider.get());
  }
}
