/*
 * Rx Action1 that casts each value to Throwable and passes it to connectionFailureHandler on the
 * BluetoothBleUtil target given at construction.
 */
package com.welbevan.onekey.bluetooth.utils;

import rx.functions.Action1;

final class ThrowableAction implements Action1 {
    private final Object target;

    private final void invoke(Object throwable) {
        ((BluetoothBleUtil)this.target).connectionFailureHandler((Throwable)throwable);
    }

    public ThrowableAction(Object target) {
        this.target = target;
    }

    @Override
    public final void call(Object throwable) {
        this.invoke(throwable);
    }
}
