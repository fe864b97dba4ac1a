/*
 * Carries a back-end result code, meant to be FLAG_RESULT_SUC (1) or FLAG_RESULT_FAIL (2), plus
 * message text.
 */
package com.data;

import com.Constant;

//用于从后台返回关于卡牌的消耗结果
public class DataQuestUseResult implements Constant {
	/** 执行任务结果  1 :成功 ，2:失败 */
	public static final int FLAG_RESULT_SUC = 1;
	public static final int FLAG_RESULT_FAIL = 2;
	
	/** 执行任务的直接结果 */
	public int result = 0;
	
	/** 错误或者成功消息的文字内容 */
	public String resultMsg = "";
}
