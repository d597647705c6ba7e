/*
 * Static helpers for reading this package's label, meta-data and signing-certificate digest, and
 * for URL coding, request signing, hex encoding and bitmap downsizing. signParams builds a sorted
 * string with urlEncode and passes it to signString, which mixes in the sign key from
 * DataConverter. compressBitmap asks getSampleSize for a downsampling factor. The lookups print or
 * swallow their exceptions and return null or an empty string.
 */
package com.cydalia.rbscanlib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;

public class AppUtil {

	/**
	 * Locks on the class, and any failure, such as a label id that Resources cannot resolve,
	 * yields null.
	 */
	public synchronized static String getAppLabel(Context context){
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			int labelRes = info.applicationInfo.labelRes;
			return context.getResources().getString(labelRes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getMetaData(Context ctx, String metaName){
		String packageName = ctx.getPackageName();
		try {
			ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(
					packageName, PackageManager.GET_META_DATA);
			// Gives "" when there is no meta-data bundle, or when the key is missing or is not a
			// string.
			return appInfo.metaData == null ? "" : appInfo.metaData.getString(metaName, "");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Reads only the header, so the stream is used up afterwards. The shorter side picks the
	 * factor: above 4000 gives 4, 2001 to 4000 gives 2, and anything else gives 1, so 3000x5000
	 * gives 2.
	 */
	public static int getSampleSize(InputStream is){
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeStream(is, null, options);
	    int i = options.outHeight;
	    int j = options.outWidth;
	    int k = i;
	    int sampleSize;

	    if(k > j)
	    	k = j;
	   
	    if( k > 2000 && k <= 4000)
	    	sampleSize = 2;
	    else if(k > 4000)
	    	sampleSize = 4;
	    else
	    	sampleSize = 1;

	    return sampleSize;
	}
	
	
	/**
	 * URL encode
	 */
	public static String urlEncode(String str) {
		// Null and empty input both give "", and UTF-8 form encoding turns a space into "+".
		if (str == null || "".equals(str))
			return "";

		try {
			return URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * URL decode
	 */
	public static String urlDecode(String str) {
		if (str == null || "".equals(str))
			return "";

		try {
			return URLDecoder.decode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * Rewrites the map in place: keys are sorted, any old "sign" entry is skipped, and each name
	 * is joined to its encoded value with no separators, so {b="2", a="x y"} gives "ax+yb2". A
	 * null value adds the text "null".
	 */
	public static void signParams(HashMap<String, String> postParams) {
		Object[] ks = postParams.keySet().toArray();

		String[] paramNames = new String[ks.length];
		System.arraycopy(ks, 0, paramNames, 0, ks.length);
		
		Arrays.sort(paramNames);

		StringBuilder sBuilder = new StringBuilder(256);
		for (int i = 0; i < paramNames.length; ++i) {
			String pName = paramNames[i];
			if (!"sign".equals(pName)) {
				String pValue = postParams.get(pName);
				sBuilder.append(pName).append(pValue !=null ? AppUtil.urlEncode(pValue):pValue);
			}
		}
		postParams.put("sign", signString(sBuilder.toString()));
	}
	
	/**
	 * Digests only the first signing certificate, and a failed lookup gives "".
	 */
	public static String getAppSignature(Context ctx){
		try {
			Signature sig=ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
			return md5Hex(sig.toByteArray());
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Takes the MD5 of the input, puts it between two copies of the sign key, and hashes the
	 * result again.
	 */
	public static String signString(String str) {
		String signkey = DataConverter.getSignKey();
		return DataConverter.getMD5(signkey
				+ DataConverter.getMD5(str) + signkey);
	}

	/**
	 * Produces lowercase hex with two characters per byte, so a byte 0x0A gives "0a" and a digest
	 * gives 32 characters. Returns "" if MD5 is unavailable.
	 */
	public static String md5Hex(byte[] digestString) {
		StringBuffer md5StrBuff = new StringBuffer();
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(digestString);
			byte[] byteArray = digest.digest();
			for (int i = 0; i < byteArray.length; i++) {
				if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
					md5StrBuff.append("0").append(
							Integer.toHexString(0xFF & byteArray[i]));
				} else {
					md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
				}
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5StrBuff.toString();
	}
	
	static final char[] HEX_CHAR_TABLE = { 
		'0', '1', '2', '3', '4', '5', '6', '7', '8', 
		'9', 'a', 'b', 'c', 'd', 'e', 'f' 
	};    
	
	/**
	 * Reads exactly the first 16 bytes, so a shorter array throws ArrayIndexOutOfBoundsException.
	 * For example, byte 0xAB gives "ab".
	 */
	public static String bytesToHex(byte[] md5Bytes) {
		int md5Bytelen = 16;
		char[] hexValue = new char[md5Bytelen * 2];  
		int k = 0;  
		for (int i = 0; i < md5Bytelen; i++) {
			int val = ((int) md5Bytes[i]) & 0xff;//如果是负数，转换成正数
			hexValue[k++] = HEX_CHAR_TABLE[val >>> 4 & 0xf];//右移4位等于除以16
			hexValue[k++] = HEX_CHAR_TABLE[val & 0xf];
		}
		return new String(hexValue);      
	}   
	  

	public static Bitmap compressBitmap(Bitmap bitmap){
		//根据外部分辨率动态计算压缩倍数
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
		if( (baos.toByteArray().length /1024) > 1024 ){
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
		}
		
		// Two streams over the same bytes are needed because getSampleSize consumes the first. For
		// example, 6000x4500 has a shorter side of 4500 and decodes at a quarter size, 1500x1125.
		// A failed decode returns null.
		InputStream in = new ByteArrayInputStream(baos.toByteArray());
	
		int sampleSize = getSampleSize(in);
		
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inJustDecodeBounds=false;
		options.inSampleSize = sampleSize;
		
		in = new ByteArrayInputStream(baos.toByteArray());
		Bitmap aimBitmap=BitmapFactory.decodeStream(in, null, options);

		return aimBitmap;
	}
	
	/**
	 * Assumes 4 bytes per pixel in R, G, B, A order, as ARGB_8888 stores them, and drops every
	 * fourth byte, so the 8 bytes of a 2x1 bitmap give 6.
	 */
	public static byte[] bitmapToRgb(Bitmap bitmap){
		final int price = 4;
		ByteBuffer buf = ByteBuffer.allocate(bitmap.getByteCount());
		bitmap.copyPixelsToBuffer(buf);
		
		byte[] tmpBuf = buf.array();
		byte[] retBuf = new byte[(tmpBuf.length/price)*(price-1)];
		
		for(int i = 0; i < (tmpBuf.length/price); ++i){
			retBuf[0 + i*3] = tmpBuf[0 + i*price];//red
			retBuf[1 + i*3] = tmpBuf[1 + i*price];//green			
			retBuf[2 + i*3] = tmpBuf[2 + i*price];//blue

		}
		
		return retBuf;
	}
}
