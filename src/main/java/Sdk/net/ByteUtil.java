/*
 * Reads big-endian values from a byte array, either through a cursor that each read advances or
 * statically at a given offset, and throws a plain Exception when too few bytes remain. It also
 * inverts bytes in place by XOR with 0xFF.
 */
package Sdk.net;

public class ByteUtil {

	byte[] src;

	int pos;

	public ByteUtil(byte[] src) {
		this.src = src;
	}

	public byte[] getBuffer() {
		return src;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public int getPos() {
		return pos;
	}

	public byte readByte() throws Exception {
		if (pos + 1 > src.length)
			throw new Exception();

		return src[pos++];
	}

	public short readShort() throws Exception {
		if (pos + 2 > src.length)
			throw new Exception();

		// Masking the shifted high byte with 0xFF00 drops its sign extension, so bytes 0x01,0x2C
		// give 300.
		return (short) ((src[pos++] << 8 & 0xFF00) | (src[pos++] & 0xFF));
	}

	public static byte readByte(byte[] buf, int startPos) throws Exception {

		if (startPos + 1 > buf.length)
			throw new Exception();

		return buf[startPos];
	}

	public static short readShort(byte[] buf, int startPos) throws Exception {

		if (startPos + 2 > buf.length)
			throw new Exception();

		return (short) ((buf[startPos++] << 8 & 0xFF00) | (buf[startPos++] & 0xFF));
	}

	public int readInt() throws Exception {
		if (pos + 4 > src.length)
			throw new Exception();

		return (src[pos++] << 24 & 0xFF << 24) | (src[pos++] << 16 & 0xFF << 16) | (src[pos++] << 8 & 0xFF << 8)
				| (src[pos++] & 0xFF);
	}

	public byte[] readBuffer(int len) throws Exception {
		if (pos + len > src.length)
			throw new Exception();

		byte[] buffer = new byte[len];
		for (int i = 0; i < len; i++)
			buffer[i] = src[pos++];

		return buffer;
	}

	public static void antiCompute(byte[] src) {
		for (int i = 0; i < src.length; i++)
			src[i] = (byte) (src[i] ^ 0xFF);
	}

	/**
	 * Only the first eight bytes can change: byte i is inverted when bit 7-i of key is set, so key
	 * 0x81 flips bytes 0 and 7.
	 */
	public static void antiCompute(byte[] src, byte key) {
		if (src == null) {
			return;
		}
		byte[] bt = new byte[] { (byte) 0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01 };
		byte flag = 0;
		for (int i = 0, j = 0; i < src.length && j < 8; i++, j++) {
			flag = (byte) (bt[i] & key);
			if (flag != 0)
				src[i] = (byte) (src[i] ^ 0xFF);
		}

	}
}
