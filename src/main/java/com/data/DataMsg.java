package com.data;

/**
 * 消息列表中的一条消息。
 */
public class DataMsg {
	public int id = 0;
	public int z_uid = 0;	//发送id
	public int b_uid = 0;	//接收id
	public String msg = "";	//内容
	public int doFlag = 0;	//状态，大于2表示已处理
	/**
	 * Kept as display text, not converted to a time value.
	 */
	public String time = "";	//发送时间
}
