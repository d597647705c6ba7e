/*
 * Sends HTTP requests through HttpURLConnection and returns the response body as a string, and
 * downloads a URL into a file. On a mobile network with a WAP proxy host, the request URL is
 * rewritten to point at the proxy and the real host goes in an X-Online-Host header; otherwise the
 * URL is used as given. The doRequest overloads all end in the five-argument one, which turns
 * runtime errors and socket timeouts into "-99", while doRequestForLbs returns "" for runtime
 * errors and throws IOException for timeouts. Both request methods share the static timeouts.
 */
package com.cydalia.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.cydalia.ExtendsActivity;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class BaseAuthenicationHttpClient {
	public static String TAG = "BaseAuthenicationHttpClient";
	public static String sessionId = "";
	private HttpParams params;
	/**
	 * Connect and read timeouts in milliseconds, applied by doRequest and doRequestForLbs: 8000
	 * means a stalled connect or read gives up after 8 seconds.
	 */
	private static int timeoutConnection = 8000;
	private static int timeoutRead = 8000;

	private BaseAuthenicationHttpClient() {
		params = new BasicHttpParams();
		// 关闭自动重定向,防止url被重定向
		HttpClientParams.setRedirecting(params, false);
		// 不使用默认UA
		HttpProtocolParams.setUserAgent(params, null);
	}
	
	/**
	 * 连接访问指定 URL
	 * 
	 * @param urlString
	 *            目标的url
	 * @param user
	 *            需要用户名、密码的用户名
	 * @param passwd
	 *            需要用户名、密码的密码
	 * @param params_obj
	 *            HashMap<String, String>
	 * @return 返回读取到的数据，连接失败时返回"-99"
	 * @throws IOException
	 */
	public static String doRequest(Context context,String urlString, String user, String passwd, Map<String, String> params_obj) throws IOException {
		HttpURLConnection uc =null;
		try {
			URL u;
			String host_Online = null;
			ConnectivityManager cm = (ConnectivityManager) context
	           .getSystemService( Context.CONNECTIVITY_SERVICE );
			// getActiveNetworkInfo returns null when there is no active network; the
			// NullPointerException on the next line is then caught below as a RuntimeException and
			// the method returns "-99".
			NetworkInfo netinfo = cm.getActiveNetworkInfo();
			if( netinfo.getType() == ConnectivityManager.TYPE_MOBILE ) {
				String proxyHost = Proxy.getDefaultHost();
				// A missing or empty system proxy falls back to the app's own lookup of the
				// current WAP proxy.
				if (proxyHost == null || proxyHost.equals("")) {
					proxyHost = ExtendsActivity.getCurWAPProxy(context);//请求当前的代理
				}
				int port = Proxy.getDefaultPort();
				// The default port is only tested against -1 and is never put into the rewritten
				// URL.
				if (proxyHost != null && port != -1
						&& !proxyHost.equals("")) {
					//先设定代理，没有的话再继续使用原地址
					if(proxyHost.equals("10.0.0.200")){
						// For this one proxy address the URL is kept as it is and no X-Online-Host
						// header is sent.
						u = new URL( urlString  );
					}else{
						String	onlineurl = urlString.substring(7);//去除‘http://’
						host_Online = onlineurl.substring(0,onlineurl.indexOf("/"));
						String proxyurl="http://"+proxyHost+onlineurl.substring(onlineurl.indexOf("/"));
						//这里使用WAP代理的时候，在请求中要加上host，host为直连请求值
						u = new URL( proxyurl  );
					}
				}else{
					u = new URL( urlString  );
				}
			}else{
				u = new URL( urlString  );
			}
			try {
				uc = (HttpURLConnection) u.openConnection();
				// host_Online is set only on the proxy rewrite path, so the header is sent only
				// when the URL no longer names the real host.
				if (host_Online != null) {
					uc.setRequestProperty("X-Online-Host", host_Online);
				}
			} catch (RuntimeException ex) {
				ex.printStackTrace();
				return "-99";
			} catch (SocketTimeoutException ex) {
				// ConnectFail
				ex.printStackTrace();
				return "-99";
			}
			uc.setConnectTimeout( timeoutConnection );
			uc.setReadTimeout( timeoutRead );
			uc.setDoInput( true );
			uc.setDoOutput( true );
			uc.setDefaultUseCaches( false );
			uc.setRequestProperty( "Accept", "text/html" );
			uc.setRequestProperty( "Connection", "close" );
			// 用作验证用户登陆时用
			if ((user != null) && !"".equals( user ) && (passwd != null) && !"".equals( passwd ) ) {
				// Sent only when both user and passwd are non-null and non-empty.
				uc.setRequestProperty( "Authorization", user + passwd );
			}
			if ( params_obj != null && !params_obj.isEmpty() ) {
				// HashMap 里面转换指定的字符串
				StringBuffer sb = new StringBuffer();
				for (Map.Entry<?, ?> entry : params_obj.entrySet() ) {
					// Each pair becomes "&key=value", with key and value URL-encoded as UTF-8;
					// {a="1 2"} gives "&a=1+2".
					sb.append( "&" ).append( URLEncoder.encode( String.valueOf( entry.getKey() ), "UTF-8" ) ).append( "=" ).append( URLEncoder.encode( String.valueOf( entry.getValue() ), "UTF-8" ) );
				}
				// Removes the leading "&" of the first pair, so the body reads "a=1+2&b=...".
				sb.deleteCharAt( 0 );
				// 设置URL 的POST 内容 UTF-8 编码
				byte[] data = sb.toString().getBytes( "UTF-8" );
				// The length is the byte count of the UTF-8 body, so a character that encodes to
				// two bytes counts as 2.
				uc.setRequestProperty( "Content-Length", String.valueOf(data.length) );
				uc.getOutputStream().write( data );
			}
			// 获取读取到的数据内容
			InputStream in = uc.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// 循环读取数据到指定的变量内
			for( int b = in.read();  b != -1;  b = in.read() ) {
				baos.write( b );
			}
			byte[] byt = baos.toByteArray();
			// Decodes with the platform default charset, not one taken from the response headers.
			String json=new String(byt);//转换成String
			baos.flush();
			baos.close();
			byt=null;
			// Whitespace at both ends is trimmed, so a body that is all whitespace returns "".
			return json.trim();
		} catch (RuntimeException ex) {
			// ConnectFail
			ex.printStackTrace();
			// A MalformedURLException and any other IOException except a socket timeout is not
			// caught here and reaches the caller.
			return "-99";
		} catch (SocketTimeoutException ex) {
			// ConnectFail
			ex.printStackTrace();
			return "-99";
		} finally {
			if( uc != null ) {
				uc.disconnect();
			}
		}
	}

	// 带有验证信息的url
	public static String doRequest(Context context,String urlString, String user, String passwd)
			throws IOException {
		return doRequest(context,urlString, user, passwd, null);
	}

	// 不带有验证信息
	public static String doRequest(Context context,String urlString) throws IOException {
		return doRequest(context,urlString, null, null, null);
	}
    //POST
	public static String doRequest(Context context,String urlString,
			Map<String, String> params_obj) throws IOException {
		return doRequest(context,urlString, null, null, params_obj);
	}

	/**
	 * Works like doRequest, but the caller chooses the charset and passes a ready-made query
	 * string as the body.
	 */
	public  static String doRequestForLbs(Context mContext,
			String urlString, String CharSet, String Query, boolean CheckNetWorkType) throws IOException {
		if (CharSet==null) {
			// A null charset becomes UTF-8 for both the Charset header and the decoding of the
			// response.
			CharSet = "UTF-8";
		}
		HttpURLConnection conn =null;
		try {
			ConnectivityManager cm = (ConnectivityManager) mContext
	           .getSystemService( Context.CONNECTIVITY_SERVICE );
			NetworkInfo netinfo = cm.getActiveNetworkInfo();
			URL url;
			String hostname=null;
			if( netinfo.getType() == ConnectivityManager.TYPE_MOBILE ) {
				String proxyHost = Proxy.getDefaultHost();
				if (proxyHost == null || proxyHost.equals("")) {
					proxyHost = ExtendsActivity.getCurWAPProxy(mContext);//请求当前的代理
				}
				// With the port fixed at 80, only the proxy host decides, and any non-empty host
				// triggers the rewrite without the exception doRequest makes.
				int port = 80;
				if (proxyHost != null && port != -1
						&& !proxyHost.equals("")) {
					String	onlineurl = urlString.substring(7);//去除‘http://’
					 hostname = onlineurl.substring(0,onlineurl.indexOf("/"));
						String proxyurl="http://"+proxyHost+onlineurl.substring(onlineurl.indexOf("/"));
						//这里使用WAP代理的时候，在请求中要加上host，host为直连请求值
						url = new URL( proxyurl  );
				}else{
					url = new URL( urlString  );
				}
			}
			else {
				url = new URL( urlString  );
			}
			try {
				conn = (HttpURLConnection) url.openConnection();
				if(hostname!=null){
					conn.setRequestProperty("X-Online-Host", hostname);
				}
			} catch (RuntimeException ex) {
				return "";
			} catch (SocketTimeoutException ex) {
				// ConnectFail
				throw new IOException();
			}
			if( conn!=null ) {
				conn.setConnectTimeout( timeoutConnection );
				conn.setDoInput( true );
				conn.setDoOutput( true );
				conn.setDefaultUseCaches( false );
				conn.setRequestProperty( "Accept", "text/html" );
				conn.setRequestProperty( "Charset", CharSet );
				conn.setRequestProperty( "Connection", "close" );
				if ( Query !=null ) {
					// Any non-null Query, even an empty one, makes this a POST; its bytes use the
					// platform default charset, not CharSet.
					conn.setRequestMethod("POST");
					conn.getOutputStream().write( Query.getBytes() );
					conn.getOutputStream().flush();
					conn.getOutputStream().close();
				}
				conn.connect();
			}
			else {
				return "";
			}
			conn.setReadTimeout( timeoutRead );
			InputStream is = conn.getInputStream();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is,CharSet));
			String line;
			StringBuffer strBuf = new StringBuffer( 256 );
			try {
				for (; (line = rd.readLine()) != null; ) {
					// readLine strips line endings, so a body "a\nb" comes back as "ab".
					strBuf.append(line);
				}
				rd.close();
			} catch (Exception e) {
				// Any read failure, including a decoding error, is rethrown as a new IOException
				// without the original cause.
				throw new IOException();
			}
			if( conn!=null ) {
				conn.disconnect();
			}
			return strBuf.toString();
		} catch (RuntimeException t) {
			return "";
		} catch (SocketTimeoutException t) {
			// ConnectFail
			throw new IOException();
		}  finally {
			if( conn!=null ) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Downloads szUrl to fileName and reports success through the size check at the end.
	 */
	public static boolean  LoadFile(Context mContext,String szUrl,String fileName){
		boolean bRet = false;
		if (szUrl == null || "".equals(szUrl) || fileName == null || "".equals(fileName)) {
			return false;
		}
		InputStream is = null;
		FileOutputStream output = null;
		try {
			// A null connection returns false before any file is touched.
			HttpURLConnection conn = HardWare.EncapNetwork(szUrl, mContext);
			if (conn == null) {
				return false;
			}
			is = conn.getInputStream();
			output = null;
			byte[] buffer = new byte[256];
			conn.connect();
			// Only status codes below 400 are written; the old file is deleted and a new one
			// opened.
			if (conn.getResponseCode() < 400) {
				File file = new File(fileName);
				file.delete();
				file = new File(fileName);
				output = new FileOutputStream(file);
				while(is!=null){
					// Reads in 256-byte chunks; a read of 0 or -1 ends the loop.
					int len = is.read(buffer);
					if (len>0) {
						output.write(buffer,0,len);
					}else {
						break;
					}
				}
			}
			conn.disconnect();
			if (output!=null) {
				output.close();
			}
			try {
				is.close();
			} catch (Exception e) {
				// If closing the input fails, the file is deleted, so its length reads 0 and the
				// method returns false.
				File file = new File(fileName);
				file.delete();
			}
		} catch (Exception e) {
			// Any exception closes both streams, deletes the partial file and returns false.
			closeQuietly(output);
			closeQuietly(is);
			File file = new File(fileName);
			file.delete();
			return bRet;
		}
		File file = new File(fileName);
		// A file under 100 bytes is deleted and counts as failure: a 99-byte download returns
		// false, a 100-byte one returns true.
		if(file.length()<100){
			file.delete();
			bRet = false;
		}else{
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Closes c, skipping null and swallowing IOException, so cleanup inside a catch block cannot
	 * throw again.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
