/*
 * Collects int resource IDs for attributes as named constants that other code reads by name.
 */
package app.res.ids;

public final class AttrIds {
    public static final int alpha = 2130968626;
    /**
     * Assigned in the static block rather than inline, so it is not a compile-time constant. Other
     * classes read it from this class at run time instead of copying the number into their own
     * compiled code.
     */
    public static final int coordinatorLayoutStyle;
    public static final int font = 2130969104;
    public static final int fontProviderAuthority = 2130969106;
    public static final int fontProviderCerts = 2130969107;
    public static final int fontProviderFetchStrategy = 2130969108;
    public static final int fontProviderFetchTimeout = 2130969109;
    public static final int fontProviderPackage = 2130969110;
    public static final int fontProviderQuery = 2130969111;
    public static final int fontStyle = 2130969113;
    public static final int fontVariationSettings = 2130969114;
    public static final int fontWeight = 2130969115;
    public static final int keylines = 2130969207;
    public static final int layout_anchor = 2130969218;
    public static final int layout_anchorGravity = 2130969219;
    public static final int layout_behavior = 2130969220;
    public static final int layout_dodgeInsetEdges = 2130969269;
    public static final int layout_insetEdge = 2130969279;
    public static final int layout_keyline = 2130969280;
    public static final int statusBarBackground = 2130969686;
    public static final int ttcIndex = 2130969879;

    static {
        coordinatorLayoutStyle = 2130968879;
    }
}
