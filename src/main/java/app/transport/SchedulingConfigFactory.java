package app.transport;

import app.clock.Clock;
import app.inject.Factory;
import app.inject.Preconditions;
import app.provider.Provider;
import app.uploader.SchedulingConfig;

/**
 * Supplies SchedulingConfig, reading the clock provider again on each get().
 */
public final class SchedulingConfigFactory
    implements Factory<SchedulingConfig> {
  private final Provider<Clock> delegateProvider;

  public SchedulingConfigFactory(Provider<Clock> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  public static SchedulingConfig provideSchedulingConfig(Clock delegate) {
    // The module result is passed through checkNotNull with this message, so a null config is
    // rejected here instead of wherever it is first used.
    return Preconditions.checkNotNull(
        SchedulingConfigModule.provideSchedulingConfig(delegate),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SchedulingConfigFactory create(
      Provider<Clock> delegateProvider) {
    return new SchedulingConfigFactory(delegateProvider);
  }

  @Override
  public SchedulingConfig get() {
    return provideSchedulingConfig(delegateProvider.get());
  }
}
