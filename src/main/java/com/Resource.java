/*
 * Defines the image, font and name-prefix paths that the game's screens load, as string constants
 * grouped by screen: global backgrounds, menus, dialogs, shop, quests, battles, friends, cards,
 * statistics and borders. Every value is IMG_PATH joined to a file name, a name fragment or a
 * folder, so that one shared prefix sets where every asset is looked up. The constants hold no
 * state and need no call order; code reads them by name or by implementing the interface. Several
 * constants resolve to the same file, so replacing one image file can change more than one place
 * on screen.
 */
package com;

/**
 * Fields of an interface are implicitly public, static and final, so each entry here is a fixed
 * constant. A class that implements Resource can use the names unqualified, and other code refers
 * to them as Resource.NAME.
 */
public interface Resource {

	/**
	 * Prefix joined to every path below. It and each concatenation are compile-time constant
	 * expressions, so the Java compiler folds the full strings and copies them into the classes
	 * that use them. After changing this value, recompile those classes too, or they keep the old
	 * paths.
	 */
	String IMG_PATH = "";
	/*GRID*/
	String IMG_EQUIPPED_HINT_ICON = IMG_PATH + "equipped_hint_icon.png";
	//---------------------------------------        -------------------------------------------------------
	//--------------------------------------- 全局背景 -------------------------------------------------------
	//---------------------------------------        -------------------------------------------------------
	/*GLOBAL*/
	String IMG_GLOBAL_BG = IMG_PATH + "backpic.png";
	/**
	 * A second background file beside backpic.png; the two are kept as separate constants so a
	 * screen can pick either one.
	 */
	String IMG_GLOBAL_BG2 = IMG_PATH + "backpic2.png";
	// 半透明背景 
	String	IMG_TRANSLUCENT	= IMG_PATH +"translucent.png";
	/**
	 * Distinct file from translucent.png above; the two constants name different images and must
	 * not be swapped.
	 */
	String	IMG_TRANSPARENT	= IMG_PATH +"transparent.png";
	//仙石图片
	String	IMG_DREAMGOLD = IMG_PATH + "dreamglod.png";
	
	//---------------------------------------        -------------------------------------------------------
	//--------------------------------------- MAINMENU -------------------------------------------------------
	//---------------------------------------        -------------------------------------------------------
	String	IMG_MAINMENU_BG = IMG_PATH + "mainmenu_bg.png";
	/**
	 * Main menu icons come in index pairs 0 to 5, each plain file with a _down partner of the same
	 * index, twelve constants in all. Adding a seventh button means adding both files and both
	 * constants with index 6.
	 */
	String	IMG_MAINMENU_BTN_0 = IMG_PATH + "mainmenu_icon_0.png";
	String	IMG_MAINMENU_BTN_0_DOWN = IMG_PATH + "mainmenu_icon_0_down.png";
	String	IMG_MAINMENU_BTN_1 = IMG_PATH + "mainmenu_icon_1.png";
	String	IMG_MAINMENU_BTN_1_DOWN = IMG_PATH + "mainmenu_icon_1_down.png";
	String	IMG_MAINMENU_BTN_2 = IMG_PATH + "mainmenu_icon_2.png";
	String	IMG_MAINMENU_BTN_2_DOWN = IMG_PATH + "mainmenu_icon_2_down.png";
	String	IMG_MAINMENU_BTN_3 = IMG_PATH + "mainmenu_icon_3.png";
	String	IMG_MAINMENU_BTN_3_DOWN = IMG_PATH + "mainmenu_icon_3_down.png";
	String	IMG_MAINMENU_BTN_4 = IMG_PATH + "mainmenu_icon_4.png";
	String	IMG_MAINMENU_BTN_4_DOWN = IMG_PATH + "mainmenu_icon_4_down.png";
	String	IMG_MAINMENU_BTN_5 = IMG_PATH + "mainmenu_icon_5.png";
	String	IMG_MAINMENU_BTN_5_DOWN = IMG_PATH + "mainmenu_icon_5_down.png";
	//---------------------------------------        -------------------------------------------------------
	//--------------------------------------MIDMENU-------------------------------------------------------
	//---------------------------------------        -------------------------------------------------------
	String IMG_MIDMENU_BTN_0 = IMG_PATH + "midmenu_icon_0.png";
	String IMG_MIDMENU_BTN_1 = IMG_PATH + "midmenu_icon_1.png";
	String IMG_MIDMENU_BTN_2 = IMG_PATH + "midmenu_icon_2.png";
	String IMG_MIDMENU_BTN_3 = IMG_PATH + "midmenu_icon_3.png";
	String IMG_MIDMENU_BTN_4 = IMG_PATH + "midmenu_icon_4.png";
	String IMG_MIDMENU_BTN_5 = IMG_PATH + "midmenu_icon_5.png";
	/**
	 * The middle menu has seven indices, 0 to 6, and unlike the main menu none of them has a _down
	 * partner.
	 */
	String IMG_MIDMENU_BTN_6 = IMG_PATH + "midmenu_icon_6.png";


	//---------------------------------------        -------------------------------------------------------
	//--------------------------------------SUBMENU-------------------------------------------------------
	//---------------------------------------        -------------------------------------------------------
	String IMG_SUBMENU_BTN_0 = IMG_PATH + "submenu_icon_0.png";
	String IMG_SUBMENU_BTN_1 = IMG_PATH + "submenu_icon_1.png";
	String IMG_SUBMENU_BTN_2 = IMG_PATH + "submenu_icon_2.png";
	String IMG_SUBMENU_BTN_3 = IMG_PATH + "submenu_icon_3.png";
	String IMG_SUBMENU_BTN_4 = IMG_PATH + "submenu_icon_4.png";
	/**
	 * Submenu icons stop at index 5, six in all, again with no _down partners.
	 */
	String IMG_SUBMENU_BTN_5 = IMG_PATH + "submenu_icon_5.png";
	//武将名字条
	String	IMG_HERO_BAR_LEFT_ARROW = IMG_PATH + "herobar_arrow_left.png";		//英雄栏向左翻标
	String	IMG_HERO_BAR_RIGHT_ARROW = IMG_PATH + "herobar_arrow_right.png";	//英雄栏向右翻标
	String	IMG_HERO_BAR_LOCK = IMG_PATH + "lock.png";							//空位置武将锁标记
	//数字0~带负号的
	String	IMG_NUM_0 = IMG_PATH + "num-0.png";
	String	IMG_NUM_1 = IMG_PATH + "num-1.png";
	String	IMG_NUM_2 = IMG_PATH + "num-2.png";
	String	IMG_NUM_3 = IMG_PATH + "num-3.png";
	/**
	 * Digit images exist for indices 0 to 3 only. Each shares its base name with an FNT_NUM_
	 * constant further down, for example num-0.png with num-0.fnt, so renaming one file means
	 * renaming its partner as well.
	 */
	String	IMG_NUM_BG = IMG_PATH + "num_bg.png";
	//武将白框底
	String	IMG_BLANK_CARD_BG = IMG_PATH + "blank_card_bg.png";
	String	IMG_HERO_BAR_HERO_NONE = IMG_PATH + "hero_none.png";				//空位置武将
	//PlayerBar
	String	IMG_PLAYER_BAR = IMG_PATH + "player_bar.png";
	String	IMG_PLAYER_BAR_EXP = IMG_PATH + "player_bar_exp.png";
	String	IMG_PLAYER_BAR_ENERGY = IMG_PATH + "player_bar_energy.png";
	String	IMG_PLAYER_BAR_MANUAL = IMG_PATH + "player_bar_manual.png";
	String	IMG_MINI_LV = IMG_PATH + "mini_lv.png";		
	String	IMG_MINI_EXP = IMG_PATH + "mini_exp.png";		
	String	IMG_MINI_STRENGTH = IMG_PATH + "mini_strength.png";
	String	IMG_MINI_GOLD = IMG_PATH + "mini_gold.png";					
	/**
	 * Same file as IMG_MINI_GOLD on the line above, so the two names are aliases. Editing
	 * mini_gold.png changes both, and statistics icons 0 and 1 further down load that same file
	 * too.
	 */
	String	IMG_GOLD = IMG_PATH + "mini_gold.png";
	//---------------------------------------        -------------------------------------------------------
	//--------------------------------------DIALOG-------------------------------------------------------
	//---------------------------------------        -------------------------------------------------------
	
	//TITLE
	String	IMG_DIALOG_TITLE_REPORT = IMG_PATH + "game_report_hint_word.png";
	//COMMAND BUTTON
	String	IMG_DIALOG_COMMAND_BTN_OK = IMG_PATH + "dialog_command_btn_ok.png";
	/**
	 * Each dialog command button below is a separate file named dialog_command_btn_ plus a suffix.
	 * The constant name and the suffix mostly agree, with the exceptions noted beside them.
	 */
	String	IMG_DIALOG_COMMAND_BTN_CANCEL = IMG_PATH + "dialog_command_btn_cancel.png";
	String	IMG_DIALOG_COMMAND_BTN_BACK = IMG_PATH + "dialog_command_btn_back.png";
	String	IMG_DIALOG_COMMAND_BTN_CHANGE = IMG_PATH + "dialog_command_btn_change.png";
	/**
	 * Named STATIC, but it points to dialog_command_btn_chakantongji.png, which is a different
	 * file from setup_chakantongji.png used by IMG_SET_UP_CHAKAN_TONGJI further down.
	 */
	String	IMG_DIALOG_COMMAND_BTN_STATIC = IMG_PATH + "dialog_command_btn_chakantongji.png";
	String	IMG_DIALOG_COMMAND_BTN_BATTLE = IMG_PATH + "dialog_command_btn_battle.png";
	String	IMG_DIALOG_COMMAND_BTN_SELECT = IMG_PATH + "dialog_command_btn_select.png";
	String	IMG_DIALOG_COMMAND_BTN_UNSELECT = IMG_PATH + "dialog_command_btn_unselect.png";
	String	IMG_DIALOG_COMMAND_BTN_ADJUST = IMG_PATH + "dialog_command_btn_adjust.png";				//调整阵位
	String	IMG_DIALOG_COMMAND_BTN_VIEW_TEAM = IMG_PATH + "dialog_command_btn_view_team.png";			//查看队伍
	String	IMG_DIALOG_COMMAND_BTN_CLOSE = IMG_PATH + "dialog_command_btn_close.png";			//关闭
	String	IMG_DIALOG_COMMAND_BTN_AVOID = IMG_PATH + "dialog_command_btn_avoid.png";			//退避
	String	IMG_DIALOG_COMMAND_BTN_BEATBACK = IMG_PATH + "dialog_command_btn_beatback.png";			//突袭
	String	IMG_DIALOG_COMMAND_BTN_HITOUT = IMG_PATH + "dialog_command_btn_hitout.png";			//猛击
	String	IMG_DIALOG_COMMAND_BTN_REPLY = IMG_PATH + "dialog_command_btn_reply.png";			//回复
	String	IMG_DIALOG_COMMAND_BTN_DISBOARD = IMG_PATH + "dialog_command_btn_disboard.png";			//离船
	
	String	IMG_DIALOG_COMMAND_BTN_DEL_FRIEND = IMG_PATH + "dialog_command_btn_del_friend.png";			//删除好友
	String	IMG_DIALOG_COMMAND_BTN_SEND_MESSAGE = IMG_PATH + "dialog_command_btn_send_message.png";			//发送消息
	//快速强化
	String IMG_DIALOG_COMMAND_BTN_ENFORCE = IMG_PATH + "dialog_command_btn_enforce.png";
	
	/**
	 * The quick enforce button has four files: plain, _zs, _gray and _zhuansheng_gray. Each is its
	 * own image, so all four must exist as separate files.
	 */
	String IMG_DIALOG_COMMAND_BTN_ENFORCE_ZS = IMG_PATH + "dialog_command_btn_enforce_zs.png";
	
	String IMG_DIALOG_COMMAND_BTN_ENFORCE_GRAY = IMG_PATH + "dialog_command_btn_enforce_gray.png";
	
	String IMG_DIALOG_COMMAND_BTN_ENFORCE_ZHUANSHENG_GRAY = IMG_PATH + "dialog_command_btn_enforce_zhuansheng_gray.png";

	String IMG_DIALOG_COMMAND_BTN_RESET = IMG_PATH + "dialog_command_btn_reset.png";
	
	/**
	 * Reset has a plain and a _gray file, the same pairing the enforce buttons above use.
	 */
	String IMG_DIALOG_COMMAND_BTN_RESET_GRAY = IMG_PATH + "dialog_command_btn_reset_gray.png";
	
	String IMG_DIALOG_COMMAND_BTN_LINEUP_CONTRAST = IMG_PATH + "dialog_command_btn_linupcontrast.png";
	
	String	IMG_DIALOG_COMMAND_BTN_QIANDAO = IMG_PATH + "dialog_command_btn_qiandao.png";	//签到		
	
	String	IMG_DIALOG_COMMAND_BTN_BUY= IMG_PATH + "dialog_command_btn_buy.png";	//购买 
	
	String	IMG_DIALOG_COMMAND_BTN_USE= IMG_PATH + "dialog_command_btn_use.png";	//使用 
	
	String	IMG_DIALOG_COMMAND_BTN_QUEST= IMG_PATH + "dialog_command_btn_quest.png";//探宝
	
	String	IMG_DIALOG_COMMAND_BTN_TREASURE= IMG_PATH + "dialog_command_btn_treasure.png";//活动获得
	String	IMG_DIALOG_COMMAND_BTN_HELP= IMG_PATH + "dialog_command_btn_help.png";//求助
	String	IMG_DIALOG_COMMAND_BTN_THANKS= IMG_PATH + "dialog_command_btn_thanks.png";//感谢
	String	IMG_DIALOG_COMMAND_BTN_AGREE= IMG_PATH + "dialog_command_btn_agree.png";//同意
	String	IMG_DIALOG_COMMAND_BTN_ATTACK= IMG_PATH + "dialog_command_btn_attack.png";//进攻
	String	IMG_DIALOG_COMMAND_BTN_ATTACK_AGAIN= IMG_PATH + "dialog_command_btn_attackagain.png";//再打一次
	/**
	 * From here to IMG_SET_UP_QUEDING the file names use a setup_ prefix rather than
	 * dialog_command_btn_, even though they sit in the dialog section. Search by the literal file
	 * name when locating these assets.
	 */
	String	IMG_SET_UP_YIJIAN= IMG_PATH + "setup_yijianjianyi.png";//意见建议
	String	IMG_SET_UP_CHAKAN= IMG_PATH + "setup_chakananniu.png";//查看按钮
	String	IMG_SET_UP_CHAKAN_TONGJI= IMG_PATH + "setup_chakantongji.png";//查看统计按钮
	String	IMG_SET_UP_GUANGGUANG= IMG_PATH + "setup_quguangguang.png";//去逛逛按钮
	String	IMG_SET_UP_KAIQI= IMG_PATH + "setup_kaiqi.png";//开启按钮
	String	IMG_SET_UP_BIANGENG= IMG_PATH + "setup_biangengwanjia.png";//变更玩家名按钮
	String	IMG_SET_UP_QUEDING= IMG_PATH + "setup_queding.png";//确定按钮
	//---------------------------------------        -------------------------------------------------------
	//--------------------------------------STAR(check button)-------------------------------------------------------
	//---------------------------------------        -------------------------------------------------------
	String	IMG_STAR = IMG_PATH + "star.png";	
	/**
	 * Points to star.png, the same file as IMG_STAR above and IMG_CHECK_BUTTON_STUB below, so all
	 * three names resolve to one image.
	 */
	String	IMG_RADIO_BUTTON_STUB = IMG_PATH + "star.png";		

	//---------------------------------------        -------------------------------------------------------
	//--------------------------------------RADIOBUTTON BOX-------------------------------------------------------
	//---------------------------------------        -------------------------------------------------------
	String	IMG_RADIO_BUTTON_BOX = IMG_PATH + "radio_button_box.png";
	//---------------------------------------        -------------------------------------------------------
	//--------------------------------------CHECKBUTTON BOX-------------------------------------------------------
	//---------------------------------------        -------------------------------------------------------
	String	IMG_CHECK_BUTTON_BOX = IMG_PATH + "check_button_box.png";
	/**
	 * Gray variant of the check box, kept as a separate file from check_button_box.png.
	 */
	String	IMG_CHECK_BUTTON_BOX_GRAY = IMG_PATH + "check_button_box_gray.png";
	String	IMG_CHECK_BUTTON_STUB = IMG_PATH + "star.png";		
	//---------------------------------------        -------------------------------------------------------
	//--------------------------------------ORBIT_V-------------------------------------------------------
	//---------------------------------------        -------------------------------------------------------
	String	IMG_ORBIT_V = IMG_PATH + "orbit_v.png";
	//---------------------------------------        -------------------------------------------------------
	//--------------------------------------SLIDER_V------------------------------------------------------- 
	//---------------------------------------        -------------------------------------------------------				
	String	IMG_SLIDER_V = IMG_PATH + "slider_v.png";
	//---------------------------------------        -------------------------------------------------------
	//--------------------------------------------GRID------------------------------------------------------
	//---------------------------------------        -------------------------------------------------------   
	String  IMG_ARROW_UP = IMG_PATH +"arrow_up.png";     
	String  IMG_ARROW_DOWN = IMG_PATH +"arrow_down.png"; 
	/**
	 * This name starts with CORE_ rather than IMG_, as do CORE_IMG_BLANK, CORE_IMG_PANEL and
	 * CORE_IMG_PROGRESS_RING further down. They still use the same IMG_PATH prefix as every other
	 * entry.
	 */
	String  CORE_IMG_BTN_CLOSE = IMG_PATH +"core_btn_close.png";
	
    String IMG_GOOD_KUANG=IMG_PATH + "good_kuang.png";

	/**
	 * The chartsign tabs come as indices 0 and 1, each with an _up and a _down file, so two tabs
	 * take four constants.
	 */
	String IMG_CHARTSIGN_TAB_0_UP = IMG_PATH + "chartsign_tab_0_up.png";	// 福利按钮
	String IMG_CHARTSIGN_TAB_0_DOWN = IMG_PATH + "chartsign_tab_0_down.png";// 福利按钮
	String IMG_CHARTSIGN_TAB_1_UP = IMG_PATH +"chartsign_tab_1_up.png";	// 活动按钮
	String IMG_CHARTSIGN_TAB_1_DOWN = IMG_PATH +"chartsign_tab_1_down.png";		// 活动按钮
	String IMG_CHARTSIGN_STAR = IMG_PATH +"chartsign_star.png";		// 星星 

	/*商店*/
	String IMG_SHOP_TAB_0 = IMG_PATH + "shop_tab_0.png";	//商城界面tab
	String IMG_SHOP_TAB_0_DOWN = IMG_PATH + "shop_tab_0_down.png";	//商城界面tab_down
	String IMG_SHOP_TAB_1 = IMG_PATH +"shop_tab_1.png";	//现金界面tab
	String IMG_SHOP_TAB_1_DOWN = IMG_PATH +"shop_tab_1_down.png";	//现金界面tab_down
	String IMG_SHOP_TAB_2 = IMG_PATH +"shop_tab_2.png";	//增值界面tab
	String IMG_SHOP_TAB_2_DOWN = IMG_PATH +"shop_tab_2_down.png";	//增值界面tab_down	
	
	/**
	 * Shop tabs run from 0 to 3, each with a _down partner. Tabs 2 and 3 carry the same trailing
	 * note, but they point to shop_tab_2 and shop_tab_3, two separate files; go by the file names.
	 */
	String IMG_SHOP_TAB_3 = IMG_PATH +"shop_tab_3.png";	//增值界面tab
	String IMG_SHOP_TAB_3_DOWN = IMG_PATH +"shop_tab_3_down.png";	//增值界面tab_down	
	
	
	String IMG_SHOP_USE= IMG_PATH +"shop_usebn.png";	//使用按钮

	/**
	 * The _hui suffix marks a file separate from shop_usebn.png. The same suffix recurs for
	 * shopdialogadd and shopdialogdda below.
	 */
	String IMG_SHOP_USE_HUI= IMG_PATH +"shop_usebn_hui.png";//使用按钮hui

	
	String IMG_SHOP_AGAINSHOPING= IMG_PATH +"shop_againshoping.png";	//再次购买按钮
	
	String IMG_SHOP_RECHARGE= IMG_PATH +"shop_recharge.png";	//充值按钮
	
	String IMG_SHOP_BUY= IMG_PATH +"shop_buy.png";	//购买按钮	

	String IMG_SHOP_CHECK= IMG_PATH +"shop_check.png";	//查看按钮
	
	String IMG_SHOP_WORD_PRICE = IMG_PATH + "shop_word_price.png";	// 价格文字

	String IMG_SHOP_DISCOUNT_BG = IMG_PATH + "shop_discount_icon_bg.png";	// 打折信息背景
	
	/*浅色提示框问字*/
	String IMG_SHOP_DG_ADD=IMG_PATH+"shopdialogadd.png";
	
	String IMG_SHOP_DG_ADD_HUI= IMG_PATH +"shopdialogadd_hui.png";//加减框hui
	
	String IMG_SHOP_DG_NUMKUANG=IMG_PATH+"shopdialognumkuang.png";
	
	String IMG_SHOP_DG_DDA= IMG_PATH +"shopdialogdda.png";//大大按钮
	
	String IMG_SHOP_DG_DDA_HUI= IMG_PATH +"shopdialogdda_hui.png";//大大按钮
	
	String IMG_SHOP_DG_BUYTEXT= IMG_PATH +"shopdialogbuy.png";
	
	String IMG_SHOP_DG_RECHARGETEXT= IMG_PATH +"shopdialogrecharge.png";
	
	/**
	 * Loads the same file, shopdialogrecharge.png, as IMG_SHOP_DG_RECHARGETEXT two entries above,
	 * so either name gives that one image.
	 */
	String IMG_SHOP_RECHARGETEXT = IMG_PATH + "shopdialogrecharge.png";
	
	
	//盘龙城
	String IMG_FORGEMSTONE_FIGURE=IMG_PATH+"forgemstone_figure.png";
	
	/**
	 * This file is forgemion.png, without the forgemstone_ prefix that the rest of this group
	 * uses, so a search for that prefix will miss it.
	 */
	String IMG_FORGEMSTONE_ICON= IMG_PATH +"forgemion.png";//图标
	
	String IMG_FORGEMSTONE_NUMKUANG= IMG_PATH +"forgemstone_numkuang.png";//数字框
	
	String IMG_FORGEMSTONE_GEMKUANG= IMG_PATH +"forgemstone_gemkuang.png";//魔石框

	String IMG_FORGEMSTONE_SYNTHESIS= IMG_PATH +"forgemstone_synthesis.png";//合成

	/**
	 * Separate _hui file beside forgemstone_synthesis.png; both must exist.
	 */
	String IMG_FORGEMSTONE_SYNTHESISHUI= IMG_PATH +"forgemstone_synthesis_hui.png";//合成h
	
	String IMG_FORGEMSTONE_SIXCORNERS=IMG_PATH+"forgemstone_sixcorners.png";
	
	String IMG_FORGEMSTONE_TIMETOOLTIP=IMG_PATH+"forgemstone_timetooltip.png";
	
	String IMG_FORGEMSTONE_SYNTHESISING=IMG_PATH +"forgemstone_synthesising.png";//冷却等待其他 
	
	String IMG_FORGEMSTONE_TOOLTIP=IMG_PATH+"forgemstone_tooltip.png";//tooltip
	
	String IMG_FORGEMSTONE_OBTAIN=IMG_PATH+"forgemstone_obtain.png";//可获得
	
	String IMG_FORGEMSTONE_WARFREE=IMG_PATH+"forgemstone_warfree.png";//放战
	
	String IMG_FORGEMSTONE_NOWAR=IMG_PATH+"forgemstone_nowar.png";//无双
	//---------------------------------------    -------------------------------------------------------
	//--------------------------------------公告-------------------------------------------------------
	//---------------------------------------    -------------------------------------------------------
    String IMG_NOTICE_BAR_TIAO=IMG_PATH+"notice_bar_tiao.png";
    String IMG_NOTICE_BAR_KUANG=IMG_PATH+"notice_bar_kuang.png";
    /**
     * The three notice bar files share the notice_bar_ prefix, and each is loaded through its own
     * constant.
     */
    String IMG_NOTICE_BAR_LABA=IMG_PATH+"notice_bar_laba.png";
    
    //---------------------------------------    -------------------------------------------------------
  	//--------------------------------------强化界面-------------------------------------------------------
  	//---------------------------------------    -------------------------------------------------------	
    String IMG_ENFORCE_HINT_TAB=IMG_PATH+"enforce_hint_tab.png";
    String IMG_ENFORCE_SELECT_CARD=IMG_PATH+"enforce_select_card.png";
    /**
     * Two select card files, a plain one and a _default variant, kept as separate images.
     */
    String IMG_ENFORCE_SELECT_CARD_DEFAULT=IMG_PATH+"enforce_select_card_default.png";
    //升级按钮
    String IMG_LVUP_BTN_BG=IMG_PATH+"levelup_btn_bg.png";
    String IMG_LVUP_TITLE=IMG_PATH+"levelup_title.png";

	/*图片 - 兵器系统*/
	//兵器属性文字框
	String IMG_HERO_ARMY_ATTACK = IMG_PATH+"hero_army_attack.png";					//攻
	String IMG_HERO_ARMY_ARMOR = IMG_PATH+"hero_army_armor.png";					//防
	
	//---------------------------------   活动界面 ---------------------------------
	/*Quest*/
	String IMG_QUEST_ICON_0 = IMG_PATH + "quest_icon_0.png";
	String IMG_QUEST_ICON_1 = IMG_PATH + "quest_icon_1.png";
	String IMG_QUEST_ICON_2 = IMG_PATH + "quest_icon_2.png";
	/**
	 * Quest icons cover indices 0 to 2 plus a separate _none file, four in all.
	 */
	String IMG_QUEST_ICON_NONE = IMG_PATH + "quest_icon_none.png";					
	String IMG_QUEST_HALO = IMG_PATH + "quest_halo.png";								//拥有事件图标的光圈									
	String IMG_QUEST_NAME_BAR = IMG_PATH + "quest_name_bar.png";
	String IMG_QUEST_WORLD_BTN = IMG_PATH + "quest_world_btn.png";					//话题框 (在导游, 商店等功能界面中出现)
	/*Event*/
	String IMG_EVENT_FINISH = IMG_PATH + "quest_finish.png";
	String IMG_EVENT_BANDIT_CHEST = IMG_PATH + "quest_bandit_chest.png";
	String IMG_EVENT_BANDIT_NONE = IMG_PATH + "quest_bandit_none.png";
	String IMG_EVENT_EXECUTE_BTN = IMG_PATH + "quest_execute_btn.png";
	/**
	 * Disabled variant of the execute button, stored as its own file beside quest_execute_btn.png.
	 */
	String IMG_EVENT_EXECUTE_BTN_DISABLE = IMG_PATH + "quest_execute_btn_disable.png";
	String IMG_EVENT_HALF_PANEL_DOWN = IMG_PATH + "quest_half_panel_d.png";
	/**
	 * The half panel file names use the short suffixes _d and _u, while the constants spell them
	 * out as DOWN and UP.
	 */
	String IMG_EVENT_HALF_PANEL_UP = IMG_PATH + "quest_half_panel_u.png";
	String IMG_EVENT_REWARD_BG = IMG_PATH + "quest_reward_bg.png";
	String IMG_EVENT_SPEAKER = IMG_PATH + "quest_speaker.png";
	/**
	 * The title files from here to IMG_EVENT_TITLE_QUEST_REWARD have no quest_ prefix in their
	 * names, unlike the rest of the Event group.
	 */
	String IMG_EVENT_TITLE_HARD = IMG_PATH + "title_hard.png";
	String IMG_EVENT_TITLE_PROGRESS = IMG_PATH + "title_progress.png";
	String IMG_EVENT_TITLE_QUEST_REQUEST = IMG_PATH + "title_quest_request.png";
	String IMG_EVENT_TITLE_QUEST_REWARD = IMG_PATH + "title_quest_reward.png";

	
	//---------------------------------- 远征界面 ---------------------------------------
	/*world*/
	String IMG_WORLD_TAB_0 = IMG_PATH + "world_tab_0.png";
	String IMG_WORLD_TAB_0_DOWN = IMG_PATH + "world_tab_0_down.png";
	/**
	 * Battle tabs 0 and 1 each have a _down partner, as world tab 0 does above.
	 */
	String IMG_BATTLE_TAB_0 = IMG_PATH + "battle_tab_0.png";
	String IMG_BATTLE_TAB_0_DOWN = IMG_PATH + "battle_tab_0_down.png";
	String IMG_BATTLE_TAB_1 = IMG_PATH + "battle_tab_1.png";
	String IMG_BATTLE_TAB_1_DOWN = IMG_PATH + "battle_tab_1_down.png";
	String IMG_WORLD_BTN_BATTLE = IMG_PATH + "world_btn_battle.png";
	String IMG_WORLD_BTN_LOOKUP = IMG_PATH + "world_btn_lookup.png";
	//land
	String IMG_WORLD_LAND_ICON_0 = IMG_PATH + "land_icon_0.png";
	String IMG_WORLD_LAND_ICON_1 = IMG_PATH + "land_icon_1.png";
	String IMG_WORLD_LAND_NAME_BG  = IMG_PATH + "world_land_name_bg.png";
	
	//---------------------------------- 战斗结算 ---------------------------------------
	String IMG_BATTLE_BATTLE_BTN = IMG_PATH + "world_btn_battle.png";
	/**
	 * IMG_BATTLE_BATTLE_BTN just above resolves to world_btn_battle.png, the same file as
	 * IMG_WORLD_BTN_BATTLE, so both buttons show one image.
	 */
	String IMG_BATTLE_GO_BTN = IMG_PATH + "battle_go.png";
	String IMG_BATTLE_RESULT_PREVIEW_TITLE = IMG_PATH + "battle_result_preview_title.png";
	String IMG_BATTLE_RESULT_PREVIEW_WIN = IMG_PATH + "battle_result_preview_win.png";
	String IMG_BATTLE_RESULT_PREVIEW_LOSE = IMG_PATH + "battle_result_preview_lose.png";
	String IMG_BATTLE_RESULT_PREVIEW_VS = IMG_PATH + "battle_result_preview_vs.png";
	

	//---------------------------------- 好友 ---------------------------------------
	/*friend*/
	String IMG_FRIEND_CHAT = IMG_PATH + "friend_chat.png";
	String IMG_FRIEND_INVITE = IMG_PATH + "friend_invite.png";
	
	/*msg*/
	String IMG_MSG_TAB_0 = IMG_PATH + "tab_0.png";
	/**
	 * The message tab files are named tab_0 to tab_3, each with a _down partner, and carry no msg_
	 * prefix in the file name. The ctrl_do and btn_clear files below are also unprefixed.
	 */
	String IMG_MSG_TAB_0_DOWN = IMG_PATH + "tab_0_down.png";
	String IMG_MSG_TAB_1 = IMG_PATH + "tab_1.png";
	String IMG_MSG_TAB_1_DOWN = IMG_PATH + "tab_1_down.png";
	String IMG_MSG_TAB_2 = IMG_PATH + "tab_2.png";
	String IMG_MSG_TAB_2_DOWN = IMG_PATH + "tab_2_down.png";
	String IMG_MSG_TAB_3 = IMG_PATH + "tab_3.png";
	String IMG_MSG_TAB_3_DOWN = IMG_PATH + "tab_3_down.png";
	String IMG_MSG_CTRL_DO = IMG_PATH + "ctrl_do.png";
	/**
	 * Disabled variant of ctrl_do.png, stored as a separate file.
	 */
	String IMG_MSG_CTRL_DO_DISABLE	= IMG_PATH + "ctrl_do_disable.png";
	String IMG_MSG_BTN_CLEAR = IMG_PATH + "btn_clear.png";
	
	/*card*/
	String IMG_CARD_TAB_0 = IMG_PATH + "card_tab_0.png";
	String IMG_CARD_TAB_0_DOWN = IMG_PATH + "card_tab_0_down.png";
	String IMG_CARD_TAB_1 = IMG_PATH + "card_tab_1.png";
	String IMG_CARD_TAB_1_DOWN = IMG_PATH + "card_tab_1_down.png";
	
	/**
	 * Unlike most entries, this one and the next hold only a leading name fragment with no
	 * extension, so a full file name needs more text appended to it. The small variant differs
	 * only by the inserted small- segment.
	 */
	String	GOOD_NAME_PREFIX = IMG_PATH + "goods-";
	String	GOOD_NAME_PREFIX_SMALL = IMG_PATH + "goods-small-";
	/*图片路径 - 小图goods*/
	String IMG_PATH_GOOD			= IMG_PATH + "goods/";
	
	/*限时keyitem*/
	String GOOD_NAME_NIUDAN			= IMG_PATH + "niudan-";
	/**
	 * Follows the same fragment pattern as the goods prefixes above: niudan- and libao-, each with
	 * a small- variant, four fragments without extensions in all.
	 */
	String GOOD_NAME_NIUDAN_SMALL	= IMG_PATH + "niudan-small-";
	String GOOD_NAME_LIBAO			= IMG_PATH + "libao-";
	String GOOD_NAME_LIBAO_SMALL	= IMG_PATH + "libao-small-";
	
	/*数字静态*/
	String FNT_NUM_0	= IMG_PATH + "num-0.fnt";
	/**
	 * Font files for digit sets 0 to 3, matching the num-N.png images near the top by base name.
	 */
	String FNT_NUM_1	= IMG_PATH + "num-1.fnt";
	String FNT_NUM_2	= IMG_PATH + "num-2.fnt";
	String FNT_NUM_3	= IMG_PATH + "num-3.fnt";
	
	
	//---------------------------------- 选择卡片列表界面 ---------------------------------------
	String IMG_SELECT_CARD_LIST_CONFIRM = IMG_PATH + "select_card_list_confirm.png";
	String IMG_SELECT_CARD_LIST_HINT = IMG_PATH + "select_card_list_hint.png";
	
	/*卡片筛选*/
	String IMG_CARD_FILTER = IMG_PATH + "card_filter.png";
	String IMG_CARD_FILTER_HINT_WORD = IMG_PATH+ "card_filter_hint_word.png";

	String IMG_CARD_FILTER_STAR_RANK = IMG_PATH+ "card_filter_star_rank.png";
	String IMG_CARD_FILTER_SORT = IMG_PATH+ "card_filter_sort.png";
	String IMG_CARD_FILTER_BOX = IMG_PATH + "card_filter_box.png";
	String IMG_CARD_FILTER_TYPE= IMG_PATH + "card_filter_type.png";
	/**
	 * The constant is named CARD_RANK_BOX, but the file is card_detail_rank_box.png. Likewise,
	 * IMG_CARD_RANK_BAR below points to card_detail_rank_bar.png.
	 */
	String IMG_CARD_RANK_BOX = IMG_PATH + "card_detail_rank_box.png";
	String IMG_CARD_ENFORCE = IMG_PATH + "card_enfore.png";
	/**
	 * The _zs card enforce file is separate from the plain one, mirroring the plain and _zs dialog
	 * enforce button pair.
	 */
	String IMG_CARD_ENFORCE_ZS = IMG_PATH + "card_enfore_zs.png";
	String IMG_CARD_DETAIL_HINT_WORD = IMG_PATH+ "card_detail_hint_word.png";
	String IMG_CARD_DETAIL_EFFECT_BAR = IMG_PATH+"card_detail_effect_bar.png";
	String IMG_CARD_RANK_BAR = IMG_PATH+"card_detail_rank_bar.png";
	String IMG_CARD_DETAIL_RANK_HINT = IMG_PATH+ "card_detail_rank_hint.png";
	
	//我的队伍
	String	IMG_MY_TEAM = IMG_PATH +"myteam.png";
	
	String CORE_IMG_BLANK = IMG_PATH + "core_blank.png";						//透明占位图片
	String CORE_IMG_PANEL = IMG_PATH + "core_panel.png";						//浅色背景
	String CORE_IMG_PROGRESS_RING = IMG_PATH + "core_progress_ring.png";		//转圈滚动图片

	//---------------------------------- 好友 改版 ---------------------------------------
	String  IMG_FRIEND_TAB = IMG_PATH + "friend_tab.png";
	String  IMG_SLOT_1 = IMG_PATH + "slot_1.png";
	/**
	 * Slot 1 has a plain and a _down file; no other slot index is defined here.
	 */
	String  IMG_SLOT_1_DOWN = IMG_PATH + "slot_1_down.png";
	/*Lineup contrast*/
	String	IMG_LINEUP_CONTRAST_TITLE = IMG_PATH +"lineup_contrast_title.png" ;
	String	IMG_LINEUP_CONTRAST_SELF = IMG_PATH +"lineup_contrast_self.png" ;
	String	IMG_LINEUP_CONTRAST_OTHERSIDE = IMG_PATH +"lineup_contrast_otherside.png" ;
	
	/*Statistic 统计*/
	String	IMG_STATISTIC_TITLE_0 =  IMG_PATH +"statistic_title_0.png" ;
	String	IMG_STATISTIC_TITLE_1 =  IMG_PATH +"statistic_title_1.png" ;
	String	IMG_STATISTIC_TITLE_2 =  IMG_PATH +"statistic_title_2.png" ;
	String	IMG_STATISTIC_TITLE_3 =  IMG_PATH +"statistic_title_3.png" ;
	/**
	 * Statistics titles run from 0 to 4, five separate files.
	 */
	String	IMG_STATISTIC_TITLE_4 =  IMG_PATH +"statistic_title_4.png" ;
	
	String	IMG_STATISTIC_TAB_0 =  IMG_PATH +"statistic_tab_0.png" ;
	String	IMG_STATISTIC_TAB_0_DOWN =  IMG_PATH +"statistic_tab_0_down.png" ;
	String	IMG_STATISTIC_TAB_1 =  IMG_PATH +"statistic_tab_1.png" ;
	/**
	 * Two statistics tabs, 0 and 1, each with a _down partner.
	 */
	String	IMG_STATISTIC_TAB_1_DOWN =  IMG_PATH +"statistic_tab_1_down.png" ;
	
	/**
	 * The statistics icons reuse shared files: indices 0 and 1 both load mini_gold.png, and
	 * indices 2 and 3 both load mini_strength.png, the same files as IMG_MINI_GOLD and
	 * IMG_MINI_STRENGTH. Only indices 4 to 8 have their own statistic_fightinfo_icon files,
	 * numbered 0 to 4. The file number is therefore the constant index minus 4, so
	 * IMG_STATISTIC_ICON_6 loads statistic_fightinfo_icon_2.png.
	 */
	String	IMG_STATISTIC_ICON_0 = IMG_PATH +"mini_gold.png" ;
	String	IMG_STATISTIC_ICON_1 = IMG_PATH +"mini_gold.png" ;
	String	IMG_STATISTIC_ICON_2 = IMG_PATH +"mini_strength.png" ;
	String	IMG_STATISTIC_ICON_3 = IMG_PATH +"mini_strength.png" ;
	String	IMG_STATISTIC_ICON_4 = IMG_PATH +"statistic_fightinfo_icon_0.png" ;
	String	IMG_STATISTIC_ICON_5 = IMG_PATH +"statistic_fightinfo_icon_1.png" ;
	String	IMG_STATISTIC_ICON_6 = IMG_PATH +"statistic_fightinfo_icon_2.png" ;
	String	IMG_STATISTIC_ICON_7 = IMG_PATH +"statistic_fightinfo_icon_3.png" ;
	String	IMG_STATISTIC_ICON_8 = IMG_PATH +"statistic_fightinfo_icon_4.png" ;
	
	/*升级 - 界面*/
	/*升级 - 界面 - 面板背景*/
	String	IMG_PANEL_TITLE_BG = IMG_PATH +"panel_title_bg.png" ;
	
	//协助出击
	String  IMG_HERO_SHOW_BOX_BG = IMG_PATH+ "hero_show_box_bg.png";
	
		/**
		 * Border files run from border_0 to border_10, eleven in all, and each constant's index
		 * equals its file number. These lines are indented one level deeper, but they are plain
		 * interface constants like the rest.
		 */
		String IMG_BORDER_0 = IMG_PATH+ "border_0.png";						
		String IMG_BORDER_1 = IMG_PATH+ "border_1.png";						//可转生样式
		String IMG_BORDER_2 = IMG_PATH+ "border_2.png";	
		String IMG_BORDER_3 = IMG_PATH+ "border_3.png";	
		String IMG_BORDER_4 = IMG_PATH+ "border_4.png";	
		String IMG_BORDER_5 = IMG_PATH+ "border_5.png";	
		String IMG_BORDER_6 = IMG_PATH+ "border_6.png";	
		String IMG_BORDER_7 = IMG_PATH+ "border_7.png";	
		String IMG_BORDER_8 = IMG_PATH+ "border_8.png";	
		String IMG_BORDER_9= IMG_PATH+ "border_9.png";						//无双	
		String IMG_BORDER_10= IMG_PATH+ "border_10.png";						//可选择	

}
