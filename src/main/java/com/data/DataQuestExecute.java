package com.data;

import com.Constant;

/**
 * Fields default to 0, null or an empty string, and no flag constant uses 0, so an unset flag is
 * distinguishable. new_map alone starts as null.
 */
public class DataQuestExecute implements Constant {
	/** 检查完任务后，兵力可执行任务标志  1：可执行，2：不可执行 */
	public static final int FLAG_CAN = 1;
	public static final int FLAG_CANNOT = 2;
	
	/** 事件是否结束 1: 没有结束，2：结束 */
	public static final int FLAG_NOT_OVER = 1;
	public static final int FLAG_OVER = 2; 
	
	/** 执行任务结果  1 :成功 ，2:失败 */
	public int doFlag = 0;
	
	/** 如果doFlag = FLAG_CAN,则result表示执行的结果（战斗结果），RESULT_SUCCESS,RESULT_FAIL，当doFlag = FLAG_CANNOT的时候，result = 0 **/
	public int result = 0;

	/** 错误或者成功消息的文字内容 */
	public String resultMsg = "";
	
	/** 奖励信息 */
	public DataCard award = null;
	
	/** 缺少卡牌信息 */
	public DataCard lack = null;
	
	/** 在执行完以后，地区中是否还有没有完成的任务，FLAG_NOT_OVER,FLAG_OVER*/
	public int isOtherEventOver = 0;
	/** 换新的地区 */
	public int newLandID = 0;
	/** 是否要转到新任务界面,QUEST_ID或EVENT_ID */
	public int toNewQuestFlag = 0;
	/** 下一个任务的id */
	public int newQuestID = 0;
	/** 如果刚刚执行的事件是该任务剩余的最后一个事件，则这里存放该任务所在地区id */
	public String new_map;
	/** 正在执行的是否是新手引导任务，如果是，则返回这个事件的id值 */
	public int newEventID = 0;
	
	//级别是否提升
	public boolean isLevelUp = false;
	//如果等级提升，则把等级提升的对象存起来
	public DataLevelUp levelUp = null;
	
	/**怪兽的体力**/
	public int tilibs = 0;
}
