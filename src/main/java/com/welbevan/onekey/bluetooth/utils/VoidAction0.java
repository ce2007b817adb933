/*
 * Rx Action0 that calls connectionFinishedHandler on the BluetoothBleUtil target passed to the
 * constructor each time it is called.
 */
package com.welbevan.onekey.bluetooth.utils;

import rx.functions.Action0;

final class VoidAction0 implements Action0 {
    private final Object target;

    private final void invoke() {
        ((BluetoothBleUtil)this.target).connectionFinishedHandler();
    }

    public VoidAction0(Object target) {
        this.target = target;
    }

    @Override
    public final void call() {
        this.invoke();
    }
}
