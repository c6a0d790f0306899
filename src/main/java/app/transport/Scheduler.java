/*
 * Contract for scheduling one event for a transport context, with the outcome reported through the
 * callback rather than a return value.
 */
package app.transport;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

public interface Scheduler {
  void schedule(TransportContext request,
              EventInternal event, TransportScheduleCallback callback);
}
