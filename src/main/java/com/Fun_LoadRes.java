/*
 * Loads images on a new background thread. loadImagesByCards collects each card's small-icon path
 * and passes the list to loadImagesByName. That method turns on the canvas waiting state, creates
 * one Image per name in list order, runs the callback and then clears the waiting state. The
 * callback receives no arguments.
 */
package com;

import com.data.DataCard;

import java.util.ArrayList;

import javax.microedition.lcdui.Image;

/**
 * 本类用于解决动态加载资源
 */

public class Fun_LoadRes {
	private MainCanvas igMainCanvas;// 画布引用
	private MainGame igMainGame;// 游戏引用

	public Fun_LoadRes(MainCanvas theMainCanvas, MainGame theMainGame) {
		igMainCanvas = theMainCanvas;
		igMainGame = theMainGame;
	}

	/**
	 * 读取卡片列表中的图片
	 * 
	 * @param cards
	 * @param callback
	 */
	public void loadImagesByCards(final ArrayList<DataCard> cards, LoadImageCallback callback) {
		ArrayList<String> list = new ArrayList<String>();
		for (DataCard card : cards) {
			list.add(card.getIconSmallPath());
		}
		loadImagesByName(list,callback);
	}

	public void loadImagesByName(final ArrayList<String> names, final LoadImageCallback callback) {
		new Thread() {
			@Override
			public void run() {
				igMainCanvas.startWaiting();
				ArrayList<Image> newImgs = new ArrayList<Image>();
				for (String name : names) {
					newImgs.add(Image.createImage(name));
				}
				// The callback runs on the loading thread, after every image has been created but
				// before stopWaiting, so the waiting state is still on while it runs.
				callback.callback();
				igMainCanvas.stopWaiting();
			}
		}.start();
	}

	public interface RefreshCardShow {
		void callback(CardShow mTarget);
	}

	public interface LoadImageCallback {
		void callback();
	}
}
