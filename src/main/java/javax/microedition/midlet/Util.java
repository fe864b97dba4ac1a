package javax.microedition.midlet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Stores one Serializable object per file (the update.ini list of ResInfo).
 */
public class Util {

	/**
	 * Reads back the object written by writeFile. An empty, missing or unreadable file gives an
	 * empty ArrayList, because the only caller (DownloadTask) uses the result as a list at once.
	 */
	public static Object readFile(String path) {
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(path)));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			// A partly written file fails here as well and reads as an empty list.
			return new ArrayList<Object>();
		} finally {
			if (in != null) {
				try {
					// A close failure is ignored; the result is already decided.
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Replaces the file's content with obj, which must be Serializable. Errors are printed.
	 */
	public static void writeFile(String path, Object obj) {
		ObjectOutputStream out = null;
		try {
			// Opening truncates the file. A write that fails midway leaves a file that readFile
			// gives back as an empty list.
			out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(path)));
			out.writeObject(obj);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
