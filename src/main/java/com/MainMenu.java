package com;

import Sdk.impls.Logger;

import javax.microedition.lcdui.Image;

public class MainMenu extends ICanvas {

	public static enum Index {
		HOME(0), QUEST(1), FORGEMS(2), BATTLE(3), TEAM(4), SHOP(5);

		private int value;

		Index(int value) {
			this.value = value;
		}
	};

	/**
	 * Must equal the number of Index constants; a smaller value makes the listener registration
	 * below throw ArrayIndexOutOfBoundsException.
	 */
	private int itemCount = 6;

	private Image menuBG;
	public Image[] imgItemUp;
	private Image[] imgItemDown;
	public Button[] menuItems;
	/** 当前选中按钮的索引，-1 表示没有选中 **/
	public int selectedIndex = -1;

	private int itmx = 71;// 首个BUTTON的坐标
	private int itmy = 771;// 首个BUTTON的坐标
	private int itms = 68;// BUTTON间的间距
	public Button.ButtonClickListener homeListener;// 按钮监听器
	public Button.ButtonClickListener questListener;
	public Button.ButtonClickListener forGemsListener;
	public Button.ButtonClickListener battleListener;
	public Button.ButtonClickListener lineupListener;
	public Button.ButtonClickListener shopListener;

	/**
	 * 构造游戏主菜单
	 * 
	 * @param mainCanvas
	 *            MainCanvas
	 * @param theGame
	 *            MainGame
	 */
	public MainMenu(MainCanvas mainCanvas, MainGame theGame) {
		igMainCanvas = mainCanvas;
		igMainGame = theGame;
	}

	/**
	 * 游戏主菜单触笔按下处理函数
	 * 
	 * @param x
	 *            触笔x坐标
	 * @param y
	 *            触笔Y坐标
	 * @return 处理结果
	 */
	public boolean igPointerPressed(int x, int y) {
		return false;

	}

	/**
	 * 游戏主菜单触笔抬起处理函数 检查是否点中了菜单按钮
	 * 
	 * @param x
	 *            触笔x坐标
	 * @param y
	 *            触笔Y坐标
	 * @return 处理结果
	 */
	@Override
	public boolean igPointerReleased(int x, int y) {
		if (menuItems != null) {
			for (int i = 0; i < menuItems.length; i++) {
				// Only reports whether the release hit a button; the click itself is dispatched
				// through the listeners registered in igInit.
				if (menuItems[i].isClickButton(x, y)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 游戏主菜单触笔拖动处理函数
	 * 
	 * @param x
	 *            触笔x坐标
	 * @param y
	 *            触笔Y坐标
	 * @return 处理结果
	 */
	public boolean igPointerDragged(int x, int y) {
		return false;
	}

	/**
	 * Resets every button to its up image and clears the selection, so the next select() of any
	 * item, even the previous one, takes effect. Requires igInit to have run first.
	 */
	public void setMenuInit() {
		// 置按钮
		for (int i = 0; i < menuItems.length; i++) {
			menuItems[i].setBackPlaneData(imgItemUp[i], 1, 1);
		}
		// 把选中的按钮置空
		selectedIndex = -1;

	}

	/**
	 * Image.createImage gives an empty image (it throws nothing) if a file is missing; icons are named
	 * mainmenu_icon_<i>.png and mainmenu_icon_<i>_down.png for i from 0 to 5.
	 */
	public void igInit() {
		menuBG = Image.createImage("/mainmenu_bg.png");// 背板
		/* 初始化按钮数据 */
		imgItemUp = new Image[itemCount];
		for (int i = 0; i < imgItemUp.length; i++) {
			// 弹起
			imgItemUp[i] = Image.createImage("mainmenu_icon_" + i + ".png");
		}

		imgItemDown = new Image[itemCount];
		for (int i = 0; i < imgItemDown.length; i++) {
			// 按下
			imgItemDown[i] = Image.createImage("mainmenu_icon_" + i + "_down.png");
		}

		menuItems = new Button[itemCount];
		for (int i = 0; i < menuItems.length; i++) {
			// 实例化按钮
			menuItems[i] = new Button(imgItemUp[i], 0);
			// 设置点击区域
			menuItems[i].setMultipleArea(0.1f, 0.3f);
		}

		// 匿名类写监听
		homeListener = new Button.ButtonClickListener() {
			// 复写回调
			public void confirm(Object value) {
				select(Index.HOME);
				Logger.i("flag", "Home");
			}
		};
		questListener = new Button.ButtonClickListener() {
			// 复写回调
			public void confirm(Object value) {
				select(Index.QUEST);
				Logger.i("flag", "Quest");
			}
		};
		forGemsListener = new Button.ButtonClickListener() {
			// 复写回调
			public void confirm(Object value) {
				select(Index.FORGEMS);
				Logger.i("flag", "forGems");
			}
		};
		battleListener = new Button.ButtonClickListener() {
			// 复写回调
			public void confirm(Object value) {
				select(Index.BATTLE);
				Logger.i("flag", "Battle");
			}
		};
		lineupListener = new Button.ButtonClickListener() {
			// 复写回调
			public void confirm(Object value) {
				select(Index.TEAM);
				Logger.i("flag", "Lineup");
			}
		};
		shopListener = new Button.ButtonClickListener() {
			// 复写回调
			public void confirm(Object value) {
				select(Index.SHOP);
				Logger.i("flag", "shop");
			}
		};
		// 注册按钮的监听器
		menuItems[Index.HOME.value].setButtonClickListener(homeListener);
		menuItems[Index.QUEST.value].setButtonClickListener(questListener);
		menuItems[Index.FORGEMS.value].setButtonClickListener(forGemsListener);
		menuItems[Index.BATTLE.value].setButtonClickListener(battleListener);
		menuItems[Index.TEAM.value].setButtonClickListener(lineupListener);
		menuItems[Index.SHOP.value].setButtonClickListener(shopListener);
	}

	public void select(Index index) {
		// A click on the item that is already selected does nothing, so repeated taps never reload
		// the same canvas or resend the request.
		if (index.value != selectedIndex) {
			selectItem(index);
			// 管理状态
			switch (index) {
			case HOME:
				igMainCanvas.loadCanvas(igMainCanvas.heroHomePage);
				break;
			case QUEST:
				MainCanvas.Fun_SendMsg.g_function_questList((byte) 0, igMainCanvas.gameQuest.questList);
				break;
			case FORGEMS:
				igMainCanvas.loadCanvas(igMainCanvas.gameforGems);
				break;
			case BATTLE:
				igMainCanvas.loadCanvas(igMainCanvas.gameBattle);
				break;
			case TEAM:
				MainCanvas.Fun_SendMsg.g_function_viewTeam();
				break;
			case SHOP:
				igMainCanvas.loadCanvas(igMainCanvas.gameShop);
				break;
			default:
				break;
			}

			// Redundant after selectItem already stored the index, but harmless; selectedIndex must
			// hold index.value once the switch has run.
			selectedIndex = index.value;
		}
	}

	/**
	 * 游戏主菜单用的方法 把上次选中的按钮恢复正常 设置当前选中的按钮
	 * 
	 * @param index
	 */
	public void selectItem(Index index) {
		// selectedIndex is -1 right after igInit or setMenuInit, so no previous button needs
		// restoring in that case.
		if (index.value != selectedIndex) {
			if (selectedIndex != -1) {
				// 临时按钮，用上次的值
				menuItems[selectedIndex].setBackPlaneData(imgItemUp[selectedIndex], 1, 1);
			}
			// 临时按钮，用当前的值
			menuItems[index.value].setBackPlaneData(imgItemDown[index.value], 1, 1);
			// 更新当前选中按钮的索引
			selectedIndex = index.value;
		}
	}

	/**
	 * Only valid after igInit; all arrays and images are assumed non-null.
	 */
	public void igClear() {
		menuBG.destroyImage();

		for (int i = 0; i < imgItemUp.length; i++) {
			imgItemUp[i].destroyImage();
		}
		for (int i = 0; i < imgItemDown.length; i++) {
			imgItemDown[i].destroyImage();
		}

		for (int i = 0; i < menuItems.length; i++) {
			menuItems[i].destroy();
		}
	}

	public boolean igKeyPress(int key) {
		return false;
	}

	public boolean igKeyReleased(int key) {
		return false;
	}

	public void igDisplays() {
		// 底部居中绘制背板
		graphics.drawImage(menuBG, ScreenWidth / 2, ScreenHeight, ANCHOR_MB);

		for (int i = 0; i < menuItems.length; i++) {
			// Buttons run left to right from x 71 in 68-pixel steps, e.g. the last (i = 5) sits at
			// 71 + 68 × 5 = 411.
			menuItems[i].draw(graphics, itmx + itms * i, itmy);
		}
	}

	@Override
	public void onTimer() {

	}

}
