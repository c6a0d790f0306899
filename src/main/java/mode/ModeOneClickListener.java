package mode;

/**
 * Told by the area selection fragments whether the shown area can be chosen for cleaning.
 */
public interface ModeOneClickListener {

    void setEnabled(boolean enabled);
}
