/*
 * Plain holder for one report's title and content text.
 */
package com.data;

public class DataGameReport {
		public String title = "";
		public String content = "";
}
