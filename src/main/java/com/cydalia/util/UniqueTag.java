/*
 * Lazily builds one shared instance that hands out sequential decimal strings from a synchronized
 * counter.
 */
package com.cydalia.util;

/**
 * 创建唯一的标识符 
 *
 */
class UniqueTag
{
	static volatile UniqueTag instance=null;
	int i=0;
	
	public static UniqueTag getInstance()
	{
		if(instance==null)
		{
			synchronized(UniqueTag.class)
			{
				if(instance==null)
					instance=new UniqueTag();
			}
		}
		return instance;
	}
	
	public synchronized String makeUniqueTag()
	{
		// Post-increment returns the old value, so calls give "0", then "1", and so on.
		return ""+(i++);
	}
}
