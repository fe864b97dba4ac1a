package com;

/**
 * 可拖动分页区域的公共接口，由横向和纵向分页实现
 */
public interface PageData {
	/**
	 * 按下时的处理方式
	 */
	void igPointerPress(int x, int y);

	/**
	 * 进行拖动时的处理方式
	 */
	void igPointerDragged(int x, int y);

	/**
	 * 按键抬起时的处理方式
	 */
	void igPointerReleased(int x, int y);

	/**
	 * 是否发生了移动
	 */
	boolean hasMove();

	/**
	 * 重置所有数据
	 */
	void initData();
}
