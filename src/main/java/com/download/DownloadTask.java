/*
 * Downloads a queue of resources one after another on a background thread, extracts zip archives,
 * and records each finished resource's version in a serialized list at iniPath. Callers add
 * ResInfo entries, register listeners, then call startDownload, which resets state and starts
 * DownloadRunnable. reload resumes from the current entry, and cancel sets a flag that the loop
 * checks between steps. Progress lives in one TaskInfo that the worker thread writes and
 * getTaskInfo hands out as a copy. Listeners hear when each file finishes, when the whole queue
 * finishes, or when the run gives up after repeated failures.
 */
package com.download;

import Sdk.impls.Logger;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lanlania.uc.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.Util;

public class DownloadTask {
	/**
	 * Base URLs; a resource name is appended directly to them, so startDownload makes sure each
	 * one ends with a slash.
	 */
	public String downApkUrl;
	public String downResUrl;
	private String iniPath;
	private FinishListener finishListener;
	private InterruptListener interruptListener;
	/**
	 * Queue of resources in download order; the worker reads it by index, reload trims its head
	 * and cancel empties it.
	 */
	private ArrayList<ResInfo> downloadInfo;
	private TaskInfo taskInfo = null;
	public static final int STATE_DOWNLOAD = 0;
	public static final int STATE_UPDATENOTE = 1;
	public static final int STATE_UNZIPNOTE = 2;
	public static final int STATE_STARTLOGIN = 3;
	public static final int STATE_STARTMAINAPP = 4;
	public static final int STATE_TOTALDATA = 5;
	public static final int STATE_SETPROGRESS = 6;
	public static final int STATE_NETNOTE = 7;
	public static final int STATE_LOADDATA = 10;
	public static final int STATE_UPDATESTEP = 11;
	public static final int STATE_FINISHDATA = 12;
	public static final int AFTER_DOWNLOAD = 13;
	public static final int STATE_UNZIPING = 14;
	public static final int STATE_NETERROR = -1;
	public static final int STATE_DOWNLOADOVER = 15;
	/**
	 * Failure count for the whole run, not per file; only startDownload, reload and cancel reset
	 * it.
	 */
	private byte tryCount;
	/**
	 * Entry the worker is on; reload uses its ModelID to find where to resume.
	 */
	private ResInfo resInfo;
	private boolean isCancel = false;
	private FinishSingleResListener finishSingleResListener;

	public DownloadTask(String iniPath) {
		super();
		this.downApkUrl = "http://downloads.example/tower/apk/";
		this.downResUrl = "http://downloads.example/tower/res/";
		this.downloadInfo = new ArrayList<ResInfo>();
		this.iniPath = iniPath;
		// getInstance returns the most recently constructed task, which SharedData's extraction
		// helpers use to report steps.
		instance = this;
	}

	public TaskInfo getTaskInfo() {
		// taskInfo stays null until startDownload, reload or cancel creates it, so calling this
		// earlier throws NullPointerException.
		return taskInfo.copy();
	}

	public void addResInfo(ResInfo info) {
		if (info != null)
			downloadInfo.add(info);
	}

	public class DownloadRunnable implements Runnable {

		public void run() {
			synchronized (this) {
				taskInfo.fileCount = (byte) downloadInfo.size();
				for (int i = 0; i < downloadInfo.size(); i++) {
					if (isCancel()) {
						break;
					}
					resInfo = downloadInfo.get(i);
					taskInfo.curFileIndex = (byte) i;
					String urlstr = null;
					String path = null;
					// Names ending in apk are fetched from the apk URL into MIDlet.apkFilePath;
					// all others come from the resource URL into MIDlet.unZipPath.
					if (resInfo.getResName().endsWith("apk")) {
						urlstr = downApkUrl + resInfo.getResName();
						path = MIDlet.apkFilePath;
					} else {
						urlstr = downResUrl + resInfo.getResName();
						path = MIDlet.unZipPath;
					}
					Logger.e("down", urlstr);
					File savDir = new File(path);
					String fileName = urlstr
							.substring(urlstr.lastIndexOf("/") + 1);
					try {
						SmartFileDownloader loader = new SmartFileDownloader(
								DownloadTask.this, urlstr, savDir, 2);
						// The total size is read before downloading so that the received length
						// can be checked against it below.
						int fileSize = loader.getFileSize();
						taskInfo.curFileTotalLength = fileSize;
						// The listener keeps curFileDownloadLength current during the transfer,
						// and the return value then overwrites it.
						taskInfo.curFileDownloadLength = loader.download(new SmartDownloadProgressListener() {
							@Override
							public void onDownloadSize(int size) {
								taskInfo.curFileDownloadLength = size;
							}
						});
						if (isCancel()) {
							break;
						}
						 // A short transfer counts as a failure and goes through the retry path in
						 // the catch block.
						 if (taskInfo.curFileDownloadLength != fileSize) {
							 throw new RuntimeException("下载包不完整!");
						 }
						if (resInfo.getResName().endsWith("zip")) {
							sendMsg(STATE_UNZIPING);
							// The archive is opened from unZipPath plus the file name, where
							// non-apk files are saved, and is extracted into that same directory.
							UnZipFolder(MIDlet.unZipPath + fileName, path);
						}
						if (isCancel()) {
							break;
						}
						// The version is recorded only after the download and extraction both
						// succeed and no cancel has arrived.
						updateModList(resInfo);
						if (finishSingleResListener != null) {
							finishSingleResListener.noticeFinishSingle(resInfo
									.copy());
						}
						// Per-file counters are cleared so that the next file's progress starts
						// from zero.
						taskInfo.curFileDownloadLength = 0;
						taskInfo.curFileTotalLength = 0;
						// Only the last index finishes the task; the listener gets its own list,
						// so later changes to the queue's membership don't reach it.
						if (taskInfo.curFileIndex + 1 == taskInfo.fileCount) {
							taskInfo.state = TaskInfo.STATE_DONE;
							if (finishListener != null) {
								ArrayList<ResInfo> info = new ArrayList<ResInfo>();
								info.addAll(downloadInfo);
								finishListener.noticeFinish(info);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// tryCount is shared by all files: failures 1 and 2 retry, and the third
						// failure in the run sets STATE_ERROR and stops the loop.
						if (++tryCount > 2) {
							taskInfo.state = TaskInfo.STATE_ERROR;
							if(interruptListener!=null){
								interruptListener.noticeInterrupt();
							}
							break;
						} else {
							// retry the same file
							i--;
						}
					}
				}
			}
		}
	}

	/**
	 * Runs the queue on one new thread named A and returns at once; exceptions from starting the
	 * thread are only printed.
	 */
	public void multiThreadDownLoad() {
		try {
			DownloadRunnable runnable = new DownloadRunnable();

			Thread thread = new Thread(runnable, "A");
			thread.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Extracts every entry of a zip file under outPathString and skips any entry whose resolved
	 * path leaves that directory; an existing file is overwritten.
	 */
	public static void UnZipFolder(String zipFileString, String outPathString)
			throws Exception {
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(
				zipFileString));
		ZipEntry zipEntry;
		String szName = "";
		while ((zipEntry = inZip.getNextEntry()) != null) {
			szName = zipEntry.getName();
			if (zipEntry.isDirectory()) {
				// Directory entry names end with a slash, which is cut off before the folder is
				// built.
				szName = szName.substring(0, szName.length() - 1);
				File folder = new File(outPathString + File.separator + szName);
				if (!isWithinDir(outPathString + File.separator, folder)) {
					continue;
				}
				folder.mkdirs();
			} else {
				String outFilePath = outPathString + File.separator + szName;
				// entry names are re-decoded as GB2312
				outFilePath = new String(outFilePath.getBytes("8859_1"),
						"GB2312");
				File file = new File(outFilePath);
				// The base directory gets the same re-decoding so that both paths being compared
				// are in the same form.
				String outDir = new String((outPathString + File.separator)
						.getBytes("8859_1"), "GB2312");
				if (!isWithinDir(outDir, file)) {
					continue;
				}
				if (!file.exists()) {
					File fileParentDir = file.getParentFile();
					if (!fileParentDir.exists()) {
						fileParentDir.mkdirs();
					}
					file.createNewFile();
				}
				FileOutputStream out = new FileOutputStream(file);
				BufferedOutputStream bos = new BufferedOutputStream(out, 8192);
				int len;
				byte[] buffer = new byte[1024];
				// ZipInputStream.read returns -1 at the end of the current entry, so this copies
				// just one entry.
				while ((len = inZip.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				bos.flush();
				out.close();
				bos.close();
			}
		}
		inZip.close();
	}

	/**
	 * Compares canonical paths, so .. segments and symlinks are resolved first. The base gets a
	 * trailing separator so that a sibling such as res2 does not match a base of res, and the
	 * second test accepts the base directory itself.
	 */
	private static boolean isWithinDir(String dir, File target)
			throws IOException {
		String base = new File(dir).getCanonicalPath();
		String path = target.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return path.startsWith(base) || (path + File.separator).equals(base);
	}
	
	public void sendMsg(int flag){
		
	}
	
	/**
	 * Called by SharedData's extraction helpers after each file or block to report a step.
	 */
	public void incStep(){
		sendMsg(STATE_UPDATESTEP);
	}
	
	private static DownloadTask instance = null;
	
	public static DownloadTask getInstance(){
		return instance;
	}
	
	public void setStep(int progress) {
		sendMsg(STATE_UPDATESTEP);
	}

	/**
	 * Stores resInfo's version in the list serialized at iniPath. If the name is already there
	 * (compared case-insensitively), that entry gets the new version; otherwise resInfo is
	 * appended. A missing file is created and ends up holding just this entry.
	 */
	private void updateModList(ResInfo resInfo) {
		File file = new File(iniPath);
		ArrayList<ResInfo> localResInfo = new ArrayList<ResInfo>();
		if (file.exists()) {
			localResInfo = (ArrayList<ResInfo>) Util.readFile(iniPath);
			boolean found = false;
			for (int i = 0; i < localResInfo.size(); i++) {
				ResInfo lResInfo = localResInfo.get(i);
				if (lResInfo.getResName().equalsIgnoreCase(resInfo.getResName())) {
					lResInfo.setResVersion(resInfo.getResVersion());
					found = true;
					localResInfo.get(i).setResVersion(resInfo.getResVersion());
					break;
				}
			}
			if (found) {
				Util.writeFile(iniPath, localResInfo);
				return;
			}
		} else {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		localResInfo.add(resInfo);
		Util.writeFile(iniPath, localResInfo);
	}

	/**
	 * Null arguments keep the current base URLs. Resets the cancel flag, retry count and progress,
	 * marks the task as running, then starts the worker.
	 */
	public void startDownload(String downApkUrl, String downResUrl) {
		if(downApkUrl!=null)
		this.downApkUrl = downApkUrl;
		if(downResUrl!=null)
		this.downResUrl = downResUrl;
		isCancel = false;
		tryCount = 0;
		taskInfo = new TaskInfo();
		// Without the slash, a base of res plus a.zip would become resa.zip.
		if (!this.downApkUrl.endsWith("/")) {
			this.downApkUrl = this.downApkUrl + "/";
		}

		if (!this.downResUrl.endsWith("/")) {
			this.downResUrl = this.downResUrl + "/";
		}
		taskInfo.state = TaskInfo.STATE_DOING;
		multiThreadDownLoad();
	}

	/**
	 * Confirming calls reload; declining does nothing.
	 */
	protected void showReloadDialog(Context context) {
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		build.setTitle(MIDlet.getStringInfo(R.string.STRID_10013));
		build.setPositiveButton(MIDlet.getStringInfo(R.string.STRID_10015),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						reload();

					}
				});
		build.setNegativeButton(MIDlet.getStringInfo(R.string.STRID_10016),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		build.create().show();
	}
	
	/**
	 * Confirming calls listener.confirm and then cancel; declining does nothing.
	 */
	public void showCancelDialog(Context context , final ConfirmListener listener){
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		build.setTitle(MIDlet.getStringInfo(R.string.STRID_10014));
		build.setPositiveButton(MIDlet.getStringInfo(R.string.STRID_10015),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						listener.confirm();
						cancel();

					}
				});
		build.setNegativeButton(MIDlet.getStringInfo(R.string.STRID_10016),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		build.create().show();
	}

	/**
	 * Drops the queue entries in front of the first one whose ModelID matches the current entry,
	 * so the worker restarts with it. Finished entries come first and are removed too. If no entry
	 * matches, the queue ends up empty.
	 */
	protected void reload() {
		isCancel = false;
		tryCount = 0;
		taskInfo = new TaskInfo();
		if(resInfo!=null){
			for (Iterator<ResInfo> it = downloadInfo.iterator(); it.hasNext();) {
				if ( it.next().GetModelID() != resInfo.GetModelID()) {
					it.remove();
				} else {
					break;
				}
			}
		}
		multiThreadDownLoad();
	}

	/**
	 * The worker checks this flag before each file, after each download and after each extraction;
	 * emptying the queue also ends its loop at the next size check.
	 */
	protected void cancel() {
		isCancel = true;
		tryCount = 0;
		taskInfo = new TaskInfo();
		downloadInfo.removeAll(downloadInfo);
	}

	public boolean isCancel() {
		return isCancel;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	public void setInterruptListener(InterruptListener l) {
		this.interruptListener = l;
	}

	public void setFinishListener(FinishListener l) {
		this.finishListener = l;
	}
	
	public void setFinishSingleResListener(FinishSingleResListener l) {
		this.finishSingleResListener = l;
	}

	public static interface InterruptListener {
		public void noticeInterrupt();
	}

	public static interface FinishListener {
		public void noticeFinish(ArrayList<ResInfo> list);
	}
	
	public static interface FinishSingleResListener {
		public void noticeFinishSingle(ResInfo info);
	}
	
	public static interface ConfirmListener {
		public void confirm();
	}

}
