/*
 * Converts bytes to hex through BluetoothCommunThread, so both give identical strings.
 */
package com.welbevan.onekey.utils;

import com.welbevan.onekey.bluetooth.utils.BluetoothCommunThread;

public class HexUtil {

    /**
     * Upper-case hex, two digits per byte, as BluetoothCommunThread.bytesToHexString gives it.
     */
    public static String bytes2HexStr(byte[] bytes) {
        return BluetoothCommunThread.bytesToHexString(bytes);
    }
}
