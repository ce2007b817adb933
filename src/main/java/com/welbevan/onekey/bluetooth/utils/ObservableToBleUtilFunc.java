/*
 * Stateless Rx Func1 that casts its input to Observable and returns the result of the static
 * BluetoothBleUtil.passThrough, so it needs no target.
 */
package com.welbevan.onekey.bluetooth.utils;

import rx.Observable;
import rx.functions.Func1;

final class ObservableToBleUtilFunc implements Func1 {
    private final Object invoke(Object observable) {
        return BluetoothBleUtil.passThrough((Observable)observable);
    }

    public ObservableToBleUtilFunc() {
    }

    @Override
    public final Object call(Object observable) {
        return this.invoke(observable);
    }
}
