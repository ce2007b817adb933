/*
 * Rx Func1 that turns an RxBleDeviceServices value into whatever getCharacteristicFromServices
 * returns for it on the BluetoothBleUtil target held since construction.
 */
package com.welbevan.onekey.bluetooth.utils;

import com.polidea.rxandroidble.RxBleDeviceServices;

import rx.functions.Func1;

final class ServicesFunc implements Func1 {
    private final Object target;

    private final Object invoke(Object services) {
        return ((BluetoothBleUtil)this.target).getCharacteristicFromServices((RxBleDeviceServices)services);
    }

    public ServicesFunc(Object target) {
        this.target = target;
    }

    @Override
    public final Object call(Object services) {
        return this.invoke(services);
    }
}
