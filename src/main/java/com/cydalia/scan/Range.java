/*
 * A mutable start x and width, both zero when constructed.
 */
package com.cydalia.scan;

public class Range
{
	public int x;
	public int width;

	public Range()
	{
		x = 0;
		width = 0;
	}
}
