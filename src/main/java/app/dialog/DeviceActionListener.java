package app.dialog;

import app.model.AppSettings;

/**
 * Listens to user action on dialog
 */
public interface DeviceActionListener {
    void onEdit(AppSettings device);

    void onDelete(AppSettings device);

    /**
     * Called with false after every edit, delete or cancel from the dialog.
     */
    void setProcessing(boolean processing);
}
