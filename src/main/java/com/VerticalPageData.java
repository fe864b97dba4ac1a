package com;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 纵向的分页
 */
public class VerticalPageData implements PageData{

	public VerticalPageData(){
	}
	/**
	 * 是否发生了纵向移动
	 */
	private boolean hasMove = false;
	/**
	 * 开始拖动所需的最小位移
	 */
	private final int MOVE_SPACE = 10;
	/**
	 * 按下时的y坐标
	 */
	private int pressY;
	/**
	 * 纵坐标相对于初始坐标的偏移
	 */
	private int offY;
	/**
	 * 移动之前的纵坐标相对于初始坐标的偏移
	 */
	private int tempOffY;
	/**
	 * 显示区域的高度
	 */
	public int displayHeight;
	/**
	 * 对应的总高度
	 */
	public int totalHeight;
	/**
	 * 是否在可滚动区域内按下
	 */
	private boolean isPressRollableArea = false;
	/**
	 * 滚动条的轨道和滑块，所有分页共用
	 */
	private static Image orbitImg;
	private static Image sliderImg;
	/**
	 * 按下时的处理方式
	 */
	@Override
	public void igPointerPress(int x, int y) {
		pressY = y;
		tempOffY = offY;
		hasMove = false;
		isPressRollableArea = false;
		// Mirrors HorizonPageData: the press counts only inside the area stored by draw3ScrollBar.
		if(MainCanvas.isClick(x, y, barOffX, startY, getAreaWidth(), displayHeight)){
			isPressRollableArea = true;
		}
	}
	/**
	 * 是否可以移动
	 * @return
	 */
	public boolean isMovable(){
		// Equal heights count as movable, but the clamp then pins offY at 0.
		return displayHeight<=totalHeight;
	}
	/**
	 * 进行拖动时的处理方式
	 */
	@Override
	public void igPointerDragged(int x, int y) {
		if(isMovable()){
			if(MainCanvas.isClick(x, y, barOffX, startY, getAreaWidth(), displayHeight)){
				// A drag that enters the area from elsewhere on screen restarts the drag from the
				// current point, so the content does not jump.
				if(!isPressRollableArea&&MainCanvas.isClick(x, y, 0, startY, ICanvas.ScreenWidth, displayHeight)){
					pressY = y;
					tempOffY = offY;
					hasMove = false;
					isPressRollableArea = true;
				} else {
					// Moves of 10 px or less are treated as a tap and leave the offset unchanged.
					if(Math.abs(y-pressY)>MOVE_SPACE){
						hasMove = true;
						// The offset follows the finger from the press point. For example,
						// tempOffY -40 pressed at 300 and dragged to 250 gives -90.
						offY = tempOffY+(y-pressY);
						// offY is clamped to [displayHeight - totalHeight, 0].
						if(offY>0){
							offY = 0;
						} else if(offY+totalHeight<displayHeight){
							// For example, a display height of 400 and a total of 1000 allow
							// offsets from -600 to 0.
							offY =displayHeight-totalHeight;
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
				// The release point is used even outside the area, with the same clamp as a drag.
				offY = tempOffY+(y-pressY);
				if(offY>0){
					offY = 0;
				} else if(offY+totalHeight<displayHeight){
					offY =displayHeight-totalHeight;
				}
			}
			
		}
	}

	public int getOffY() {
		return offY;
	}
	/**
	 * 直接设置偏移，下次拖动或抬起时再限制在可滚动范围内
	 */
	public void setOffY(int offY) {
		this.offY = offY;
	}
	@Override
	public boolean hasMove() {
		return hasMove;
	}
	@Override
	public void initData() {
		pressY = 0;
		offY = 0;
		tempOffY = 0;
		hasMove = false;
		
		// Heights stay 0 until the next draw3ScrollBar call stores them.
		displayHeight = 0;
		totalHeight = 0;
		
		isPressRollableArea = false;
	}
	public int startY;
	/**
	 * 记录滚动区域的位置和尺寸，并在区域右侧绘制滚动条
	 * @param barOffX  区域的起始横坐标
	 * @param barW  区域的宽度，不大于0时为从barOffX到屏幕右边
	 * @param startY  显示区域的起始纵坐标
	 * @param displayHeight  显示的区域的高度
	 * @param totalHeight 实际区域的高度
	 */
	public void draw3ScrollBar(MainCanvas canvas,Graphics graphics,int barOffX, int barOffY,int barW ,int startY, int displayHeight,int totalHeight){
		this.displayHeight = displayHeight;
		this.totalHeight = totalHeight;
		this.startY = startY;
		this.barW = barW;
		this.barOffX = barOffX;
		// 右侧的滚动条，只在内容超出显示区域时绘制
		if(totalHeight>displayHeight){
			// The bar images are loaded once and shared by all instances.
			if(orbitImg==null){
				orbitImg = Image.createImage(Resource.IMG_ORBIT_V);
				sliderImg = Image.createImage(Resource.IMG_SLIDER_V);
			}
			// The bar sits at the area's right edge; the slider position is -offY out of
			// totalHeight - displayHeight.
			graphics.drawScrollBar(orbitImg, orbitImg, sliderImg, barOffX+getAreaWidth()-orbitImg.getWidth(), startY,
					displayHeight, totalHeight-displayHeight, -offY);
		}
	}
	private int barOffX;
	private int barW;
	private int getAreaWidth(){
		return barW>0?barW:ICanvas.ScreenWidth-barOffX;
	}
	public boolean hasUpArrow(){
		return isMovable()&&getOffY()<0;
	}
	public boolean hasDownArrow(){
		return isMovable()&&getOffY()>displayHeight-totalHeight;
	}

}
