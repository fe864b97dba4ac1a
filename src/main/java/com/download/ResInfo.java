/*
 * Serializable record of one downloadable resource: its name, version, model id, size, state and
 * URL. DownloadTask picks the source URL and target directory from the name's suffix, persists
 * lists of these records, and hands listeners copies made by copy().
 */
package com.download;

import java.io.Serializable;

public class ResInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int resVersion;
	private String resName;
	private String resUrl;
	private Byte resState;
	private int resSize;

	public ResInfo(){
		super();
		this.resVersion=0;
		this.resName="";
		this.resUrl="";
		this.resState=0;
		this.resSize=0;
	}
    /**
     * reload matches this value to find where to resume the queue.
     */
    public int ModelID=0;
    public void setModelID(int modelID){
    	ModelID = modelID;
    }
    public int GetModelID(){
    	return ModelID;
    }
	public void setResSize(int ResSize) {
		this.resSize = ResSize;
	}

	public void setResVersion(int ResVersion) {
		this.resVersion = ResVersion;
	}

	public void setResUrl(String ResUrl) {
		this.resUrl = ResUrl;
	}

	public void setResName(String ResName) {
		this.resName = ResName;
	}

	public void setResState(Byte ResState) {
		this.resState = ResState;
	}

	public int getResSize() {
		return resSize;
	}

	public int getResVersion() {
		return resVersion;
	}

	public String getResUrl() {
		return resUrl;
	}

	public String getResName() {
		return resName;
	}

	public Byte getResState() {
		return resState;
	}
	
	/**
	 * Builds a new record with every field copied, so changes to the copy leave this one as it is.
	 */
	public ResInfo copy(){
		ResInfo info = new ResInfo();
		info.setResName(this.getResName());
		info.setResVersion(this.getResVersion());
		info.setModelID(this.GetModelID());
		info.setResSize(this.getResSize());
		info.setResState(this.getResState());
		info.setResUrl(this.getResUrl());
		return info;
	}
	
}
