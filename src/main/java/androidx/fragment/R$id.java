package androidx.fragment;

/**
 * Resource IDs used by the fragments library for view tagging.
 */
public final class R$id {
    /**
     * View.setTag(int, Object) rejects keys that are not application resource IDs.
     */
    public static final int fragment_container_view_tag = 2131362064;
    public static final int special_effects_controller_view_tag = 2131362363;
    public static final int visible_removing_fragment_view_tag = 2131362505;
}
