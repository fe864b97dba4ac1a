/*
 * Wraps one java.net.Socket, connected in the package-private constructor. setSocketOption maps
 * option numbers to socket settings, and the two stream methods wrap the socket's streams.
 */
package javax.microedition.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * A J2ME style socket connection over java.net.Socket.
 */
public class SocketConnection {

	private final Socket socket;

	SocketConnection(String host, int port) throws IOException {
		socket = new Socket(host, port);
	}

	/**
	 * J2ME option numbers: 0 DELAY (0 turns Nagle off), 1 LINGER (seconds), 2 KEEPALIVE,
	 * 3 RCVBUF, 4 SNDBUF.
	 */
	public void setSocketOption(byte option, int value) throws IOException {
		switch (option) {
		case 0:
			// Only 0 enables TCP_NODELAY; any other value leaves Nagle on.
			socket.setTcpNoDelay(value == 0);
			break;
		case 1:
			// Linger is enabled only for positive seconds; zero or negative turns it off.
			socket.setSoLinger(value > 0, Math.max(value, 0));
			break;
		case 2:
			socket.setKeepAlive(value != 0);
			break;
		case 3:
			socket.setReceiveBufferSize(value);
			break;
		case 4:
			socket.setSendBufferSize(value);
			break;
		default:
			// Option numbers outside 0 to 4 throw.
			throw new IllegalArgumentException("socket option " + option);
		}
	}

	public DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(socket.getInputStream());
	}

	public DataOutputStream openDataOutputStream() throws IOException {
		return new DataOutputStream(socket.getOutputStream());
	}

	public void close() throws IOException {
		socket.close();
	}
}
