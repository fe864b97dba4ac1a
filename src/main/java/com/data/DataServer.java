package com.data;

//服务器信息
public class DataServer {
	/**
	 * state starts at -1, outside the listed 0–2, so an unset server is recognizable.
	 */
	public int id = 0; 	//服务器ID
	public String name = "";//服务器名称
	public String msg = ""; //维护提示信息
	public int state = -1;	//服务器状态 0、满 1、爆 2、新 
	public int open = 0; //0关闭 1开服
}
