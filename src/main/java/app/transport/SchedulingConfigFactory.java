/*
 * Dependency factory that supplies the default SchedulerConfig for a clock. The config is built
 * through SchedulingConfigModule and then null-checked.
 */
package app.transport;

import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import javax.inject.Provider;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

/**
 * Supplies SchedulerConfig, reading the clock provider again on each get().
 */
public final class SchedulingConfigFactory
    implements Factory<SchedulerConfig> {
  private final Provider<Clock> delegateProvider;

  public SchedulingConfigFactory(Provider<Clock> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  /**
   * Usable without an instance. A null result from the module is rejected with the message below
   * rather than returned.
   */
  public static SchedulerConfig provideSchedulingConfig(Clock delegate) {
    return Preconditions.checkNotNull(
        SchedulingConfigModule.provideSchedulingConfig(delegate),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shorthand for the constructor.
   */
  public static SchedulingConfigFactory create(
      Provider<Clock> delegateProvider) {
    return new SchedulingConfigFactory(delegateProvider);
  }

  @Override
  public SchedulerConfig get() {
    return provideSchedulingConfig(delegateProvider.get());
  }
}
