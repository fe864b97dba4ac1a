package com.data;

/**
 * 任务地区列表中的一个地区。
 */
public class DataQuestLandOverview {
	public int landId = 0;	//地区id
	public String name = "";
	/**
	 * Independent of show_flag; each is its own 1/0 switch.
	 */
	public int do_flag = 0;	//1：可进入世界地图
	public int show_flag = 0;	//1：已完成，可查看
}
