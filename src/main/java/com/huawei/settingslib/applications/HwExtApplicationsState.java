/*
 * A concrete hook type that inherits every default of IApplicationStateStub unchanged.
 */
package com.huawei.settingslib.applications;

public class HwExtApplicationsState implements IApplicationStateStub {
}
