/*
 * Holds one static int constant that serves as an Android resource id.
 */
package androidx.lifecycle.runtime;

public final class R$id {
    public static final int view_tree_lifecycle_owner = 2131362500;
}
