/*
 * Rx Func1 that maps an RxBleConnection to whatever setupNotification returns for it on the
 * BluetoothBleUtil target, which is kept from construction for every call.
 */
package com.welbevan.onekey.bluetooth.utils;

import com.polidea.rxandroidble.RxBleConnection;

import rx.functions.Func1;

final class ConnectionFunc implements Func1 {
    private final Object target;

    private final Object invoke(Object connection) {
        return ((BluetoothBleUtil)this.target).setupNotification((RxBleConnection)connection);
    }

    public ConnectionFunc(Object target) {
        this.target = target;
    }

    @Override
    public final Object call(Object connection) {
        return this.invoke(connection);
    }
}
