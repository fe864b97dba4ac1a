/*
 * Plain record of both names and the win and lose experience and silver, all as strings.
 */
package com.data;

/**
 * 战斗预览：胜负可得的经验和银币。
 */
public class DataBattleResultPreview {
	public int flag = 0;
	public String selfName = "";
	public String otherSideName = "";
	public String winExp = "";
	public String winGold = "";
	public String loseExp = "";
	public String loseGold = "";
	public int num = 0;
	public String sex = "";
}
