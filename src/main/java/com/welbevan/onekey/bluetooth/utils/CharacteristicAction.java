/*
 * Rx Action1 that casts each emitted value to BluetoothGattCharacteristic and passes it to
 * onConnectionEstablished; the target must be a BluetoothBleUtil, or the first call throws
 * ClassCastException.
 */
package com.welbevan.onekey.bluetooth.utils;

import android.bluetooth.BluetoothGattCharacteristic;

import rx.functions.Action1;

final class CharacteristicAction implements Action1 {
    private final Object target;

    private final void invoke(Object characteristic) {
        ((BluetoothBleUtil)this.target).onConnectionEstablished((BluetoothGattCharacteristic)characteristic);
    }

    public CharacteristicAction(Object target) {
        this.target = target;
    }

    @Override
    public final void call(Object characteristic) {
        this.invoke(characteristic);
    }
}
