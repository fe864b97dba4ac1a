/*
 * Holds a player's role state as public fields: ids and area ids, experience, strength and mana
 * with their upper limits, army attack and armor bounds, timers, battle statistics, and many
 * server values kept as strings. A nested Army holds the formation, a list of hero cards whose
 * comments index slots 0 to 17 in three rows of six. clone() gives a field-by-field copy of the
 * whole role.
 */
package com.data;

import java.util.ArrayList;

public class DataRole implements Cloneable {
	public DataGlobal global = new DataGlobal();
	public String msid = "";
	public String userid = "";
	public String sid = "";
	public String myGoArea = "";//目前停留的地区id
	public String area_open = "";//所有开通的地区id
		
	public int exp = 0;		//经验
	public int expUpper = 0;//升级所需经验
	
	public int strength = 0;		//当前体力
	public int strengthUpper = 0;	//体力上限

	public int mana = 0;		//当前精力
	public int manaUpper = 0;	//精力上限
	
	public int armyArmorLower = 0;	//整军防御下限，整军降低防御、补充兵力时会再计算一次
	public int armyArmorUpper = 0;
	public int armyAttackLower = 0; //整军攻击下限，整军增加攻击时会再计算一次
	public int armyAttackUpper = 0;
	
	public int baseArmor = 0; //基础防御
	public int baseAttack = 0; // 基础攻击
	
	public String attackRange = "0-0"; //我对他的互强范围，攻击
	public String armorRange = "0-0";  //我对他的互强范围，防御
	
	public Army army = new Army();
	
	public int peaceRemainTime = 0;	//免战牌剩余使用时间
	public int peaceAllTime = 0;	//免战牌总共使用时间
	
	public int manaRemainTime = 0;	//精力状态剩余使用时间
	public int manaAllTime = 0;		//精力状态总共使用时间
	
	public int extraGetExp = 0;		//整军时获得经验百分比
	public int extraGetGold = 0;	//整军时获得银币百分比	
	public int energyRegainSpeed = 0; //每分钟恢复精力
	public int strengthRegainSpeed = 0;//整军击败怪物时恢复体力
	
	//整军登录后，得知本人的攻击、防御范围值
	public int attackCount = 0;
	public int attackWinCount = 0;
	public int attackWinRate = 0;
	public int snatchGoldNum = 0;
	public int snatchGoodsNum = 0;
	public int attackedCount = 0;
	public int defendWinCount = 0;
	public int defendWinRate = 0;	
	public int defendWinGetGold = 0;
	
	public int tiliMax;//体力值上限
	public int tiliMin;//体力值下限
	public int jingyanMax;//经验值上限
	public int jingyanMin;//经验值下限
	public int faliMax;//精力值上限
	public int faliMin;//精力值下限
	
	/** 为1时表示玩家已达到好友数量上限，用于区别最大好友数量数值 */
	public int reachFriendMaxType = 0;	
	/**
	 * Only the value 1 counts as reaching the limit; the default 0 and any other value return
	 * false.
	 */
	public boolean ifReachFriendMax() {
		return reachFriendMaxType == 1;
	}
		
	/**
	 * Static nested, so an Army can exist without a DataRole; each DataRole creates its own in its
	 * field initializer.
	 */
	public static class Army { 
		public static final int MAX_HERO_NUM = 18;
		
		//表示在整军的时候，选择的哪一个列表
		public int listType = 0;
		
		//兵力容量
		public int capacity = 0;
		
		//从几号英雄开始显示在阵列上
		public int startHeroIndex = 0;
		
		//当前选中的卡牌index
		public int curSelectedIndex = -1;	
		
		//英雄排列索引，0~5是前排，6~11是中排，12~17是后排		 
		public ArrayList<DataCard> heros = new ArrayList<DataCard>();
		
		//如果是锁住的拔地，则显示给玩家查看的等级和人数
		public int unlockLevel = -1;
		public int unlockFriend = -1;	
	}
	
	//恢复精力时间
	public String next_jingli_time = "";
	
	//状态时间值
	public int zhan_time = 0;
	
	//银币
	public String coin = "";
	
	//等级
	public int dengji = 0;
	
	//精力
	public String tili = "";
	
	//体力恢复时间
	public String all_tili_time = "";
	
	//经验
	public String jingyan = "";
	
	//兵力
	public String strarmy = "";
	
	//精力恢复完成时间
	public String all_jingli_time = "";
	
	// 发力
	public String fali = "";
	
	//元宝
	public int rmb = 0;
	
	//姓名
	public String name = "";
	
	//体力恢复时间
	public String tili_speed_time = "";
	
	//英雄价值(返回国库值)
	public int money = 0;
	
	//下次恢复体力时间
	public String next_tili_time = "";
	
	//精力恢复时间
	public String jingli_speed_time = "";
	
	//当前好友人数
	public int friend_num = -1;

	//返回消耗银币
	public String Rcoin = "";
	
	//卡牌进攻加成
	public String jc_gongji = "";
	
	public String jc_fangyu = "";
	
	//下一次战斗剩余时间
	public String zhan_time2 = "";
	
	public String on_jiangling = "";
	
	public String td_fangyu = "";
	public String td_gongji = "";
	
	public String yinbi ="";
	
	public String tili2 ="";
	
	public String jingli ="";
	
	public String jingyan2 ="";
	/**
	 * Object.clone copies fields one by one, so the copy shares the same global, army and
	 * army.heros objects with the original, and changing the copy's army changes the original's.
	 * Implementing Cloneable keeps super.clone() from throwing, so the catch branch, which would
	 * return null, is not reached.
	 */
	public DataRole clone(){
		DataRole o=null;
		try{
		o=(DataRole) super.clone();		}
		catch(CloneNotSupportedException e){
			e.printStackTrace();
		}
		return o;
	}
}
