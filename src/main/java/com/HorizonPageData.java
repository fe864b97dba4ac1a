/*
 * Tracks a horizontal scroll offset for content wider than its view, driven by press, drag and
 * release. draw3ScrollBar records the view's start, its widths and the bar row, which the pointer
 * handlers read, so it must run before input is handled. offX then stays within displayWidth -
 * totalWidth to 0.
 */
package com;

import javax.microedition.lcdui.Graphics;

/**
 * 横向的分页
 */
public class HorizonPageData implements PageData{

	public HorizonPageData(){
	}
	/**
	 * 是否发生了横向移动
	 */
	private boolean hasMove = false;
	/**
	 * 开始拖动所需的最小位移
	 */
	private final int MOVE_SPACE = 10;
	/**
	 * 按下时的x坐标
	 */
	private int pressX;
	/**
	 * 横坐标相对于初始坐标的偏移
	 */
	private int offX;
	/**
	 * 移动之前的横坐标相对于初始坐标的偏移
	 */
	private int tempOffX;
	/**
	 * 显示区域的宽度
	 */
	public int displayWidth;
	/**
	 * 对应的总宽度
	 */
	public int totalWidth;
	/**
	 * 是否在可滚动区域内按下
	 */
	private boolean isPressRollableArea = false;
	/**
	 * 按下时的处理方式
	 */
	@Override
	public void igPointerPress(int x, int y) {
		pressX = x;
		// tempOffX keeps the offset at the moment of the press, so a drag adds its distance to
		// that value.
		tempOffX = offX;
		hasMove = false;
		isPressRollableArea = false;
		// A press counts as inside the scroll area only when it hits the bar row stored by
		// draw3ScrollBar.
		if(MainCanvas.isClick(x, y, startX, barOffY, displayWidth, barH)){
			isPressRollableArea = true;
		}
	}
	/**
	 * 是否可以移动
	 * @return
	 */
	public boolean isMovable(){
		// Also true when both widths are equal, where the offset range is only 0.
		return displayWidth<=totalWidth;
	}
	/**
	 * 进行拖动时的处理方式
	 */
	@Override
	public void igPointerDragged(int x, int y) {
		if(isMovable()){
			if(MainCanvas.isClick(x, y, startX, barOffY, displayWidth, barH)){
				// A drag that enters the bar row without a press there restarts the gesture from
				// this point instead of moving.
				if(!isPressRollableArea&&MainCanvas.isClick(x, y, startX, 0, displayWidth, ICanvas.ScreenHeight)){
					pressX = x;
					tempOffX = offX;
					hasMove = false;
					isPressRollableArea = true;
				} else {
					// Moves only past 10 pixels, then clamps, e.g. display 400, total 1000,
					// tempOffX -200 and a drag from 100 to 150 give offX = -150, within [-600, 0].
					if(Math.abs(x-pressX)>MOVE_SPACE){
						hasMove = true;
						offX = tempOffX+(x-pressX);
						if(offX>0){
							offX = 0;
						} else if(offX+totalWidth<displayWidth){
							offX =displayWidth-totalWidth;
						}
					}
				}
			}
			
		}
	}
	/**
	 * 按键抬起时的处理方式
	 */
	@Override
	public void igPointerReleased(int x, int y) {
		if(isMovable()){
			if(hasMove){
				// Recomputes from the release point only when a drag has moved, using the same
				// clamping.
				offX = tempOffX+(x-pressX);
				if(offX>0){
					offX = 0;
				} else if(offX+totalWidth<displayWidth){
					offX =displayWidth-totalWidth;
				}
			}
			
		}
	}

	public int getOffX() {
		return offX;
	}
	public void setOffX(int offX) {
		this.offX = offX;
	}
	@Override
	public boolean hasMove() {
		return hasMove;
	}
	@Override
	public void initData() {
		pressX = 0;
		offX = 0;
		tempOffX = 0;
		hasMove = false;
		
		displayWidth = 0;
		totalWidth = 0;
		
		isPressRollableArea = false;
	}
	public int startX;
	/**
	 * 记录滚动区域的位置和尺寸
	 * @param startX  显示区域的起始横坐标
	 * @param displayWidth  显示的区域的宽度
	 * @param totalWidth 实际区域的宽度
	 */
	public void draw3ScrollBar(MainCanvas canvas,Graphics graphics,int barOffX, int barOffY,int barW ,int startX, int displayWidth,int totalWidth){
		this.displayWidth = displayWidth;
		this.totalWidth = totalWidth;
		this.startX = startX;
		// barW is stored as the bar height used by the press and drag hit tests.
		barH = barW;
		this.barOffY = barOffY;
	}
	private int barOffY;
	private int barH;
	public boolean hasLeftArrow(){
		return isMovable()&&getOffX()<0;
	}
	public boolean hasRightArrow(){
		return isMovable()&&getOffX()>displayWidth-totalWidth;
	}
	public int getDisplayWidth() {
		return displayWidth;
	}
	public void setDisplayWidth(int displayWidth) {
		this.displayWidth = displayWidth;
	}
	public int getTotalWidth() {
		return totalWidth;
	}
	public void setTotalWidth(int totalWidth) {
		this.totalWidth = totalWidth;
	}

}
