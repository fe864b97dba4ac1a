/*
 * Plain opponent record; the attack value is kept as a string, not a number.
 */
package com.data;

/**
 * 征讨列表中的一个对手。
 */
public class DataBattle {
	public int otherID = 0;	//对手id
	public String otherName = "";
	public int otherLevel = 0;
	public String otherAttack = "";
}
