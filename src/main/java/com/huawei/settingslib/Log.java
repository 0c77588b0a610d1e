package com.huawei.settingslib;

/**
 * The same logging under its other name: every call goes to {@link HwLog}.
 */
public final class Log extends HwLog {
    private Log() {
    }
}
