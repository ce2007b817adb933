/*
 * Opens an RFCOMM connection to one device and runs a two-step exchange on a worker thread. It
 * writes a 10-byte packet built from a MAC address, reads a reply of up to 10 bytes, writes a
 * second packet built from that reply, then reads up to 3 more bytes. The caller constructs it
 * with a device and calls open. Progress and errors appear as toasts posted to the main thread,
 * and a failure sets the state to CONNECT_FAILED. Static helpers act on the shared default adapter
 * and read streams.
 */
package com.selrador.app.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.welbevan.onekey.bluetooth.utils.BluetoothTools;
import com.welbevan.onekey.utils.EncrypUtil;
import com.welbevan.onekey.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

@SuppressLint("NewApi")
public class Bluetooth {

	private String tag = Bluetooth.class.toString();

	public static final int CONNECT_FAILED = 1;
	public static final int CONNECT_SUCCESS = 2;
	public static final int READ_FAILED = 3;
	public static final int WRITE_FAILED = 4;
	public static final int DATA = 5;

	// 状态
	private int state;

	// 上下文
	private Context context = null;

	private BluetoothDevice device = null;

	/**
	 * Shared by every instance and static helper; getDefaultAdapter returns null on hardware
	 * without Bluetooth, and the helpers then throw NullPointerException.
	 */
	public static BluetoothAdapter adapter = BluetoothAdapter
			.getDefaultAdapter();

	// 标记执行状态
	private boolean isConnect;

	public final static String SERVER_INDEX = "SERVER_INDEX";
	public final static String DEVICE = "DEVICE";

	/** 蓝牙接口唯一串号 */
	public final static UUID PRIVATE_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	// init后获取到的返回数据
	private String returnData;

	//蓝牙地址
	private String mac = "";

	public Bluetooth(Context context, BluetoothDevice device) {
		this.context = context;
		this.device = device;
	}

	/**
	 * Disables only when the adapter is on; disable is asynchronous, so the adapter can still
	 * report enabled right after.
	 */
	public static void closeBluetooth() {
		if (adapter.isEnabled()) {
			adapter.disable();
		}
	}

	/**
	 * 获取蓝牙状态
	 *
	 * @return
	 */
	public static boolean getBlueToothState() {
		return adapter.isEnabled();
	}

	public int getState() {
		return state;
	}

	/**
	 * Reads the string two characters at a time as one hex byte, so "0AFF" gives {10, -1}; an odd
	 * last character is dropped and a non-hex pair throws NumberFormatException.
	 */
	private byte[] getHexBytes(String message) {
		int len = message.length() / 2;
		char[] chars = message.toCharArray();
		String[] hexStr = new String[len];
		byte[] bytes = new byte[len];
		for (int i = 0, j = 0; j < len; i += 2, j++) {
			hexStr[j] = "" + chars[i] + chars[i + 1];
			bytes[j] = (byte) Integer.parseInt(hexStr[j], 16);
		}
		return bytes;
	}

	/**
	 * 根据Mac地址生成第一步待发送的数据
	 *
	 * @return
	 */
	public static byte[] getStep1String(String mac) {
		// Colons are removed first, so "00:00:00:00:00:01" and "000000000001" give the same bytes;
		// at least 12 hex characters must remain or substring throws.
		mac = mac.replaceAll(":", "");

		byte[] bytes = new byte[10];
		bytes[0] = (byte) Integer.parseInt("A1", 16);
		bytes[1] = (byte) Integer.parseInt(mac.substring(0, 2), 16);
		bytes[2] = (byte) Integer.parseInt(mac.substring(2, 4), 16);
		bytes[3] = (byte) Integer.parseInt(mac.substring(4, 6), 16);
		bytes[4] = (byte) Integer.parseInt(mac.substring(6, 8), 16);
		bytes[5] = (byte) Integer.parseInt(mac.substring(8, 10), 16);
		bytes[6] = (byte) Integer.parseInt(mac.substring(10, 12), 16);
		bytes[7] = (byte) 0;
		// Java bytes are signed, so the checksum sum can be negative, but casting its remainder to
		// byte keeps the low 8 bits of the unsigned sum: for 00:00:00:00:00:01, 0xA1 is -95, -95 +
		// 1 = -94, and (byte) -94 is 0xA2.
		bytes[8] = (byte) 0;
		// 计算校验和，把所有的字节相加，然后对256取模
		bytes[9] = (byte) ((bytes[1] + bytes[2] + bytes[3] + bytes[4]
				+ bytes[5] + bytes[6] + bytes[7] + bytes[8] + bytes[0]) % 256);
		return bytes;
	}

	/**
	 * 第二步获取待发送的数据
	 *
	 * @return
	 */
	private byte[] getStep2String(byte[] bytes, int type, String beginDate,
			String startPhone) {
		if (TextUtils.isEmpty(beginDate))
			return null;

		// The day count is only logged; the packet itself comes from EncrypUtil.getStep2String,
		// which gets the reply bytes, type, phone number and date as passed in.
		int day = EncrypUtil.getGapCount("20150101",
				beginDate.replaceAll("-", "")) + 1;
		LogUtils.e("sendStepTwo", "days:" + day);

		return EncrypUtil
				.getStep2String(bytes, type, startPhone, beginDate);
	}

	public static void openBluetooth() {
		adapter.isEnabled();
	}

	// 打开可被发现模式
	public static void openDiscovery(int period) {
		// Durations outside 1 to 300 seconds become 200, so 0 and 301 both give 200 while 120
		// stays.
		if (period <= 0 || period > 300)
			period = 200;
		Intent intent = new Intent(
				BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE).putExtra(
				BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, period);
	}

	/**
	 * 将inputSream的数据读取到数组中，最多保留length个字节，读取后关闭输入流
	 *
	 * @param inputStream
	 *            : 输入流
	 * @return 字节数组
	 * @throws java.io.IOException
	 */
	public static byte[] readBytes(InputStream inputStream, int length)
			throws IOException {
		// Reads until it holds length bytes or the stream reports end of data, and keeps at most
		// length bytes. The stream is closed on every path.
		int current = 0;
		ByteArrayOutputStream byteArrayBuffer = new ByteArrayOutputStream(
				length);
		int l = 0;
		try {
			// Reads in chunks of at most 12 bytes: for length 20, a full first chunk gives l = 12,
			// and a full second chunk is cut to its first 8 bytes, ending at l = 20. A length of 0
			// returns an empty array without reading.
			byte[] tempBytes = new byte[12];
			while (l < length && (current = inputStream.read(tempBytes, 0, 12)) != -1) {
				if ((current + l) <= length) {
					byteArrayBuffer.write(tempBytes, 0, current);
					l += current;
				} else {
					byteArrayBuffer.write(tempBytes, 0, length - l);
					l = length;
				}
			}

			return byteArrayBuffer.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			byteArrayBuffer.close();
		}
	}

	// 停止设备发现
	public static void stopDiscovery() {
		LogUtils.e("stopDiscovery", "stopDiscovery");
		adapter.cancelDiscovery();
	}

	/**
	 * 执行初始化
	 *
	 */
	public void open(String mac) {
		// Kept in this instance, so its worker thread uses the address of its own open call.
		this.mac = mac;

		Log.d(tag, " open1" + mac);

		// 开始发送步骤1的数据
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Log.d(tag, "开始发送消息");
					// Calls the non-public createInsecureRfcommSocket(int) through reflection for
					// a socket on channel 1; a missing method throws into the catch below, and a
					// null result falls back to a service-record socket for
					// BluetoothTools.PRIVATE_UUID.
					BluetoothSocket socket = (BluetoothSocket) device
							.getClass()
							.getMethod("createInsecureRfcommSocket",
									int.class).invoke(device, 1);

					Log.d(tag, "发送消息2：" + socket);
					toast("建立通信成功1:");

					if (socket == null) {
						socket = device
								.createInsecureRfcommSocketToServiceRecord(BluetoothTools.PRIVATE_UUID);
					}
					Log.d(tag, "发送消息3：" + socket);
					// Stored before connecting so the finally block can close it even when connect
					// throws.
					Bluetooth.this.socket = socket;
					// connect blocks only this worker thread; open has already returned to its
					// caller.
					socket.connect();
					toast("连接成功1:");
					isConnect = true;
					toast("开始发送数据...");

					// 开始发送数据
					OutputStream outStream = socket.getOutputStream();
					byte[] out = getStep1String(Bluetooth.this.mac);
					outStream.write(out);
					toast("发出数据1:"+ new String(out));
					// 读取返回的数据
					InputStream inStream = socket.getInputStream();
					// The reply of up to 10 bytes, read as it arrives, is the input for building step 2.
					byte[] data = new byte[10];
					// read returns how many bytes arrived, and copyOf trims the buffer to that
					// count; at end of stream read gives -1, copyOf throws
					// NegativeArraySizeException, and the catch records the failure.
					data = Arrays.copyOf(data, inStream.read(data));
					String inString = new String(data);
					toast("收到数据1:"+ inString);
					if (inString != null) {
						out = getStep2String(data, Integer.valueOf("8000",16),
								"2015-10-28", "13000000000");

						// 发送第2步
						outStream.write(out);
						toast("发出数据2:"+ new String(out));
						// 获取返回内容
						data = new byte[3];
						data = Arrays.copyOf(data, inStream.read(data));
						String inString2 = new String(data);
						toast("收到数据2:"+ inString2);
					}
				} catch (Throwable e) {
					setState(CONNECT_FAILED);
					toast("建立通信失败:" + e.getMessage());
					Log.e(tag, "发送蓝牙消息出错", e);
				} finally {
					// The socket is closed when the exchange ends, on every path.
					try {
						if (Bluetooth.this.socket != null) Bluetooth.this.socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
		Log.d(tag, " open2" + mac);
	}

	/** 工作线程没有 Looper，Toast 交给主线程显示 */
	private void toast(final String text) {
		// Each call posts to the main looper, so toasts keep their order but can show after the
		// worker has closed the socket.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	public void setState(int state) {
		this.state = state;
	}

	/** 客户端 */
	BluetoothSocket socket = null;

}
