/*
 * Adapts an Rx Action1 to BluetoothBleUtil: each emitted value is cast to byte[] and passed to
 * notificationReceivedHandler on the target given at construction.
 */
package com.welbevan.onekey.bluetooth.utils;

import rx.functions.Action1;

final class BytesAction implements Action1 {
    private final Object target;

    private final void invoke(Object bytes) {
        ((BluetoothBleUtil)this.target).notificationReceivedHandler((byte[])bytes);
    }

    public BytesAction(Object target) {
        this.target = target;
    }

    @Override
    public final void call(Object bytes) {
        this.invoke(bytes);
    }
}
