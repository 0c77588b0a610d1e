/*
 * Holds static int constants that identify two attribute resources; it has no state or methods.
 */
package com.android.launcher3.icons;

public final class R$attr {
    public static final int disabledIconAlpha = 2130968921;
    public static final int loadingIconColor = 2130969272;
}
