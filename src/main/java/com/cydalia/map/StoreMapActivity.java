/*
 * Shows one store's details and, when possible, its position on an AMap map next to the user's own
 * location. onCreate builds the progress dialog and handlerNor and registers the handler with
 * HardWare. getData then either shows the StoreInfo from the intent at once, or asks the
 * application handler for details, and that reply comes back through handlerNor. The map fragment
 * is added separately and reports that it is ready through the same handler, so data and map can
 * arrive in either order. directUpdate and the aMap null check let whichever arrives second draw
 * the markers. shouldFree marks a deliberate exit, on which onPause removes the map fragment.
 */
package com.cydalia.map;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.util.AMapUtil;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccTitleBar;

import java.util.List;

public class StoreMapActivity extends FragmentActivity implements WccSupportMapFragment.AmapFragmentInterface 
{
	String TAG = "StoreMapActivity";
	private FrameLayout 			fL_map;
	private LinearLayout 			lLStoreInfo;
	private TextView				tvStoreName;
	private TextView				tvDistance;

	private StoreInfo				store;
	private String					storeId = "";
	private String					brandName;
	private String					distance;
	private String					statement;
	
	private WccTitleBar  			titleBar;
	// 对应的标签ID
	private final String fragmentTag = WccSupportMapFragment.class.getName();
	private Context 				context = this;
	
	private Handler 				handlerNor;
	/**
	 * Set in onCreate to this activity's hash code and sent as MapKey with each data request.
	 */
	private String 					key = "";
	/**
	 * Read from the intent, default true. When false, a passed-in store without details is not
	 * fetched again unless a store id is given.
	 */
	private boolean 				checkDetail = true;
	// vars for map;
	private AMap 					aMap;
	/**
	 * Set when the map cannot or should not be shown: platform below Honeycomb, an online store,
	 * or a store position that is zero or fails to parse. Once set, overlays and the distance
	 * label are skipped.
	 */
	private boolean 				noMap = false;
	private double 					lat = 0;  
	private double 					lng = 0;
	/**
	 * Fallback position used for curPoint until getCurLocation finds a fix, so the map may centre
	 * here when no location is known.
	 */
	private double 					curlat = 32.6;
	private double 					curlng = 121.6;	
	/**
	 * Stays null until setData parses a valid store position, and while null the route button does
	 * nothing.
	 */
	private LatLng 					storePoint;
	private LatLng 					curPoint;
	private boolean 				onLineStore;
	
	// 本页面即将关闭退出的标志。场景：弹出对话框时用户选取取消按钮
	private boolean 				shouldFree = false;
	// 是否允许直接更新地图覆盖物的标记
	private boolean 				directUpdate = false;
	private ProgressDialog 			pDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.storemap);
		
		if (savedInstanceState != null) // 保存重启动时重绘地图没有Location数据的问题。
		{
			// The location goes back into HardWare before getCurLocation and the map read it.
			Location savedLoc = ((Location)savedInstanceState.getParcelable("location"));
			HardWare.getInstance(context).setCurLocation(savedLoc) ;
		}		
		
		shouldFree = false;
		directUpdate = false;
		
		// The same hash code is used to register and unregister handlerNor with HardWare.
		key = ""+hashCode();	
		
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在获取信息...请稍候！");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling the wait, for example with Back, counts as leaving the page, so shouldFree
		// makes onPause drop the map fragment.
		pDialog.setOnCancelListener(
				new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog) 
					{
						shouldFree = true;
						finish();
					}

				});
		
		handlerNor = new Handler()
		{
			public void handleMessage(Message msg)
			{
				try
				{
					super.handleMessage(msg);
					switch(msg.what)
					{
						case MessageConstant.SearchFinished: // 数据更新成功
							// 142 is the DataType that startGetData sends, so only the store reply
							// is taken here.
							if (msg.arg1 == 142) // 门店信息
							{
								store = (StoreInfo) msg.obj;
								setData();
								// directUpdate is set only after setData, so storePoint is ready
								// by then. If the map is not ready yet, showMap draws the overlays
								// when the fragment reports in.
								directUpdate = true;
								if (aMap != null)
								{
									updatemapOverlays();
								}
							}
							break;
							
						case MessageConstant.SHOW_DIALOG: // 显示对话框
							if (pDialog != null)
							{
								pDialog.show();
							}
							break;
						case MessageConstant.CLOSE_DIALOG: // 关闭对话框
							if(pDialog != null && pDialog.isShowing())
							{
								pDialog.dismiss();
							}
							break;
							
						case MessageConstant.AmapFragmentOK: // 地图Fragment已创建
							showMap();
							break;
						default:
							break;
					}
				}
				catch (Exception e) 
				{
				}
			}
		};
		
		// Gives curPoint a value before any fix arrives.
		curPoint = new LatLng(curlat, curlng);
		 
		HardWare.getInstance(getApplicationContext()).RegisterHandler(handlerNor,this.hashCode());
		
		findViews();
		// 首先获取位置
		getCurLocation();
		// Must follow findViews, because getData may call setData directly, and setData fills the
		// views found there.
		getData();
	}
	
	/**
	 * Runs when the fragment reports that its view is created. The AMap object is fetched and
	 * configured only while aMap is still null. If store data is already shown, the markers are
	 * drawn; otherwise the camera waits at the current point, zoom 14, until the store reply
	 * arrives.
	 */
	private void showMap()
	{
		if (aMap == null)
		{
			WccSupportMapFragment wSF = (WccSupportMapFragment) getSupportFragmentManager().
					findFragmentByTag(fragmentTag);
			if (wSF == null) return;
			aMap = wSF.getMap();
			if (aMap != null)
			{
				AMapUtil.setUpMap(aMap, true, true, false, true, false, false);
			}
		}
		
		if (aMap != null)
		{
				if (directUpdate)
				{
					updatemapOverlays();
				}
				else
				{
					AMapUtil.moveCamera(aMap, 	curPoint, 14.0F);
				}
		}
	}
	
	/**
	 * Redraws the map from scratch: clear it, add a current-position marker if a fix exists, then
	 * add the store marker. Needs store, and storePoint when the store position is valid, both set
	 * by setData. With both positions the zoom comes from their distance through AMapUtil.getZoom.
	 * Otherwise zoom 14 is used, centred on the store, or, with no store position, on curPoint,
	 * which may still be the fallback point.
	 */
	private void updatemapOverlays() 
	{
		if (!noMap)
		{
			// The map frame and route button start hidden in findViews and are shown only here.
			fL_map.setVisibility(View.VISIBLE);
			titleBar.setRightOperationVisible(true);

			aMap.clear();	
			// The location is refreshed on every redraw so the marker and zoom use the latest fix.
			boolean hasCur = getCurLocation();
			// 加入我的位置
			if (hasCur)
			{
				AMapUtil.addMarker(aMap, curPoint,R.drawable.marker);
			}
			// 加入门店位置并展示给用户
			if (isValidLocation(store.getLat(), store.getLng()))
			{
				AMapUtil.addMarker(aMap, storePoint,R.drawable.icon_location_3);
				if (hasCur)
				{
					AMapUtil.moveCamera(aMap, 	storePoint,
							AMapUtil.getZoom(DataConverter.GetDistance(curlat,  curlng,  lat, lng)));
				}
				else
				{
					AMapUtil.moveCamera(aMap, 	storePoint, 14.0F);
				}
			}
			else
			{
				AMapUtil.moveCamera(aMap, 	curPoint, 14.0F);
			}
		}
	}
	
	/**
	 * Saves HardWare's current Location so onCreate can restore it after the activity is
	 * recreated.
	 */
	@Override 
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		
		Location loc = HardWare.getInstance(context).getCurLocation();
		savedInstanceState.putParcelable("location", loc);
	}

	private void findViews()
	{
		// 定义标题栏引用，并初始化标题栏
		titleBar = (WccTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		titleBar.setTitle("门店信息");
		titleBar.setRightOperation("查看路线",new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				try 
				{
					// storePoint is null when the store has no valid position, so the route screen
					// opens only with both ends known.
					if (curPoint != null && storePoint != null)
					{
						Intent nextIntent = new Intent(context, RouteMapActivity.class);
						nextIntent.putExtra("myLocation", curPoint);
						nextIntent.putExtra("storeLocation", storePoint);
						startActivity(nextIntent);				
					}
				} catch (Exception e) 
				{
					e.printStackTrace();
				}				
			}
		});
		
		titleBar.setLeftOperationClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				shouldFree = true;
				finish();
			}
		});	
		
		lLStoreInfo = (LinearLayout) findViewById(R.id.lL_storeinfo);
		tvStoreName = (TextView) findViewById(R.id.store_name);
		tvDistance = (TextView) findViewById(R.id.tv_distance);
		tvDistance.setVisibility(View.GONE);
		
		fL_map = (FrameLayout) findViewById(R.id.fL_map);
		fL_map.setVisibility(View.GONE);
		// Stays hidden until updatemapOverlays runs with a usable map.
		titleBar.setRightOperationVisible(false);
		
		// The map is not offered below API 11.
		if (Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB)
		{
			noMap = true;
		}
		
		int map_height = HardWare.getScreenHeight(context);
		// The map takes 40% of the screen height; for example 1920 px gives 768 px.
		fL_map.getLayoutParams().height = (int) (map_height*0.4);
		
		tvDistance.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Tapping the distance recentres on the user's position at zoom 14, once the map
				// exists.
				if (aMap != null)
				{
					AMapUtil.moveCamera(aMap, 	curPoint, 14.0F);
				}
			}
			
		});
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	/**
	 * Back is consumed (returns true) and treated like the title bar's left button, so the map
	 * fragment is removed in onPause.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bHandled = true;
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			shouldFree = true;
			finish();
		}
		else
		{
			bHandled = super.onKeyDown(keyCode, event);
		}
		return bHandled;
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		// Runs only on a deliberate exit. After a configuration change the fragment stays, so
		// getData finds it by tag and does not add a second one. commitAllowingStateLoss keeps the
		// commit from throwing if state was already saved.
		if (shouldFree)
		{
			// 退出前移除地图Fragment
			WccSupportMapFragment wSF = (WccSupportMapFragment) getSupportFragmentManager().
					findFragmentByTag(fragmentTag);
			if (wSF == null) return;
			FragmentTransaction v4ft =getSupportFragmentManager().beginTransaction();
			v4ft.remove(wSF);
			v4ft.commitAllowingStateLoss();
		}
	}
	
	/**
	 * Copies HardWare's last Location into curlat, curlng and curPoint and returns true. With no
	 * fix it returns false and leaves the earlier values, at first the fallback point.
	 */
	private boolean getCurLocation()
	{
		boolean ret = false;
		Location loc = HardWare.getInstance(context).getCurLocation();
		if (loc != null)
		{
			curlat = loc.getLatitude();
			curlng = loc.getLongitude();
			curPoint = new LatLng(curlat, curlng);
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * The reply is expected on handlerNor, passed here as Callback, and is handled under
	 * SearchFinished with arg1 142.
	 */
	private void startGetData()
	{
		MapArgs args = new MapArgs();
		args.put("MapKey", key);
		args.put("Callback", handlerNor);
		args.put("DataType", 142);
		args.put("StoreId", storeId);
		args.put("StoreInfo", store);
		
		// 请求数据更新
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, args);
	}
	
	private void getData()
	{
		Intent intent = getIntent();
		store = (StoreInfo) intent.getParcelableExtra("brand_store");
		storeId = intent.getStringExtra("stid");
		brandName = intent.getStringExtra("brand_name");
		onLineStore = intent.getBooleanExtra("OnLineStore", false) ;
		checkDetail = intent.getBooleanExtra("checkDetail", true);
		distance = intent.getStringExtra("distance");
		statement = intent.getStringExtra("statement");
		// An online store gets no map.
		if (onLineStore) noMap = true;
		
		// 决定是否从服务器获取详细资料
		if ( store != null
				&& checkDetail 
				&& (store.getDetails() == null 
						|| store.getDetails().size() < 1)
				|| Validator.isEffective(storeId))  
		{
			// Because && binds tighter than ||, a fetch happens when a passed store with
			// checkDetail set has no details, or whenever a store id is given, even if the store
			// is already complete.
			startGetData();
		}
		else
		{
			// 在textView中显示有关信息
			setData();
			// The data is already complete, so showMap may draw overlays as soon as the map is
			// ready.
			directUpdate = true;
		}
		
		if (!noMap)
		{
			// 进行门店位置地图展示
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			WccSupportMapFragment mapfragment = (WccSupportMapFragment) getSupportFragmentManager().
					findFragmentByTag(fragmentTag);
			// Looking up by tag first keeps a restored fragment from being added twice after
			// recreation.
			if (mapfragment == null)
			{
				WccSupportMapFragment wSF = new WccSupportMapFragment();
				transaction.add(R.id.fL_map, wSF, fragmentTag);
			}
			transaction.commitAllowingStateLoss();
		}
	}
	
	private void setData()
	{
		try 
		{
			// A zero or unparsable coordinate turns the map off for this page.
			if (isValidLocation(store.getLat(), store.getLng()))
			{
				lat = Double.parseDouble(store.getLat());
				lng = Double.parseDouble(store.getLng());
				storePoint = new LatLng(lat, lng);
			}
			else
			{
				noMap = true; 
			}
		} 
		catch (Exception e1) 
		{
			e1.printStackTrace();
			noMap = true; 
		}
		// The title prefers brand-name, then the brand alone, then the store name.
		if (Validator.isEffective(brandName) && Validator.isEffective(store.getName()))
		{
			tvStoreName.setText(DataConverter
					.StringFilter(brandName+"-"+store.getName()));				
		}
		else if (Validator.isEffective(brandName))
		{
			tvStoreName.setText(DataConverter
					.StringFilter(brandName));
		}
		else
		{
			tvStoreName.setText(DataConverter
					.StringFilter(store.getName()));				
		}
		
		List<MediaInfo> list = store.getDetails();
		int size = list.size();
		for (int i = 0; i < size; i++) 
		{
			View itemView = LayoutInflater.from(context).
					inflate(R.layout.titleandcontent_1line_item, null);
			
			LinearLayout lLayout = (LinearLayout)itemView.findViewById(R.id.lL_content);
			TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
			TextView tvContent = (TextView) itemView.findViewById(R.id.tv_content);
			final MediaInfo mediaInfo = list.get(i);

			String strTitle = mediaInfo.getTitle();
			String strContent = mediaInfo.getDescription();
			String type = mediaInfo.getType();
			if ("1".equals(type))
			{
				if (Validator.IsUrl("http://"+strContent))
				{
					strContent = ("http://"+strContent);
				}
				if (Validator.IsUrl(strContent))
				{
					tvContent.setTextColor(context.getResources().getColor(R.color.wcc_color_4));
					lLayout.setClickable(true);
					final String str_url = strContent;
					lLayout.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{
							HardWare.startWccWebView(context, str_url);
						}
					});
				}
				else
				{
					lLayout.setClickable(false);
				}
			}
			else if ("4".equals(type)) // 电话
			{
				// The dial action, like the mail one, uses the raw description, not strContent.
				tvContent.setTextColor(context.getResources().getColor(R.color.wcc_color_4));
				lLayout.setClickable(true);
				lLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						try 
						{
							Intent intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:" + mediaInfo.getDescription()));
                			startActivity(intent);        				
						} catch (Exception e) 
						{
							// Reached when no app can dial; the user is told, as for the mail row.
							e.printStackTrace();
							AlertDialog.Builder b = new AlertDialog.Builder(context);
							b.setTitle("提示");
							b.setMessage("无法打开拨号程序！");
							b.setPositiveButton("确定", null);
							b.show();
						}			
					}
				});
				
			}
			else if ("5".equals(type))// 邮箱
			{
				tvContent.setTextColor(context.getResources().getColor(R.color.wcc_color_4));
				lLayout.setClickable(true);
				lLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						try 
						{ 
                			Intent intent = new Intent(Intent.ACTION_SENDTO, 
                					Uri.parse("mailto:"+mediaInfo.getDescription())); 
                			startActivity(intent);        				
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
							AlertDialog.Builder b = new AlertDialog.Builder(context);
							b.setTitle("提示");
							b.setMessage("请先创建电子邮件帐户后再使用！");
							b.setPositiveButton("确定", 
									new DialogInterface.OnClickListener() 
							{
								@Override
								public void onClick(DialogInterface dialog,	int which) 
								{
								}
							});
							b.show();
						}
					}
				});
			}
			// The title view collapses when its text is empty. Empty content leaves the layout's
			// default text in place.
			if (Validator.isEffective(strTitle))
			{
				tvTitle.setText(strTitle);
				tvTitle.setVisibility(View.VISIBLE);
			}
			else
			{
				tvTitle.setVisibility(View.GONE);
			}
			if (Validator.isEffective(strContent))
			{
				tvContent.setText(strContent);				
			}
			
			lLStoreInfo.addView(itemView);
			lLStoreInfo.addView(HardWare.getDivideLine(context));
		}
		
		// Rows are appended to lLStoreInfo, not replaced. The statement goes last, right-aligned
		// at 13 dip, with 15 dip padding at the sides, 10 dip at the top and 40 dip at the bottom.
		if (Validator.isEffective(statement))
		{
			LinearLayout llayout = new LinearLayout(context);
			llayout.setGravity(Gravity.RIGHT);
			
			TextView tvStatement = new TextView(context);
			tvStatement.setText(statement);
			tvStatement.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			tvStatement.setTextColor(getResources().getColor(R.color.wcc_color_10));
			int bottom = HardWare.dip2px(context, 40);
			int side = HardWare.dip2px(context, 15);
			int top = HardWare.dip2px(context, 10);
			tvStatement.setPadding(side, top, side, bottom);
			llayout.addView(tvStatement);
			
			lLStoreInfo.addView(llayout);			
		}
		// 设置门店距离和地图按钮
		if (!noMap)
		{
			// A distance passed in the intent wins. Otherwise it is computed from the current fix,
			// or a message says that the current position is missing.
			tvDistance.setVisibility(View.VISIBLE);
			if (Validator.isEffective(distance))
			{
				tvDistance.setText(distance);
			}
			else
			{
				boolean ret = getCurLocation();
				if (isValidLocation(store.getLat(), store.getLng()))
				{
					if (ret ) // 如果我的位置有效
					{
						tvDistance.setText(store.getDistanceCN(curlat, curlng));
					}
					else
					{
						tvDistance.setText("无当前位置");
					}
				}
				else
				{
					if (ret) // 如果我的位置有效
					{
						tvDistance.setText("无门店位置");
					}
					else
					{
						tvDistance.setText("无任何位置");
					}
				}
			}
		}
	}
			
	/**
	 * A coordinate that parses to exactly 0 counts as absent, so a store with either lat or lng
	 * equal to 0 gets no marker and no map.
	 */
	private boolean isValidLocation(String lat, String lng)
	{
		boolean ret = true;
		if (DataConverter.parseDouble(lat)==0
				|| DataConverter.parseDouble(lng)==0
				)
		{
			ret = false;
		}
		return ret;
	}
	

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		if (aMap != null)
		{
			aMap.clear();
		}
		if (pDialog != null && pDialog.isShowing())
		{
			pDialog.dismiss();
		}
		// Unregisters with the same hash code used in onCreate and drops queued messages, so no
		// late reply reaches the destroyed activity.
		HardWare.getInstance(getApplicationContext()).UnRegisterHandler(this.hashCode());
		handlerNor.removeCallbacksAndMessages(null);
	}

	/**
	 * WccSupportMapFragment calls this in onAttach to get the handler for its readiness message.
	 */
	@Override
	public Handler getActivityHandler() 
	{
		return handlerNor;
	}
}
