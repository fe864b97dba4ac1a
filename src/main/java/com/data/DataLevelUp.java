package com.data;

/**
 * 升级后的角色属性。
 */
public class DataLevelUp {
	public int level = 0;	//等级
	public int baseAttack = 0;	//基础攻击
	public int baseArmor = 0;	//基础防御
	public int strengthUpper = 0;	//体力上限
	public int manaUpper = 0;	//精力上限
}
