package Sdk.net;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the body of one socket packet for the command cmd. The result is one of
 * CanvasManager.READDATA_SUCCESS / READDATA_FAILED.
 */
public interface NetHandler {

	/**
	 * Reads from in only the body of the one packet for cmd.
	 */
	Byte readData(int cmd, DataInputStream in) throws IOException;

}
