/*
 * Holds a horizontal span as a start x and a width, both starting at zero.
 */
package com.cydalia.common;

public class Range {
	public int x=0;
	public int width=0;
}
