/*
 * Application subclass that keeps app-wide state in static fields, such as screen size and lists
 * of local, updated and server resource info, and provides static helpers that extract zip streams
 * onto storage. The instance stores itself in onCreate for getInstance. Extraction walks the
 * entries, skips paths that resolve outside the target directory, and writes each entry through
 * deployFromRes or deployFromStream. Progress goes to the task returned by
 * DownloadTask.getInstance, so a DownloadTask must be constructed before these helpers run.
 */
package com.download;

import Sdk.impls.Logger;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import javax.microedition.midlet.MIDlet;

public class SharedData extends Application {

	private static final String NAME = "MyApplication";

	private String name;
	public static short screenWidth = 0;
	public static short screenHeight = 0;
	public static int fileSize;
	public static int downLoadFileSize;
	private static SharedData singleton;
	private AObjectInfo localObjectInfo;
	private AObjectInfo serverObjectInfo;
	public static ArrayList<ResInfo> localResInfo;
	public static ArrayList<ResInfo> updateResInfo;
	public static ArrayList<AObjectInfo> serverConfigInfo;



	@Override
	public void onCreate() {

		super.onCreate();

		// getInstance returns null until the system has called onCreate.
		singleton = this;
		setName(NAME);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public SharedData() {
		screenWidth = 0;
		screenWidth = 0;
	}

	public static SharedData getInstance() {
		return singleton;
	}

	public void setLocalObjectInfo(AObjectInfo aobjectinfo) {
		localObjectInfo = aobjectinfo;
	}

	public AObjectInfo getLocalObjectInfo() {
		return localObjectInfo;
	}

	public void setServerObjectInfo(AObjectInfo aobjectinfo) {
		serverObjectInfo = aobjectinfo;
	}

	public AObjectInfo getServerObjectInfo() {
		return serverObjectInfo;
	}

	public ArrayList<AObjectInfo> getServerIni() {
		return serverConfigInfo;
	}

	public void setServerIni(ArrayList<AObjectInfo> serverInfo) {
		serverConfigInfo = serverInfo;
	}


	public short getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(short width) {
		screenWidth = width;
	}

	public short getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(short height) {
		screenHeight = height;
	}
	/**
	 * Files ending in .ogg go to MIDlet.unZipMusicPath and all others to MIDlet.unZipPath, with
	 * the entry name appended directly, so those paths act as directory prefixes. A failing entry
	 * is printed and skipped, and each written file adds one step.
	 */
	public static void UnZipFolder(InputStream zipStream, ResInfo resInfo)
			throws ZipException, IOException {
		Log.v("XZip", "UnZip" + zipStream);
		ZipInputStream inZip = new ZipInputStream(zipStream);
		ZipEntry zipEntry;
		String szName = "";
		while ((zipEntry = inZip.getNextEntry()) != null) {
			szName = zipEntry.getName();
			if (zipEntry.isDirectory()) {
				szName = szName.substring(0, szName.length() - 1);
				File folder = new File(MIDlet.unZipPath + szName);
				if (!isWithinDir(MIDlet.unZipPath, folder)) {
					continue;
				}
				folder.mkdirs();
			} else {
				
				try {
					if (szName.endsWith(".ogg")) {
						if (!isWithinDir(MIDlet.unZipMusicPath,
								new File(MIDlet.unZipMusicPath + szName))) {
							continue;
						}
						// deployFromStream reads until the entry ends, because ZipInputStream
						// reports -1 there, and leaves the zip stream open for the next entry.
						deployFromStream(inZip, MIDlet.unZipMusicPath + szName, false);
					} else {						
						if (!isWithinDir(MIDlet.unZipPath,
								new File(MIDlet.unZipPath + szName))) {
							continue;
						}
						deployFromStream(inZip, MIDlet.unZipPath + szName, false);
					}
					DownloadTask.getInstance().incStep();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		inZip.close();
	}

	/**
	 * Opens the file at url and extracts it into outPathString; errors are printed and then passed
	 * on to the caller.
	 */
	public static void UnZipFolder(ResInfo resInfo, String url,
			String outPathString) throws Exception {
		try {
			UnZipFolder(new FileInputStream(url), outPathString);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Extracts each entry under outPathString through deployFromRes. An entry outside the
	 * directory throws there and is caught here, so it is skipped while the rest continue.
	 */
	public static void UnZipFolder(InputStream zipStream, String outPathString)
			throws ZipException, IOException {
		Log.v("XZip", "UnZip" + zipStream);
		ZipInputStream inZip = new ZipInputStream(zipStream);
		ZipEntry zipEntry;
		String szName = "";
		while ((zipEntry = inZip.getNextEntry()) != null) {
			szName = zipEntry.getName();
			if (zipEntry.isDirectory()) {
				szName = szName.substring(0, szName.length() - 1);
				File folder = new File(outPathString + File.separator + szName);
				if (!isWithinDir(outPathString + File.separator, folder)) {
					continue;
				}
				folder.mkdirs();
			} else {
				try {					
					deployFromRes(inZip, outPathString, szName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		inZip.close();
	}

	/**
	 * Replaces any file at the target path, creating missing parent folders first, then copies the
	 * stream until it reports -1, without closing it.
	 */
	public static void deployFromRes(InputStream is, String outPath, String szName)
			throws Exception {
		String filePath = outPath + File.separator + szName;
		filePath = new String(filePath.getBytes("8859_1"), "GB2312");
		
		File desFile = new File(filePath);
		String outDir = new String((outPath + File.separator).getBytes("8859_1"),
				"GB2312");
		if (!isWithinDir(outDir, desFile)) {
			throw new IOException("Entry is outside of the target dir: " + szName);
		}
		if (desFile.exists()) {
			desFile.delete();
		}
		if (!desFile.exists()) {
			File fileParentDir = desFile.getParentFile();
			if (!fileParentDir.exists()) {
				fileParentDir.mkdirs();
			}
			desFile.createNewFile();

			FileOutputStream fos = new FileOutputStream(desFile);
			byte[] buffer = new byte[1024];
			int len;
			// Each read returns at most 1024 bytes, so one step stands for at most 512,000 bytes.
			int count = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				fos.flush();
				count++;
				// report progress every 500 blocks
				if(count == 500){
					DownloadTask.getInstance().incStep();
					count=0;
				}
			}
			fos.close();
		}
	}

	private static boolean isWithinDir(String dir, File target)
			throws IOException {
		String base = new File(dir).getCanonicalPath();
		String path = target.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return path.startsWith(base) || (path + File.separator).equals(base);
	}

	/**
	 * Writes the stream to MIDlet.apkFilePath plus the resource name and reports the running byte
	 * count as it goes.
	 */
	public static void deployFromRes(InputStream is , ResInfo resInfo) throws Exception {
		String filePath = MIDlet.apkFilePath + resInfo.getResName();
		filePath = new String(filePath.getBytes("8859_1"), "GB2312");
		deployFromStream(is, filePath, true);
	}

	/**
	 * Replaces dest with the stream's contents using reads of up to 100 KB. The parent folder is
	 * not created here, so it must already exist. With progressUpdate set, the cumulative byte
	 * count is passed to setStep after each read.
	 */
	public static void deployFromStream(InputStream is, String dest,
			boolean progressUpdate) throws Exception {
		File desFile = new File(dest);
		if (desFile.exists()) {
			desFile.delete();
		}
		if (!desFile.exists()) {

			desFile.createNewFile();

			FileOutputStream fos = new FileOutputStream(desFile);
			byte[] buffer = new byte[1024 * 100];
			int len;
			int onceSize = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				if (progressUpdate == true) {
					onceSize = onceSize + len;
					DownloadTask.getInstance().setStep(onceSize);
				}

			}
			fos.flush();
			fos.close();
		}
	}

	/**
	 * Reads the stream to its end and returns the number of bytes read, logging the running total;
	 * after an error it returns the count reached so far.
	 */
	public static int availableBlock(InputStream is, FileOutputStream out) {
		int total = 0;
		byte[] buffer = new byte[1024 * 100];
		try {

			int nread = is.read(buffer);
			while (nread != -1) {
				total += nread;
				Logger.i("total", String.valueOf(total));
				nread = is.read(buffer);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return total;
	};

}
