/*
 * Holds one public on/off flag for each barcode symbology, and all of them start false, so a
 * caller enables only the formats it needs.
 */
package com.cydalia.common;

public class BarcodeFormats {
	public boolean Upce;
	public boolean Ean8;
	public boolean Ean13;
	public boolean Sticky;
	public boolean QRCode;
	public boolean Code128;
	public boolean Code39;
	public boolean Code93;
	public boolean DataMatrix;
	public boolean RSS14;
	public boolean ITF;
	
	public BarcodeFormats()
	{
		 Upce = false;
		 Ean8 = false;
		 Ean13 = false;
		 Sticky = false;
		 QRCode = false;
		 Code128 = false;
		 Code39 = false;
		 Code93 = false;
		 DataMatrix = false;
		 RSS14 = false;
		 ITF = false;
	}
}
