/*
 * Shared constants for classes that implement this interface, such as CardShow, which then use the
 * names unqualified. They cover drawing anchors, event ids, colours, button states, card list
 * kinds and card types, and handset key codes.
 */
package com;

import android.graphics.Color;

import javax.microedition.lcdui.Font;

/**
 * 常量
 * 
 */
public interface Constant {

	/**
	 * Anchors are sums of the MIDP Graphics flags HCENTER 1, VCENTER 2, LEFT 4, RIGHT 8, TOP 16
	 * and BOTTOM 32, e.g. ANCHOR_LT is 4 + 16 = 20 and ANCHOR_CENTER is 1 + 2 = 3.
	 */
	public static final int ANCHOR_CENTER = 3;
	public static final int ANCHOR_LT = 20;
	public static final int ANCHOR_RT = 24;
	public static final int ANCHOR_LB = 36;
	public static final int ANCHOR_RB = 40;
	public static final int ANCHOR_LM = 6;
	public static final int ANCHOR_RM = 10;
	public static final int ANCHOR_MT = 17;
	public static final int ANCHOR_MB = 33;

	/**
	 * The high 16 bits give the event group (1 global, 2 card selection, 3 activity events) and
	 * the low 16 bits give the event within the group.
	 */
	public static final int EVT_GLOBAL_POPUP_CLOSE = 0x00010000;
	public static final int EVT_GLOBAL_CHANGE_ICANVAS = 0x00010001;
	public static final int EVT_GLOBAL_CHANGE_ICANVAS_AND_CLEAR = 0x00010002;
	public static final int EVT_GLOBAL_PUSH_POPUP = 0x00010003;

	public static final int EVT_REFRESH_EVENT = 0x00030000;// 重新初始化活动
	public static final int EVT_EXECUTE_EVENT_FINISH = 0x00030001;

	// 选择卡牌
	public static final int EVT_SELECT_CARD_CONFIRM = 0x00020000;
	public static final int EVT_SELECT_CARD_BACK = 0x00020001;
	public static final int EVT_SELECT_CARD_BTN_CLICK = 0x00020002;
	public static final int EVT_SELECT_CLICK_SELECT_ALL = 0x00020003;
	
	/**
	 * CardShow uses this to size and centre the star row.
	 */
	public static final int STAR_LEVEL_MAX = 5;// 卡牌最多为5星
	
	public static final String STR_PLACE_HOLDER = "##";

	/**
	 * The forward reference compiles because FONT_SIZE_ITEM_NAME is a compile-time constant, so 22
	 * is used directly.
	 */
	public static final Font FONT_ITEM_NAME = Font.getFont(Constant.FONT_SIZE_ITEM_NAME);
	public static final Font FONT_ITEM_CONTENT = Font
			.getFont(Constant.FONT_SIZE_ITEM_CONTENT);

	public static final int COLOR_FILTER_WORD = 0x004E2B05;

	public enum TYPE_SELECT_BTN {
		RADIO_BUTTON, CHECK_BOX;
	};
	
	public static final int CYCLE_TIME = 50;
	public static final int FONT_SIZE_ITEM_NAME = 22;
	public static final int FONT_SIZE_22 = 22;
	public static final int FONT_SIZE_ITEM_CONTENT = 20;
	public static final int CARD_PER_PAGE = 10;// 每页卡牌数量
	
	/**
	 * Black at alpha 128 of 255, roughly half transparent, for covering the screen behind a layer.
	 */
	public static final int COLOR_COVER = Color.argb(128, 0, 0, 0);
	public static final int COLOR_1 = Color.rgb(240, 218, 177);
	public static final int COLOR_2 = Color.rgb(203, 159, 88);
	public static final int COLOR_3 = Color.rgb(63, 46, 39);
	public static final int COLOR_4 = Color.rgb(248, 241, 99);
	public static final int COLOR_5 = Color.rgb(255, 0, 0);
	public static final int COLOR_6 = Color.rgb(86, 43, 9);
	public static final int COLOR_7 = Color.rgb(220, 213, 132);
	public static final int COLOR_8 = Color.rgb(253, 198, 137);
	
	/**
	 * The selection pair and the clickable pair reuse the values 0 and 1, so a status value only
	 * makes sense alongside the pair it came from.
	 */
	public static final int BTN_STATUS_UNSELECTED = 0;
	public static final int BTN_STATUS_SELECTED = 1;
	public static final int BTN_STATUS_CLICKABLE = 0;
	public static final int BTN_STATUS_CLICKABLE_NOT = 1;

	/********* 卡牌的排序类型 **********/
	public static final int CARD_LIST_KIND_ALL = 0;// 所有卡牌
	public static final int CARD_LIST_KIND_UNEQUIPPED = 1;// 未装备的卡牌
	public static final int CARD_LIST_KIND_EQUIPPED = 2;// 装备的卡牌

	/**
	 * 卡牌列表
	 */
	public static final int CARD_LIST_TYPE_CARD = 0;
	public static final int CARD_LIST_TYPE_ENFORCE = 1;
	public static final int CARD_LIST_TYPE_BATTLE = 2;

	public static final int MSG_STATUS_OK = 0;
	public static final int MSG_STATUS_ERROR = 1;

	public static final int ENFORCE_SOURCE_CARDLIST = 1;// 强化卡牌列表
	public static final int ENFORCE_SOURCE_BATTLETEAM = 2;// 战阵卡牌列表
	
	/**
	 * Card types use the values 1 to 5 and 7.
	 */
	public static final int CARD_TYPE_人物 = 1;
	public static final int CARD_TYPE_武器 = 2;
	public static final int CARD_TYPE_防具 = 3;
	public static final int CARD_TYPE_坐骑 = 4;
	public static final int CARD_TYPE_法宝 = 5;
	public static final int CARD_TYPE_碎片 = 7;

	// 九宫格键盘类型定义
	public static final int Game_RIGHT = -4;
	public static final int Game_LEFT = -3;
	public static final int Game_DOWN = -2;
	public static final int Game_UP = -1;
	/**
	 * Custom keys are multiples of 1024, so they cannot collide with the negative direction codes
	 * or the digit codes below.
	 */
	public static final int Game_Left_Key = 1024;// 自定义的左软键值
	public static final int Game_Right_Key = 1024 * 2;// 自定义的右软键值
	public static final int Game_BACK = 1024 * 3;// 自定义的返回键值
	public static final int Game_FIRE = 1024 * 16;// 自定义的FIRE键值

	/**
	 * These are the ASCII codes of the key characters: '0' to '9' are 48 to 57, '*' is 42 and '#'
	 * is 35.
	 */
	public static final int Game_NUM5 = 53;// 数字键5
	public static final int Game_NUM4 = 52;// 数字键4
	public static final int Game_NUM6 = 54;// 数字键6
	public static final int Game_NUM2 = 50;// 数字键2
	public static final int Game_NUM8 = 56;// 数字键8
	public static final int Game_NUM0 = 48;// 数字键0
	public static final int Game_NUM1 = 49;// 数字键1
	public static final int Game_NUM3 = 51;// 数字键3
	public static final int Game_NUM7 = 55;// 数字键7
	public static final int Game_NUM9 = 57;// 数字键9
	public static final int Game_STAR = 42;// *键
	public static final int Game_POUND = 35;// #键

	/**
	 * These equal Console.LEFT_KEY and Console.RIGHT_KEY (-6 and -7).
	 */
	public static final int LEFT_KEY = -6;
	public static final int RIGHT_KEY = -7;
	/********* 物品类型 **********/
	public static final int GOODS_TYPE_PROPFLAG = 0;// 道具
}
