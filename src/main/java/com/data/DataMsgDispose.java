/*
 * Plain holder filled for one opened message; every field starts at zero or empty except actions.
 */
package com.data;

/**
 * 打开一条消息后的处理信息。actions 为 null 时不显示处理按钮。
 */
public class DataMsgDispose {
	public int id = 0;	//消息id
	public String msg = "";
	public int senderID = 0;
	public int enemyID = 0;
	public String content = "";
	public int state = 0;
	public int action_id = 0;
	public int act = 0;
	public int action1 = 0;
	public int action2 = 0;
	public int[] actions = null;
}
