/*
 * Mutable snapshot of a download run: state code, file count, current index, and bytes downloaded
 * and expected for the current file. The worker thread writes one instance in place, while readers
 * take copies through getTaskInfo.
 */
package com.download;

public class TaskInfo {
	
	public static final byte STATE_INIT = -1;
	public static final byte STATE_DOING = 0;
	public static final byte STATE_PAUSE = 1;
	public static final byte STATE_DONE = 2;
	public static final byte STATE_ERROR = 3;
	
	/**
	 * Stays STATE_INIT until startDownload sets STATE_DOING.
	 */
	public byte state = STATE_INIT;
	public byte fileCount;
	public byte curFileIndex;
	public int curFileDownloadLength;
	public int curFileTotalLength;
	
	public TaskInfo(){
		
	}

	public TaskInfo(byte state ,byte fileCount,byte curFileIndex,int curFileDownloadLength,int curFileTotalLength){
		this.state = state;
		this.fileCount = fileCount;
		this.curFileIndex = curFileIndex;
		this.curFileDownloadLength = curFileDownloadLength;
		this.curFileTotalLength = curFileTotalLength;
	}
	
	
	public TaskInfo copy() {
		return new TaskInfo(this.state ,this.fileCount ,this.curFileIndex,this.curFileDownloadLength, this.curFileTotalLength);
	}


	public void print() {

	}

	/**
	 * Writes this object's fields into t and returns it; a null t gives null.
	 */
	public TaskInfo copy(TaskInfo t) {
		if (t == null) {
			t = null;
		} else {
			t.state = state;
			t.fileCount = fileCount;
			t.curFileIndex = curFileIndex;
			t.curFileDownloadLength = curFileDownloadLength;
			t.curFileTotalLength = curFileTotalLength;
		}
		return t;
	}
	
	public boolean isFinished(){
		return this.state == TaskInfo.STATE_DONE;
	}
}
