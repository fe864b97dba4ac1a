package com.data;

/**
 * 活动及奖励项。
 */
public class DataActive {
	/**
	 * Set from a reward's flag when the sign-in list is parsed.
	 */
	public int light = 0;	//1：可领取(亮) 0：不可领取
	public String days = "";	//祭坛天数
	public String des = "";
	public int time = 0;	//倒计时
	public int num = 0;	//剩余免费次数
	public int gid = 0;	//物品id
	public int gnum = 0;	//物品数量
	public int id = 0;
	public int level = 0;	//需要的等级
	public int flag1 = 0;	//蟠桃 中午 0：未开始 1：开启 2：结束
	public int flag2 = 0;	//蟠桃 傍晚
	public int pantao1 = 0;	//1：已使用
	/**
	 * Evening counterpart of pantao1, paired with flag2.
	 */
	public int pantao2 = 0;
	public int day = 0;	//签到天数
}
