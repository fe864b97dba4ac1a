package com.data;

import com.Constant;

import java.util.ArrayList;

/**
 * 选择卡牌界面的参数。
 */
public class DataSelectCardParam {
	/** 主卡(被强化的卡) */
	public DataCard dataCard = null;
	/** 列表查询条件 */
	public DataCardListParam cardListParam = null;
	/** 单选或多选 */
	public Constant.TYPE_SELECT_BTN type = Constant.TYPE_SELECT_BTN.RADIO_BUTTON;
	/** 已经选中的卡 */
	public ArrayList<DataCard> initCards = new ArrayList<DataCard>();
}
