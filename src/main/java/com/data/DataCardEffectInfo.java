package com.data;

/**
 * 卡牌的一条特效：1 攻击，2 防御，3~12 附加属性。
 */
public class DataCardEffectInfo {
	public int cardEffectType = 0;	//特效类型 1~12
	/**
	 * Types 3 to 12 carry extraValue with a leading "+".
	 */
	public String cardEffectValue = "";	//特效数值，如 "120-150" 或 "+15"
}
