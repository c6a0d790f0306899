/*
 * Turns a clock into the library's default scheduler config through SchedulerConfig.getDefault.
 */
package app.transport;

import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

public abstract class SchedulingConfigModule {
  static SchedulerConfig provideSchedulingConfig(Clock clock) {
    return SchedulerConfig.getDefault(clock);
  }
}
