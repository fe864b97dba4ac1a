package com.data;

import com.utils.ImageUtil;

import java.util.ArrayList;

/**
 * 一张卡牌、物品、礼包或宝石。所有字段都是公开的，由调用者或 Fun_SendMsg 从服务器数据填充。
 * id 为 -1 表示空位或本地卡库中没有这张卡。Strings, arrays and lists start non-null.
 */
public class DataCard {
	/** 卡牌(物品)id，即 p_id/gid 的第一段；-1 表示空位或未找到 */
	public int id = -1;
	/**
	 * setCardIds and parseCardInfo set both icon ids to the card id, so an empty slot gets -1.
	 */
	public int iconID = 0;		//小图标id
	public int bigIconId = 0;	//大图标id
	public String name = "";
	/** 等级文字，如 "12/40" */
	public String degree = "";
	public int level = 0;		//等级
	/** 等级上限，或者 card.info 的 max_level_flag(1 表示已满级，可转生) */
	public int levelUpper = 0;
	public int isZhuanSheng = 0;	//0：强化 其他：转生
	/** 强化id，服务器上的卡牌实例id，如 "105_7" */
	public String qianghuaId = "";
	public int starRank = 0;	//星级 0~5
	public boolean equipped = false;	//是否已装备(上阵)
	/** 卡牌类型 Constant.CARD_TYPE_* */
	public int type = 0;
	public int raceType = 0;	//阵营
	public String typeName = "";	//类型名称
	/** 0或3：显示技能描述  1或2：显示价格 */
	public int subType = 0;
	/** 空位占位卡 */
	public boolean none = false;
	/** 子卡(装备、宝石碎片) */
	public ArrayList<DataCard> subCards = new ArrayList<DataCard>();
	public int skillNum = 0;
	public String[] skillStrArr = new String[0];	//技能描述
	public String description = "";	//介绍
	public int exp = 0;
	public int expUpper = 0;
	public String extraValue = "";	//附加属性值
	/**
	 * Starts as "0" so createCardEffectInfos can parseInt it on a card that was never filled.
	 */
	public String extraCol = "0";	//附加属性类型，数字文字
	public String attackRange = "";	//攻击范围
	public String armorRange = "";	//防御范围
	public String attack = "";
	public String defense = "";
	public int attackLower = 0;
	public int attackUpper = 0;
	public int armorLower = 0;
	public int armorUpper = 0;
	public int sumAttackLower = 0;
	public int sumArmorLower = 0;
	/** 卡牌特效，类型 1~12 */
	public DataCardEffectInfo[] cardEffectInfos = new DataCardEffectInfo[0];
	/** 持有数量 */
	public String count = "0";
	public String gnum = "";
	public int money = 0;
	/** 货币类型 1：点券 -1：零钞(银币) */
	public int currencyType = 0;
	/** 1：可购买 2：可使用 */
	public int buy_flag = 0;
	public int price = 0;
	public int discountPrice = 0;
	public int discount = 0;
	public int useable = 0;
	public int sellType = 0;
	public int stock = 0;
	/** 1：礼包 2：宝箱 */
	public int iconType = 0;
	public int detailsType = 0;
	public String sellPriceDesc = "";
	public int time = 0;
	public int fuseTime = 0;
	public int flag = 0;
	/** 选择状态 0/1 */
	public int checked = 0;
	/** 在选择列表中的序号，从1开始 */
	public int listIndex = 0;
	/** 所在页码 */
	public String sort = "";
	/** 1：选择祭祀卡预览 2：强化 */
	public int logicType = 0;
	public int sacrificedCount = 0;
	public String[] arrSacrifice = new String[0];	//祭祀卡的强化id
	public int need_exp = 0;	//升级所需经验
	public int sacrificeContribute = 0;	//祭祀卡提供的经验
	public int sacrificeCost = 0;	//强化花费的银币
	public int sacrificeExp = 0;	//强化获得的经验
	public String sacrificeLv = "";	//强化后的等级
	public String sacrificeSuccess = "";	//强化结果文字

	public String getIconSmallPath() {
		return ImageUtil.getIconSmallPath(iconID);
	}

	public String getIconPath() {
		return ImageUtil.getIconPath(bigIconId);
	}

	/**
	 * 卡牌详情的大背景，按类型和阵营，如 card_detail_bg_1_2.png
	 */
	public String getBgImgPath() {
		// An unset card gives card_detail_bg_0_0.png.
		return "card_detail_bg_" + type + "_" + raceType + ".png";
	}

	/**
	 * 卡牌类型的提示图片，如 card_detail_type_1.png
	 */
	public String getBgHintImgPath() {
		return "card_detail_type_" + type + ".png";
	}

	/**
	 * 货币图标：1 点券，其他为银币
	 */
	public String getCurrencyIconPath() {
		// Only 1 picks the coupon icon; -1 and an unset 0 both show silver.
		if (currencyType == 1) {
			return "dreamglod.png";
		}
		return "mini_gold.png";
	}
}
