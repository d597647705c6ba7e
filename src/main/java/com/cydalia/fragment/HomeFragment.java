/*
 * Runs the home screen fragment. onCreate reads the shake settings and the current location, then
 * builds a Handler and registers it with HardWare under this fragment's hashCode. onCreateView
 * inflates the layout, binds the views and wires the click listeners. onResume refreshes the
 * points, the online-support badge, the shake animation and both advert banner slots. Most later
 * view updates arrive as messages on that handler, and each click starts an activity and logs a
 * report through WccReportManager. onDestroy unregisters the handler, clears the image and cache
 * state and releases upload manager 108.
 */
package com.cydalia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalia.BaseActivity;
import com.cydalia.BaseFragment;
import com.cydalia.CitySelectedActivity;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.chat.OfflineMessageNumInfo;
import com.cydalia.chat.OnlineSupportActivity;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.more.CommonSoftwareActivity;
import com.cydalia.rank.RankMainActivity;
import com.cydalia.scan.BarcodeScanActivity;
import com.cydalia.search.SearchHistoryActivity;
import com.cydalia.upload.UploadManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.IndicatorBar;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccConstant;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccMapCache;

public class HomeFragment extends BaseFragment {
	private String TAG = "HomeFragment";
	private Context context;
	
	/**
	 * Created in onCreate and cleared in onDestroy.
	 */
	private WccMapCache ResultCache;
	/**
	 * Receives ImageChanged messages, with the image key as a String in msg.obj, and is cleared in
	 * onDestroy.
	 */
	private ImagesNotifyer imagesNotifyer;
	
	private IndicatorBar homeIndicator;
	
	private Handler handler;
	private WccImageView imgShake;
	/**
	 * Its image always mirrors shakable: switch-on when true, switch-off when false.
	 */
	private WccImageView imgSwitchShake;//摇一摇总开关
	private WccImageView imgDrawer;
	private Button btnSelectCity;
	private TextView tvPoints;
	private TextView tvScan;
	private TextView tvNews4OnLineSupport;
	private FrameLayout fLOnLineSupport;
	private LinearLayout lLCompare;
	private LinearLayout lLExpress;
	private LinearLayout lLExposure;
	private LinearLayout lLTopContent;
	private LinearLayout lLSearch;
	private RelativeLayout rLGuide;
	private RelativeLayout rLMart;
	private RelativeLayout rLShaker;
	private RelativeLayout rLFranchiser;
	private RelativeLayout	rLSoftware;
	private RelativeLayout	rLLook;
	
	/**
	 * Assigned only when the shake animation background is set, either in findViews or when the
	 * switch is turned on; otherwise it stays null, which the handler's animation case guards
	 * against.
	 */
	private AnimationDrawable animationDrawable;
	
	/**
	 * The true default is replaced in onCreate by the stored setting before any view reads it.
	 */
	private boolean shakable = true;
	private boolean isShowShakalbe = false;//摇一摇是否可显示
	
	private WccBannerBar banner;
	private WccBannerBar subBanner;//首页二级Banner条
	
	/**
	 * A single snapshot taken in onCreate. When it is null, curlat and curlng stay 0.0, so the
	 * report code checks location rather than the coordinates.
	 */
	private Location location;
	private double curlat;
	private double curlng;
	
	/**
	 * Read from the "indicatorSize" argument; stays 0 when there are no arguments or the key is
	 * missing, since Bundle.getInt defaults to 0.
	 */
	private int indicatorSize = 0;//指示器大小
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity is the Context used everywhere below, so this must run after the
		// fragment is attached.
		context = getActivity();
		
		setActTag(25);
		
		ResultCache = new WccMapCache();
		imagesNotifyer = new ImagesNotifyer();
		
		// Both flags are read once here; findViews later relies on them to choose the visibility
		// and the images.
		shakable = WccConfigure.getShakable4Goods(context);
		isShowShakalbe = WccConfigure.isShakableShowable(context);
		
		location = HardWare.getInstance(context).getCurLocation();
		if (location != null) {
			curlat = location.getLatitude();
			curlng = location.getLongitude();
		}
		
		// A Handler built without a Looper binds to the calling thread's looper, so messages run
		// on the same thread as onCreate.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Any exception inside a case, such as a bad cast of msg.obj, is printed and
				// swallowed so a single message cannot crash the screen.
				try {
					switch (msg.what) {
					case MessageConstant.CityChanged:
						setCityName(WccConfigure.getSelectedCityName(context));
						break;
					case MessageConstant.DataChanged:
					case MessageConstant.ExtFuncConfigureChanged:
						updateOnlineSupportViews();
						break;
					case MessageConstant.SleepDown:
						UploadManager.getInstance(108).stop();
						break;
					case MessageConstant.ImageChanged:
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					// Restarts the shake animation only when shaking is enabled and a drawable
					// exists; onResume posts this message each time the fragment is shown.
					case 16711774:
						if (shakable) {
							if (animationDrawable != null) {
								animationDrawable.start();
							}
						}
						break;
					// msg.obj carries an advert type as an Integer. Only Home and Home2 are
					// applied here; any other type is ignored.
					case 41265:
						int actadvid = (Integer) msg.obj;
						if (AdvertisementManager.AdvType.Home == actadvid || AdvertisementManager.AdvType.Home2 == actadvid) {
							setAdverts((Integer) msg.obj);
						}
						break;
					case MessageConstant.Banner_FLIP_Stop:
						// Position 0 is never reported; position 3, for example, is reported as
						// the string "3".
						int position = (Integer) msg.obj;
						if (0 != position) {
							WccReportManager.getInstance(context).addReport(context, "Slide", "Screen", position + "");
						}
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		getArgumentDatas();
		
		// The key is hashCode(), the same key onDestroy passes to UnRegisterHandler.
		HardWare.getInstance(context).RegisterHandler(handler, hashCode());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = null;
		// With a null container nothing is inflated and null is returned, so findViews and
		// setListeners never run and the view fields stay null.
		if (container != null) {
			v = LayoutInflater.from(context).inflate(R.layout.home, null);
			
			findViews(v);
			setListeners();
			setCityName(WccConfigure.getSelectedCityName(context));
			
			// Queues the Home advert refresh through the handler instead of calling setAdverts
			// directly.
			HardWare.sendMessage(handler, 41265, AdvertisementManager.AdvType.Home);
		}
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		updateUserPoints();//更新用户积分显示
		updateOnlineSupportViews();
		
		// Triggers the handler's animation case so the shake animation resumes whenever the
		// fragment returns.
		HardWare.sendMessage(handler, 16711774);
		
		// Calls start with the application context only when restart returns false.
		if (!UploadManager.getInstance(108).restart()) {
			UploadManager.getInstance(108).start(getActivity().getApplicationContext(), "", 108);
		}
		
		// Asks for refreshes of both advert slots as message 41265; the handler applies them only
		// to Home and Home2.
		HardWare.getInstance(context).sendMessage(41265, AdvertisementManager.AdvType.Home);
		HardWare.getInstance(context).sendMessage(41265, AdvertisementManager.AdvType.Home2);
	}
	
	/**
	 * Must run before the handler is registered so indicatorSize is set first.
	 */
	private void getArgumentDatas() {
		Bundle bundle = getArguments();
		if (null != bundle) {
			indicatorSize = bundle.getInt("indicatorSize");
		}
	}

	/**
	 * Has to finish before setListeners, which dereferences imgDrawer, btnSelectCity, lLSearch and
	 * the other views bound here.
	 */
	private void findViews(View v) {
		homeIndicator = (IndicatorBar) v.findViewById(R.id.home_indicator);
		// Sizes the indicator from the child count of the static HomeMainFragment.advViewPager and
		// starts at page 0; that pager must already exist.
		updateIndicator(HomeMainFragment.advViewPager.getChildSize(), 0);
		
		imgShake = (WccImageView) v.findViewById(R.id.img_shake);
		imgSwitchShake = (WccImageView) v.findViewById(R.id.img_switch);
		btnSelectCity = (Button) v.findViewById(R.id.SelectedCity);
		imgDrawer = (WccImageView) v.findViewById(R.id.img_drawer);
		tvPoints = (TextView) v.findViewById(R.id.tv_points);
		rLShaker = (RelativeLayout) v.findViewById(R.id.rL_shaker);
		fLOnLineSupport = (FrameLayout) v.findViewById(R.id.fL_onlinesupport);
		tvNews4OnLineSupport = (TextView) v.findViewById(R.id.tv_news4onlinesupport);
		lLTopContent = (LinearLayout) v.findViewById(R.id.lL_topcontent);
		// Top area height is one third of the screen width; a 1080-pixel-wide screen gives 360.
		lLTopContent.getLayoutParams().height = HardWare.getScreenWidth(context)/3;
		
		rLGuide = (RelativeLayout) v.findViewById(R.id.rL_guide);
		rLMart = (RelativeLayout) v.findViewById(R.id.rL_mart);
		rLFranchiser = (RelativeLayout) v.findViewById(R.id.rL_franchiser);
		rLSoftware = (RelativeLayout) v.findViewById(R.id.rL_software);
		rLLook = (RelativeLayout) v.findViewById(R.id.rL_look);
		
		// Called only after fLOnLineSupport and tvNews4OnLineSupport are bound, so its null checks
		// pass.
		updateOnlineSupportViews();
		
		if (isShowShakalbe) {
			rLShaker.setVisibility(View.VISIBLE);
		} else {
			rLShaker.setVisibility(View.GONE);
		}
		
		if (shakable) {
			imgSwitchShake.setImageResource(R.drawable.icon_switch_on);
			imgShake.setBackgroundResource(R.drawable.animation_shake4goods);
			// Only the animation_shake4goods background is cast to AnimationDrawable; the static
			// image in the else branch is never cast.
			animationDrawable = (AnimationDrawable) imgShake.getBackground();
		} else {
			imgSwitchShake.setImageResource(R.drawable.icon_switch_off);
			imgShake.setBackgroundResource(R.drawable.img_shake_home_1);
		}
		
		//一级Banner条
		banner = (WccBannerBar) v.findViewById(R.id.main_bannerbar);
		banner.init(true, true, false, true, true);
		putBanner(AdvertisementManager.AdvType.Home, banner);
		
		//二级Banner条
		subBanner = (WccBannerBar) v.findViewById(R.id.sub_bannerbar);
		subBanner.init(true, false, false, false, false);
		putBanner(AdvertisementManager.AdvType.Home2, subBanner);
		
		tvScan = (TextView) v.findViewById(R.id.tv_scan);

		lLSearch = (LinearLayout) v.findViewById(R.id.lL_search);
		lLCompare = (LinearLayout) v.findViewById(R.id.lL_compare);
		lLExposure = (LinearLayout) v.findViewById(R.id.lL_exposure);
		lLExpress = (LinearLayout) v.findViewById(R.id.lL_express);
		
		tvScan.setOnClickListener(new View.OnClickListener() {//条码扫描
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(context, BarcodeScanActivity.class);//条码扫描Activity
					// CLEAR_TOP: if the scan activity is already in the task, the activities above
					// it are closed and it comes to the front.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					startActivity(intent);
					// Logged only after startActivity returns; an OutOfMemoryError skips the
					// report and shows a toast instead.
					WccReportManager.getInstance(context).addReport(context, "click.search", "Index", null);
					
				} catch (OutOfMemoryError oom) {
					oom.printStackTrace();
					HardWare.ToastShort(context, "警告!当前系统可用内存不足...无法打开摄像头!");
				}
			}
		});
		
		//特殊渠道隐藏软件入口，改为显示看看入口
		if (!WccConstant.checkSpecialDistNoSoftware()) {
			// INVISIBLE, unlike GONE, keeps the hidden entry's space, so the visible entry stays
			// in the same slot.
			rLSoftware.setVisibility(View.VISIBLE);
			rLLook.setVisibility(View.INVISIBLE);
		} else {
			rLSoftware.setVisibility(View.INVISIBLE);
			rLLook.setVisibility(View.VISIBLE);
		}

		//以下是按钮监听事件
		lLCompare.setOnClickListener(new View.OnClickListener() {//比价
			@Override
			public void onClick(View arg0) {
				try {
					startActivity(BaseActivity.MakeAdvActionIntent(context, 1));
				} catch (OutOfMemoryError oom) {
					oom.printStackTrace();
					HardWare.ToastShort(context, "警告!当前系统可用内存不足...无法打开摄像头!");
				}
				// Unlike the scan button, this report is logged even when an OutOfMemoryError was
				// caught.
				WccReportManager.getInstance(context).addReport(context, "Access", "Barcode", null);
			}
		});
		
		lLExposure.setOnClickListener(new View.OnClickListener() {//曝光
			@Override
			public void onClick(View arg0) {
				startActivity(BaseActivity.MakeAdvActionIntent(context, 8));
				// Longitude comes first, joined by a full-width comma: longitude 116.4 and
				// latitude 39.9 give "116.4，39.9". Without a location only the comma is sent.
				if (location != null) {
					WccReportManager.getInstance(context).addReport(context, "Access", "Exposure", curlng + "，" + curlat);
				} else {
					WccReportManager.getInstance(context).addReport(context, "Access", "Exposure", "，");
				}
				
			}
		});
		
		lLExpress.setOnClickListener(new View.OnClickListener() {//快递查询
			@Override
			public void onClick(View arg0) {
				startActivity(BaseActivity.MakeAdvActionIntent(context, 3));
				WccReportManager.getInstance(context).addReport(context, "Access", "Express", null);
			}
		});
		
		rLGuide.setOnClickListener(new View.OnClickListener() {//导购
			@Override
			public void onClick(View arg0) {
				startActivity(BaseActivity.MakeAdvActionIntent(context, 52));
				WccReportManager.getInstance(context).addReport(context, "Show", "luxuries", null);
			}
		});
		
		rLMart.setOnClickListener(new View.OnClickListener() {//超市
			@Override
			public void onClick(View arg0) {
				// Any exception from creating or starting the intent returns early, so no report
				// is logged.
				try{
					startActivity(BaseActivity.MakeAdvActionIntent(context, 205));
				}catch(Exception e){
					e.printStackTrace();
					return;
				}
				if (location != null) {
					WccReportManager.getInstance(context).addReport(context, "Click.Index", 
							"Supermarket", curlng + "，" + curlat);
				} else {
					WccReportManager.getInstance(context).addReport(context, "Click.Index", 
							"Supermarket", "，");
				}
			}
		});
		
		rLFranchiser.setOnClickListener(new View.OnClickListener() {//诚信加盟
			@Override
			public void onClick(View arg0) {
				startActivity(BaseActivity.MakeAdvActionIntent(context, 21));
				WccReportManager.getInstance(context).addReport(context, "Access", "ZXMerchant", null);
			}
		});
		
		rLSoftware.setOnClickListener(new View.OnClickListener() {//软件
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, CommonSoftwareActivity.class);
				startActivity(intent);
			}
		});
		
		rLLook.setOnClickListener(new View.OnClickListener() {//看看
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, RankMainActivity.class);
				startActivity(intent);
				WccReportManager.getInstance(context).addReport(context, "Access", "Others", null);
			}
		});
	}
	
	private void setListeners() {
		imgDrawer.setOnClickListener(new View.OnClickListener() {//锚释放侧边栏菜单事件
			@Override
			public void onClick(View v) {
				// Posts the drawer message to MainActivity's static handler rather than to this
				// fragment's handler.
				HardWare.sendMessage(MainActivity.getHandler(), MessageConstant.ClickHomeDrawer);
			}
		});
		
		btnSelectCity.setOnClickListener(new View.OnClickListener() {//选择城市
			@Override
			public void onClick(View v) {
				Intent myintent = new Intent();
				myintent.setClass(context,CitySelectedActivity.class);
				// The "dobj" extra carries "Index" to the city selection activity.
				myintent.putExtra("dobj", "Index");
				startActivity(myintent);
				WccReportManager.getInstance(context).addReport(context, "Click.Switch", "Index", null);
			}
		});
		
		//跳入搜索界面(SearchHistoryActivity)
		lLSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, SearchHistoryActivity.class);
				intent.putExtra("searchType",14);
				startActivity(intent);
				WccReportManager.getInstance(context).addReport(context, "click.classify", "Index", null);
			}
		});
		
		//摇一摇开关
		imgSwitchShake.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap persists the new setting, swaps both images, updates shakable and logs
				// "0" for off or "4" for on, then pushes the new state to HomeMainFragment.
				if (shakable) {
					WccConfigure.setShakable4Goods(context, false);
					imgSwitchShake.setImageResource(R.drawable.icon_switch_off);
					animationDrawable.stop();
					imgShake.setBackgroundResource(R.drawable.img_shake_home_1);
					shakable = false;
					WccReportManager.getInstance(context).addReport(context, "shake", "index", "0");
				} else {
					WccConfigure.setShakable4Goods(context, true);
					imgSwitchShake.setImageResource(R.drawable.icon_switch_on);
					imgShake.setBackgroundResource(R.drawable.animation_shake4goods);
					// setBackgroundResource creates a new drawable, so the reference is fetched
					// again before starting it.
					animationDrawable = (AnimationDrawable) imgShake.getBackground();
					animationDrawable.start();
					shakable = true;
					WccReportManager.getInstance(context).addReport(context, "shake", "index", "4");
				}
				HomeMainFragment.setShakerControlEnable(shakable);
			}
		});
		
		//跳转到在线服务(OnlineSupport)
		fLOnLineSupport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {//跳转到在线服务
					Intent intent = new Intent(context, OnlineSupportActivity.class);
					// Passes this fragment's getActTag() value as the FromActTag extra.
					intent.putExtra("FromActTag", getActTag());
					startActivity(intent);
					WccReportManager.getInstance(context).addReport(context, "Access.service", "supermarketfruit", "0");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Returns null before onCreate has run.
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * Shows "积分: 0" when the context is null or the stored points fail Validator.isEffective; does
	 * nothing while tvPoints is unbound.
	 */
	public void updateUserPoints() {//更新用显示积分数
		if (null != context) {
			String points = WccConfigure.getUserPoints(context);
			if (null != tvPoints) {
				if (Validator.isEffective(points)) {
					tvPoints.setText("积分: " + points);
				} else {
					tvPoints.setText("积分: 0");
				}
			}
		} else {
			if (null != tvPoints) {
				tvPoints.setText("积分: 0");
			}
		}
	}
	
	/**
	 * Both parts are skipped while their views are unbound, so calls from the handler before
	 * onCreateView are harmless.
	 */
	public void updateOnlineSupportViews() {
		if (null != fLOnLineSupport) {
			if (WccConfigure.isOnlineSupportEnable(context, getActTag())) {//首页在线服务是否显示
				fLOnLineSupport.setVisibility(View.VISIBLE);
			} else {
				fLOnLineSupport.setVisibility(View.GONE);
			}
		}
		
		if (null != tvNews4OnLineSupport) {
			// Sums two counters: 2 support messages plus 3 expert messages give 5, formatted by
			// checkMessageNum. A total of zero or less hides the badge.
			int newNum = WccConfigure.getNewSupportMessageNum(context) + WccConfigure.getTotalExpertConsultMessageNum(context);
			if (newNum > 0) {
				tvNews4OnLineSupport.setText(OfflineMessageNumInfo.checkMessageNum(newNum));
				tvNews4OnLineSupport.setVisibility(View.VISIBLE);
			} else {
				tvNews4OnLineSupport.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Does nothing until findViews binds homeIndicator; the size is set before the position is
	 * applied.
	 */
	public void updateIndicator(int size, int pos) {
		if (null != homeIndicator) {
			homeIndicator.setSize(size);
			homeIndicator.updateViews(pos);
		}
	}
	
	/**
	 * Dereferences btnSelectCity directly, so it must only be called after onCreateView has
	 * inflated the layout.
	 */
	public void setCityName(String cityName) {//设定城市名称
		btnSelectCity.setText(cityName);
	}
	
	@Override
	public void onDestroy() {
		// Unregisters with the same hashCode key used in onCreate, before the superclass teardown.
		HardWare.getInstance(context).UnRegisterHandler(hashCode());
		if(null != imagesNotifyer) imagesNotifyer.Clear();
		if (null != ResultCache) ResultCache.clear();
		// Releases upload manager 108, which onResume starts or restarts.
		UploadManager.Release(108);
		super.onDestroy();
	}
	
	/**
	 * Holds a listener, title, subtitle and image resource; action is not set by the constructor
	 * and stays 0 until setAct is called.
	 */
	class ActionHolder {
		View.OnClickListener Clicklistener;
		String Title;
		String subTitle;
		int ImageRes;
		int action;

		public ActionHolder(View.OnClickListener listener, String title,String subtitle ,int resource) {
			this.Clicklistener = listener;
			this.Title = title;
			this.ImageRes = resource;
			this.subTitle = subtitle;
		}

		public int getImageRes() {
			return ImageRes;
		}

		public String getTitle() {
			return Title;
		}
		
		public String getSubTitle(){
			return subTitle;
		}

		public View.OnClickListener getClicklistener() {
			return Clicklistener;
		}

		public void setAct(int act) {
			this.action = act;
		}

		public int getAct() {
			return action;
		}

	}
}
