/*
 * Holds one banknote recognition result: a status that starts at -1, the raw serial-number bytes
 * and their text form, the note's bounding rectangle, three RGB colour samples and a similarity
 * score.
 */
package com.cydalia.common;

import com.cydalia.scan.BarcodeScanActivity;

public class RMBResult 
{
	// 识别结果
	public int  _iStatus = -1;

	public byte chSnNumber[];
	public String number;
	
	// 币值坐标
	public int  _rect_left;
	public int  _rect_top;
	public int  _rect_right;
	public int  _rect_bottom;	
		
	// 颜色值
	public int  _colorDark_r;
	public int  _colorDark_g;
	public int  _colorDark_b;
	public int  _colorRed_r;
	public int  _colorRed_g;
	public int  _colorRed_b;
	public int  _colorGreen_r;
	public int  _colorGreen_g;
	public int  _colorGreen_b;

	
	// 相似度
	public float   _fSimilarity;
	
	 /**
	  * Fills number from chSnNumber, so chSnNumber must be set first.
	  */
	 public void ConvertNumber()
	 {
		 number = BarcodeScanActivity.convertDataToString(chSnNumber);
	 }
}
