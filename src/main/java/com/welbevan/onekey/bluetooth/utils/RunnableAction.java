/*
 * Runnable that calls notificationSetUpHandler on the BluetoothBleUtil target, held since
 * construction, each time it runs.
 */
package com.welbevan.onekey.bluetooth.utils;

final class RunnableAction implements Runnable {
    private final Object target;

    private final void invoke() {
        ((BluetoothBleUtil)this.target).notificationSetUpHandler();
    }

    public RunnableAction(Object target) {
        this.target = target;
    }

    @Override
    public final void run() {
        this.invoke();
    }
}
