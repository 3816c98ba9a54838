/*
 * Tests PcConnectListener in two ways: isConnect reading a port file under the working directory,
 * and connect serving one pc over a loopback socket on its own thread. listen starts the listener,
 * pc connects to it, and exchange sends one message and reads its 29-byte reply.
 */
package com.mireto.mobile.gamehall.wrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mireto.mobile.gamehall.host.Host;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PcConnectListenerTest {

	/** A port file whose text is not JSON means no connection. */
	@Test
	public void aPortFileThatIsNotJsonIsNoConnection() throws Exception {
		// The path is relative to the working directory; made records whether the test creates
		// "data", so only then is it deleted afterwards.
		File top = new File("data");
		boolean made = !top.exists();
		File ports = new File("data/local/tmp/nt_port.txt");
		try {
			FileUtils.writeStringToFile(ports, "port 5555", StandardCharsets.UTF_8);
			assertFalse(PcConnectListener.isConnect());
			// Text that is not JSON must leave android_port at -1.
			assertEquals(-1, PcConnectListener.android_port);
		} finally {
			ports.delete();
			if (made)
				FileUtils.deleteDirectory(top);
		}
	}

	/**
	 * One reply to each message, also when its end marker falls across two reads, until the pc closes; the port is free
	 * afterwards, also after a pc that resets the connection.
	 */
	@Test
	public void connectAnswersEachMessageAndFreesThePort() throws Exception {
		// Binding port 0 finds a free port, which is released again for the listener to take.
		try (ServerSocket free = new ServerSocket(0)) {
			PcConnectListener.android_port = free.getLocalPort();
		}
		Thread listener = listen();
		try (Socket pc = pc()) {
			// 62 x's plus "eof" make a 65-byte message, which the listener has to read in more
			// than one piece.
			assertEquals("-----------------------------", exchange(pc, "x".repeat(62) + "eof"));
			assertEquals("-----------------------------", exchange(pc, "againeof"));
		}
		listener.join(10000);
		assertFalse(listener.isAlive());
		// Binding the port again shows the listener let it go; a BindException would fail the
		// test.
		new ServerSocket(PcConnectListener.android_port).close();

		listener = listen();
		Socket pc = pc();
		// Linger 0 makes close send a reset instead of an orderly close.
		pc.setSoLinger(true, 0);
		pc.close();
		listener.join(10000);
		assertFalse(listener.isAlive());
		new ServerSocket(PcConnectListener.android_port).close();
	}

	/**
	 * socketEnable must be true before connect runs; connect blocks, so it runs on a thread the
	 * test can join.
	 */
	static Thread listen() {
		final PcConnectListener listener = new PcConnectListener();
		listener.socketEnable = true;
		Thread thread = new Thread(new Runnable() {
			public void run() {
				listener.connect();
			}
		});
		thread.start();
		return thread;
	}

	static Socket pc() {
		final Socket[] pc = new Socket[1];
		// Connection attempts are retried until one succeeds, since the listener may not be bound
		// yet; 10 s is the limit.
		Host.waitFor("the listener", 10000, () -> {
			try {
				pc[0] = new Socket(InetAddress.getLoopbackAddress(), PcConnectListener.android_port);
				return true;
			} catch (IOException notYet) {
				return false;
			}
		});
		return pc[0];
	}

	static String exchange(Socket pc, String message) throws IOException {
		// A 10 s timeout makes a missing reply fail the test instead of hanging it; readFully
		// waits for all 29 bytes.
		pc.setSoTimeout(10000);
		OutputStream out = pc.getOutputStream();
		out.write(message.getBytes(StandardCharsets.UTF_8));
		out.flush();
		byte[] reply = new byte[29];
		new DataInputStream(pc.getInputStream()).readFully(reply);
		return new String(reply, StandardCharsets.UTF_8);
	}
}
