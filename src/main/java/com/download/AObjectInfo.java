/*
 * Serializable holder pairing an ApkInfo with a ResInfo, plus apk and resource counts and an
 * isFirst marker, all starting at 0 or null. isFirst is public as well as having a setter and
 * getter, so either path changes the same value.
 */
package com.download;

import java.io.Serializable;

public class AObjectInfo implements Serializable{
	
	private ApkInfo apkInfo;
	
	private ResInfo resInfo;
	
	private int apkNum = 0;
	
	private int resNum = 0;
	
	public int isFirst = 0;
	
	public int getApkNum()
	{
		return apkNum;
	}
	
	public void setApkNum(int apknum)
	{
		this.apkNum = apknum;
	}
	
	public int getResNum()
	{
		return resNum;
	}
	
	public void setResNum(int resnum)
	{
		this.resNum = resnum;
	}
	
	public void setApkInfo(ApkInfo apkinfo)
	{
		this.apkInfo = apkinfo;
	}
	
    public void setResInfo(ResInfo resinfo)
    {
    	this.resInfo = resinfo;
    }
    
    public ApkInfo getApkInfo()
    {
    	return apkInfo;
    }
    
    public ResInfo getResInfo()
    {
    	return resInfo;
    }
    
    public void setIsFirst(int isfirst)
    {
    	this.isFirst = isfirst;
    }
    
    public int getIsFirst()
    {
    	return this.isFirst;
    }
	
}
