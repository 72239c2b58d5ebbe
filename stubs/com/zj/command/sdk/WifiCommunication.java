/*
 * Stand-in for the Wi-Fi printer SDK's WifiCommunication (a device SDK that isn't served): a TCP
 * connection to the printer. It reports to the given Handler as the app expects (0 connected,
 * 1 disconnected, 2 connect error, 4 send failure), on the caller's thread before returning.
 */
package com.zj.command.sdk;

import android.os.Handler;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class WifiCommunication {
	private final Handler handler;
	private Socket socket;

	public WifiCommunication(Handler handler) {
		this.handler = handler;
	}

	private void report(int what) {
		handler.dispatchMessage(handler.obtainMessage(what));
	}

	public void initSocket(String ip, int port) {
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(ip, port), 3000);
			report(0);
		} catch (IOException | IllegalArgumentException e) {
			socket = null;
			report(2);
		}
	}

	public void sndByte(byte[] data) {
		try {
			socket.getOutputStream().write(data);
			socket.getOutputStream().flush();
		} catch (IOException | NullPointerException e) {
			report(4);
		}
	}

	public void sendMsg(String message, String charset) {
		try {
			sndByte(message.getBytes(charset));
		} catch (IOException e) {
			report(4);
		}
	}

	public int revByte() {
		try {
			return socket.getInputStream().available() > 0 ? socket.getInputStream().read() : -1;
		} catch (IOException | NullPointerException e) {
			return -1;
		}
	}

	public void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException ignore) {
			}
			socket = null;
			report(1);
		}
	}
}
