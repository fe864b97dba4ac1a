/*
 * Builds the five-character filter strings and the list query parameters used to ask the server
 * for selectable cards, and turns a card's type and extra attribute into effect entries. Both list
 * factories fill a DataCardListParam with the same filter logic: only the card's own type is
 * selected in cardType, and every other type is marked unclickable in rangeCardType.
 * createCardEffectInfos is called from the card parser after type, ranges and extra attribute are
 * known.
 */
package com.data;

import com.Constant;

/**
 * 卡牌列表参数和卡牌特效的辅助方法。
 */
public class DataUtils implements Constant {
	/** 过滤文字的位数，每一位对应卡牌类型 1~5 */
	private static final int FILTER_TYPE_COUNT = 5;

	/**
	 * 只有 cardType 这一位为 on，其他位为 off。类型不在 1~5 之内时全部为 off。
	 */
	private static String getSingleTypeString(int cardType, char on, char off) {
		// Position i-1 holds the flag for type i, so type 3 with on '1' and off '0' gives "00100".
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= FILTER_TYPE_COUNT; i++) {
			sb.append(i == cardType ? on : off);
		}
		return sb.toString();
	}

	/**
	 * 列表的卡牌类型过滤：只选中该卡牌自己的类型，如类型2为 "01000"；类型未知时为 "11111"。
	 */
	public static String getCardTypeFilter(int listType, int cardType, int tabSelectedIndex) {
		// A type outside 1 to 5 selects every type rather than none.
		if (cardType < 1 || cardType > FILTER_TYPE_COUNT) {
			return "11111";
		}
		return getSingleTypeString(cardType, '1', '0');
	}

	/**
	 * 不能点击的卡牌类型：除该卡牌自己的类型外都不能选，如类型2为 "10111"；类型未知时都可以选。
	 */
	public static String getUnableClickFilter(int listType, int cardType) {
		// The mirror of the type filter: type 2 gives "10111", so only the card's own type stays
		// clickable.
		if (cardType < 1 || cardType > FILTER_TYPE_COUNT) {
			return "00000";
		}
		return getSingleTypeString(cardType, '0', '1');
	}

	/**
	 * 选择要强化(tab 0)或转生(tab 1)的卡牌
	 */
	public static DataCardListParam createListParamAll(int cardType, int tabSelectedIndex) {
		DataCardListParam param = new DataCardListParam();
		param.listType = CARD_LIST_TYPE_CARD;
		param.kind = CARD_LIST_KIND_UNEQUIPPED;
		param.currentCardType = String.valueOf(cardType);
		param.cardType = getCardTypeFilter(param.listType, cardType, tabSelectedIndex);
		// The rebirth tab limits the star filter to its first three positions, "11100".
		if (tabSelectedIndex == 1) {
			param.star = "11100";
		} else {
			param.star = "11111";
		}
		param.sort = "2";
		param.totalpage = 0;
		param.curPage = 1;
		// Both factories start at page 1 with sort "2", so a new list always opens on its first
		// page.
		param.isAll = true;
		param.rangeCardType = getUnableClickFilter(param.listType, cardType);
		return param;
	}

	/**
	 * 选择上阵的卡牌(英雄或装备)，按 card.type 过滤
	 */
	public static DataCardListParam createListParamByType(DataCard card) {
		DataCardListParam param = new DataCardListParam();
		param.listType = CARD_LIST_TYPE_BATTLE;
		param.kind = CARD_LIST_KIND_UNEQUIPPED;
		param.currentCardType = String.valueOf(card.type);
		param.cardType = getCardTypeFilter(param.listType, card.type, 0);
		param.star = "11111";
		param.sort = "2";
		param.totalpage = 0;
		param.curPage = 1;
		param.isAll = true;
		param.rangeCardType = getUnableClickFilter(param.listType, card.type);
		return param;
	}

	/**
	 * 按卡牌类型生成特效：1 攻击和防御，2 攻击，3 防御，4 附加属性 extraCol 0~3 为特效 3~6，
	 * 5 附加属性 extraCol 4~9 为特效 7~12，其他类型没有特效。
	 */
	public static DataCardEffectInfo[] createCardEffectInfos(DataCard card) {
		switch (card.type) {
		case CARD_TYPE_人物:
			return new DataCardEffectInfo[] { createEffect(1, card.attackRange),
					createEffect(2, card.armorRange) };
		case CARD_TYPE_武器:
			return new DataCardEffectInfo[] { createEffect(1, card.attackRange) };
		case CARD_TYPE_防具:
			return new DataCardEffectInfo[] { createEffect(2, card.armorRange) };
		case CARD_TYPE_坐骑:
		case CARD_TYPE_法宝: {
			// extraCol must be numeric text here, or parseInt throws NumberFormatException.
			int col = Integer.parseInt(card.extraCol);
			// CARD_TYPE_坐骑 accepts extraCol 0 to 3 and CARD_TYPE_法宝 4 to 9; the effect type is
			// extraCol plus 3, so a CARD_TYPE_法宝 card with extraCol 5 and extraValue "20" yields
			// type 8 with value "+20".
			int first = card.type == CARD_TYPE_坐骑 ? 0 : 4;
			int last = card.type == CARD_TYPE_坐骑 ? 3 : 9;
			if (col >= first && col <= last) {
				return new DataCardEffectInfo[] { createEffect(col + 3, "+" + card.extraValue) };
			}
			// An extraCol outside the accepted range yields an empty array rather than an error.
			return new DataCardEffectInfo[0];
		}
		default:
			return new DataCardEffectInfo[0];
		}
	}

	private static DataCardEffectInfo createEffect(int type, String value) {
		DataCardEffectInfo info = new DataCardEffectInfo();
		info.cardEffectType = type;
		info.cardEffectValue = value;
		return info;
	}
}
