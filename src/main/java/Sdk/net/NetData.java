/*
 * Base thread for the game's socket link: writeMsgs frames outgoing commands into a shared queue,
 * subclasses pass each queued frame through encode before writing it, and incoming packets reach
 * the INet callback through receiveDatas. initNet builds and starts the concrete class, and
 * reStartNet chooses between reporting a disconnect and a delayed retry.
 */
package Sdk.net;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public abstract class NetData extends Thread{
	

	/** 协议类型 */
	public static final short MT_CLIENT_TO_SERVER = 31001;
	public static final short MT_SERVER_TO_CLIENT = 31002;
	/** 默认服务 */
	public static final short DEFAULT_SVRID = MIDlet.getDefaultSvrID();

	public int sessionID = -1;
	/** 服务器标识 */
	public short svrID =  DEFAULT_SVRID;
	public String dirList = "";

	protected INet iNet;
	protected ByteArrayOutputStream outArray;
	protected DataOutputStream outStream;
	protected boolean ifDisConnect = false;// 是否断开连接
	protected byte cdnid = -1;
	protected byte svrid = -1;
	protected int sendingCMD = 0;
	protected int tempCmd = 0;
	protected Vector bufferList = new Vector();

	/**
	 * Static, so the retry budget is shared across instances rather than kept per connection.
	 */
	protected static int tryCount = 2;

	private Random random = new Random();

	/**
	 * Only mode "direct" creates an instance, loaded by name through reflection as NetDirect;
	 * startNet then stores the arguments and starts the thread.
	 */
	public static NetData initNet(String addr, boolean ifProxy, INet input, String mode, byte cdnID, byte svrID) {
		NetData temp = null;
		try {
			if (mode.equals("direct")) {
				Class netClass = Class.forName("Sdk.net.NetDirect");
				temp = (NetData) netClass.newInstance();
				temp.Info("Direct Socket Create: " + addr);
			}
		} catch (ClassNotFoundException e) {
		} catch (IllegalAccessException e1) {
		} catch (InstantiationException e2) {
		}
		temp.startNet(addr, ifProxy, input, cdnID, svrID);
		return temp;
	}
	public static void printBufferInfo(byte[] src, int startPos) {
	}
	/**
	 * With a live session it reports disconnect type 2 at once; otherwise each call spends one
	 * retry, waits two seconds and asks for a re-init, and once retries run out it reports type 2.
	 */
	protected final void reStartNet() {
		if (sessionID != -1) {
			iNet.disNetInfo(2);
		} else {
			if (tryCount-- > 0) {
				try {
					sleep(2000);
				} catch (InterruptedException e) {
				}
				iNet.reInitNet(tryCount);
			} else {
				sessionID = -1;
				iNet.disNetInfo(2);
			}
		}
	}

	public abstract void setTimeOut(long timeOut);


	public abstract void startNet(String addr, boolean ifProxy, INet input,
			byte id1, byte id2);

	public abstract void disConnection();

	protected final void receiveDatas(int cmdCode, byte[] buf) {

		iNet.recData(cmdCode, buf);
	}

	public boolean isExistSession() {
		return true;
	}


	public final void initOut() {
		if (outArray == null) {
			try {
				outArray = new ByteArrayOutputStream();
				if (outStream != null) {
					outStream.close();
					outStream = null;
				}
				outStream = new DataOutputStream(outArray);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	protected synchronized final void closeOut() {
		try {
			if (outArray != null) {
				outArray.close();
				outArray = null;
			}
			if (outStream != null) {
				outStream.close();
				outStream = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A frame is a short length, then session id, command and body; the length counts everything
	 * after itself, so a 5-byte body gives 13, and a null body writes a zero int and gives 12.
	 */
	public synchronized final void writeMsgs(int cmdCode, byte[] msg)
			throws IOException {
		// Commands 890 and 990 discard every frame still queued, while 33089 and 33061 are dropped
		// if anything is queued.
		if (cmdCode == 890 || cmdCode == 990) {
			bufferList.removeAllElements();
		}
		if ((cmdCode == 33089 || cmdCode == 33061)
				&& bufferList.size() > 0) {
			return;
		}
		initOut();
		if (msg != null)
			outStream.writeShort(8 + msg.length);
		else
			outStream.writeShort(4 + 8);
		
		outStream.writeInt(sessionID);
		outStream.writeInt(cmdCode);
		if (msg != null)
			outStream.write(msg);
		else {
			outStream.writeInt(0);
		}

		// The finished frame is queued as a copy and the stream is released, so the next call
		// starts from an empty buffer.
		bufferList.addElement(outArray.toByteArray());
		closeOut();
	}

	public final void Info(String msg) {
		System.out.println(msg);
	}

	/**
	 * Prints 32 bytes per line after a hex offset label; each byte keeps the last two digits of
	 * its sign-extended hex string, so -1 prints as ff and 5 as 05.
	 */
	public void printHexBuf(byte[] sbuf) {
		String sStr = "";
		String sTmpStr = "";
		for (int i = 0; i < sbuf.length; i++) {
			if (i % 32 == 0 && i != 0) {
				Info(sStr);
				sStr = "0X" + Integer.toHexString(i) + "h\t";
				sTmpStr = Integer.toHexString(sbuf[i]);
				if (sTmpStr.length() > 2) {
					sTmpStr = sTmpStr.substring((sTmpStr.length() - 2));
				}
				if (sTmpStr.length() == 0) {
					sTmpStr = "00";
				} else if (sTmpStr.length() == 1) {
					sTmpStr = "0" + sTmpStr;
				}
				sStr += sTmpStr;
			} else {
				if (i == 0) {
					sStr = "0X" + Integer.toHexString(i) + "h\t";
				}
				sTmpStr = Integer.toHexString(sbuf[i]);
				if (sTmpStr.length() > 2) {
					sTmpStr = sTmpStr.substring((sTmpStr.length() - 2));
				}
				if (sTmpStr.length() == 0) {
					sTmpStr = "00";
				} else if (sTmpStr.length() == 1) {
					sTmpStr = "0" + sTmpStr;
				}
				sStr += (" " + sTmpStr);
			}

			// stop early when the next ten bytes are all zero
			if ((i + 10) < sbuf.length) {
				int j = i;
				for (; j < (i + 10) && sbuf[j] == 0; j++) {
				}
				if (j == (i + 10)) {
					Info(sStr);
					return;
				}
			}
		}
		Info(sStr);
	}

	public void getDir(int num) {
	}

	public void getSession(int num) {
	}

	/**
	 * 获得n-m之间 的随机整数
	 * */
	private final int getRandomInt(int n, int m) {
		int k = random.nextInt();
		if (k < 0) {
			k = -k;
		}
		return (k % (m + 1 - n)) + n;
	}

	/**
	 * Command 777 frames pass through unchanged; others get a negated random version byte from -2
	 * to -30 and a random 16-bit key, have head and body inverted per key bit, and carry both key
	 * bytes at the end.
	 */
	protected byte[] encode(byte[] buf) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		ByteUtil bru = new ByteUtil(buf);

		try {
			short len = bru.readShort();
			// skip the session id
			bru.readInt();
			int cmd = bru.readInt();
			short rand = 1;

			if (cmd != 777) {
				byte ver = (byte) (getRandomInt(2, 30));

				ver *= -1;

				rand = (short) getRandomInt(1, 30000);

				tempCmd = cmd;

				bru.setPos(2);

				byte[] head = bru.readBuffer(8);
				// len counts the 8 head bytes plus the body, so the body is len-8 bytes; len 13
				// gives 5.
				byte[] body = bru.readBuffer((len + 2) - 10);

				byte key1 = (byte) (((rand & 0xFF00) >> 8));
				byte randKey1 = key1;
				byte key2 = (byte) (rand & 0xFF);
				byte randKey2 = key2;

				// Below version -15 the head uses the low key byte and the body the high one,
				// while the trailer still carries them high byte first.
				if (ver < -15) {
					byte byteTmp = randKey1;
					randKey1 = randKey2;
					randKey2 = byteTmp;
				}

				// Three bytes are added, the version byte and two key bytes, so len 13 becomes 16.
				dos.writeShort(len + 3);
				dos.writeByte(ver);

				if (ver % 2 == 0) {
					ByteUtil.antiCompute(head, randKey1);
					ByteUtil.antiCompute(body, randKey2);
				} else {
					ByteUtil.antiCompute(head, randKey1);
					ByteUtil.antiCompute(body, randKey2);
				}

				dos.write(head);
				if (body != null) {
					dos.write(body);
				}
				dos.write(key1);
				dos.write(key2);

				buf = baos.toByteArray();

				baos.close();
				dos.close();

				printBufferInfo(buf, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return buf;

	}

}
