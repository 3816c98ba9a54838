package com.mireto.mobile.gamehall.wrap;

import android.text.TextUtils;

import com.mireto.mobile.gamehall.bean.FastJsonHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.commons.io.FileUtils;

public class PcConnectListener implements Runnable {

	public static  boolean isFord = false;
	public static  boolean isConnet = false;
	public static int android_port = -1;

	ServerSocket mPcServer;
	/**
	 * 这个标记，从头到尾，一直有效。
	 */
	protected boolean isEnd = false;
	/**
	 * 这个标记，确保一次链接上pc端。
	 */
	protected boolean socketEnable = false;

	public static void prepareLoop() {
		Thread thread = new Thread(new PcConnectListener());
		thread.start();
	}

	/**
	 * Polls the port file every second; isEnd is never set here, so the loop runs for the life of
	 * the thread.
	 */
	public void run() {// 这里必须假定一定会从Android端开启连接。
		while (!isEnd) {
			isConnet = isConnect();
			if (isConnet) {
				socketEnable = true;
				connect();
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Relative path; the file holds JSON such as {"port":12345}, and -1 or an empty file means no
	 * connection.
	 */
	private static final File psFile = new File("data/local/tmp/nt_port.txt");

	public static boolean isConnect() {
		try {
			String string = FileUtils.readFileToString(psFile);
			if (TextUtils.isEmpty(string)) {
				android_port = -1;
				return false;
			}
			// A port field missing from the JSON reads as 0, which is not -1 and counts as
			// connected; text that is not JSON parses to null and counts as no connection.
			Port port = FastJsonHelper.getObject(string, Port.class);
			if (port != null && port.getPort()!=-1) {
				android_port = port.port;
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		android_port = -1;
		return false;
	}

	public void connect() {
		Socket socket = null;
		try {
			System.out.println("PcConnectListener.connect()--> connect ok");
			// Opening a new server socket on each loop pass with the same port fails while an
			// earlier one is still bound; the exception is only printed.
			mPcServer = new ServerSocket(android_port);
			// 接收客户端连接
			socket = mPcServer.accept();
			// 接收
			InputStreamReader inputStreamReader = new InputStreamReader(
					socket.getInputStream());
			// 回复
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
					socket.getOutputStream());
			// 持续接收数
			while (socketEnable) {
				System.out.println("PcConnectListener.connect()--> connect flush");
				// 接收数据，读到 "eof" 为止
				char[] buffer = new char[64];
				int len = 0;
				StringBuilder received = new StringBuilder();
				// Reads 64-char chunks until "eof" appears in the text read so far (also when it
				// falls across two chunks) or the stream ends; text after "eof" is dropped.
				while ((len = inputStreamReader.read(buffer)) != -1) {
					received.append(buffer, 0, len);
					int indexOf = received.indexOf("eof");
					if (indexOf!=-1) {
						received.setLength(indexOf);
						break;
					}
				}
				// The end of the stream means the pc closed the connection: this is the last pass.
				if (len == -1) {
					socketEnable = false;
				}
				// 发送数据
				outputStreamWriter.write("-----------------------------");
				System.out.println("PcConnectListener.connect()-->"+received.toString());

				outputStreamWriter.flush();
			}
			// Both streams are closed once the pc has closed the connection.
			outputStreamWriter.close();
			inputStreamReader.close();
		} catch (Exception e) {
			System.out.println("PcConnectListener.connect()-->"+e.getLocalizedMessage());
		} finally {
			// Closed after a failure too, so the port is free for the next connect.
			try {
				if (mPcServer != null) {
					mPcServer.close();
				}
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static final class Port{
		int port;
		public int getPort() {
			return port;
		}
		public void setPort(int port) {
			this.port = port;
		}
	}

}
