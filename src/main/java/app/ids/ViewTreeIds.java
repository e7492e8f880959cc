/*
 * Holds one integer resource id, assigned in a static initializer.
 */
package app.ids;

public final class ViewTreeIds {
    public static final int view_tree_saved_state_registry_owner;

    static {
        view_tree_saved_state_registry_owner = 2131297247;
    }
}
