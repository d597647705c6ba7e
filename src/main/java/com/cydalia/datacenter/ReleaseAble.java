/*
 * Declares the single Release method that implementing classes provide to free the data they hold.
 */
package com.cydalia.datacenter;

public interface ReleaseAble {
	public void Release();
}
