package com.data;

/**
 * 卡牌列表的查询条件。类型和星级是5位的 '0'/'1' 文字，每一位对应一种类型或星级。
 */
public class DataCardListParam {
	/** 0：选择强化卡 1：选择祭祀卡 2：选择上阵卡 (Constant.CARD_LIST_TYPE_*) */
	public int listType = 0;
	/** 1：未装备 2：已装备 (Constant.CARD_LIST_KIND_*) */
	public int kind = 1;
	/**
	 * Position i (from 0) stands for card type i+1; e.g. "01000" keeps only type 2.
	 */
	public String cardType = "11111";	//卡牌类型过滤
	public String star = "11111";	//星级过滤
	public String sort = "2";	//排序方式，从1开始
	public int totalpage = 0;
	public int curPage = 1;	//当前页，从1开始
	public String currentCardType = "";	//当前卡牌类型
	public int sacrificingSeqId = 0;	//被强化的卡牌id
	public boolean isAll = false;
	/** 不能点击的类型，'1' 表示该类型不可选 */
	public String rangeCardType = "00000";
}
