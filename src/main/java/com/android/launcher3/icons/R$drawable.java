/*
 * Static int constants identify four drawable resources, one wrapper and three badges, each by a
 * fixed int value.
 */
package com.android.launcher3.icons;

public final class R$drawable {
    public static final int adaptive_icon_drawable_wrapper = 2131230838;
    public static final int ic_clone_app_badge = 2131230888;
    public static final int ic_instant_app_badge = 2131230932;
    public static final int ic_work_app_badge = 2131231124;
}
