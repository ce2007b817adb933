package com.welbevan.onekey.bluetooth.utils;

import rx.functions.Action1;

/**
 * An Action1 that casts its argument to Throwable and forwards it to the target instance.
 */
final class ThrowableAction implements Action1 {
    private final Object target;

    private final void invoke(Object throwable) {
        ((BluetoothBleUtil)this.target)._com_welbevan_onekey_bluetooth_utils_BluetoothBleUtil_mthref_1((Throwable)throwable);
    }

    public ThrowableAction(Object target) {
        this.target = target;
    }

    @Override
    public final void call(Object throwable) {
        this.invoke(throwable);
    }
}
