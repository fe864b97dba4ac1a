package Sdk.interfaces;

public interface InterEditText {
	/** 弹出对话框
	 * @param isNum  0普通输入  1数字
	 * @param callBk 其他参数
	 * **/
	public void startEdit(int isNum, Object callBk);
	
	public void setString(String str);

}
