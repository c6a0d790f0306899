/*
 * Holds one speaker service's display name, icon resource id and whether it is linked, as plain
 * get/set properties. Nothing is checked, so linked stays false and the name null until they are
 * set.
 */
package app.model;

/**
 * One smart speaker service in the settings list, with its link state.
 */
public class SmartSpeakerApp {

    private String serviceName;
    private int iconResId;
    private boolean linked;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public boolean getLinked() {
        return linked;
    }

    public void setLinked(boolean linked) {
        this.linked = linked;
    }
}
