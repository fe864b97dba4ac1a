/*
 * Mutable state shared by a select button and its click listener; isChecked counts only 1 as
 * checked.
 */
package com.data;

/**
 * 选择按钮绑定的数据：checked 0/1，value 为行号或选项序号，clickable 1 表示不可点击。
 */
public class DataFactor {
	public int checked = 0;
	public int value = 0;
	public int clickable = 0;

	public static DataFactor getDataFactorDefault() {
		return new DataFactor();
	}

	public boolean isChecked() {
		return checked == 1;
	}
}
