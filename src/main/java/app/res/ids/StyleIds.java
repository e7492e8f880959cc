/*
 * Collects int resource IDs for styles as named constants.
 */
package app.res.ids;

public final class StyleIds {
    public static final int TextAppearance_Compat_Notification = 2131952109;
    public static final int TextAppearance_Compat_Notification_Info = 2131952110;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131952112;
    public static final int TextAppearance_Compat_Notification_Time = 2131952115;
    public static final int TextAppearance_Compat_Notification_Title = 2131952117;
    public static final int Widget_Compat_NotificationActionContainer = 2131952464;
    public static final int Widget_Compat_NotificationActionText = 2131952465;
    /**
     * Set in the static block, so unlike its neighbours it is not a compile-time constant, and
     * callers load it at run time.
     */
    public static final int Widget_Support_CoordinatorLayout;

    static {
        Widget_Support_CoordinatorLayout = 2131952749;
    }
}
