package app.transport;

import app.clock.Clock;
import app.uploader.SchedulingConfig;

public abstract class SchedulingConfigModule {
  /**
   * Builds the scheduling config from the clock; the factory rejects a null result.
   */
  static SchedulingConfig provideSchedulingConfig(Clock clock) {
    return SchedulingConfig.create(clock);
  }
}
