package com.data;

/**
 * 每个回复的 global 部分中的公共状态，由 Fun_SendMsg.dataParser 填充。
 */
public class DataGlobal {
	/** 新手引导步骤 "over"、"all_over"、"1_1" 等 */
	public String newplayer = "";
	/** 未读消息数 */
	public String msg_num = "0";
	/** 祭坛 1：今天未祭祀 0：已祭祀 */
	public int flag = 0;
	/** 祭坛天数 */
	public String jitannum = "";
	/** 设置 1：开 2：关 */
	public int gAnimation = 1;
	/**
	 * Music switches use the same 1 on, 2 off values as gAnimation; both start on.
	 */
	public int bgMusic = 1;
	public int btMusic = 1;
	/** 1：本次回复中角色升级 */
	public int shengji_flag = 0;
	/** 1：开启充值 */
	public int czopen = 0;
}
