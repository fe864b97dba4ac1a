package com.data;

/**
 * 转生信息。sx 为 0 时带有四行说明(zsxg, kname, lvMax, zsxq)，1 表示不能再转生。
 */
public class DataZhuanShengMsg {
	public int sx = 0;
	public String des = "";
	/**
	 * Stays 0 when the server sends jsnum as the text "null".
	 */
	public int jsnum = 0;	//最多祭祀卡数量
	public int tishi = 0;	//1：初始为三星的英雄只能用转生石转生
	public String zsxg = "";	//转生效果
	public String kname = "";	//消耗
	public String lvMax = "";	//等级上限
	public String zsxq = "";	//转生需求
}
