/*
 * Runs a socket connection on two threads: run connects, starts the sender, then reads frames and
 * hands them to the INet callback, while SendThread drains the queue through encode, enforces a
 * 30-second reply timeout and queues heartbeats. Both loops stop once ifDisConnect is set, and
 * failures become reconnect, disConnect or changeToMenu calls on the canvas manager.
 */
package Sdk.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;
import javax.microedition.midlet.MIDlet;

public final class NetDirect extends NetData {

	private String url;
	private SocketConnection socketConnection;
	private DataInputStream socketInStream;
	private DataOutputStream socketOutStream;
	private Thread sendThread;
	private boolean isFirstPackage = false;
	/**
	 * Static and reset only after passing 3, so connect failures add up across attempts; the
	 * fourth goes to the menu instead of reconnecting.
	 */
	private static byte connectFailCount = 0;
	private long sendTime = 0;
	private final long TimeOut = 30000;
	private final int heartTime = 20000;
	private static byte eofCount = 0;
	
	
	public NetDirect() {
		sendThread = new SendThread();
	}

	@Override
	public final void setTimeOut(long timeOut) {
	}

	@Override
	public final void run() {
		
		// c records the last setup step reached, for the error log.
		int c = 0;
		try {
			socketConnection = (SocketConnection) Connector
					.open("socket://" + url);
			c = 1;
			socketConnection.setSocketOption((byte) 1, 5);
			c = 2;
			socketOutStream = socketConnection.openDataOutputStream();
			c = 3;
			socketInStream = socketConnection.openDataInputStream();
			ifDisConnect = false;
		} catch (Exception e3) {
			Info("init socket error: "+e3.getMessage() +","+url+"c"+c);
			if (++connectFailCount > 3) {
				connectFailCount = 0;
				MIDlet.canvasManager.changeToMenu();
				return;
			}
			disConnection();
			MIDlet.canvasManager.reconnect();
			return;
		}
		startSend();
		while (!ifDisConnect) {
			try {
				if (socketInStream != null) {
					short cmdLen = socketInStream.readShort();

					// Outside local debug the length field is 2 larger than what is read here; 16
					// becomes 14, and minus the 4-byte command leaves 10 body bytes.
					if(!MIDlet.ifLocalDebug)
						cmdLen -= 2;

					int cmdCode = socketInStream.readInt();
					// Any received frame counts as activity for the heartbeat and clears the
					// pending reply timer.
					currentTime = System.currentTimeMillis();
					sendTime = 0;
					cmdLen -= 4;
					if (cmdLen < 0) {
						throw new IOException("invalid packet length: " + cmdLen);
					}
					byte[] recData = new byte[cmdLen];
					socketInStream.readFully(recData, 0, cmdLen);
					if (4088 == cmdCode
							|| 33345 == cmdCode
							|| 4077 == cmdCode
							|| 4078 == cmdCode || 34077 == cmdCode || 34078 == cmdCode) {
					} else {
						Info("\nreceive data++++++"
								+ cmdLen
								+ "++++++<<"
								+ cmdCode
								+ ">>++++++");
						printHexBuf(recData);
					}
					// Command 890 ends the session: it is not delivered, the connection closes and
					// the menu is shown.
					if (890 != cmdCode) {
						receiveDatas(cmdCode, recData);
						eofCount = 0;
					} else {
						sessionID = -1;
						ifDisConnect = true;
						disConnection();
						MIDlet.canvasManager.changeToMenu();
						break;
					}
				} else {
					break;
				}
			} catch (EOFException eofException) {
				 eofException.printStackTrace();
				 // An EOF after a deliberate close ends the loop; otherwise each one signals a
				 // disconnect, and the fourth closes and reconnects.
				 if(ifDisConnect){
					 break;
				 }
				 MIDlet.canvasManager.disConnect();
				if (++eofCount > 3) {
					 eofCount = 0;
					disConnection();
					MIDlet.canvasManager.reconnect();
					break;
				}
			} catch (IOException e) {
				 e.printStackTrace();
				if (!ifDisConnect) {
					disConnection();
					MIDlet.canvasManager.reconnect();
				}
				break;
			} catch (Exception e1) {
				 e1.printStackTrace();
				 if (ifDisConnect) {
					 break;	
				 }
			}
		}
	}

	/**
	 * Time of the last send or receive, shared by both threads for the heartbeat.
	 */
	long currentTime = 0;

	class SendThread extends Thread {

		public final void run() {
			// Long.MAX_VALUE makes now minus currentTime negative, so no heartbeat fires before
			// the first send or receive.
			currentTime = Long.MAX_VALUE;
			while (!ifDisConnect) {
				// sendTime marks the first send since the last received frame; 30 seconds without
				// a reply abandons the connection for the menu.
				if (sendTime > 0
						&& (System.currentTimeMillis() - sendTime) > TimeOut) {
					sendTime = 0;
					MIDlet.canvasManager.changeToMenu();
					break;
				}
				if (bufferList.size() > 0) {
					currentTime = System.currentTimeMillis();
					try {
						byte[] data = (byte[]) bufferList.elementAt(0);
						// The head frame stays queued while tempCmd, set by encode for the last
						// frame it encoded, is 33089 or 33061.
						if (tempCmd != 33089 && tempCmd != 33061) {
							bufferList.removeElementAt(0);
						}

						byte[] outBuf = encode(data);

						socketOutStream.write(outBuf);
						socketOutStream.flush();

						if (tempCmd == 33089||tempCmd == 34077||tempCmd == 34078) {
						} else {
							printHexBuf(data);
							Info("send cmd:----[" + tempCmd + "]----successful.");

						}
						if (sendTime <= 0)
							sendTime = System.currentTimeMillis();

					} catch (IOException ioe) {
						if (!ifDisConnect) {
							ioe.printStackTrace();
							disConnection();
							MIDlet.canvasManager.reconnect();
						}
						break;
					} catch (Exception e) {
						e.printStackTrace();
						if (ifDisConnect) {
							break;
						}
					}
					closeOut();
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
					}
				} else {

					try {
						Thread.sleep(120);
					} catch (InterruptedException e) {
					}
					if (!ifDisConnect) {
						// heartbeat after a quiet period
						if (System.currentTimeMillis() - currentTime > heartTime) {
							try {
								writeMsgs(666, null);
							} catch (IOException e) {
								 e.printStackTrace();

							}
						}
					}
				}
			}
		}
	}

	@Override
	public final void disConnection() {
		// The flag is set before the streams close so both loops and their catch blocks treat the
		// resulting errors as a deliberate close.
		ifDisConnect = true;
		try {
			// Locked on this, as writeMsgs and closeOut are, so the reset cannot land in the
			// middle of framing a message.
			synchronized (this) {
				sessionID = -1;
			}
			if (socketInStream != null) {
				socketInStream.close();
				socketInStream = null;
			}
			if (socketOutStream != null) {
				socketOutStream.close();
				socketOutStream = null;
			}
			if (socketConnection != null) {
				socketConnection.close();
				socketConnection = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		closeOut();
	}

	private void startSend() {
		new Thread(sendThread).start();
	}

	@Override
	public final void startNet(String addr, boolean ifproxy,
			INet input, byte id1, byte id2) {
		this.url = addr;
		this.iNet = input;
		this.svrid = id2;
		this.cdnid = id1;
		new Thread(this).start();
	}

	@Override
	public void getDir(int num) {
	}

	@Override
	public void getSession(int num) {
	}
}
