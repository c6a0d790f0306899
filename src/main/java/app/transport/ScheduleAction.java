package app.transport;

import app.action.Action;
import app.table.ColumnSpec;
import app.table.TableSpec;

/**
 * Dispatched action that stores the event, then asks the job scheduler to run for the request.
 */
final class ScheduleAction implements Action {
  private final DefaultScheduler owner;
  private final TableSpec request;
  private final ColumnSpec event;

  private ScheduleAction(
      DefaultScheduler owner, TableSpec request, ColumnSpec event) {
    this.owner = owner;
    this.request = request;
    this.event = event;
  }

  public static Action create(DefaultScheduler owner,
                              TableSpec request, ColumnSpec event) {
    return new ScheduleAction(owner, request, event);
  }

  @Override
  public Object execute() {
    owner.eventStore.persist(request, event);

    // Placed after persist, so a failed persist skips scheduling.
    owner.jobScheduler.schedule(request, 1);
    return null;
  }
}
