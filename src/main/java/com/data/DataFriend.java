/*
 * Holds one friend's role id, level, nickname, both ranges and two maximum flags.
 */
package com.data;

public class DataFriend {
		public int roleId = 0;
		public int level = 0;
		public String nickname = "";
		public String attackRange = "";
		public String armorRange = "";
		public int myMaxFlag = 0;	//标记我与他互强值最大
		public int taMaxFlag = 0;	//标记他与我互强值最大
}
