/*
 * Holds integer resource identifiers for style names as static constants.
 */
package app.resources;

public final class StyleIds
{
    public static final int TextAppearance_Compat_Notification = 2131755376;
    public static final int TextAppearance_Compat_Notification_Info = 2131755377;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131755379;
    public static final int TextAppearance_Compat_Notification_Time = 2131755382;
    public static final int TextAppearance_Compat_Notification_Title = 2131755384;
    public static final int Widget_Compat_NotificationActionContainer = 2131755608;
    public static final int Widget_Compat_NotificationActionText = 2131755609;
    /**
     * A blank final set in the static block, so it is read from this class at run time rather than
     * inlined into callers like the others.
     */
    public static final int Widget_Support_CoordinatorLayout;

    static {
        Widget_Support_CoordinatorLayout = 2131755712;
    }
}
