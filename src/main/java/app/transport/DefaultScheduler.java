package app.transport;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import app.action.ActionDispatcher;
import app.backend.BackendRegistry;
import app.callback.TransportCallback;
import app.eventstore.EventStore;
import app.table.ColumnSpec;
import app.table.TableSpec;
import app.table.TransportRuntime;
import app.uploader.JobScheduler;

/**
 * Each schedule call is wrapped in a SendRunnable and run on the executor; backend lookup and
 * storage happen there.
 */
public class DefaultScheduler implements Scheduler {
  /**
   * Logs under TransportRuntime's name rather than this class's name.
   */
  static final Logger logger =
      Logger.getLogger(TransportRuntime.class.getName());

  private final Executor executor;
  /**
   * Package-private so SendRunnable and ScheduleAction can reach these collaborators.
   */
  final BackendRegistry backendRegistry;
  final JobScheduler jobScheduler;
  final EventStore eventStore;
  final ActionDispatcher uploader;

  public DefaultScheduler(
      Executor executor,
      BackendRegistry backendRegistry,
      JobScheduler jobScheduler,
      EventStore eventStore,
      ActionDispatcher uploader) {
    this.executor = executor;
    this.backendRegistry = backendRegistry;
    this.jobScheduler = jobScheduler;
    this.eventStore = eventStore;
    this.uploader = uploader;
  }

  @Override
  public void schedule(
      TableSpec request, ColumnSpec event, TransportCallback callback) {

    // Results reach the caller only through the callback, never as a return value.
    executor.execute(SendRunnable.create(this, request, callback, event));
  }
}
