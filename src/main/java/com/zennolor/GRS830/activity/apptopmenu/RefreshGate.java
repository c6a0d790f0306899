/*
 * Holds a suspended flag and a pending flag for the activity. Changing pending posts a
 * charging-state update to the activity's handler, but only while suspended and when a handler
 * exists.
 */
package com.zennolor.GRS830.activity.apptopmenu;

class RefreshGate {

    final AppTopActivity activity;
    private boolean suspended;
    private boolean pending;

    RefreshGate(final AppTopActivity activity) {
        this.activity = activity;
        suspended = false;
        clearPending();
    }

    private void postPendingUpdate() {
        if (activity.handler != null && suspended) {
            activity.handler.post(new PendingUpdateRunnable(this));
        }
    }

    public void clearPending() {
        pending = false;
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isResumed() {
        return !suspended;
    }

    public void setPending(final boolean pending) {
        this.pending = pending;
        postPendingUpdate();
    }

    public void setSuspended(final boolean suspended) {
        // Changing this flag posts nothing; only a later setPending does.
        this.suspended = suspended;
    }
}
