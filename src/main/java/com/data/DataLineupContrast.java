/*
 * Plain holder for comparing two lineups: team totals of attack against defence and of level, then
 * per-side arrays indexed alike for head id, name and attack or defence.
 */
package com.data;

/**
 * 阵容对比：双方的攻防、等级和上阵英雄。数组为空时人数为0。
 */
public class DataLineupContrast {
	public int selfTeamAttack = 0;
	public int selfTeamBaseAttack = 0;
	public int otherSideTeamDefence = 0;
	public int otherSideTeamBaseDefence = 0;
	public int selfTeamLevel = 0;
	public int otherSideTeamLevel = 0;

	public int selfTeamMemberNum = 0;
	public int[] selfTeamHeadIndex = new int[0];	//英雄id
	public String[] selfTeamHeadName = new String[0];
	public int[] selfTeamMemberAttack = new int[0];

	public int otherSideTeamMemberNum = 0;
	public int[] otherSideTeamHeadIndex = new int[0];
	public String[] otherSideTeamHeadName = new String[0];
	public int[] otherSideTeamMemberDefence = new int[0];
}
