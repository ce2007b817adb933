/*
 * Rx Func1 that captures one byte array at construction and, for each RxBleConnection it receives,
 * returns what writeCharacteristic on the BluetoothBleUtil target gives for those same bytes on
 * that connection.
 */
package com.welbevan.onekey.bluetooth.utils;

import com.polidea.rxandroidble.RxBleConnection;

import rx.functions.Func1;

final class WriteBytesFunc implements Func1 {
    private final Object target;
    private final Object bytes;

    private final Object invoke(Object connection) {
        return ((BluetoothBleUtil)this.target).writeCharacteristic((byte[])this.bytes, (RxBleConnection)connection);
    }

    public WriteBytesFunc(Object target, Object bytes) {
        this.target = target;
        this.bytes = bytes;
    }

    @Override
    public final Object call(Object connection) {
        return this.invoke(connection);
    }
}
