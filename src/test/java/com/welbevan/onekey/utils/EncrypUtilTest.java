/*
 * Tests EncrypUtil's day-gap count and its two lock-handshake packets, with LockStandIn answering
 * step 1 with a challenge that step 2 must echo.
 */
package com.welbevan.onekey.utils;

import com.welbevan.onekey.standin.LockStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The packet rules of the opening, by BLE, by classic Bluetooth and by BluetoothManager. */
@RunWith(RobolectricTestRunner.class)
public class EncrypUtilTest {

	@Test
	public void gapCountAndStep1Layout() {
		assertEquals(0, EncrypUtil.getGapCount("20150101", "20150101"));
		assertEquals(1, EncrypUtil.getGapCount("20150131", "20150201"));
		// The gap runs across a year end, so Dec 31 to Jan 2 counts two days.
		assertEquals(2, EncrypUtil.getGapCount("20151231", "20160102"));
		// 2016 is a leap year, so a year starting from its first day spans 366 days.
		assertEquals(366, EncrypUtil.getGapCount("20160101", "20170101"));
		// A1, the MAC, 0, 0, sum mod 256 (A1+C4+BE+84+12+34+56 = 0x343)
		assertArrayEquals(new byte[]{(byte) 0xA1, (byte) 0xC4, (byte) 0xBE, (byte) 0x84, 0x12, 0x34, 0x56, 0, 0, 0x43},
				EncrypUtil.getStep1String("C4:BE:84:12:34:56"));
	}

	@Test
	public void step2CarriesTheChallenge() {
		LockStandIn lock = new LockStandIn("C4:BE:84:12:34:56");
		byte[] reply = lock.answer(EncrypUtil.getStep1String("C4:BE:84:12:34:56"));
		// Index 1 of the lock's step-2 reply is its verdict; 1 means accepted.
		assertEquals(1, lock.answer(EncrypUtil.getStep2String(reply, 1, "13800000001", "2024-05-20"))[1]);
		reply = lock.answer(EncrypUtil.getStep1String("C4:BE:84:12:34:56"));
		// Raising one challenge byte makes step 2 echo a challenge the lock never issued, so the
		// lock answers 0.
		reply[2]++;
		assertEquals(0, lock.answer(EncrypUtil.getStep2String(reply, 1, "13800000001", "2024-05-20"))[1]);
	}
}
