/*
 * Each valid step 1 draws a new random challenge that replaces the last one. Step 2 passes only if
 * it echoes that latest challenge and has a correct checksum.
 */
package com.welbevan.onekey.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * A stand-in for the door lock, a device that can't be had here; not the real lock or its
 * firmware. Plain Java, packets in and answers out: the tests carry them over Robolectric's
 * Bluetooth. It checks the step-2 layout of EncrypUtil.getStep2String, which is this project's own.
 */
public class LockStandIn {
	private final byte[] mac = new byte[6];
	private final Random random = new Random();
	private byte[] challenge;
	/** Every packet received, in order. */
	public final List<byte[]> received = new ArrayList<>();
	/** When true, step 2 is answered with 0 (the lock refuses). */
	public boolean refuse;

	public LockStandIn(String mac) {
		String hex = mac.replace(":", "");
		for (int i = 0; i < 6; i++) {
			this.mac[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
	}

	/**
	 * Step 1 (A1, its MAC, 0, 0, checksum) gets {A1, 4 challenge bytes, checksum}; step 2 (A2 ...)
	 * gets {A2, 1 or 0, checksum}; anything else gets null (no answer).
	 */
	public byte[] answer(byte[] packet) {
		received.add(packet);
		if (packet.length == 10 && packet[0] == (byte) 0xA1 && sumOk(packet)
				&& Arrays.equals(Arrays.copyOfRange(packet, 1, 7), mac)) {
			challenge = new byte[4];
			random.nextBytes(challenge);
			byte[] reply = new byte[6];
			reply[0] = (byte) 0xA1;
			System.arraycopy(challenge, 0, reply, 1, 4);
			reply[5] = sum(reply, 5);
			return reply;
		}
		if (packet.length > 0 && packet[0] == (byte) 0xA2) {
			// A2, challenge (4), key (2), phone BCD (4), days (2), checksum
			boolean ok = !refuse && challenge != null && packet.length == 14 && sumOk(packet)
					&& Arrays.equals(Arrays.copyOfRange(packet, 1, 5), challenge);
			byte[] reply = {(byte) 0xA2, (byte) (ok ? 1 : 0), 0};
			reply[2] = sum(reply, 2);
			return reply;
		}
		return null;
	}

	private static boolean sumOk(byte[] packet) {
		return sum(packet, packet.length - 1) == packet[packet.length - 1];
	}

	/** Sum of the first n bytes, mod 256. */
	private static byte sum(byte[] bytes, int n) {
		int sum = 0;
		for (int i = 0; i < n; i++) {
			sum += bytes[i] & 0xFF;
		}
		return (byte) sum;
	}
}
