/*
 * Builds the byte packets of the two-step door opening. Step 1 comes straight from Bluetooth. Step
 * 2 echoes the lock's challenge from the step-1 reply and appends the key, the phone number and a
 * day count from getGapCount.
 */
package com.welbevan.onekey.utils;

import com.selrador.app.bluetooth.Bluetooth;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 开门两步数据的组包
 */
public class EncrypUtil {

    /**
     * 两个 yyyyMMdd 日期相差的天数，20150101 到 20150101 为 0
     */
    public static int getGapCount(String startDate, String endDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // UTC 没有夏令时，每天都是整 24 小时
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // Both dates parse to midnight UTC, so the difference divides evenly: 20150101 to
            // 20150301 gives 59, and an earlier endDate gives a negative count.
            long gap = format.parse(endDate).getTime() - format.parse(startDate).getTime();
            return (int) (gap / (24L * 60 * 60 * 1000));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * 第一步：A1、MAC 六字节、两个 0、校验和（与 Bluetooth 共用一份实现）
     */
    public static byte[] getStep1String(String mac) {
        return Bluetooth.getStep1String(mac);
    }

    /**
     * 第二步。锁的固件协议无从得知，这个格式是本项目自定的：
     * A2、第一步返回去掉首字节和末尾校验和后的挑战字节、key 两字节（高位在前）、
     * 手机号末 8 位数字按 BCD 四字节、从 2015-01-01 算起的天数（当天为 1）两字节（高位在前），
     * 最后是校验和：前面所有字节相加对 256 取模。
     */
    public static byte[] getStep2String(byte[] reply, int key, String phone, String date) {
        // The reply's first byte and trailing checksum are dropped, so a 6-byte reply leaves 4
        // challenge bytes and makes a 14-byte packet.
        int challenge = reply.length - 2;
        byte[] bytes = new byte[challenge + 10];
        bytes[0] = (byte) 0xA2;
        System.arraycopy(reply, 1, bytes, 1, challenge);
        int i = challenge + 1;
        bytes[i++] = (byte) (key >> 8);
        bytes[i++] = (byte) key;
        // phone needs at least 8 characters, or substring throws; each digit pair is parsed as
        // hex, which packs it as BCD, so 00000005 becomes 00 00 00 05.
        String digits = phone.substring(phone.length() - 8);
        for (int j = 0; j < 8; j += 2) {
            bytes[i++] = (byte) Integer.parseInt(digits.substring(j, j + 2), 16);
        }
        // Dashes are removed, so 2015-01-03 and 20150103 both work; that date gives gap 2, day 3,
        // sent as 00 03.
        int days = getGapCount("20150101", date.replaceAll("-", "")) + 1;
        bytes[i++] = (byte) (days >> 8);
        bytes[i++] = (byte) days;
        int sum = 0;
        for (int j = 0; j < i; j++) {
            sum += bytes[j];
        }
        // Bytes are signed, so sum may be negative, but the byte cast keeps the low eight bits,
        // which equal the sum modulo 256.
        bytes[i] = (byte) (sum % 256);
        return bytes;
    }
}
