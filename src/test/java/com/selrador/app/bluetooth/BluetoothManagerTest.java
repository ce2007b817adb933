/*
 * Checks BluetoothManager under Robolectric's shadow Bluetooth. search must enable the adapter and
 * start discovery, and a found device must be counted in a toast. open must send step 1 and step 2
 * and then show the lock's second answer. The shadow socket's output sink shows what the app
 * wrote, and its input feeder supplies the lock's replies.
 */
package com.selrador.app.bluetooth;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.welbevan.onekey.TestSupport;
import com.welbevan.onekey.standin.LockStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search, the found device, and open(mac)'s two-step exchange. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothManagerTest {
	private static final String MAC = "70:E0:27:00:00:01";

	@Test
	public void searchListsFoundDeviceAndOpenSendsBothSteps() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothManager manager = new BluetoothManager(app);
		manager.search();
		assertTrue(adapter.isEnabled());
		assertTrue(adapter.isDiscovering());

		// what discovery would broadcast
		BluetoothDevice device = adapter.getRemoteDevice(MAC);
		// idle() runs the main looper, so the receiver handles the broadcast before the toast is
		// checked.
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("获取到1个蓝牙", ShadowToast.getTextOfLatestToast());

		// The lower-case form of the address must also be accepted.
		assertTrue(manager.open(MAC.toLowerCase()));
		// client is private, so reflection reaches the Bluetooth instance whose socket the
		// connecting thread fills in.
		Field client = BluetoothManager.class.getDeclaredField("client");
		client.setAccessible(true);
		Bluetooth bluetooth = (Bluetooth) client.get(manager);
		TestSupport.waitFor(() -> bluetooth.socket != null);
		ShadowBluetoothSocket socket = shadowOf(bluetooth.socket);
		LockStandIn lock = new LockStandIn(MAC);
		// Step 1 must arrive as a 10-byte packet, and its answer must lead the app to send a
		// 14-byte step 2.
		socket.getInputStreamFeeder().write(lock.answer(TestSupport.readPacket(socket.getOutputStreamSink(), 10)));
		byte[] answer2 = lock.answer(TestSupport.readPacket(socket.getOutputStreamSink(), 14));
		// Byte 1 of the lock's answer to step 2 must be 1.
		assertEquals(1, answer2[1]);
		socket.getInputStreamFeeder().write(answer2); // the lock keeps the link open
		TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("收到数据2:"));
	}

	@Test(timeout = 10000)
	public void readBytesReturnsOnceItHoldsLengthBytes() throws Exception {
		PipedOutputStream lock = new PipedOutputStream();
		PipedInputStream in = new PipedInputStream(lock);
		lock.write(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12}); // and keeps the link open
		// Only the first 10 of the 12 bytes come back although the stream never ends; the 10 s
		// timeout fails the test if readBytes waits for more.
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, Bluetooth.readBytes(in, 10));
	}
}
