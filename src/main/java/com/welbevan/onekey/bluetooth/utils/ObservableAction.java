/*
 * Rx Action1 that casts each emitted value to an Observable and hands it to notificationSetUpOnUi
 * on the BluetoothBleUtil target given at construction.
 */
package com.welbevan.onekey.bluetooth.utils;

import rx.Observable;
import rx.functions.Action1;

final class ObservableAction implements Action1 {
    private final Object target;

    private final void invoke(Object observable) {
        ((BluetoothBleUtil)this.target).notificationSetUpOnUi((Observable)observable);
    }

    public ObservableAction(Object target) {
        this.target = target;
    }

    @Override
    public final void call(Object observable) {
        this.invoke(observable);
    }
}
