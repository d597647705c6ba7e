/*
 * Sends HTTP requests over connections obtained from HardWare and downloads a URL to a file. The
 * response comes back as a string that holds either the body or a short numeric status. The public
 * doRequest and doOuterRequest overloads choose the gzip flag and fill in defaults.
 * doRequestInternal defaults the charset and retries once on "1023", and the private doRequest
 * configures, sends and reads a single connection. Callers must tell a body apart from codes such
 * as "254", "255", "403" or "1024" themselves, because both arrive in the same string.
 */
package com.cydalia.util;

import android.content.Context;
import android.os.Build;

import com.cydalia.scan.WccBarcode;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

public class WccHttpClient {
	public static final String TAG="WccHttpClient";
	
	/**
	 * Both timeouts are in milliseconds, as HttpURLConnection expects, so 90000 allows 90 seconds
	 * to connect and 90 seconds between reads.
	 */
	public static final int timeoutConnection = 90000;
	public static final int timeoutRead = 90000;

    private WccHttpClient() { }
    
    public static String doRequest(Context con,String url,String charset,String nvps,boolean reqSecurity,boolean resSecurity)
    {
    	String res=null;
    	boolean isGzip = false;
    	
    	// Gzip is asked for only when HardWare.getNetType() returns something other than 1; apart
    	// from that flag, both branches make the same call.
    	if(HardWare.getNetType()==1)
    	{
    		res = doRequestInternal(con, url, charset, nvps, isGzip, reqSecurity, resSecurity);
    	}else
    	{
    		isGzip = true;
    		res = doRequestInternal(con, url, charset, nvps, isGzip, reqSecurity, resSecurity);
    	}

    	return res;
    }

    /**
     * Unlike doRequest, this never asks for gzip, whatever the network type.
     */
    public static String doOuterRequest(Context con,String url,String charset,String nvps,boolean reqSecurity,boolean resSecurity){
    	boolean isGzip = false;
    	String res =doRequestInternal(con, url, charset, nvps, isGzip, reqSecurity, resSecurity);
    	return res;
    }
    
    /**
     * Same as the other doOuterRequest with resSecurity fixed to false, so the body comes back as
     * a plain string of the received bytes.
     */
    public static String doOuterRequest(Context con,String url,String charset,String nvps,boolean reqSecurity){
    	boolean isGzip = false;
    	boolean resSecurity = false;
    	String res =doRequestInternal(con, url, charset, nvps, isGzip, reqSecurity, resSecurity);
    	return res;
    }
    
    private static String doRequestInternal(Context con,String url,String charset,String nvps,boolean isGzip,boolean reqSecurity,boolean resSecurity) 
	{
		// A null charset becomes UTF-8; the value only fills the Charset request header further
		// down.
		if(charset==null)
		{
			charset="UTF-8";
		}
		
		HttpURLConnection connection = HardWare.getNetworkConnection(url, reqSecurity, resSecurity);
		String res = doRequest(connection, charset, nvps, isGzip, resSecurity,false);
		
		// The private doRequest returns "1023" when the reply has no readable status code. A fresh
		// connection is then opened and the request is sent once more, and a second "1023" is
		// returned as it is.
		if("1023".equals(res)){
			connection = HardWare.getNetworkConnection(url, reqSecurity, resSecurity);
			res = doRequest(connection, charset, nvps, isGzip, resSecurity,false);
		}
		
		return res;
	}
    
    /**
     * Returns "254" when no connection is given or an exception escapes, and "255" on thread
     * interrupt. A status of 400 or above comes back as its number in text, -1 as "1023", and a
     * gzip stream that cannot be opened as "1024"; anything else returns the body. The finally
     * block disconnects any non-null connection, including after the early returns.
     */
    private static String doRequest(HttpURLConnection connection,String charset,String nvps,
    		boolean isGzip,boolean resSecurity,boolean isKeepAlive){
		String res = null;
		
		if(connection==null){
			res = "254";
			if(connection != null){
				connection.disconnect();
	         }
		}else{
			try
			{
		    	connection.setConnectTimeout(timeoutConnection);
		    	connection.setReadTimeout(timeoutRead);
		    	
		    	if(isKeepAlive)
		    		HardWare.setKeepAlive(connection);
		    	// From API level 14 upward, the request asks for the connection to be closed after
		    	// the response instead of kept open.
		    	if(Build.VERSION.SDK_INT>13)
		    		connection.setRequestProperty("Connection", "close");
				connection.setRequestProperty("Accept", "*/*");
				if(isGzip){
					connection.setRequestProperty("Accept-Encoding", "gzip, deflate");   
				}else{
					connection.setRequestProperty("Accept-Encoding", "identity");
				}
				connection.setRequestProperty("Charset", charset);
				connection.setUseCaches(false);
				// 发送POST请求必须设置如下两行
	
				connection.setDoInput(true);  
				// A non-null nvps makes the call a POST whose body is nvps's bytes; a null one
				// makes it a plain GET with no body.
				if(nvps!=null) connection.setDoOutput(true);   //POST
				
				if(nvps!=null)
				{
					connection.setRequestMethod("POST");
					connection.getOutputStream().write(nvps.getBytes()); 
					connection.getOutputStream().flush();
					connection.getOutputStream().close();
				}else connection.setRequestMethod("GET");
	
				// Response Code
				int nResCode=-1;
				connection.connect();
	
				// An interrupt after connecting ends the call with "255" before the status is
				// read.
				if(Thread.currentThread().isInterrupted()) {
					res = "255";
					return res;
				}
	
				try {
					// An IOException while reading the status is treated as 500, so the caller
					// gets "500".
					nResCode = connection.getResponseCode();
				} catch (IOException ioException) {
					nResCode = 500;
				}
				// Example: a 404 gives "404"; a 403 takes its own branch but yields the same text,
				// "403".
				if (nResCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
					if(nResCode == HttpURLConnection.HTTP_FORBIDDEN){
						res = "403";
						return res;
					}else{
						res = "" + nResCode;
						return res;
					}
				} else if(nResCode == -1) {
					res = "1023";
					return res;
				}
	
				InputStream xmlStream = null;
				if(isGzip){
					try {
						// The GZIPInputStream constructor reads the gzip header at once, so a body
						// that is not gzip fails here and gives "1024".
						xmlStream = new GZIPInputStream(connection.getInputStream());
					} catch (Exception exIn) {
						exIn.printStackTrace();
						res = "1024";
						return res;
					}
				}else{
					xmlStream = connection.getInputStream();
				}
	
				int readCount;
				boolean hasMoreDataInStream=true;
				byte[] readData = new byte[4096];
				ByteArrayOutputStream resBAOS = new ByteArrayOutputStream();
				boolean isUserCancel = false;
	
	    		// Reads in 4096-byte chunks until read returns -1, checking for an interrupt
	    		// before each chunk so a long response can be cancelled.
	    		while(hasMoreDataInStream && xmlStream!=null)
	    		{
	    			if(Thread.currentThread().isInterrupted()) {
	    				isUserCancel = true;
	    				break;
	    			}
					try {
						readCount = xmlStream.read(readData);
						if(readCount<0) {//	0,End of data
							hasMoreDataInStream=false;
						}else{
							resBAOS.write(readData, 0, readCount);
						}
					} catch (EOFException e) {
						e.printStackTrace();
						hasMoreDataInStream = false;
					}
				}
	    		try {
	    			xmlStream.close();
	    		} catch (Exception e) {
	    		}
	    		
	    		// A cancelled read throws away the partial body and returns "255".
	    		if(isUserCancel){
	    			resBAOS.close();
	    			res="255";
	    			return res;
	    		}
	
	    		// With resSecurity, the raw bytes and their count go through WccBarcode's deRes
	    		// before becoming a string. An UnsatisfiedLinkError there sets WccBarcode.isLibOk
	    		// to false and yields "254".
	    		if(resSecurity){
			        try {
			        	res = new String(WccBarcode.getInstance().deRes(resBAOS.toByteArray(), resBAOS.size()));
					} catch (UnsatisfiedLinkError e) {
						WccBarcode.isLibOk=false;
						res = "254";
						e.printStackTrace();
					}
	    		}else{
	    			res = new String(resBAOS.toByteArray());
	    		}
	
	    		resBAOS.close();
			}catch (Exception e) {
				res="254";
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
		return res;
    }

    
    /**
     * Makes a GET with the default UTF-8 charset and with resSecurity off.
     */
    public static String doRequest(Context con,String url,boolean reqSecurity)
    {
    	return doRequest(con, url, null, null, reqSecurity, false);
    }
    
    public static String doRequest(Context con,String url,boolean reqSecurity,boolean resSecurity) 
	{
    	return doRequest(con, url, null, null, reqSecurity, resSecurity);
	}
    
    /**
     * Returns false for empty arguments, for any exception, for an interrupt, or when the saved
     * file is under 100 bytes. On an exception or an interrupt, the file at saveFile is deleted.
     */
    public static boolean LoadFile(String strFile,String saveFile)
    {
    	if(strFile==null || "".equals(strFile) || saveFile==null || "".equals(saveFile))
    		return false;
    	boolean isUserCancel = false;
    	HttpURLConnection connection =null;
    	InputStream xmlStream = null;
    	FileOutputStream fos = null;
    	try{
			connection = HardWare.getNetworkConnection(strFile,false, false);
			if(connection!=null)
			{
				connection.setConnectTimeout(timeoutConnection);
		    	HardWare.setKeepAlive(connection);
		    	if(Build.VERSION.SDK_INT>13)
		    		connection.setRequestProperty("Connection", "close");
				xmlStream = connection.getInputStream();
				connection.connect();
				
				connection.setReadTimeout(timeoutRead);
				int nResCode=-1;
				nResCode = connection.getResponseCode();
				// An error status leaves xmlStream null, so no file is written in this call.
				if (nResCode >= HttpURLConnection.HTTP_BAD_REQUEST) 
				{
					xmlStream.close();
					xmlStream = null;
				}
			}else
			{
				xmlStream = WccHttpClient.class.getResourceAsStream(strFile.replace("file://", ""));
			}
			
			if(xmlStream!=null){
				File file = new File(saveFile);
				fos = new FileOutputStream(file);
				
    			byte[] readData = new byte[4096];
    			int readCount;
    			boolean hasMoreDataInStream=true;
			
				while(hasMoreDataInStream && xmlStream!=null)
				{
					if(Thread.currentThread().isInterrupted()) {
						isUserCancel = true;
						break;
					}
					
					try {
						readCount = xmlStream.read(readData);
						if(readCount<0) {//	0,End of data
							hasMoreDataInStream=false;
						}else{
							fos.write(readData, 0, readCount);
						}
					} catch (EOFException e) {
						e.printStackTrace();
						hasMoreDataInStream = false;
					}
				}
				
				if(fos!=null)
					fos.close();
			}
			
			try {
    			if(xmlStream!= null)
    				xmlStream.close();
    		} catch (Exception e) {
    		}
			
			// The interrupt is turned into an exception so that the catch below deletes the
			// partial file and returns false.
			if(isUserCancel)
    		{
    			throw new Exception("user cancel LoadFile!");
    		}
		}catch (Exception e) {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
			}
			File file = new File(saveFile);
			file.delete();
			return false;
		}finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		// files shorter than 100 bytes are treated as failed downloads
		File file = new File(saveFile);
		if(file.length()<100){
			file.delete();
			return false;
		}else 
			return true;
    }
}
