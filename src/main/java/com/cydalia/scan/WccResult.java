/*
 * Holds decoded bytes, colour-code bytes and three integer markers.
 */
package com.cydalia.scan;

public class WccResult {
	
	public byte[] result;
	public byte[] colorcode;
	public int flag = 0;
	public int type = 0;
	public int decodefrom = 0;

}
