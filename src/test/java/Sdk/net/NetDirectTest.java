package Sdk.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Sdk.impls.CanvasManager;
import Sdk.impls.NetHandlerInOtherDex;

import host.J2meTestRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The socket transport, which no screen of this build opens: NetData.initNet in "direct" mode
 * connects NetDirect to a socket server (here one on this machine, speaking NetDirect's framing),
 * sends framed messages and hands the ones it receives to its INet.
 */
@RunWith(J2meTestRunner.class)
public class NetDirectTest {

	/** The frame as NetData.encode sends it, decoded: {cmd, body}. */
	private static Object[] readSent(DataInputStream in) throws Exception {
		// Frame: a 2-byte length, then ver (1 byte), head (8), body, and two key bytes at the end.
		byte[] frame = new byte[in.readShort()];
		in.readFully(frame);
		byte ver = frame[0];
		byte[] head = java.util.Arrays.copyOfRange(frame, 1, 9);
		byte[] body = java.util.Arrays.copyOfRange(frame, 9, frame.length - 2);
		byte key1 = frame[frame.length - 2], key2 = frame[frame.length - 1];
		// A ver below -15 swaps which key byte unscrambles the head and which the body.
		ByteUtil.antiCompute(head, ver < -15 ? key2 : key1);
		ByteUtil.antiCompute(body, ver < -15 ? key1 : key2);
		// The cmd is the big-endian int at head bytes 4 to 7.
		int cmd = new DataInputStream(new ByteArrayInputStream(head, 4, 4)).readInt();
		return new Object[] { cmd, body };
	}

	/** A packet reader loaded from another dex, reached by NetHandlerInOtherDex through reflection. */
	public static class OtherDexReader {
		public Byte readData(int cmd, DataInputStream in) throws IOException {
			// Reads 4 bytes, so the 2-byte packet below must end in EOFException, passed out
			// unwrapped through the reflective call.
			in.readInt();
			return CanvasManager.READDATA_SUCCESS;
		}
	}

	@Test
	public void handlerFromAnotherDexGivesItsResultAndItsReadError() throws Exception {
		NetHandler handler = new NetHandlerInOtherDex(new OtherDexReader());
		assertEquals(Byte.valueOf(CanvasManager.READDATA_SUCCESS),
				handler.readData(1001, new DataInputStream(new ByteArrayInputStream(new byte[4]))));
		try {
			handler.readData(1001, new DataInputStream(new ByteArrayInputStream(new byte[2])));
			fail("a short packet reads as read");
		} catch (EOFException expected) {
		}
	}

	@Test
	public void sendsAndReceivesFramedMessages() throws Exception {
		// the frame's scramble inverts byte i where the key's bit 7-i is set, the top bit too
		byte[] scrambled = { 0x0F, 0x0F, 0x0F };
		// 0xA0 has bits 7 and 5 set, so bytes 0 and 2 flip from 0x0F to 0xF0 and byte 1 stays
		// 0x0F.
		ByteUtil.antiCompute(scrambled, (byte) 0xA0);
		assertArrayEquals(new byte[] { (byte) 0xF0, 0x0F, (byte) 0xF0 }, scrambled);
		BlockingQueue<Object[]> received = new ArrayBlockingQueue<Object[]>(4);
		INet iNet = new INet() {
			public void recData(int cmdCode, byte[] recData) {
				received.add(new Object[] { cmdCode, recData });
			}

			public void disNetInfo(int ifInitiativeDis) {
			}

			public void reInitNet(int tryCount) {
			}
		};
		// Port 0 takes any free port; backlog 1 and loopback only.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			NetData net = NetData.initNet("127.0.0.1:" + server.getLocalPort(), false, iNet, "direct", (byte) 0,
					(byte) 0);
			// Timeouts make a missing connection or frame fail the test instead of hanging it.
			server.setSoTimeout(10000);
			try (Socket peer = server.accept()) {
				peer.setSoTimeout(10000);
				DataInputStream in = new DataInputStream(peer.getInputStream());
				net.writeMsgs(1001, "hello".getBytes("UTF-8"));
				// A null body goes out as four zero bytes, as checked below.
				net.writeMsgs(1002, null);
				Object[] first = readSent(in);
				assertEquals(1001, first[0]);
				assertArrayEquals("hello".getBytes("UTF-8"), (byte[]) first[1]);
				Object[] second = readSent(in);
				assertEquals(1002, second[0]);
				assertArrayEquals(new byte[4], (byte[]) second[1]);

				// the server's frame: length (cmd + body), cmd, body
				DataOutputStream out = new DataOutputStream(peer.getOutputStream());
				// Length 7 is the 4-byte cmd plus 3 body bytes. This frame is written unscrambled
				// and arrives as is.
				out.writeShort(4 + 3);
				out.writeInt(2002);
				out.write(new byte[] { 7, 8, 9 });
				out.flush();
				Object[] got = received.poll(10, TimeUnit.SECONDS);
				assertEquals(2002, got[0]);
				assertArrayEquals(new byte[] { 7, 8, 9 }, (byte[]) got[1]);
				net.disConnection();
				// After a disconnect started on this side, no further message reaches recData.
				assertTrue(received.isEmpty());
			}
		}
	}
}
