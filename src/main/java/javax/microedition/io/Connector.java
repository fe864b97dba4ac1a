package javax.microedition.io;

import java.io.IOException;

/**
 * Opens connections from J2ME style URLs. Only "socket://host:port" is supported.
 */
public class Connector {

	private static final String SOCKET = "socket://";

	/**
	 * Connects a TCP socket to the host and port in url. Blocks until connected, so it must run
	 * off the UI thread.
	 */
	public static SocketConnection open(String url) throws IOException {
		if (url == null || !url.startsWith(SOCKET)) {
			throw new IOException("unsupported connection: " + url);
		}
		String address = url.substring(SOCKET.length());
		// The last colon separates host from port, so only the text after it must be a number.
		int colon = address.lastIndexOf(':');
		// 0 means an empty host and -1 means no colon; both are rejected.
		if (colon <= 0) {
			throw new IOException("no port in: " + url);
		}
		String host = address.substring(0, colon);
		int port;
		try {
			// Spaces around the port are trimmed; anything not numeric becomes an IOException.
			port = Integer.parseInt(address.substring(colon + 1).trim());
		} catch (NumberFormatException e) {
			throw new IOException("bad port in: " + url);
		}
		return new SocketConnection(host, port);
	}
}
