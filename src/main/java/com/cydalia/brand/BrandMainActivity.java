/*
 * Hosts four tab screens (boutique 1, search 2, nearby 3, focus 100) as child activities inside
 * one frame, with mainWhich holding the chosen tab across recreation. On create it stores the city
 * id from the intent and checks that the city has info. If it has none, onResume shows a dialog to
 * pick another city or leave, and it shows the content only once no dialog is pending. A handler
 * registered with HardWare receives city-change and follow-count messages. Landmark and
 * follow-news requests are posted to the application handler under keys built from this instance's
 * hash, and onDestroy cancels them by those same keys.
 */
package com.cydalia.brand;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.CityInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccMapCache;

public class BrandMainActivity extends ActivityGroup {
	
	private final String TAG = BrandMainActivity.class.getSimpleName();
	
	
	private FrameLayout mainFrame;
	private TextView title;
	private Button back;
	private ImageTextView btn_boutique;
	private ImageTextView btn_search;
	private ImageTextView btn_nearby;
	private ImageTextView btn_focus;
	
	private AlertDialog.Builder alertDialog;
	
	private TextView tv_cityname;
	
	/**
	 * Holds the tab currently shown, where -1 means none yet; showContent uses that value to run
	 * the first-time loads.
	 */
	private int lastWhich;
	
	private Intent intent;
	
	private WccApplication app;
	
	/**
	 * This is the prefix of the map keys used for requests, so onDestroy can cancel exactly this
	 * instance's requests.
	 */
	private String key;
	
	/**
	 * Holds the latest follow-news count, shown as extra text on the focus tab.
	 */
	private int num = 0;
	private Handler handler;
	
	/**
	 * Holds the chosen tab: 1 boutique, 2 search, 3 nearby, 100 focus.
	 */
	private int mainWhich;
	
	protected BrandDataProvider dataprovider;
	
	private static final int CityRequestCode = 1;

	private boolean isSelectedCityHasInfo = false;
	private String city_id = "";
	
	private Context context = this;

	/**
	 * True while the city lacks info and the user has not yet gone to the city picker;
	 * onActivityResult sets it again when the picker does not return OK.
	 */
	private boolean needWarning = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A recreated activity reopens its saved tab, and a fresh one starts on boutique.
		if (savedInstanceState != null) {
			mainWhich = savedInstanceState.getInt("mainWhich");
		}else{
			mainWhich = 1;
		}

		key = "" + this.hashCode();
		app = (WccApplication) this.getApplication();
		
		lastWhich = -1;
		setContentView(R.layout.brand_main);
		this.getWindow().setBackgroundDrawable(null);
		intent = getIntent();	
		
		city_id = intent.getStringExtra("city_id");
		BrandConfigure.setSelectedCityId(context, city_id);
		isSelectedCityHasInfo = isCityExist(city_id);
		needWarning = !isSelectedCityHasInfo;
		
		findViews();
		setListeners();
		
		dataprovider = BrandDataProvider.getInstance(app);
		
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					
					switch (msg.what) {
					case MessageConstant.CityChanged:
						
						// A null or wrongly typed obj throws here, and the catch below swallows
						// it.
						Boolean success = (Boolean) msg.obj;
						if (success) {
							
							LoadLandMark();
							// Only tabs 1 and 2 get their city label refreshed on a city change.
							if(mainWhich == 1 || mainWhich == 2)
								tv_cityname.setText( BrandConfigure
											.getSelectedCityName(app));
						
						}
						
						break;
						
					case 16711708:	
						
						// For this message code the count is read from the data provider, not
						// taken from the message.
						num = dataprovider.getFollowNewCount() ;
						
						updateUpdateNewTabView( num);
						break;

					}
					
					super.handleMessage(msg);
					
				} catch (Exception e) {
					
				}
				
			}
		};
		// The handler is registered under this activity's hashCode, and onDestroy unregisters it
		// with the same value.
		HardWare.getInstance(getApplicationContext()).RegisterHandler(handler, hashCode());
		

		BrandConfigure.setGoodsActivity(BrandMainActivity.this, false);
		BrandConfigure.setBrandActivity(BrandMainActivity.this, false);
		
		WccReportManager.getInstance(this).addReport(this, 
				"Show", "NewPromotion", null, BrandConfigure.getSelectedCityId(this));
	}
	
	private void findViews()
	{
		mainFrame = (FrameLayout) findViewById(R.id.brand_main_content);
		title = (TextView) findViewById(R.id.brand_title);
		back = (Button) findViewById(R.id.brand_back);
		btn_boutique = (ImageTextView) findViewById(R.id.brand_boutique);
		btn_search = (ImageTextView) findViewById(R.id.brand_search);
		btn_nearby = (ImageTextView) findViewById(R.id.brand_nearby);
		btn_focus = (ImageTextView) findViewById(R.id.brand_focus);
		tv_cityname = (TextView) findViewById( R.id.tv_cityname);
		
	}
	
	private void setListeners()
	{
		back.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
			
		btn_boutique.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mainWhich != 1){
					mainWhich = 1;
					showContent(true);
				}
			}
		});
		
		btn_search.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mainWhich != 2){
					mainWhich = 2;
					showContent(true);
				}
			}
		});

		btn_nearby.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mainWhich != 3){
				  
					// If the selected city is synced, the nearby tab opens directly. Otherwise the
					// user is offered a switch to the location city when one exists, or just shown
					// a toast.
					boolean cityHasPromos = BrandDataProvider.getInstance(app).isCitySyned();
					if(cityHasPromos){
						mainWhich = 3;
						showContent(true);
					}
					else{
						/*
						 *  check whether have cityinfo by location.
						 * */
						CityInfo locaCity = BrandDataProvider.getInstance(app).getCityInfoByLocation(1);
						if(locaCity != null){
							
							DialogInterface.OnClickListener dialogOK = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									//  Set local city info.
									if(BrandDataProvider.getInstance(app).setSelectedCityByLocationCity(1)) {
										// Broadcasting CityChanged makes the handler reload
										// landmarks and the city label before the nearby tab
										// opens.
										HardWare.getInstance(app).sendMessage(
												MessageConstant.CityChanged, Boolean.valueOf(true) );
										mainWhich = 3;
										showContent(true);
									}
									else {
										Toast.makeText(context, "抱歉！自动切换失败，请您手工选择城市！", Toast.LENGTH_SHORT).show();
									}
								} 
							};
							String msgTitle = "您选择的是" + BrandConfigure.getSelectedCityName(app);
							String msgContent = "如需查看附近优惠, 请切换到"+ HardWare.getInstance(app).getLocationCity();
							
							String switchStr = context.getResources().getString(R.string.button_switch);
							String cancel = context.getResources().getString(R.string.cancel);
							HardWare.showDialog(context, msgTitle, msgContent, switchStr, cancel, dialogOK, null);
						}
						else{
							Toast.makeText(BrandMainActivity.this, 
									"我们正在努力收集"+ HardWare.getInstance(app).getLocationCity()+"的促销信息! 您的周边暂无促销信息~", 
									Toast.LENGTH_SHORT).show();
						}
					}
						
				}
			}
		});
		
		btn_focus.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mainWhich != 100){
					mainWhich = 100;
					showContent(true);
				}
			}
		});
		
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Content is shown only when no dialog is pending, so a warned user sees no tab until
		// choosing to pick a city.
		showAlertDlg(needWarning, BrandConfigure.getSelectedCityName(context));
		if (alertDialog == null)
			showContent(true);

	}

	private void showAlertDlg(boolean needAlert, String city_name) {
		// The null check keeps the dialog from being built again on every resume while one is
		// already up.
		if(alertDialog == null && needAlert){
			DialogInterface.OnClickListener selectAction = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					Intent intent = new Intent();
					intent.setClass(BrandMainActivity.this, WccCitySelectActivity.class);
					intent.putExtra("CityType", 1); // 选择品牌城市列表
					startActivityForResult( intent , CityRequestCode);
					BrandMainActivity.this.needWarning = false; // avoid display "alertDialog" again.
					// Clearing the dialog lets the next onResume, after the picker returns, go on
					// to showContent.
					alertDialog = null;
					
					WccReportManager.getInstance(BrandMainActivity.this).addReport(BrandMainActivity.this, 
							"Click.Switch", "NewPromotion", null);
				}
			};
			DialogInterface.OnClickListener cancelOn = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					finish();

					WccReportManager.getInstance(BrandMainActivity.this).addReport(BrandMainActivity.this, 
							"Click.Cancel", "NewPromotion", null);
				}
			};
			
			String msgStr = "我们正在努力收集" + city_name + "的促销信息! 您可以浏览其他城市的促销信息~";
			String select = context.getResources().getString(R.string.select);
			String cancel = context.getResources().getString(R.string.cancel);
			alertDialog = 
					HardWare.showDialog(context, "选择城市", msgStr, select, cancel, selectAction, cancelOn);
			// Backing out of the dialog closes the activity, just as the cancel button does.
			alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
					WccReportManager.getInstance(BrandMainActivity.this).addReport(BrandMainActivity.this, 
							"Click.Cancel", "NewPromotion", null);
				}
				
			});
		}
	}

	/**
	 * A city counts as existing only if the helper finds a type-1 record whose name and id both
	 * pass isEffective.
	 */
	private boolean isCityExist(String city_id){
		boolean exist = false;
		CityInfo cityInfo = BrandDataHelper.getInstance(this).getCityInfoById(city_id, 1);
		if(cityInfo != null){
			String name = cityInfo.getName();
			String id = cityInfo.getId();
			
			exist = Validator.isEffective(name) && Validator.isEffective(id);
		}
		
		return exist;
	}
	
	void updateFollowNews(){
		// The request carries this activity's handler as Callback and a key that onDestroy uses to
		// cancel it.
		WccMapCache mapRequest = new WccMapCache();
		
		mapRequest.put("MapKey", key+"@follownew");
		mapRequest.put("Callback", handler);
		mapRequest.put("DataType", WccBrandAgent.DataType.BrandFollowNews);
		HardWare.sendMessage(WccApplication.getHandler(), 16711759, mapRequest);
	}
	
	void LoadLandMark(){
		WccMapCache mapRequest = new WccMapCache();
		
		mapRequest.put("MapKey", key+"@landmark");
		mapRequest.put("Callback", handler);
		mapRequest.put("DataType", WccBrandAgent.DataType.BrandLandMark);
		mapRequest.put("CityId", BrandConfigure.getSelectedCityId(app));
		HardWare.sendMessage(WccApplication.getHandler(), 16711759, mapRequest);
	}
	
	private void showContent(boolean needAnim)
	{
		if (lastWhich != mainWhich) {//when lastWhich = mainWhich, do nothing.
			
			// The previous tab's view must be removed before the new one is added, or both would
			// stack in the frame.
			mainFrame.removeAllViews();
			
			showTitle(mainWhich);
			
			switch (mainWhich) {
			case 1:
				// Each child is started under a fixed id with SINGLE_TOP, and onDestroy destroys
				// the children by these same ids.
				mainFrame.addView(getLocalActivityManager().startActivity("brand_boutique", new Intent(this,
						BrandBoutiqueActivity.class).addFlags(
								Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView());
				WccReportManager.getInstance(this).addReport(this, 
						"Switch.Refine", "NewPromotion", null, BrandConfigure.getSelectedCityId(this));
				break;
			case 2:
				mainFrame.addView(getLocalActivityManager().startActivity("brand_search", new Intent(this,
						BrandSearchActivity.class).addFlags(
								Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView());
				WccReportManager.getInstance(this).addReport(this, 
						"Switch.Search", "NewPromotion", null, BrandConfigure.getSelectedCityId(this));
				break;
			case 3:
				mainFrame.addView(getLocalActivityManager().startActivity("brand_nearby", new Intent(this,
						BrandNearbyActivity.class).addFlags(
								Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView());
				WccReportManager.getInstance(this).addReport(this, 
						"Switch.Near", "NewPromotion", null, BrandConfigure.getSelectedCityId(this));
				break;
			case 100:
				mainFrame.addView(getLocalActivityManager().startActivity("brand_focus", new Intent(this,
						BrandFocusActivity.class).addFlags(
								Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView());
				WccReportManager.getInstance(this).addReport(this, 
						"Switch.Fav", "NewPromotion", null, BrandConfigure.getSelectedCityId(this));
				break;
			default:break;
			}
			
			if (lastWhich == -1) { //first initial
				// Follow news and landmarks load only once, when the first tab is shown.
				updateFollowNews();
				LoadLandMark();
			}
			
			lastWhich = mainWhich;
		}
	}
	
	private void updateUpdateNewTabView(int num)
	{
		// The focus tab is highlighted only when it is the chosen tab, and it always shows the
		// latest count.
		if (mainWhich == 100)
			btn_focus.setSelected(true);
		else
			btn_focus.setSelected(false);
		
		btn_focus.setExtraText("" + num);
	}
	
	private void updateBoutiqueTabView()
	{
		if (mainWhich == 1)
			btn_boutique.setSelected(true);
		else
			btn_boutique.setSelected(false);
	}
	
	private void updateSearchTabView()
	{
		if (mainWhich == 2)
			btn_search.setSelected(true);
		else
			btn_search.setSelected(false);
	}
	
	private void updateNearbyTabView()
	{
		if (mainWhich == 3)
			btn_nearby.setSelected(true);
		else
			btn_nearby.setSelected(false);
	}
	
	private void showTitle(int temp)
	{
		updateUpdateNewTabView(num);
		updateBoutiqueTabView();
		updateSearchTabView();
		updateNearbyTabView();
		// Tabs 1 to 3 show the selected city name, while the focus tab hides it.
		if (temp == 1) {
			title.setText("城市精品" );
			tv_cityname.setText(BrandConfigure
					.getSelectedCityName(getApplicationContext()));
			tv_cityname.setVisibility(View.VISIBLE);
		}
		else if (temp == 2) {
			title.setText("城市品牌" );
			tv_cityname.setText(BrandConfigure
					.getSelectedCityName(getApplicationContext()));
			tv_cityname.setVisibility(View.VISIBLE);
		}
		else if (temp == 3) {
			title.setText("我的周边");
			tv_cityname.setText(BrandConfigure
					.getSelectedCityName(getApplicationContext()));
			tv_cityname.setVisibility(View.VISIBLE);
		}
			
		else if (temp == 100) {
			title.setText("我的关注");
			tv_cityname.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mainWhich", mainWhich);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == CityRequestCode) {
			// RESULT_OK leaves needWarning false, so the next onResume goes straight to the
			// content.
			if (resultCode != RESULT_OK) {
				needWarning = true; // show warning dialog again.
			}
		}
		
	}

	@Override
	protected void onDestroy()
	{
		try
		{
			// Pending requests are cancelled with the same map keys that were used when posting
			// them.
			HardWare.sendMessage(WccApplication.getHandler(),
					MessageConstant.RequireCancel, key + "@landmark");
			HardWare.sendMessage(WccApplication.getHandler(),
					MessageConstant.RequireCancel, key + "@follownew");
		
			
			HardWare.getInstance(getApplicationContext()).UnRegisterHandler(hashCode());
			
			BrandDataHelper.getInstance(this).close();
			
			mainFrame.removeAllViews();
			getLocalActivityManager().destroyActivity("brand_boutique", true);
			getLocalActivityManager().destroyActivity("brand_search", true);
			getLocalActivityManager().destroyActivity("brand_nearby", true);
			getLocalActivityManager().destroyActivity("brand_focus", true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// This call sits after the try block, so it still runs when cleanup throws.
		super.onDestroy();
	}
	
	/**
	 * Opens the city picker without a request code, so onActivityResult never handles its result.
	 */
	class CitySelectListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(BrandMainActivity.this,
					WccCitySelectActivity.class);
			
			startActivity(intent);
		}
		
	}
	
}
