/*
 * Builds the navigation drawer's menu rows (look, recharge, software, exchange, settings, more)
 * and the version line; the row click listeners start activities and log report events. After the
 * activity is created, it requests data type 280 through the application handler. Its handler
 * receives the software list and places the icons in a horizontal strip inside the software row.
 * Icons that load later post ImageChanged back to the same handler, which refreshes the matching
 * view through ImagesNotifyer. The handler is created in onCreate and the views in onCreateView,
 * both before the request goes out in onActivityCreated, so a reply always finds them in place.
 */
package com.cydalia.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.BaseActivity;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.SoftWareItemInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.more.MoreActivity;
import com.cydalia.more.SettingActivity;
import com.cydalia.pay.PayRechargeActivity;
import com.cydalia.rank.RankMainActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.VeDate;
import com.cydalia.util.WccCommonLayoutForHolder;
import com.cydalia.util.WccConstant;
import com.cydalia.util.WccImageView;

import java.util.List;

/**
 * 抽屉内容
 */
public class HomeDrawerFragment extends Fragment {
	/**
	 * Set in onCreateView; the row listeners and SoftwareClickListener read it, so nothing may use
	 * it before the view exists.
	 */
	Context context;
	
	private WccCommonLayoutForHolder cLLook, cLRecharge, cLSoftware, cLExchange, cLSetting, cLMore;
	private TextView tvVersion;
	private String TAG = "HomeDrawerFragment";
	/**
	 * Taken from toString() at construction and sent as MapKey with the data request.
	 */
	private String mKey = toString();
	private Handler handler;
	private List<SoftWareItemInfo> mSoftWares;
	/**
	 * Maps each icon's tag string to its view so image updates reach the right WccImageView.
	 */
	private ImagesNotifyer mImagesNotifyer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImagesNotifyer = new ImagesNotifyer();
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// Only replies for data type 280 are handled; msg.obj is then the software
						// list.
						if (280 == msg.arg1) {
							mSoftWares = (List<SoftWareItemInfo>) msg.obj;
							showCooperateApps(mSoftWares);	
						}
						break;
					case MessageConstant.ImageChanged:
						// msg.obj is the tag string posted by ImageListener, the same one
						// registered through putTag.
						mImagesNotifyer.UpdateView((String) msg.obj);
						break;
						
					case MessageConstant.TargetServerChanged:
						// Rebuilds the version text when the target server changes.
						updateVersionView();
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				} catch (Exception ex) {
				}
			}
			
		};
	}
	
	

	@Override
	public void onActivityCreated(
			Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Sent here, after onCreateView, so cLSoftware and the handler exist when the reply
		// arrives.
		startGetData();
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.homedrawerfragment, container, false);
		// Assigned before setContentAndListeners, which converts paddings with it.
		context = getActivity();
		findViews(view);
		setContentAndListeners();
		return view;
	}
	
	private void findViews(View view) {
		// A null view returns with every row field still unset.
		if (view == null)
			return;
		cLLook = (WccCommonLayoutForHolder)view.findViewById(R.id.cL_look);
		cLRecharge = (WccCommonLayoutForHolder)view.findViewById(R.id.cL_recharge);
		cLSoftware = (WccCommonLayoutForHolder)view.findViewById(R.id.cL_software);
		cLExchange = (WccCommonLayoutForHolder)view.findViewById(R.id.cL_exchange);
		cLSetting = (WccCommonLayoutForHolder)view.findViewById(R.id.cL_setting);
		cLMore = (WccCommonLayoutForHolder)view.findViewById(R.id.cL_more);
		tvVersion = (TextView)view.findViewById(R.id.tv_version);
	}
	
	private void setContentAndListeners() {
		// The dp paddings are converted once and applied to every styled row.
		int left = HardWare.dip2px(context, 25.0F);
		int right = HardWare.dip2px(context, 20.0F);
		cLLook.setContentTv("看热闹");
		cLLook.setTextColor(getResources().getColor(R.color.black));
		cLLook.setLeftImage(R.drawable.icon_drawer_look);
		cLLook.setRightImage(R.drawable.icon_arrow_gray_right);
		cLLook.setBackgroundLayout(R.drawable.bg_color_transparenttowhite);
		cLLook.setTextGravity(Gravity.LEFT);
		cLLook.setContentPadding(left, 0, right, 0);
		cLLook.setClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RankMainActivity.class);
				intent.putExtra("from", "2");
				startActivity(intent);
				WccReportManager.getInstance(context).addReport(context, "Access", "Others", null);
			}
		});
		cLRecharge.setContentTv("手机充值");
		cLRecharge.setTextColor(getResources().getColor(R.color.black));
		cLRecharge.setLeftImage(R.drawable.icon_drawer_recharge);
		cLRecharge.setRightImage(R.drawable.icon_arrow_gray_right);
		cLRecharge.setBackgroundLayout(R.drawable.bg_color_transparenttowhite);
		cLRecharge.setTextGravity(Gravity.LEFT);
		cLRecharge.setContentPadding(left, 0, right, 0);
		cLRecharge.setClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PayRechargeActivity.class);
				startActivity(intent);
				//充值点击报表
				WccReportManager.getInstance(context).addReport(context, "Click.Phone", "Index","2");
			}
		});
		
		// The software row opens the common software; it is hidden when checkSpecialDistNoSoftware()
		// is true.
		HardWare.sendMessage(MainActivity.getHandler(), MessageConstant.PayPhoneChanged);
		cLSoftware.setContentTv("常用软件");
		// Unlike the other rows, this one is not styled here, and its click is handled by a
		// separate listener that holds this fragment.
		cLSoftware.setClickListener(new SoftwareClickListener(this));
		if(WccConstant.checkSpecialDistNoSoftware()){
			cLSoftware.setVisibility(View.GONE);
		}
		cLExchange.setContentTv("积分兑换");
		cLExchange.setTextColor(getResources().getColor(R.color.black));
		cLExchange.setLeftImage(R.drawable.icon_pointexchange_nor);
		cLExchange.setRightImage(R.drawable.icon_arrow_gray_right);
		cLExchange.setBackgroundLayout(R.drawable.bg_color_transparenttowhite);
		cLExchange.setTextGravity(Gravity.LEFT);
		cLExchange.setContentPadding(left, 0, right, 0);
		cLExchange.setClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Action 18 is turned into an intent by BaseActivity; a failure is only
					// printed, so the report below is still logged.
					startActivity(BaseActivity.MakeAdvActionIntent(context, 18));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				WccReportManager.getInstance(context).addReport(context, "show.exchange", "Profile", "0");
			}
		});
		cLSetting.setContentTv("设置");
		cLSetting.setTextColor(getResources().getColor(R.color.black));
		cLSetting.setLeftImage(R.drawable.icon_drawer_setting);
		cLSetting.setRightImage(R.drawable.icon_arrow_gray_right);
		cLSetting.setBackgroundLayout(R.drawable.bg_color_transparenttowhite);
		cLSetting.setTextGravity(Gravity.LEFT);
		cLSetting.setContentPadding(left, 0, right, 0);
		cLSetting.setClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SettingActivity.class);
				startActivity(intent);
				WccReportManager.getInstance(context).addReport(context, "Click.Setup", "Index", null);
			}
		});
		cLMore.setContentTv("更多");
		cLMore.setTextColor(getResources().getColor(R.color.black));
		cLMore.setLeftImage(R.drawable.icon_drawer_more);
		cLMore.setRightImage(R.drawable.icon_arrow_gray_right);
		cLMore.setBackgroundLayout(R.drawable.bg_color_transparenttowhite);
		cLMore.setTextGravity(Gravity.LEFT);
		cLMore.setContentPadding(left, 0, right, 0);
		cLMore.setClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MoreActivity.class);
				// Tells the More screen whether the update badge on this row is showing.
				intent.putExtra("hasVersionNew", cLMore.isUpdateVisible());
				startActivity(intent);
				WccReportManager.getInstance(context).addReport(context, "Show", "More", null);
			}
		});
		updateVersionView();
	}
	/**
	 * Builds the version label: a fixed version string, plus the current day for two distribution
	 * channels or a public-beta suffix for "beta", formatted into company_info. It writes to
	 * tvVersion, so it must run after onCreateView; the handler also calls it on
	 * TargetServerChanged.
	 */
	public void updateVersionView(){
		StringBuffer ver = new StringBuffer("7.0.2");
		if(WccConstant.dist.equals("f_moto_2012") || WccConstant.dist.equals("f_gionee_2012")){
			ver.append(" " + VeDate.getCurDay());
		}
		
		if(WccConstant.dist.equals("beta")){
			ver.append(" 公测");
		}
		
		// The StringBuffer is formatted through its toString().
		String info = String.format(getResources().getString(R.string.company_info), ver);
		tvVersion.setText(info);
	}
	
	/**
	 * Lets the host show or hide the update badge on the More row.
	 */
	public void setMoreHasNew(boolean hasVisible) {
		cLMore.setUpdateVisible(hasVisible);
	}
	
	/**
	 * Hides the recharge row with GONE, so it takes no space in the drawer.
	 */
	public void setRechargeVisible(boolean isVisible) {
		if(isVisible) {
			cLRecharge.setVisibility(View.VISIBLE);
		} else {
			cLRecharge.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		HardWare.getInstance(context).UnRegisterHandler(hashCode());
	}
	
	private void showCooperateApps(List<SoftWareItemInfo> softWares) {
		// Null or empty input leaves the software row unchanged.
		if(softWares == null || softWares.size() == 0)
			return;
		
		HorizontalScrollView hScrollView = new HorizontalScrollView(getActivity());
		hScrollView.setHorizontalScrollBarEnabled(false);
		hScrollView.setFadingEdgeLength(0);       // 不要边框渐变
		LinearLayout lLayout = new LinearLayout(getActivity());
		lLayout.setOrientation(LinearLayout.HORIZONTAL);
		hScrollView.addView(lLayout);
		SoftWareItemInfo info;
		int softWareSize = softWares.size();
		int padding = HardWare.dip2px(getActivity(), 1.0F);
		// Each icon is a square whose side is three thirty-seconds of the screen width; for
		// example, a 720 px screen gives 2160 / 32 = 67 px after integer division.
		int imgWidth = (HardWare.getScreenWidth(context) * 3) / 32;
		for (int i = 0; i < softWareSize; i ++) {
			info = softWares.get(i);
			WccImageView img = new WccImageView(getActivity());
			// Registers the tag before loading, so an ImageChanged for this item can find the
			// view.
			mImagesNotifyer.putTag(info.toString(), info, img);
			// A bitmap returned now is shown at once; recycled or missing bitmaps are skipped, and
			// the listener posts an update when the image changes.
			Bitmap bmp = info.LoadBitmap(new ImageListener(info));
			if(bmp != null && !bmp.isRecycled()) {
				img.setImageBitmap(bmp);
			}
			img.setPadding(padding, 0, padding, 0);
			lLayout.addView(img);
			// Layout params exist only after addView, so width and height are set after adding the
			// icon.
			img.getLayoutParams().width = imgWidth; 
			img.getLayoutParams().height = imgWidth; 
		}
		cLSoftware.setSoftWareCooperateApps(hScrollView);
	}
	
	/**
	 * Posts ImageChanged with info.toString(), the same tag used in putTag, so the handler
	 * refreshes the matching icon on its own thread.
	 */
	class ImageListener implements OnImageUpdateListener {
		ImageAble info;

		ImageListener(ImageAble Info) {
			info = Info;
		}

		@Override
		public void OnImageUpdate() {
			if (info != null)
				HardWare.sendMessage(handler, MessageConstant.ImageChanged, info.toString());
		}
	}
	
	/**
	 * Requests data type 280; the reply returns to the handler as SearchFinished.
	 */
	private void startGetData(){
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 280);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
}
