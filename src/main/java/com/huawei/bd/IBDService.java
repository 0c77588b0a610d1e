package com.huawei.bd;

import android.os.IInterface;

/**
 * Binder interface that declares no methods beyond the IInterface contract.
 */
public interface IBDService extends IInterface {
}
