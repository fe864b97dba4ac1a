/*
 * Sends JSON commands through ICanvas.sendCmd and, in every reply callback, first runs dataParser
 * to refresh the role, global state, notices and local card store before reading the
 * command-specific part of the reply. Card detail, enforce and rebirth requests fill the DataCard
 * passed in and then open a screen or call back; team requests rebuild role.army and fill the
 * selected hero. Every command is built by string concatenation and carries the role's msid. A
 * JSONException inside the rebirth, preview, enforce and team-refresh callbacks is printed and
 * skips the caller's callback, while card info, card list and army commands still call back.
 */
package com.data;

import Sdk.impls.Logger;
import Sdk.interfaces.CallbackJson;

import com.BattleTeamDefault;
import com.BattleTeamWithCard;
import com.CardDetail;
import com.Constant;
import com.EnforceWithCard;
import com.GameQuest;
import com.ICanvas;
import com.MainCanvas;
import com.MainGame;
import com.milelia.QianDao;
import com.pelrodex.DataAccessCardInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共的消息发送与解析：发送命令，解析回复，再打开对应的界面或回调。
 * 实例保存在 MainCanvas.Fun_SendMsg 中。
 */
public class Fun_SendMsg implements Constant {
	private MainCanvas igMainCanvas;// 画布引用
	private MainGame igMainGame;// 游戏引用

	public Fun_SendMsg(MainCanvas theMainCanvas, MainGame theMainGame) {
		igMainCanvas = theMainCanvas;
		igMainGame = theMainGame;
	}

	/** 强化或转生的结果 */
	public interface CallbackEnforce {
		/**
		 * zhuanShengMsg is null for an enforce preview or result and set only by the rebirth info
		 * request.
		 */
		void callback(DataCard cardData, DataZhuanShengMsg zhuanShengMsg);
	}

	/** 可选择的卡牌列表 */
	public interface CallbackCardList {
		void callback(ArrayList<DataCard> cardDatas);
	}

	/** 更换上阵卡牌的结果，1 为成功 */
	public interface CallbackChangeTeamCard {
		/**
		 * Receives the value of army.<sub> from the reply, or 0 when the army object or that key
		 * is missing.
		 */
		void callback(int change);
	}

	/** 刷新后的队伍和当前位置的卡牌 */
	public interface CallbackBattleTeam {
		void callback(DataRole dataRole, DataCard cardData);
	}

	// ------------------------------------------------------------------ 公共部分

	/**
	 * 每个回复的公共部分：global.baseinfo 中的角色属性，global 中的状态，global.topnotice 公告，
	 * 以及带有 gid 的 card.info(存入本地卡牌库)。回复中没有的项保持原值。
	 * 登录后的回复带有 keeplogin.list(每日签到奖励)和 keeplogin.day_cha 时弹出签到界面 QianDao。
	 */
	public void dataParser(JSONObject json) {
		try {
			// Each section is optional: the isNull guards let a reply without global, card or
			// keeplogin skip that part entirely.
			JSONObject global = json.isNull("global") ? null : json.getJSONObject("global");
			if (global != null) {
				DataRole role = igMainGame.role;
				JSONObject base = global.isNull("baseinfo") ? null : global.getJSONObject("baseinfo");
				if (base != null) {
					parseBaseInfo(role, base);
				}
				DataGlobal g = role.global;
				g.newplayer = global.optString("newplayer", g.newplayer);
				g.msg_num = global.optString("msg_num", g.msg_num);
				g.flag = global.optInt("flag", g.flag);
				g.jitannum = global.optString("jitannum", g.jitannum);
				g.gAnimation = global.optInt("gAnimation", g.gAnimation);
				g.bgMusic = global.optInt("bgMusic", g.bgMusic);
				g.btMusic = global.optInt("btMusic", g.btMusic);
				// 只表示本次回复中的升级
				g.shengji_flag = global.optInt("shengji_flag", 0);
				g.czopen = global.optInt("czopen", g.czopen);
				JSONArray notices = global.isNull("topnotice") ? null : global.getJSONArray("topnotice");
				if (notices != null) {
					// The notice list is replaced wholesale when topnotice is present, kept when
					// it is absent, and emptied by an empty array.
					igMainGame.noticeStr.clear();
					for (int i = 0; i < notices.length(); i++) {
						igMainGame.noticeStr.add(notices.getString(i));
					}
				}
			}
			// 带卡牌id的卡牌信息存入本地卡牌库
			JSONObject card = json.isNull("card") ? null : json.optJSONObject("card");
			JSONObject info = (card == null || card.isNull("info")) ? null : card.optJSONObject("info");
			// card.info without gid is left to the handlers that parse it into a card they already
			// hold.
			if (info != null && !info.isNull("gid")) {
				DataCard dataCard = new DataCard();
				dataCard.id = info.getInt("gid");
				// id must be set before parseCardInfo, which copies it into both icon ids and
				// saves the card only when it is not -1.
				parseCardInfo(dataCard, info);
			}
			// 登录后的回复带有签到的每日奖励时弹出签到
			JSONObject keepLogin = json.isNull("keeplogin") ? null : json.optJSONObject("keeplogin");
			JSONArray days = (keepLogin == null || keepLogin.isNull("list")) ? null : keepLogin.optJSONArray("list");
			if (days != null) {
				// Each list entry maps day, gid, num and flag onto DataActive day, gid, gnum and
				// light.
				ArrayList<DataActive> dataActive = new ArrayList<DataActive>();
				for (int i = 0; i < days.length(); i++) {
					JSONObject d = days.getJSONObject(i);
					DataActive a = new DataActive();
					a.day = d.getInt("day");
					a.gid = d.getInt("gid");
					a.gnum = d.getInt("num");
					a.light = d.getInt("flag");
					dataActive.add(a);
				}
				// day_cha is read with getInt, so a keeplogin without it throws and no popup is
				// shown.
				igMainCanvas.loadPopup(new QianDao(igMainCanvas, igMainGame, null, dataActive, keepLogin.getInt("day_cha")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * baseinfo 的键名与 DataRole 的字段名相同
	 */
	private void parseBaseInfo(DataRole role, JSONObject base) {
		role.name = base.optString("name", role.name);
		role.dengji = base.optInt("dengji", role.dengji);
		role.money = base.optInt("money", role.money);
		role.rmb = base.optInt("rmb", role.rmb);
		role.coin = base.optString("coin", role.coin);
		role.yinbi = base.optString("yinbi", role.yinbi);
		role.Rcoin = base.optString("Rcoin", role.Rcoin);
		role.tili = base.optString("tili", role.tili);
		role.tili2 = base.optString("tili2", role.tili2);
		role.tiliMax = base.optInt("tiliMax", role.tiliMax);
		role.tiliMin = base.optInt("tiliMin", role.tiliMin);
		role.fali = base.optString("fali", role.fali);
		role.faliMax = base.optInt("faliMax", role.faliMax);
		role.faliMin = base.optInt("faliMin", role.faliMin);
		role.jingli = base.optString("jingli", role.jingli);
		role.jingyan = base.optString("jingyan", role.jingyan);
		role.jingyan2 = base.optString("jingyan2", role.jingyan2);
		role.jingyanMax = base.optInt("jingyanMax", role.jingyanMax);
		role.jingyanMin = base.optInt("jingyanMin", role.jingyanMin);
		role.strarmy = base.optString("strarmy", role.strarmy);
		role.baseAttack = base.optInt("baseAttack", role.baseAttack);
		role.baseArmor = base.optInt("baseArmor", role.baseArmor);
		role.attackRange = base.optString("attackRange", role.attackRange);
		role.armorRange = base.optString("armorRange", role.armorRange);
		role.jc_gongji = base.optString("jc_gongji", role.jc_gongji);
		role.jc_fangyu = base.optString("jc_fangyu", role.jc_fangyu);
		role.td_gongji = base.optString("td_gongji", role.td_gongji);
		role.td_fangyu = base.optString("td_fangyu", role.td_fangyu);
		role.on_jiangling = base.optString("on_jiangling", role.on_jiangling);
		role.friend_num = base.optInt("friend_num", role.friend_num);
		role.zhan_time = base.optInt("zhan_time", role.zhan_time);
		role.zhan_time2 = base.optString("zhan_time2", role.zhan_time2);
		role.next_jingli_time = base.optString("next_jingli_time", role.next_jingli_time);
		role.all_jingli_time = base.optString("all_jingli_time", role.all_jingli_time);
		role.jingli_speed_time = base.optString("jingli_speed_time", role.jingli_speed_time);
		role.next_tili_time = base.optString("next_tili_time", role.next_tili_time);
		role.all_tili_time = base.optString("all_tili_time", role.all_tili_time);
		role.tili_speed_time = base.optString("tili_speed_time", role.tili_speed_time);
	}

	/**
	 * 把 card.info 填入卡牌并存入本地卡牌库(card.id 为卡牌id)。技能描述中的 '#' 换成颜色标记 "0x"。
	 */
	private void parseCardInfo(DataCard card, JSONObject info) {
		// Icons are keyed by the card id, so id must be set before this call.
		card.iconID = card.id;
		card.bigIconId = card.id;
		card.name = info.optString("name", card.name);
		card.type = info.optInt("col", card.type);
		card.raceType = info.optInt("zhenying", card.raceType);
		card.starRank = info.optInt("star_level", card.starRank);
		card.level = info.optInt("degree", card.level);
		card.expUpper = info.optInt("max_exp", card.expUpper);
		card.exp = info.optInt("exp", card.exp);
		card.attackRange = info.optString("attack", card.attackRange);
		card.armorRange = info.optString("defense", card.armorRange);
		card.extraValue = info.optString("extra_val", card.extraValue);
		card.extraCol = info.optString("extra_col", card.extraCol);
		// skill_des replaces any earlier skills with a single entry; when the key is absent or
		// null the previous skills stay.
		if (!info.isNull("skill_des")) {
			card.skillNum = 1;
			card.skillStrArr = new String[] { info.optString("skill_des").replaceAll("#", "0x") };
		}
		card.levelUpper = info.optInt("max_level_flag", card.levelUpper);
		card.description = info.optString("des", card.description);
		// Effects are rebuilt from the type, ranges and extra attribute just read, so this has to
		// come after those assignments.
		card.cardEffectInfos = DataUtils.createCardEffectInfos(card);
		if (card.id != -1) {
			new DataAccessCardInfo().saveCardInfo(card);
		}
	}

	/**
	 * 回复中 json.cmd.sub 的对象
	 */
	private static JSONObject getSub(JSONObject json, String cmd, String sub) throws JSONException {
		JSONObject cmdObj = json.isNull(cmd) ? null : json.getJSONObject(cmd);
		// Returns null when the sub key is missing or null in the cmd object.
		return cmdObj.isNull(sub) ? null : cmdObj.getJSONObject(sub);
	}

	/**
	 * 卡牌信息请求 {"card":{"info":"强化id|1或2(已装备)"}}
	 */
	private void sendCardInfo(final DataCard card, final CallbackJson callback) {
		// The second field marks equipped cards with 2 and others with 1, e.g. "105_7|2" for an
		// equipped card.
		int equipState = card.equipped ? 2 : 1;
		String cmd = "{\"card\":{\"info\":\"" + card.qianghuaId + "|" + equipState
				+ "\"},\"msid\":\"" + igMainGame.role.msid + "\"}";
		Logger.i("Log", cmd);
		ICanvas.sendCmd(cmd, new CallbackJson() {
			@Override
			public void callback(JSONObject json) {
				dataParser(json);
				try {
					parseCardInfo(card, getSub(json, "card", "info"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Called after the try, so the caller proceeds even when card.info could not be
				// parsed, seeing only the fields filled before.
				callback.callback(json);
			}
		});
	}

	// ------------------------------------------------------------------ 卡牌详情、强化、转生

	/**
	 * 取卡牌详情后显示卡牌详情弹出框
	 */
	public void g_function_msg2002CardDetail(final DataCard card, final ArrayList<DataButton> buttons) {
		sendCardInfo(card, new CallbackJson() {
			@Override
			public void callback(JSONObject json) {
				igMainCanvas.loadPopup(new CardDetail(igMainCanvas, igMainGame, card, buttons));
			}
		});
	}

	/**
	 * 取卡牌信息后打开强化界面。source：Constant.ENFORCE_SOURCE_*
	 */
	public void g_function_enforce_with_card(final DataCard card, final int source) {
		// 转生页选卡时 SelectCard 已用 msgZhuanSheng 打开强化界面，不再打开第二个
		if (EnforceWithCard.tabSelectedIndex == EnforceWithCard.TAB_ZHUANSHENG) {
			return;
		}
		sendCardInfo(card, new CallbackJson() {
			@Override
			public void callback(JSONObject json) {
				igMainCanvas.loadCanvas(new EnforceWithCard(igMainCanvas, igMainGame, card, source));
			}
		});
	}

	/**
	 * 取转生信息 {"tostrong":{"zsyx":"强化id|1|2"}} 后打开强化界面的转生页
	 */
	public void msgZhuanSheng(final DataCard card) {
		sendZhuanShengInfo(card, new CallbackEnforce() {
			@Override
			public void callback(DataCard cardData, DataZhuanShengMsg zhuanShengMsg) {
				// Always opens with the card-list source, whichever screen asked for the rebirth
				// info.
				igMainCanvas.loadCanvas(new EnforceWithCard(igMainCanvas, igMainGame, cardData,
						ENFORCE_SOURCE_CARDLIST, zhuanShengMsg));
			}
		});
	}

	/**
	 * 转生信息：tostrong.zsyx 有 sx 时只有 sx 和 des，否则是全部说明；card.info 填入卡牌
	 */
	private void sendZhuanShengInfo(final DataCard card, final CallbackEnforce callback) {
		String cmd = "{\"tostrong\":{\"zsyx\":\"" + card.qianghuaId + "|1|2\"},\"msid\":\""
				+ igMainGame.role.msid + "\"}";
		Logger.i("Log", cmd);
		ICanvas.sendCmd(cmd, new CallbackJson() {
			@Override
			public void callback(JSONObject json) {
				dataParser(json);
				DataZhuanShengMsg msg = new DataZhuanShengMsg();
				try {
					JSONObject zsyx = getSub(json, "tostrong", "zsyx");
					// A present sx means the reply carries only sx and des; otherwise the full
					// description is read and sx stays 0.
					if (!zsyx.isNull("sx")) {
						msg.sx = zsyx.getInt("sx");
						msg.des = zsyx.getString("des");
					} else {
						// jsnum 可能是文字 "null"
						if (!zsyx.getString("jsnum").equals("null"))
							msg.jsnum = zsyx.getInt("jsnum");
						msg.tishi = zsyx.getInt("tishi");
						msg.zsxg = zsyx.getString("zsxg");
						msg.kname = zsyx.getString("kname");
						msg.lvMax = zsyx.getString("lv");
						msg.zsxq = zsyx.getString("zsxq");
						msg.des = zsyx.getString("des");
					}
					// The card is refreshed from card.info before the callback so the rebirth
					// screen opens with current values.
					parseCardInfo(card, getSub(json, "card", "info"));
					callback.callback(card, msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 主卡：未装备 "强化id|1"，来自卡牌列表或队伍的已装备卡 "强化id|2|-1"
	 */
	private String getMainCardArg(DataCard card, int source) {
		// Only an equipped card from the card list or battle team gets the "|2|-1" form; equipped
		// "105_7" from the battle team sends "105_7|2|-1", and from any other source "105_7|1".
		if (card.equipped && (source == ENFORCE_SOURCE_CARDLIST || source == ENFORCE_SOURCE_BATTLETEAM)) {
			return card.qianghuaId + "|2|-1";
		}
		return card.qianghuaId + "|1";
	}

	/**
	 * 祭祀卡：[{"id":"强化id","No":"页码|序号"},...]，没有时为 null
	 */
	private String getSacrificeArg(ArrayList<DataCard> cards) {
		// The text null goes unquoted into the part value, so the server sees a JSON null for no
		// sacrifices.
		if (cards.size() == 0) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (int i = 0; i < cards.size(); i++) {
			if (i > 0)
				sb.append(",");
			// No joins the page text in sort with the 1-based list index: sort "2" and listIndex 3
			// give "2|3".
			sb.append("{\"id\":\"" + cards.get(i).qianghuaId + "\",\"No\":\"" + cards.get(i).sort + "|"
					+ cards.get(i).listIndex + "\"}");
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * 选好祭祀卡后的预览。强化页：{"tostrong":{"qhprev":{"main":..,"part":..}}}，回复
	 * tostrong.qhprev {need_exp, add_exp, money}，回调 (card, null)；转生页：取转生信息，回调 (card, msg)。
	 */
	public void g_function_msgCallbackSelectEnforceCards(final DataCard main, ArrayList<DataCard> cards,
			final CallbackEnforce callback) {
		// On the rebirth tab no preview is sent; the rebirth info request answers the same
		// callback, with a message instead of null.
		if (EnforceWithCard.tabSelectedIndex == EnforceWithCard.TAB_ZHUANSHENG) {
			sendZhuanShengInfo(main, callback);
			return;
		}
		// The preview always uses the card-list source, so an equipped main card is sent in its
		// "|2|-1" form.
		sendEnforce("qhprev", ENFORCE_SOURCE_CARDLIST, main, cards, new CallbackJson() {
			@Override
			public void callback(JSONObject json) {
				try {
					JSONObject prev = getSub(json, "tostrong", "qhprev");
					// need_exp, add_exp and money land in the main card's experience needed,
					// sacrifice contribution and silver cost fields.
					main.need_exp = prev.getInt("need_exp");
					main.sacrificeContribute = prev.getInt("add_exp");
					main.sacrificeCost = prev.getInt("money");
					callback.callback(main, null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 强化：{"tostrong":{"qianghua":{"main":..,"part":..}}}，回复 tostrong.qianghua {msg, add_exp, lv}
	 * 和强化后的 card.info；银币由 global.baseinfo.money 更新。
	 */
	public void g_function_msgEnforce(int source, final DataCard main, ArrayList<DataCard> cards,
			final CallbackEnforce callback) {
		sendEnforce("qianghua", source, main, cards, new CallbackJson() {
			@Override
			public void callback(JSONObject json) {
				try {
					JSONObject result = getSub(json, "tostrong", "qianghua");
					main.sacrificeSuccess = result.getString("msg");
					main.sacrificeExp = result.getInt("add_exp");
					main.sacrificeLv = result.getString("lv");
					// The enforced card's new level and experience come from card.info in the same
					// reply.
					parseCardInfo(main, getSub(json, "card", "info"));
					callback.callback(main, null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 发送强化命令 {"tostrong":{"sub":{"main":"主卡","part":祭祀卡}},"newplayer":"","msid":".."}
	 */
	private void sendEnforce(String sub, int source, DataCard main, ArrayList<DataCard> cards,
			final CallbackJson callback) {
		// sub is qhprev for the preview or qianghua for the real enforce; part is inserted as raw
		// JSON, not as a quoted string.
		String cmd = "{\"tostrong\":{\"" + sub + "\":{\"main\":\"" + getMainCardArg(main, source)
				+ "\",\"part\":" + getSacrificeArg(cards) + "}},\"newplayer\":\"\",\"msid\":\""
				+ igMainGame.role.msid + "\"}";
		Logger.i("Log", cmd);
		ICanvas.sendCmd(cmd, new CallbackJson() {
			@Override
			public void callback(JSONObject json) {
				dataParser(json);
				callback.callback(json);
			}
		});
	}

	// ------------------------------------------------------------------ 队伍

	/**
	 * 可上阵的卡牌(第一页)：{"tostrong":{"list":"类型|类型过滤|星级|排序|3|1|10"}}
	 */
	public void g_function_msgBattleTeamCardListCount(DataCardListParam param, final CallbackCardList callback) {
		// Fields are card type, type filter, star filter and sort, then the fixed values 3 and 1
		// and the page size CARD_PER_PAGE.
		String list = param.currentCardType + "|" + param.cardType + "|" + param.star + "|" + param.sort
				+ "|3|1|" + CARD_PER_PAGE;
		String cmd = "{\"tostrong\":{\"list\":\"" + list + "\"},\"newplayer\":\"\",\"msid\":\""
				+ igMainGame.role.msid + "\"}";
		Logger.i("Log", cmd);
		ICanvas.sendCmd(cmd, new CallbackJson() {
			@Override
			public void callback(JSONObject json) {
				dataParser(json);
				ArrayList<DataCard> cards = new ArrayList<DataCard>();
				try {
					JSONObject tostrong = json.isNull("tostrong") ? null : json.getJSONObject("tostrong");
					JSONArray array = tostrong.isNull("list") ? null : tostrong.getJSONArray("list");
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.getJSONObject(i);
							DataCard card = new DataCard();
							card.name = item.getString("p_name");
							card.degree = item.getString("degree");
							// degree must be "level/upper" text: "12/40" gives level 12 and
							// levelUpper 40.
							String[] degrees = card.degree.split("/");
							card.level = Integer.parseInt(degrees[0]);
							card.levelUpper = Integer.parseInt(degrees[1]);
							// listIndex is 1-based and is sent back as the second half of No in
							// the sacrifice argument.
							card.listIndex = i + 1;
							setCardIds(card, item.isNull("p_id") ? "" : item.getString("p_id"));
							card.starRank = item.getInt("star_level");
							// Any non-zero zb counts as equipped.
							card.equipped = item.getInt("zb") != 0;
							cards.add(card);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Called even after a parse error, with the cards built up to that point, possibly
				// none.
				callback.callback(cards);
			}
		});
	}

	/**
	 * 强化id "105_7" 的第一段为卡牌id
	 */
	private void setCardIds(DataCard card, String qianghuaId) {
		// An empty id or one starting with "_" leaves the previous id, -1 for a new card; "105_7"
		// sets id 105.
		String[] ids = qianghuaId.split("_");
		if (!ids[0].equals("")) {
			card.id = Integer.parseInt(ids[0]);
		}
		card.qianghuaId = qianghuaId;
		// Icon ids copy whatever id the card ended up with, including -1.
		card.iconID = card.id;
		card.bigIconId = card.id;
	}

	/**
	 * 上阵或更换 {"army":{"setup|change":"位置|强化id"}}，回复 army.setup 或 army.change 为 1 表示成功
	 */
	public void g_function_changeTeamCardMsg(String params, boolean none, final CallbackChangeTeamCard callback) {
		// An empty slot is filled with setup and an occupied one swapped with change; the reply is
		// read under the same key.
		sendArmyCmd(params, none ? "setup" : "change", callback);
	}

	/**
	 * 卸下装备 {"army":{"down":"位置|强化id"}}，回复 army.down 为 1 表示成功
	 */
	public void g_function_DisboardEquipMsg(String params, final CallbackChangeTeamCard callback) {
		sendArmyCmd(params, "down", callback);
	}

	/**
	 * params is the whole command text; sub only names the reply key read back.
	 */
	private void sendArmyCmd(String params, final String sub, final CallbackChangeTeamCard callback) {
		Logger.i("Log", params);
		ICanvas.sendCmd(params, new CallbackJson() {
			@Override
			public void callback(JSONObject json) {
				dataParser(json);
				JSONObject army = json.isNull("army") ? null : json.optJSONObject("army");
				// A missing army object or key gives 0 instead of throwing, so the callback always
				// runs.
				int result = army == null ? 0 : army.optInt(sub, 0);
				callback.callback(result);
			}
		});
	}

	/**
	 * 取队伍 {"army":{"list":-1,"armyinfo":"位置|0"}}：army.list 填入 role.army，army.armyinfo 填入 hero
	 * (main 没有或 id 为空、-1 时是空位)，再回调 (role, hero)。
	 */
	public void g_function_receiveTeamMsg(String params, final DataRole role, final DataCard hero,
			final CallbackBattleTeam callback) {
		Logger.i("Log", params);
		ICanvas.sendCmd(params, new CallbackJson() {
			@Override
			public void callback(JSONObject json) {
				dataParser(json);
				try {
					JSONObject army = json.isNull("army") ? null : json.getJSONObject("army");
					JSONObject list = army.isNull("list") ? null : army.getJSONObject("list");
					parseArmyList(role, list);
					JSONObject armyinfo = army.isNull("armyinfo") ? null : army.getJSONObject("armyinfo");
					// armyinfo may be null here; parseArmyInfo then marks the hero as an empty
					// slot.
					parseArmyInfo(hero, armyinfo);
					callback.callback(role, hero);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * army.list {up_level, up_friend, army_num, army:["强化id",...]}，不足 army_num 的用空位补齐
	 */
	private void parseArmyList(DataRole role, JSONObject list) throws JSONException {
		// up_level and army_num are read with getInt, so a list missing either throws and the
		// callback is skipped.
		role.army.unlockLevel = list.getInt("up_level");
		role.army.unlockFriend = list.optInt("up_friend", role.army.unlockFriend);
		role.army.capacity = list.getInt("army_num");
		ArrayList<DataCard> heros = new ArrayList<DataCard>();
		JSONArray armyIds = list.isNull("army") ? null : list.getJSONArray("army");
		if (armyIds != null) {
			for (int i = 0; i < armyIds.length(); i++) {
				DataCard card = new DataCard();
				// A JSON null in the id array becomes an empty-slot card at that position, keeping
				// slot order.
				if (armyIds.isNull(i)) {
					card.none = true;
				} else {
					setCardIds(card, armyIds.getString(i));
				}
				heros.add(card);
			}
		}
		// Pads with empty slots up to capacity: 2 ids with army_num 5 give 2 cards and 3 empty
		// slots; a longer id array is kept whole.
		while (heros.size() < role.army.capacity) {
			DataCard card = new DataCard();
			card.none = true;
			heros.add(card);
		}
		role.army.heros = heros;
	}

	/**
	 * army.armyinfo {main:{id, name, col, col_name, zhenying, star_level, degree, exp, max_exp, attack,
	 * defense, extra_col, extra_val, skill_des(可选), des(可选)}, part:[{id, col, col_name, name(可选)}]}
	 */
	private void parseArmyInfo(DataCard hero, JSONObject armyinfo) throws JSONException {
		JSONObject main = (armyinfo == null || armyinfo.isNull("main")) ? null : armyinfo.getJSONObject("main");
		String qianghuaId = (main == null || main.isNull("id")) ? "" : main.getString("id");
		ArrayList<DataCard> subCards = new ArrayList<DataCard>();
		// Both an empty id and "-1" mean no hero; subCards is reset to an empty list and the other
		// fields keep their old values.
		if (qianghuaId.equals("") || qianghuaId.equals("-1")) {
			// 空位
			hero.none = true;
			hero.id = -1;
			hero.qianghuaId = "";
			hero.subCards = subCards;
			return;
		}
		hero.none = false;
		hero.equipped = true;
		// setCardIds must run before parseCardInfo so the icon ids and the store save use the
		// parsed id.
		setCardIds(hero, qianghuaId);
		hero.typeName = main.getString("col_name");
		parseCardInfo(hero, main);

		JSONArray parts = armyinfo.isNull("part") ? null : armyinfo.getJSONArray("part");
		if (parts != null) {
			for (int i = 0; i < parts.length(); i++) {
				JSONObject part = parts.getJSONObject(i);
				DataCard sub = new DataCard();
				setCardIds(sub, part.isNull("id") ? "" : part.getString("id"));
				sub.type = part.getInt("col");
				sub.typeName = part.getString("col_name");
				sub.name = part.optString("name", sub.name);
				// id 为 -1 的是空装备位
				sub.none = sub.id == -1;
				// A filled equipment slot counts as equipped, an empty one does not.
				sub.equipped = !sub.none;
				subCards.add(sub);
			}
		}
		hero.subCards = subCards;
	}

	/**
	 * 打开当前选中位置的队伍界面：空位为 BattleTeamDefault，否则 BattleTeamWithCard
	 */
	public void g_function_viewTeam() {
		// A negative index means no slot is chosen yet; slot 0 is then recorded in the army before
		// the request.
		int slot = igMainCanvas.heroBar.getCurSelected();
		if (slot < 0) {
			// 还没有选中位置时显示第一个
			slot = 0;
			igMainCanvas.heroBar.getDataRole().army.curSelectedIndex = slot;
		}
		String params = "{\"army\":{\"list\":-1,\"armyinfo\":\"" + slot + "|0\"},\"newplayer\":\"\",\"msid\":\""
				+ igMainGame.role.msid + "\"}";
		// A fresh DataCard is filled by the reply, so each visit starts without old hero data.
		g_function_receiveTeamMsg(params, igMainGame.role, new DataCard(), new CallbackBattleTeam() {
			@Override
			public void callback(DataRole dataRole, DataCard cardData) {
				igMainCanvas.heroBar.update(dataRole);
				// none was set by parseArmyInfo from the main id in armyinfo.
				if (cardData.none) {
					igMainCanvas.loadCanvas(new BattleTeamDefault(igMainCanvas, igMainGame, cardData));
				} else {
					igMainCanvas.loadCanvas(new BattleTeamWithCard(igMainCanvas, igMainGame, cardData));
				}
			}
		});
	}

	// ------------------------------------------------------------------ 任务

	/**
	 * 打开任务界面。0：玩家所在地区的任务，1：questList.m_dataQuestLand.landId 地区的任务。
	 * 请求和解析由任务界面 GameQuest.request 完成，它填充 questList 后加载任务界面。
	 */
	public void g_function_questList(byte type, GameQuest.QuestList questList) {
		// Hands off to the quest screen held by the canvas; no command is built here.
		igMainCanvas.gameQuest.request(type);
	}
}
