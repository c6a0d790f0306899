/*
 * Dependency factory that builds a new DefaultScheduler on every get(). It pulls an executor, a
 * backend registry, a work scheduler, an event store and a synchronization guard from their
 * providers.
 */
package app.transport;

import java.util.concurrent.Executor;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.dagger.internal.Factory;
import javax.inject.Provider;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

public final class SchedulerFactory implements Factory<DefaultScheduler> {
  /**
   * Supplies the executor that runs each SendRunnable.
   */
  private final Provider<Executor> executorProvider;
  /**
   * Supplies the registry that SendRunnable uses to find a backend by name.
   */
  private final Provider<BackendRegistry> backendRegistryProvider;
  /**
   * This provider supplies the WorkScheduler, which goes in as the third constructor argument.
   */
  private final Provider<WorkScheduler> storeProvider;
  /**
   * Supplies the event store that ScheduleAction persists into.
   */
  private final Provider<EventStore> eventStoreProvider;
  /**
   * Supplies the synchronization guard that runs ScheduleAction as a critical section.
   */
  private final Provider<SynchronizationGuard> uploaderProvider;

  public SchedulerFactory(
      Provider<Executor> executorProvider,
      Provider<BackendRegistry> backendRegistryProvider,
      Provider<WorkScheduler> storeProvider,
      Provider<EventStore> eventStoreProvider,
      Provider<SynchronizationGuard> uploaderProvider) {
    this.executorProvider = executorProvider;
    this.backendRegistryProvider = backendRegistryProvider;
    this.storeProvider = storeProvider;
    this.eventStoreProvider = eventStoreProvider;
    this.uploaderProvider = uploaderProvider;
  }

  /**
   * Static shorthand for the constructor, with the providers in the same order.
   */
  public static SchedulerFactory create(
      Provider<Executor> executorProvider,
      Provider<BackendRegistry> backendRegistryProvider,
      Provider<WorkScheduler> storeProvider,
      Provider<EventStore> eventStoreProvider,
      Provider<SynchronizationGuard> uploaderProvider) {
    return new SchedulerFactory(
        executorProvider,
        backendRegistryProvider,
        storeProvider,
        eventStoreProvider,
        uploaderProvider);
  }

  @Override
  public DefaultScheduler get() {
    // The argument order must match DefaultScheduler's constructor: executor, registry, work
    // scheduler, event store, guard. The providers are called in that order.
    return new DefaultScheduler(
        executorProvider.get(),
        backendRegistryProvider.get(),
        storeProvider.get(),
        eventStoreProvider.get(),
        uploaderProvider.get());
  }
}
