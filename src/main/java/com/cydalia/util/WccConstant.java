/*
 * Serves as the app's Application class and as a store of static globals, server base addresses
 * and channel checks. The server address comes from the api.baseUrl system property when it is
 * set, and a default ProxySelector is then installed for the whole process. Otherwise fixed
 * release hosts stand, and changeServerTo can switch the mutable base addresses between the
 * release and alpha sets. readAppDist must run before any channel check, because every check that
 * reads dist calls dist.equals on it.
 */
package com.cydalia.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Build;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

/**
 * The oldest generation's application and its globals: the screens of that generation cast the
 * application to it. WccApplication extends it, so the one application of the app is all three
 * generations' application.
 */
public class WccConstant extends Application {
	
	/** The globals the oldest screens share: the device, the signed-in user, the scan and the open screens. */
	public static String gWccID, gImei, gImsi, gCurApnName, gCurFromSite, gCurUserName, gCurUserPWD, gCurUserOther, gCurUserIDPriority;
	public static int gCurScreenWidth, gCurScreenHeight;
	public static String gCurCityid, gCurCityName, gAutoFocusMode, gCamMode, SEARCH_URL;
	public static String gBarResult, gBarFormat;
	public static int gBarScanMode, loadurl_index;
	public static boolean gIsAutoFocus, gIsInvalidateDevice, gIsWaittingScanResult, gIsLocalAlbum, gIsSpecialWeb, bIsCancelUpgrade;
	public static boolean isFirstCheckLogin = true;
	public static Activity gMainActivity, gBarInputActivity, gCydaLiaActivity, gWccUserCenterActivity, gAccountActivity, gOtherLoginActivity;
	public static Handler gMainActivityHandler;

	/** The menu, banners and about entries the oldest main screen shows, and which were loaded anew. */
	public List<Map<String, Object>> gMenuList = new ArrayList<Map<String, Object>>();
	public List<Map<String, Object>> gBannerTopList = new ArrayList<Map<String, Object>>();
	public List<Map<String, Object>> gBannerTopListPart = new ArrayList<Map<String, Object>>();
	public List<Map<String, Object>> gAboutListPart = new ArrayList<Map<String, Object>>();
	public int gNewCydalia;
	public boolean gIsLoadNewStartupPage, gIsLoadNewBannerTop, gIsLoadNewAbout;
	
	public static final String APP_VERSION= "7.0.2";	
	
	/**
	 * 是否为预发布
	 */
	public final static boolean	firstRelease= false;	//否（上线）
	
	/**
	 * Null until readAppDist loads it from the channel.txt asset.
	 */
	public static String dist;

	/*
	 * 服务器地址
	 */
	/**
	 * The server named by the system property api.baseUrl (the setting WccApp reads for the new
	 * generation), under "/old"; the release hosts below stand when it is not set.
	 */
	public final static String server = System.getProperty("api.baseUrl") == null ? null : System.getProperty("api.baseUrl").replaceAll("/+$", "") + "/old";

	/*
	 * With that setting, the hosts the oldest layer writes into its own requests are reached through
	 * the same server, as through an HTTP proxy.
	 */
	static {
		// Static initializers run in text order, so server is already set here; the selector
		// replaces the default for every java.net connection in the process.
		if (server != null) {
			final java.net.URI to = java.net.URI.create(server);
			java.net.ProxySelector.setDefault(new java.net.ProxySelector() {
				@Override
				public java.util.List<java.net.Proxy> select(java.net.URI uri) {
					// Non-http requests and requests already aimed at the server's host go direct;
					// every other http request goes through the server as an HTTP proxy.
					boolean direct = !"http".equals(uri.getScheme()) || to.getHost().equals(uri.getHost());
					// Uses the server's explicit port, or else 443 for an https server and 80
					// otherwise.
					return java.util.Collections.singletonList(direct ? java.net.Proxy.NO_PROXY
							: new java.net.Proxy(java.net.Proxy.Type.HTTP, new java.net.InetSocketAddress(to.getHost(),
									to.getPort() != -1 ? to.getPort() : ("https".equals(to.getScheme()) ? 443 : 80))));
				}

				@Override
				public void connectFailed(java.net.URI uri, java.net.SocketAddress address, java.io.IOException e) {
				}
			});
		}
	}

	/**
	 * With the property set, every base below points at the server itself, except the image base
	 * (server plus "/img") and the chat base, which keeps only the host.
	 */
	public final static String android_release_prefix = server != null ? server : "http://android.shopscan.example";		//线上Android服务地址

	private final static String imgurl = server != null ? server + "/img" : "http://img.shopscan.example";							//图片地址

	private final static String third = server != null ? server : "http://third.shopscan.example";							//第三方地址

	private final static String ugc = server != null ? server : "http://ugc.shopscan.example";								//上传地址

	private final static String pay = server != null ? server : "http://pay.shopscan.example";							//支付地址
	
	/**
	 * Used only by the alpha branch of changeServerTo.
	 */
	private final static String ChatAlpha = "im.alpha.shopscan.example";						//沟通

	/**
	 * A bare host without a scheme, unlike the other bases.
	 */
	private final static String ChatRelease = server != null ? java.net.URI.create(server).getHost() : "im.shopscan.example";
	
	private final static String SoRelease = server != null ? server : "http://so.shopscan.example";						//相似搜索地址			

	private final static String ActionRelease = server != null ? server : "http://action.shopscan.example";					//活动地址
	
	public final static String WCC_OFFICIAL_HOME = "http://www.shopscan.example";				//官网主页
	
	/**
	 * The mutable bases that changeServerTo rewrites; requests that read these fields follow a
	 * switch.
	 */
	public static String WCC_URL = android_release_prefix;

	public static String IMG_URL = imgurl;
	
	public static String WCC_THIRD_URL = third;
	
	public static String WCC_UGC_URL = ugc;
	
	public static String WCC_PAY_URL = pay;
	
	public static String WCC_CHAT_URL = ChatRelease;
	
	public static String WCC_SO_URL = SoRelease;
	
	public static String WCC_ACTION_URL = ActionRelease;
	
	/**
	 * 设置指定api地址(切换)
	 * 参数为：
	 *       "http://android.shopscan.example"
	 *       "http://android.alpha.shopscan.example"
	 * @return	切换后的url
	 */
	public static String changeServer(Context con) {
		// Toggles between the release base and the alpha address; any other current WCC_URL is
		// returned unchanged. When api.baseUrl is set, the release base is the server, so the
		// toggle runs between the server and alpha.
		if(WCC_URL.equals("http://android.alpha.shopscan.example"))
			return changeServerTo(con, android_release_prefix);
		else if(WCC_URL.equals(android_release_prefix)) 
			return changeServerTo(con, "http://android.alpha.shopscan.example");
		else
			return WCC_URL;
	}
	
	public static String changeServerTo(Context con, String targetUrl) 
	{	
		// Null, empty or current targets change nothing and show no toast.
		if(targetUrl == null || "".equals(targetUrl) || targetUrl.equals(WCC_URL))
			return WCC_URL;
		if(targetUrl.equals(android_release_prefix)) {
			WCC_URL = android_release_prefix;		
			IMG_URL = imgurl;
			WCC_THIRD_URL = third;
			WCC_UGC_URL = ugc;
			WCC_PAY_URL = pay;
			WCC_CHAT_URL = ChatRelease;
			WCC_SO_URL = SoRelease;
			WCC_ACTION_URL = ActionRelease;
			Toast.makeText(con, "已切换至release", Toast.LENGTH_SHORT).show();
		}
		else if(targetUrl.equals("http://android.alpha.shopscan.example")) {
			WCC_URL = "http://android.alpha.shopscan.example";
			// The image base keeps the release value in both branches.
			IMG_URL = imgurl;
			WCC_THIRD_URL = "http://android.alpha.shopscan.example";
			WCC_UGC_URL = "http://android.alpha.shopscan.example";
			WCC_PAY_URL = "http://android.alpha.shopscan.example";
			WCC_CHAT_URL = ChatAlpha;
			WCC_SO_URL = "http://android.alpha.shopscan.example";
			WCC_ACTION_URL = "http://android.alpha.shopscan.example";
			Toast.makeText(con, "已切换至alpha", Toast.LENGTH_SHORT).show();
		}
		
		// An unrecognized target also ends here with every base unchanged.
		return WCC_URL;
	}

	/**
	 * 打印日志开关
	 */
	public final static boolean		DEBUG= false;	//关

	/**
	 * 请求与响应加密开关
	 */
	public static final boolean	REQ_SECURITY	= true;
	
	public final static boolean	RES_SECURITY	= true;
	
	/**
	 * 应用名称
	 */
	public static final String app = "WCCStandard";
	/**
	 * 接口简写
	 */
	public static final String	en	= "cydalia";
	
	/**
	 * 校验列车票真伪
	 */
	public final static String CHECK_TRAIN_TICKETS = WCC_URL+"/search/trainantifake/";
	
	/**
	 * 解析二维码
	 */
	public final static String PARSE_QRCODE = WCC_URL + "/search/qrcode?encoding=qr&barcode=";
	
	/**
	 * 积分规则
	 */
	public final static String POINTS_RULES = WCC_URL + "/NewPoint/rule?udid=";
	
	/**
	 * 朋友战绩
	 */
	public final static String FRIEND_RECORD = WCC_URL + "/NewPoint/list?udid=";
	
	/**
	 * 真伪查询
	 */
	public final static String HCODE_QUERY_URL = "http://12312.ecpc.org.cn/fangwei/qr/mobilequerywcc.htm?querycontent=%1$s&clientserial=%2$s";
	
	/*
	 * 腾讯微博快捷登陆网址
	 */
	public final static String HTTP_TENCENTWEIBO = "http://ti.3g.qq.com/g/s?sid=YOUR_SESSION_ID&r=525478&aid=h&hu=shopscan-SH";
	
	/*
	 * 新浪微博登陆网址
	 */
	public final static String HTTP_SINAWEIBO = "http://weibo.cn/shopscan?rand=867900&vt=4&gsid=YOUR_SESSION_ID";
	
	/*
	 * 平台协议
	 */
	public static String PROTOCOL_PATH = "/Personcenter/registagreement?";
	
	public final static String CMBC_url1 = "e95555.cn/f3UYuR";
	
	public final static String CMBC_url2 = "creditcard.cmbchina.com";
	
	/**
	 * Always false, so checkSpecialDistNoAdvertise depends only on its list of channels.
	 */
	private static boolean checkSpecialDist() {
		return false;
	}
	
	/**
	 * True only for the two listed device models.
	 */
	public static boolean checkSpecialModelNoFlash() {
		return Build.MODEL.equals("Lenovo S560")|| Build.MODEL.equals("Lenovo S686");
	}
	
	public static boolean checkSpecialModeNoCameraSelect(){
		if("SCH-P709".equals(Build.MODEL)){
			return true;
		}
		return false;	
	}
	
	public static boolean checkSpecialDistShow91() {
		return false;
	}
	public static boolean checkSpecialDistShowWDJ(){
		return false;
	}
	
	public static boolean dialogSwapPosotion(){
		// Needs dist set by readAppDist; it is true for the two listed channels.
		return dist.equals("f_ZTE_2012") || dist.equals("f_samsung_2012");
	}
	
	/*
	 * 不显示广告渠道
	 */
	public static boolean checkSpecialDistNoAdvertise() {
		// True when dist is one of the eight listed channels; for any other channel the result
		// falls to checkSpecialDist, which is false.
		return !dist.equals("shwstore") && !dist.equals("wostore")
		&& !dist.equals("mm") && !dist.equals("s_mm_2012")
		&& !dist.equals("f_huawei_2012") && !dist.equals("f_lenovo_2012")
		&& !dist.equals("s_moto_2012") && !dist.equals("f_moto_2012") ? checkSpecialDist() : true;
	}
	
	/*
	 * 不显示厂商渠道合作的软件
	 */
	public static boolean checkSpecialDistNoSoftware() {
		// True for the ten listed channels.
		return dist.equals("f_ZTE_2012") || dist.equals("f_lenovo_2012")
				|| dist.equals("s_samsung_2012") || dist.equals("f_samsung_2012")
				|| dist.equals("s_moto_2012") || dist.equals("f_moto_2012")
				|| dist.equals("f_sharp_2012")
				|| dist.equals("f_bbk_2012")
				|| dist.equals("goapk")
				|| dist.equals("f_huawei_2012");
	}
	
	/*
	 * 不检查升级
	 */
	public static boolean checkSpecialDistNoUpdate() {
		return dist.equals("s_samsung_2012") || dist.equals("f_samsung_2012");
	}
	
	
	
	public static boolean isTencent(){
		return dist.equals("tencent") || dist.equals("exchange19") || dist.equals("exchange25");
	}
	
	public static boolean isBaidu(){
		return dist.equals("baidu") || dist.equals("91") || dist.equals("hiapk");
	}

	/**
	 * Must run before the channel checks; the asset's whole text, including any trailing newline,
	 * becomes dist, so it must match the channel names exactly.
	 */
	public static void readAppDist(Context con) {
		InputStream in = null;
		try {
			in = con.getResources().getAssets().open("channel.txt");
			// The buffer is sized from available() and filled by a single read.
			int lenght = in.available();
			byte[] buffer = new byte[lenght];
			in.read(buffer);
			dist = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (java.io.IOException e) {
					e.printStackTrace();
				}
			}
		} // 读取渠道配置
	}

}
