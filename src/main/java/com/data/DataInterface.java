/*
 * Declares one clear() method for data types to implement.
 */
package com.data;

public interface DataInterface {
	public void clear();
}
