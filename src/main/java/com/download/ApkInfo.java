package com.download;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * Serialization covers every non-transient field, including icon. Drawable is not Serializable, so
 * icon must be null whenever an instance is written.
 */
public class ApkInfo implements Serializable {
	private int Aid; //apk 编号
	public String appName = ""; //apk中的appname
	public String pkgName = ""; //包名
	public String versionName = ""; //版本名
	public int versionCode = 0; //版本号
	private int apkVersion = 0; //服务器上apk版本号
	/**
	 * String fields start empty rather than null, so getters return "" until set.
	 */
	private String apkName = ""; //apk 文件名
	
	private String apkUrl = ""; //下载地址
	/**
	 * The class gives no meaning to the byte values stored here.
	 */
	private byte apkUpdateState = 0; //更新状态
	
	public Drawable icon;
	
	public ApkInfo()
	{
		pkgName = "";
	}
	 
	/**
	 * 设置AID
	 * @param id
	 */
	public void SetAid(int id)
	{
		this.Aid = id;
	}
	
	/**
	 * 取得AId
	 * @return
	 */
	public int GetAid()
	{
		return Aid;
	}
	
	/**
	 * 设置版本号
	 */
	public void setApkVersion (int version) 
	{
		this.apkVersion = version;
	}
	
	/**
	 * 设置apk更新路径
	 */
	public void setApkUrl(String url)
	{
		this.apkUrl = url;
	}
	
	/**
	 * 设置文件名
	 * @param name
	 */
	public void setApkName(String name)
	{
		this.apkName = name;
	}
	
	/**
	 * 设置更新状态
	 */
	public void setUpdateState(byte state)
	{
		this.apkUpdateState = state;		
	}
	
	/**
	 * 返回apk版本号
	 * @return
	 */
	public int getApkVersion()
	{
		return apkVersion;
	}
	
	/**
	 * 返回apkurl，下载地址
	 * @return
	 */
	public String getApkUrl()
	{
		return apkUrl;
	}
	
	/**
	 * 返回文件名
	 * @return
	 */
	public String getApkName()
	{
		return apkName;
	}
	
	/**
	 * 返回文件更新状态
	 * @return
	 */
	public byte getUpdateState()
	{
		return apkUpdateState;
	}
}
