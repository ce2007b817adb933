/*
 * Runs one Bluetooth session over a socket that is already connected. The constructor takes the
 * socket's streams. run loops on blocking reads and posts each received chunk to the handler as
 * message 4 with its own byte array, while writeObject sends outgoing bytes from the caller's
 * thread. A failure to open the streams or to read posts message 3. The volatile isRun is checked
 * only between reads, so a thread blocked in read ends when the socket is closed; on exit run
 * closes both streams and the socket.
 */
package com.welbevan.onekey.bluetooth.utils;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;

import com.welbevan.onekey.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 
 * 蓝牙通信线程
 */
public class BluetoothCommunThread extends Thread {
	private Handler communBlueToothHandler;
	private BluetoothSocket communBlueToothSocket;
	private InputStream communBlueToothInStream;
	private OutputStream communBlueToothOutStream;
	public volatile boolean isRun = true;

	/**
	 * Reads in 4096-byte chunks until the stream returns -1, so a 10000-byte stream takes reads of
	 * 4096, 4096 and 1808; it blocks until end of input.
	 */
	public static byte[] InputStreamTOByte(InputStream in) throws IOException {

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[4096];
		int count = -1;
		while ((count = in.read(data, 0, 4096)) != -1)
			outStream.write(data, 0, count);

		return outStream.toByteArray();
	}

	public static InputStream StringTOInputStream(String in) throws Exception {

		// ISO-8859-1 maps each char up to U+00FF to exactly one byte, so "AB" becomes 0x41 0x42.
		ByteArrayInputStream is = new ByteArrayInputStream(in.getBytes("ISO-8859-1"));
		return is;
	}


	public static String bytesToHexString(byte[] src){
		String hexStr = "";
		for (int i=0; i < src.length; i++) {
			// Masking with 0xFF turns a negative byte into 0-255, and a single digit is padded
			// with a leading zero, so the bytes {0x0A, (byte)0xFF} give "0AFF".
			String hex = Integer.toHexString(src[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			hexStr += hex.toUpperCase();
		}
		return hexStr;
	}
	/**
	 * 蓝牙通信线程
	 * 
	 * @param blueToothhandler
	 *            传递消息的Handler
	 * @param bluetoothSocket
	 *            蓝牙会话的Socket连接
	 */
	public BluetoothCommunThread(Handler blueToothhandler,
								 BluetoothSocket bluetoothSocket) {
		LogUtils.e("蓝牙通信线程","启动");
		this.communBlueToothHandler = blueToothhandler;
		this.communBlueToothSocket = bluetoothSocket;
		// 获得输入输出流
		try {
			communBlueToothOutStream = communBlueToothSocket.getOutputStream();
			communBlueToothInStream = communBlueToothSocket.getInputStream();
		} catch (Exception e) {
			try {
				communBlueToothSocket.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// 3: 连接出错
			communBlueToothHandler.obtainMessage(3).sendToTarget();
			e.printStackTrace();
		}

	}

	@Override
	public void run() {
		byte[] buffer = new byte[1024];
		int len;
		// 持续轮询收取报文
		while (isRun) {
			try {
				// When the peer closes, read returns -1 and new byte[-1] throws, so the catch
				// below reports message 3 and ends the loop.
				len = communBlueToothInStream.read(buffer);
				// Only len bytes are copied, so the posted array is not overwritten by the next
				// read into the shared buffer.
				byte[] buffer_new = new byte[len];
				for (int i = 0; i < len; i++) {
					buffer_new[i] = buffer[i];
				}
				Message msg = communBlueToothHandler.obtainMessage();
				// 4: 数据转向游戏
				msg.what = 4;
				msg.obj = buffer_new;
				msg.sendToTarget();

			} catch (Exception e) {
				// 3: 连接出错
				communBlueToothHandler.obtainMessage(3).sendToTarget();
				e.printStackTrace();
				// After reporting 3 the loop ends, and the close block below releases the streams
				// and the socket.
				break;
			}
		}
		// 跳出循环后，释放资源
		if (communBlueToothInStream != null)
			try {
				communBlueToothInStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		if (communBlueToothOutStream != null)
			try {
				communBlueToothOutStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		if (communBlueToothSocket != null)
			try {
				communBlueToothSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	/**
	 * 向服务器端写出消息
	 * 
	 * @param obj
	 *            需要传递的对象
	 */
	public void writeObject(Object obj) {
		try {

			// obj must be a TransmitBean; any other type throws ClassCastException, which the
			// IOException catch does not handle.
			TransmitBean transmit = (TransmitBean) obj;
			communBlueToothOutStream.flush();
			try {
				// A failed write is only logged, so the caller gets no signal that the bytes were
				// not sent.
				communBlueToothOutStream.write(transmit.getMsg());
			} catch (Exception e) {
				e.printStackTrace();
			}
			communBlueToothOutStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
