/*
 * Runs one diagnostic HTTP request and builds a readable trace of the active network, the carrier
 * proxy, the response headers and the body in the resultStatus field. sendTestMessage returns the
 * trimmed body for a 200 response and an empty string for other codes. When an exception is
 * caught, it returns the trace instead. Each call overwrites result and resultStatus, so
 * getNetStatus reports on the most recent call.
 */
package com.cydalia.nettest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class DataConnectTest {
	
    /**
     * Both timeouts are in milliseconds: 10 seconds to connect and 10 seconds to read.
     */
    private final static int timeoutConnection = 10000;
	private final static int timeoutRead = 10000;
	
	private NetworkInfo networkInfo;
	private HttpParams params = new BasicHttpParams();
	private String result = "";
	private String resultStatus = "获取结果--";

	public DataConnectTest(){
		HttpClientParams.setRedirecting(params, false);
		HttpProtocolParams.setUserAgent(params, null);
	}
	/**
	 * A requestType of 1 turns the request into a POST; any other value leaves the default GET.
	 */
	public String sendTestMessage(Context context ,String strUrl ,int requestType) throws IOException{
		HttpURLConnection uc = null;
		result = "";
		resultStatus = "获取结果:";
		
		try{
			ConnectivityManager cmgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active; the getTypeName call
            // below then throws a NullPointerException, which the RuntimeException handler reports
            // as no network connection.
            networkInfo = cmgr.getActiveNetworkInfo();
            
            resultStatus = resultStatus +"\n网络类型：";
            resultStatus = resultStatus + networkInfo.getTypeName();
            
            NetworkInfo.DetailedState dState=networkInfo.getDetailedState();
            resultStatus = resultStatus + "\n联网状态:";
            resultStatus = resultStatus + dState;
            
            resultStatus = resultStatus + "\nExtraInfo:";
            resultStatus = resultStatus + networkInfo.getExtraInfo();
            
            resultStatus = resultStatus + "\nReason:";
            resultStatus = resultStatus + networkInfo.getReason();
            
            resultStatus = resultStatus + "\nSubtypeName:";
            resultStatus = resultStatus + networkInfo.getSubtypeName();
            
            URL url ;
            
            if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)//mobile
            {
                String host = Proxy.getDefaultHost();
                int port = Proxy.getDefaultPort();
                resultStatus = resultStatus + "\nhost:";
                resultStatus = resultStatus + host;
                resultStatus = resultStatus + "\nport:";
                resultStatus = resultStatus + port;
                
                if(host == null)
                {
                	url = new URL(strUrl );                                
                }
                else
	                if(host.equals("10.0.0.200") || !"http".equals(new URL(strUrl).getProtocol()))
	                {
	                	url = new URL(strUrl  );                   
	                }
	                else //route through the carrier proxy, passing the real host in a header
	                {
	                	URL oriUrl = new URL(strUrl);
	                	String oriStr = oriUrl.getFile();
	                    String realhost = oriUrl.getAuthority();
	                     
	                    String endWithStr = oriUrl.getPath().length() == 0 ? "/" + oriStr : oriStr;
	                    String urlStr = "http://" + host + endWithStr;
	                    
	                    url = new URL(urlStr);
	                    // The connection is opened here so the header can be set; the null check
	                    // below keeps it from being reopened.
	                    uc = (HttpURLConnection)url.openConnection();
	                    uc.setRequestProperty("X-Online-Host", realhost);
	                                     
	                }
            }
            else
            {
			    url = new URL(strUrl );
            }	
           
			if (uc == null) {
				uc = (HttpURLConnection)url.openConnection();
			}
			
			uc.setConnectTimeout(timeoutConnection); 
           
			if(requestType == 1  )
            {
            	uc.setRequestMethod("POST");
            	uc.setDoInput(true);
            	uc.setDoOutput(true);
            	uc.setDefaultUseCaches(false);
            	uc.setRequestProperty("Accept", "text/html");
            	uc.setRequestProperty("Connection", "close");
            }
			
			uc.setReadTimeout(timeoutRead);
			
			// getResponseCode sends the request, so both timeouts and the POST settings must be
			// applied before this call.
			int resultCode = uc.getResponseCode();
			resultStatus = resultStatus +"\nResponseCode:";
			resultStatus = resultStatus +uc.getResponseCode();
			
			resultStatus = resultStatus +"\nResponseMessage:";
			resultStatus = resultStatus +uc.getResponseMessage();
			
			resultStatus = resultStatus +"\nErrorStream:";
			// Appends the error stream object's string form, not its contents.
			resultStatus = resultStatus +uc.getErrorStream();

			resultStatus = resultStatus +"\n====================";
			
			resultStatus = resultStatus +"\nHeaderFields:";
			resultStatus = resultStatus +uc.getHeaderFields();
			
			if(resultCode == 200)
            { 	
                // The body is read one byte at a time into memory and decoded with the platform
                // default charset; the logged length counts characters, not bytes.
                InputStream in = uc.getInputStream();
                ByteArrayOutputStream outString = new ByteArrayOutputStream();
               
				int content = 0;
             
				while((content=in.read())!=-1){
					outString.write(content);
				}
				String line = outString.toString();
				
				resultStatus = resultStatus +"\n==================";
				resultStatus = resultStatus +"\n内容长度:";
				resultStatus = resultStatus +line.length();
			
				outString.flush();
				outString.close();
				result = line.trim();
				resultStatus = resultStatus +"\nresult:";
				resultStatus = resultStatus +result;
            }
			else
			{
				resultStatus = resultStatus +"\nresult:";
				resultStatus = resultStatus +"\n响应码错误,无法获取结果";
			}
			return result;
		}
		catch(IOException ex){
			resultStatus = resultStatus +"\nIOException:";
			resultStatus = resultStatus +ex.toString();
			ex.printStackTrace();
			
		}
		catch(RuntimeException ex){
			resultStatus = resultStatus +"\nRuntimeException:";
			resultStatus = resultStatus +ex.toString();
			
			if(networkInfo == null)
            {
				resultStatus = resultStatus +"\nnetworkInfo is null,无网络连接";
            }
			ex.printStackTrace();
		}
		finally{
			// The connection is closed on every path once it has been opened, including success
			// and both exception paths.
			if (uc!=null) {
				uc.disconnect();
			}
		}		
		return resultStatus;
	}	
	
	/**
	 * Returns the trace from the latest sendTestMessage call, even when that call returned the
	 * body, or the initial text if no call has run yet.
	 */
	public String getNetStatus()
	{
		return resultStatus;
	}
	
	
}
