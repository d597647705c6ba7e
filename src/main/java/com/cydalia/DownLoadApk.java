/*
 * Downloads a file over HTTP to a local path and reports its size, progress and outcome to an
 * optional Handler. On a mobile connection with a proxy host available, getFileSize and
 * setDataSource both rewrite the URL to go through that host and pass the real host in an
 * X-Online-Host header. setDataSource creates the parent directory, streams the body in 512-byte
 * chunks and posts progress (what 4), completion (what 5) or failure (what -1) messages. The
 * shared static flag WccConstant.bIsCancelUpgrade stops a running download and is reset once seen.
 */
package com.cydalia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Handler;
import android.os.Message;

import com.cydalia.util.WccConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadApk {
	private Context context = null;
	private String downloadUrl = null;
	private Handler handler = null;
	private String savepath = null;
	private long fileSize = 0;

	public DownLoadApk(Context con, String url, Handler handler, String save) {
		context = con;
		this.downloadUrl = url;
		this.handler = handler;
		this.savepath = save;

	}

	/**
	 * Returns the server's Content-Length, which is -1 when the header is absent; on IOException
	 * it returns the last stored fileSize, 0 if none was ever read.
	 */
	public long getFileSize() {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			HttpURLConnection conn;
			if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				String host = Proxy.getDefaultHost();
				if (host == null || host.equals("")) {
					host = ExtendsActivity.getCurWAPProxy(context);
				}
				int port = 80;
				// Route through the WAP proxy, passing the real host in a header
				if (host != null && port != -1 && !host.equals("")) {
					String realLink = downloadUrl.substring(7);
					String realHost = realLink.substring(0, realLink
							.indexOf("/"));
					String newUrl = "http://"
							+ host
							+ realLink.substring(realLink
									.indexOf("/"));
					URL url = new URL(newUrl);
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestProperty("X-Online-Host",
							realHost);
				} else {
					URL url = new URL(downloadUrl);
					conn = (HttpURLConnection) url.openConnection();
				}
			} else {
				URL url = new URL(downloadUrl);
				conn = (HttpURLConnection) url.openConnection();
			}
			conn.connect();
			fileSize = conn.getContentLength();
			conn.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileSize;
	}

	/**
	 * Creates every missing directory in the path; failures are only logged.
	 */
	public void createPath(String string) {
		try {
			File path = new File(string);
			if (!path.exists())
				path.mkdirs();
		} catch (Exception s) {
			s.printStackTrace();
		}
	}

	/**
	 * Returns everything before the last slash, e.g. "/sdcard/app/x.apk" gives "/sdcard/app"; a
	 * path without a slash makes substring throw.
	 */
	public String getPathName(String string) {

		int separatorIndex = string.lastIndexOf("/");

		return string.substring(0, separatorIndex);
	}

	/**
	 * Blocks until the download ends, so it must run off the main thread; the target file is
	 * created, even if empty, before the response code is checked.
	 */
	public void setDataSource() throws Exception {
		String pathName = getPathName(savepath);
		createPath(pathName);

		File file = new File(savepath);
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {

			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();

			if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				String host = Proxy.getDefaultHost();
				if (host == null || host.equals("")) {
					host = ExtendsActivity.getCurWAPProxy(context);
				}
				int port = 80;

				// Route through the WAP proxy, passing the real host in a header
				if (host != null && port != -1 && !host.equals("")) {
					String realLink = downloadUrl.substring(7);
					String realHost = realLink.substring(0, realLink
							.indexOf("/"));
					String newUrl = "http://"
							+ host
							+ realLink.substring(realLink
									.indexOf("/"));
					conn = (HttpURLConnection) new URL(newUrl)
							.openConnection();
					conn.setRequestProperty("X-Online-Host",
							realHost);
				} else {
					URL url = new URL(downloadUrl);
					conn = (HttpURLConnection) url.openConnection();
				}
			} else {
				URL url = new URL(downloadUrl);
				conn = (HttpURLConnection) url.openConnection();
			}

			is = conn.getInputStream();
			fos = new FileOutputStream(file);
			byte[] buf = new byte[512];

			conn.connect();

			int readLen = 0;
			int index = 0;

			if (conn.getResponseCode() < 400) {
				while (null != is) {
					// Clears the flag so the next download is not cancelled too; no completion
					// message is sent in this case.
					if (WccConstant.bIsCancelUpgrade) {
						WccConstant.bIsCancelUpgrade = false;
						break;
					}
					index++;
					int numRead = is.read(buf);
					// A read of zero or fewer bytes is taken as end of stream, which posts what 5
					// with a "context" value of 5.
					if (numRead <= 0) {
						// Download finished
						Message msg = new Message();
						msg.what = 5;
						msg.getData().putInt("context", 5);
						if (handler != null) {
							handler.sendMessage(msg);
						}
						break;
					}
					readLen += numRead;
					// Throttles progress to every tenth read, e.g. after 5120 bytes when every
					// read is full.
					if (index % 10 == 0) {
						updateProgressBar(readLen);
					}
					
					// A short read, such as the final partial chunk, reports progress at once, so
					// the last count is the full total.
					if( numRead != 512 ) 
					{
						updateProgressBar(readLen);
					}
					
					fos.write(buf, 0, numRead);
				}
			}
			conn.disconnect();
			fos.close();
			// A failure while closing the input stream is reported to the handler as what -1.
			try {
				is.close();
			} catch (Exception e) {
				if (handler != null) {
					Message msg = Message.obtain(handler, -1);
					msg.sendToTarget();
				}
				e.printStackTrace();
			}
		} catch (IOException e) {
			if (handler != null) {
				Message msg = Message.obtain(handler, -1);
				msg.sendToTarget();
			}
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Sends the cumulative byte count, not the chunk size, under "size" with what 4.
	 */
	public void updateProgressBar(int readLen) {
		if (handler != null) {
			Message msg = new Message();
			msg.what = 4;
			msg.getData().putInt("size", readLen);
			handler.sendMessage(msg);
		}
	}

}
