/*
 * Stateless Rx Func1 that maps an RxBleConnection to the result of its discoverServices call; any
 * other input makes the cast throw.
 */
package com.welbevan.onekey.bluetooth.utils;

import com.polidea.rxandroidble.RxBleConnection;

import rx.functions.Func1;

final class RxBleConnectionFunc implements Func1 {
    private final Object invoke(Object connection) {
        return ((RxBleConnection)connection).discoverServices();
    }

    public RxBleConnectionFunc() {
    }

    @Override
    public final Object call(Object connection) {
        return this.invoke(connection);
    }
}
