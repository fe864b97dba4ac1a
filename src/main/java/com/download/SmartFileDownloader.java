package com.download;

import Sdk.impls.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 多线程文件下载
 * <p/>
 * Downloads one URL into saveDir/&lt;last URL segment&gt;. The file size is asked for when the
 * loader is built. When the size is known and the server answers range requests, the file is
 * split into one block per thread and each thread writes its block at its own offset; otherwise
 * one stream reads the whole body. Every thread stops when the owning task is cancelled.
 */
public class SmartFileDownloader {
	private static final String TAG = "SmartFileDownloader";
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 20 * 1000;
	private static final int BUFFER_SIZE = 8 * 1024;

	private final DownloadTask task;
	private final String downloadUrl;
	private final File saveFile;
	private final int threadNum;

	/** 文件大小, -1 表示服务器没有给出长度 */
	private int fileSize = -1;
	/** 服务器是否支持分段请求 */
	private boolean acceptRanges = false;

	/** 已下载的字节数 (所有线程之和) */
	private int downloadSize = 0;

	public SmartFileDownloader(DownloadTask task, String downloadUrl, File saveDir, int threadNum)
			throws IOException {
		this.task = task;
		this.downloadUrl = downloadUrl;
		// A count below one is treated as one thread.
		this.threadNum = threadNum < 1 ? 1 : threadNum;
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		// The name is everything after the last '/', including any query string.
		String fileName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
		this.saveFile = new File(saveDir, fileName);

		// Asks for the first byte only: a 206 answer proves range support and its Content-Range
		// carries the full length; a 200 answer gives the length in Content-Length.
		HttpURLConnection conn = openConnection();
		try {
			conn.setRequestProperty("Range", "bytes=0-0");
			conn.connect();
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_PARTIAL) {
				String range = conn.getHeaderField("Content-Range");
				// The header reads "bytes 0-0/<total>"; the part after the last '/' is the full
				// length.
				if (range != null && range.lastIndexOf('/') >= 0) {
					String total = range.substring(range.lastIndexOf('/') + 1).trim();
					// "*" means the server does not know the total; the size stays -1, ranges stay
					// off, and download reads one stream.
					if (!total.equals("*")) {
						fileSize = Integer.parseInt(total);
						acceptRanges = true;
					}
				}
			} else if (code == HttpURLConnection.HTTP_OK) {
				// getContentLength is -1 when the header is absent, which leaves the size unknown.
				fileSize = conn.getContentLength();
			} else {
				throw new IOException("server response code " + code + " for " + downloadUrl);
			}
		} finally {
			conn.disconnect();
		}
		Logger.i(TAG, downloadUrl + " size=" + fileSize + " ranges=" + acceptRanges);
	}

	private HttpURLConnection openConnection() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestMethod("GET");
		// Identity encoding keeps lengths and ranges in raw file bytes, so block offsets match the
		// saved file.
		conn.setRequestProperty("Accept-Encoding", "identity");
		return conn;
	}

	public int getFileSize() {
		return fileSize;
	}

	/**
	 * Synchronized because every block thread adds here while download reads the total.
	 */
	private synchronized void append(int size) {
		downloadSize += size;
	}

	private synchronized int getDownloadSize() {
		return downloadSize;
	}

	/**
	 * Downloads the file and returns the number of bytes written. The listener receives the
	 * running total while the download goes on. A cancelled task ends the download early with
	 * the bytes written so far.
	 */
	public int download(SmartDownloadProgressListener listener) throws Exception {
		// The old file goes first: "rw" does not truncate, so a shorter body would keep the stale
		// tail.
		downloadSize = 0;
		if (saveFile.exists()) {
			saveFile.delete();
		}
		if (fileSize > 0 && acceptRanges && threadNum > 1) {
			RandomAccessFile raf = new RandomAccessFile(saveFile, "rw");
			// The file is sized up front so each thread can seek to its own offset and write at
			// the same time.
			raf.setLength(fileSize);
			raf.close();
			// Ceiling division, e.g. size 10 with 3 threads gives block 4 and ranges 0-3, 4-7,
			// 8-9.
			int block = (fileSize + threadNum - 1) / threadNum;
			DownloadThread[] threads = new DownloadThread[threadNum];
			for (int i = 0; i < threadNum; i++) {
				int start = i * block;
				int end = Math.min(fileSize, start + block) - 1;
				threads[i] = new DownloadThread(start, end);
				threads[i].start();
			}
			// Reports progress until every block thread has finished.
			boolean running = true;
			while (running) {
				Thread.sleep(500);
				// The total is reported once more after the last thread ends, so the listener sees
				// the final count.
				running = false;
				for (DownloadThread thread : threads) {
					if (thread.isAlive()) {
						running = true;
					}
				}
				if (listener != null) {
					listener.onDownloadSize(getDownloadSize());
				}
			}
			// Only the first failed block's exception is thrown; the others are only logged.
			for (DownloadThread thread : threads) {
				if (thread.error != null) {
					throw thread.error;
				}
			}
		} else {
			HttpURLConnection conn = openConnection();
			try {
				conn.connect();
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("server response code " + conn.getResponseCode() + " for " + downloadUrl);
				}
				RandomAccessFile raf = new RandomAccessFile(saveFile, "rw");
				InputStream in = conn.getInputStream();
				try {
					byte[] buffer = new byte[BUFFER_SIZE];
					int len;
					// Cancel is checked before each read, so the loop stops within one buffer of
					// it.
					while (!task.isCancel() && (len = in.read(buffer)) != -1) {
						raf.write(buffer, 0, len);
						append(len);
						if (listener != null) {
							listener.onDownloadSize(getDownloadSize());
						}
					}
				} finally {
					in.close();
					raf.close();
				}
			} finally {
				conn.disconnect();
			}
			// Without a length from the server, the bytes read are the whole file.
			if (fileSize < 0 && !task.isCancel()) {
				fileSize = getDownloadSize();
			}
		}
		return getDownloadSize();
	}

	/** 下载一段 [start, end] 的线程 */
	private class DownloadThread extends Thread {
		private final int start;
		private final int end;
		private Exception error;

		DownloadThread(int start, int end) {
			this.start = start;
			this.end = end;
		}

		@Override
		public void run() {
			// Happens when threads outnumber blocks, e.g. size 2 with 3 threads: block 1, and the
			// third range is 2..1.
			if (start > end) {
				return;
			}
			HttpURLConnection conn = null;
			RandomAccessFile raf = null;
			InputStream in = null;
			try {
				conn = openConnection();
				conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
				conn.connect();
				// A 200 would send the body from byte 0 and overwrite other blocks, so only 206 is
				// accepted.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					throw new IOException("range not answered: " + conn.getResponseCode());
				}
				raf = new RandomAccessFile(saveFile, "rw");
				raf.seek(start);
				in = conn.getInputStream();
				byte[] buffer = new byte[BUFFER_SIZE];
				int remain = end - start + 1;
				int len;
				while (remain > 0 && !task.isCancel()
						&& (len = in.read(buffer, 0, Math.min(buffer.length, remain))) != -1) {
					raf.write(buffer, 0, len);
					remain -= len;
					append(len);
				}
			} catch (Exception e) {
				error = e;
				Logger.e(TAG, "block " + start + "-" + end + " failed: " + e);
			} finally {
				try {
					if (in != null)
						in.close();
					if (raf != null)
						raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null)
					conn.disconnect();
			}
		}
	}
}
