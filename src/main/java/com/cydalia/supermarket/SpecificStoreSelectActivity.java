/*
 * Runs a three-step picker in a dialog-sized list: district, then housing estate, then supermarket
 * store. It returns the choice to the caller through setResult codes 1, 2 or 3. getInfo reads
 * "fromType" and "cityId" from the Intent and posts a landmark request to the application handler.
 * Replies come back to mHandler as SearchFinished messages, with arg1 140 for landmarks and 141
 * for stores. mStep, the adapter's mPosition and the two position-history fields are shared state
 * moved by the left and right buttons and by the handler, and updateViewByStep must only run once
 * the list for the current step has been filled.
 */
package com.cydalia.supermarket;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.brand.BrandConfigure;
import com.cydalia.datacenter.CityDataHelper;
import com.cydalia.datacenter.CityInfo;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.LandMarkInfo;
import com.cydalia.datacenter.LandMarkItemInfo;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccMapCache;

import java.util.ArrayList;
import java.util.List;

public class SpecificStoreSelectActivity extends WccActivity {
	
	private String TAG = "SpecificStoreSelectActivity";
	
	private Context mContext = this;
	private RelativeLayout mLlSpecificStoreSelect;
	private WccImageView mImgLeft;
	private WccImageView mImgRight;
	private TextView mTvNote;
	private TextView mTvSubtitle;
	private WccImageView mImgCancel;
	protected DataProvider mDataprovider;
	private Button mBtnAll;
	private final int mScreenWidth = HardWare.getScreenWidth(this);
	private final int mScreenHeight = HardWare.getScreenHeight(this);
	private ListView mListView;
	private List<String> mDistrictNames;
	private LandMarkInfo mLandMarkInfo;
	private List<String> mLandMarkNames;
	private List<StoreInfo> mStoreInfos;
	private List<String[]> mStoreNames;
	private StoreInfo mStoreInfo;
	private SpecificStoreSelectListAdapter mListAdapter;
	/**
	 * Holds the views of one list row; it is stored as the row's tag so a recycled row reuses them
	 * without another findViewById.
	 */
	public final class ViewHolder_commoditystore {
		private ImageView imageView;
		private TextView tvMainName;
		private TextView tvSubName;
	}
	/**
	 * Values for mStep, in forward order; the left button moves back one step and the right button
	 * moves forward or finishes.
	 */
	public class Step {
		private static final int DISTRICT = 1;
		private static final int HOUSING_ESTATE = 2;
		private static final int STORE = 3;
	}
	
	private Intent mIntent;
	private int mFromType;
	private String mCityId;
	/**
	 * District index chosen before entering the estate step, or -1 when none is saved; the left
	 * button restores it as the selected row and clears it.
	 */
	private int mDistrictPosHistory = -1;
	/**
	 * Estate index chosen before entering the store step, or -1 when none; restored by the left
	 * button, by a store failure without network, and on the automatic jump from a saved estate.
	 */
	private int mLandMarkPosHistory = -1;
	/**
	 * Set to 1 only for fromType 5, otherwise 0; sent as LandMarkType in both requests and passed
	 * to every DataProvider and DataBaseHelper lookup.
	 */
	private int mLandmarkType = 0;
	private LandMarkItemInfo mLandMarkItemInfo;
	
	private int mStep = Step.DISTRICT;
	
	/**
	 * Set when the landmark reply holds no districts and the caller is not fromType 3, 4 or 5. The
	 * store list is then requested without a landmark, the back button is hidden, and the chosen
	 * store is returned in the result Intent rather than saved.
	 */
	private boolean mIsDefaultStore = false;
	private ProgressDialog mProDialog;
	private String mKey;
	/**
	 * When true, the district step's right click immediately clicks again, carrying a saved
	 * selection through the estate step into the store request.
	 */
	private boolean autoNextStep = false;
	
	private Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specific_store_select);
		mKey = hashCode()+"";
		mProDialog = new ProgressDialog(SpecificStoreSelectActivity.this);
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(false);
		// Cancelling the progress dialog cancels both outstanding requests by key, so a late reply
		// is not requested further.
		mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey+"@landmark");
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey+"@store");
			}
		});
		
		// Receives the progress and result messages of the requests, since startGetLandMark and
		// startGetStoreInfos pass this handler as their Callback.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try{
					switch (msg.what) {
					case MessageConstant.TabChanged:
						// The dialog is shown for the landmark request and for any other arg1
						// except 141, the store request. Example: arg1 141 with mIsDefaultStore
						// false shows nothing; with mIsDefaultStore true the default-store text is
						// shown.
						if((mProDialog != null && 141 != msg.arg1) || mIsDefaultStore){
							if(mIsDefaultStore){
								mProDialog.setMessage("正在获取默认的超市门店");
							}
							if(140 == msg.arg1){
								mProDialog.setMessage("正在获取支持的小区信息");
							}
							mProDialog.show();
						}
						break;
					// Any PageChanged message closes the dialog, whichever request sent it.
					case MessageConstant.PageChanged:
						if(mProDialog != null){
							mProDialog.dismiss();
						}
						break;
					case MessageConstant.SearchFinished:
						// A store reply is used only while the store step is active; a reply
						// arriving after the user has gone back is ignored.
						if (Step.STORE == mStep && 141 == msg.arg1) {
							mStoreInfos = (List<StoreInfo>)msg.obj;
							// No stores: with a network the picker finishes with result 1. Without
							// one, default-store mode finishes with 3; otherwise mStep returns to
							// the estate step with its saved row, but the list is not redrawn.
							if (mStoreInfos == null || mStoreInfos.size() == 0) {
								if (HardWare.isNetworkAvailable(getApplicationContext())) {
									
									Intent intent = new Intent();
									setResult(1,intent);
									finish();
								}else{
									Toast.makeText(mContext,"网络服务异常!", Toast.LENGTH_SHORT).show();
									if (mIsDefaultStore) {
										Intent intent = new Intent();
										setResult(3,intent);
										finish();
									}else{
										mStep = Step.HOUSING_ESTATE;
										mListAdapter.mPosition = mLandMarkPosHistory;
									}
								}
								return;
							}
							
							// mStoreInfo is only set from the saved store on the fromType 2 path;
							// its row is preselected by id and the field is cleared so later
							// replies start at row 0.
							if(mStoreInfo != null){
								for(int i = 0;i < mStoreInfos.size();i ++){
									StoreInfo info = mStoreInfos.get(i);
									if (mStoreInfo.getId().equals(info.getId())) {
										mListAdapter.mPosition = i;
										break;
									}
								}
								mStoreInfo = null;
							}
							
							// Each store becomes a {brand name, store name} pair, which the
							// adapter's getView shows as main and sub text.
							if (mStoreNames == null) {
								mStoreNames = new ArrayList<String[]>();
							}else{
								mStoreNames.clear();
							}
							
							for(int i = 0;i < mStoreInfos.size();i ++){
								mStoreNames.add(new String[]{mStoreInfos.get(i).getBrandName(),mStoreInfos.get(i).getName()});
							}
							updateViewByStep(mStep);
							
						}else if (Step.DISTRICT == mStep && 140 == msg.arg1) {
							mLandMarkInfo = mDataprovider.getLandMarkInfoByName(mCityId, null, mLandmarkType);
							if (mLandMarkInfo != null) {
								mDistrictNames = mLandMarkInfo.getDistrictsList();
							}
							// No districts: fromType 3, 4 and 5 close with result 3 through the
							// cancel button after a toast. Other callers skip straight to a store
							// request near the device or city centre.
							if (mDistrictNames == null || mDistrictNames.size() == 0) {
								
								if (4 == mFromType || 3 == mFromType || 5 == mFromType) {
									if (HardWare.isNetworkAvailable(getApplicationContext())) {
										Toast.makeText(mContext,"抱歉，暂无小区信息。", Toast.LENGTH_SHORT).show();
										
									}else{
										Toast.makeText(mContext,"网络服务异常!", Toast.LENGTH_SHORT).show();
									}
									mImgCancel.performClick();
								}else{
									mIsDefaultStore = true;
									mStep = Step.STORE;
									startGetStoreInfos(null);
								}
								return;
							}
								
							// For fromType 4, 2 and 5 a previously saved estate for this city is
							// looked up in the database. If both its district and estate positions
							// are found, the district row is preselected and the right button is
							// clicked to advance past it.
							if (4 == mFromType || 2 == mFromType || 5 == mFromType) {
								LandMarkItemInfo landMark = null;
								if (4 == mFromType) {
									landMark = WccConfigure.getShoppingLandMark(mContext,mCityId);
								}else if (2 == mFromType){
									landMark = WccConfigure.getShoppingLandMark4Buy(mContext,mCityId);
								}else{
									landMark = WccConfigure.getShoppingLandMark4Seckill(mContext,mCityId);
								}
								if (landMark == null) {
									updateViewByStep(mStep);
									return;
								}
								mDistrictPosHistory = DataBaseHelper.getInstance(mContext).getDistictPositionByLandmarkId(landMark.getId(), mCityId, mLandmarkType);
								mLandMarkPosHistory = DataBaseHelper.getInstance(mContext).getLandMarkPostionByLandmarkId(landMark.getId(), mCityId, mLandmarkType);
								if (mDistrictPosHistory != -1 && mLandMarkPosHistory != -1) {
									mListAdapter.mPosition = mDistrictPosHistory;
									// fromType 4 and 5 stop at the estate step with the saved
									// estate selected. fromType 2 also needs a saved store, and
									// then autoNextStep carries the click through to the store
									// request.
									if (4 == mFromType || 5 == mFromType) {
										mImgRight.performClick();
									}else{
										mStoreInfo = WccConfigure.getShoppingStoreInfo(mContext, mCityId);
										if (mStoreInfo != null) {
											// jump straight through to the previously chosen store
											autoNextStep = true;
											mImgRight.performClick();
										}else{
											updateViewByStep(mStep);
										}
									}
								}else{
									updateViewByStep(mStep);
								}
								
							}else{
								updateViewByStep(mStep);
							}
						}
						break;
					default:
						break;
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		if (mListAdapter == null) {
			mListAdapter = new SpecificStoreSelectListAdapter(this);
		}
		// Views must be found before listeners and sizes are set, and getInfo comes last because
		// its request's reply needs the views and the adapter.
		findViews();
		setListeners();
		figureSize();
		getInfo();		
	}

	private void findViews(){
		mLlSpecificStoreSelect = (RelativeLayout)findViewById(R.id.Ll_specific_store_select);
		mImgLeft = (WccImageView)findViewById(R.id.img_left);
		mImgRight = (WccImageView)findViewById(R.id.img_right);
		mTvNote = (TextView)findViewById(R.id.tv_note);
		mTvSubtitle = (TextView)findViewById(R.id.tv_subtitle);
		mImgCancel = (WccImageView)findViewById(R.id.img_cancel);
		
		mListView = (ListView)findViewById(R.id.listview_content);
	}
	
	private void setListeners(){
		mImgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going back restores the row chosen at the earlier step and resets its history to
				// -1, so the next forward move saves a fresh position. Example: at the estate step
				// with district history 3, the district list reappears with row 3 marked.
				if (Step.HOUSING_ESTATE == mStep) {
					mStep = Step.DISTRICT;
					mListAdapter.mPosition = mDistrictPosHistory;
					mDistrictPosHistory = -1;
					updateViewByStep(mStep);
				}else if (Step.STORE == mStep) {
					mStep = Step.HOUSING_ESTATE;
					mListAdapter.mPosition = mLandMarkPosHistory;
					mLandMarkPosHistory = -1;
					updateViewByStep(mStep);
				}
			}
		});
		mImgRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				Log.i(TAG, "onClick##mStep="+mStep+",mIsDefaultStore="+mIsDefaultStore);
				// Loads the estates of the selected district; if there are none, a toast is shown
				// and the step stays at district.
				if (Step.DISTRICT == mStep) {
					mLandMarkInfo = mDataprovider.getLandMarkInfoByName(mCityId, mDistrictNames.get(mListAdapter.mPosition),mLandmarkType);
					mLandMarkNames = mLandMarkInfo.getLandMarksList();
					if (mLandMarkNames.size()!= 0 ) {
						mStep = Step.HOUSING_ESTATE;
						// On a manual move the district row is saved and the estate list starts at
						// row 0. On the saved-estate path the district history is already set, so
						// the saved estate row is selected instead.
						if (mDistrictPosHistory == -1) {
							mDistrictPosHistory = mListAdapter.mPosition;
							mListAdapter.mPosition = 0;
						}else{
							mListAdapter.mPosition = mLandMarkPosHistory;
						}
						if (autoNextStep) {
							autoNextStep = false;
							mImgRight.performClick();
						}else{
							updateViewByStep(mStep);
						}
					}else{
						Toast.makeText(mContext,"抱歉，暂无相关小区信息！", Toast.LENGTH_SHORT).show();
					}
				}else if (Step.HOUSING_ESTATE == mStep) {
					// fromType 4 and 3 save the estate and finish with results 1 and 2; fromType 5
					// saves it through the seckill setter and finishes with 1. Any other caller
					// records the estate row and requests its stores.
					mLandMarkItemInfo = mLandMarkInfo.getLandMarkItem(mListAdapter.mPosition);
					if (mLandMarkItemInfo != null) {
						if (4 == mFromType) {
							WccConfigure.setShoppingLardMark(mContext,mLandMarkItemInfo,mCityId);
							intent=new Intent();
							WccReportManager.getInstance(mContext).addReport(mContext, "Click.Area", "Cart", mLandMarkItemInfo.getId());
							setResult(1,intent);
							finish();
						}else if(3 == mFromType){
							WccConfigure.setShoppingLardMark(mContext,mLandMarkItemInfo,mCityId);
							
							intent=new Intent();
							WccReportManager.getInstance(mContext).addReport(mContext, "Click.Area", "Cart", mLandMarkItemInfo.getId());
							setResult(2,intent);
							finish();
						}else if (5 == mFromType) {
							intent=new Intent();
							WccConfigure.setShoppingLardMark4Seckill(mContext, mLandMarkItemInfo, mCityId);
							setResult(1,intent);
							finish();
							WccReportManager.getInstance(mContext).addReport(mContext, "Click.Estate", "Supermarket", mLandMarkItemInfo.getId(),mCityId);
						}else{
							mStep = Step.STORE;
							mLandMarkPosHistory = mListAdapter.mPosition;
							mListAdapter.mPosition = 0;
							startGetStoreInfos(mLandMarkItemInfo);
						}
					}else{
						Toast.makeText(mContext,"没有有效的小区信息！", Toast.LENGTH_SHORT).show();
					}
				}else if(Step.STORE == mStep){
					intent=new Intent();
					// If the selected row is outside the store list, the picker still finishes
					// with result 1 and an empty Intent.
					if ( mStoreInfos != null && mStoreInfos.size() > mListAdapter.mPosition) {
						// A normal pick saves the estate under both setters plus the store for
						// this city; in default-store mode nothing is saved and the store travels
						// back as the "storeInfo" extra.
						if (!mIsDefaultStore) {
							if (mLandMarkItemInfo != null) {
								WccConfigure.setShoppingLardMark(mContext,mLandMarkItemInfo,mCityId);
								WccConfigure.setShoppingLardMark4Buy(mContext,mLandMarkItemInfo,mCityId);
								WccReportManager.getInstance(mContext).addReport(mContext, "Click.Area", "BYShopping", mLandMarkItemInfo.getId());
							}
							WccConfigure.setShoppingStoreInfo(mContext,mCityId,mStoreInfos.get(mListAdapter.mPosition));
						}else{
							intent.putExtra("storeInfo", (Parcelable) mStoreInfos.get(mListAdapter.mPosition));
						}
						WccReportManager.getInstance(mContext).addReport(mContext, "Click.store", "BYShopping", mStoreInfos.get(mListAdapter.mPosition).getId());
					}
					setResult(1,intent);
					finish();
				}
			}
		});
		mImgCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Result 3 marks a cancel; it is also reached through performClick when no
				// districts exist for fromType 3, 4 or 5.
				setResult(3,intent);
				finish();
				
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a row only moves the check mark; the step advances only through the
				// right button.
				mListAdapter.mPosition = position;
				mListAdapter.notifyDataSetChanged();
			}
		});
		
	}
	
	
	private void figureSize(){
		ViewGroup.LayoutParams layoutParamsLlContainer = mLlSpecificStoreSelect.getLayoutParams();
		// Sizes the container to eight ninths of the screen width and six tenths of its height; a
		// 1080 by 1920 screen gives 960 by 1152.
		layoutParamsLlContainer.width = mScreenWidth * 8 / 9;
		layoutParamsLlContainer.height = mScreenHeight * 6 / 10;
	}
	
	/**
	 * Without a fromType extra the activity finishes and sends no request; without a cityId the
	 * brand's selected city is used.
	 */
	private void getInfo(){
		mIntent = getIntent();
		mFromType = mIntent.getIntExtra("fromType", -1);
		mCityId = mIntent.getStringExtra("cityId");
		if (mCityId == null) {
			mCityId = BrandConfigure.getSelectedCityId(mContext);
		}
		if (mFromType == -1) {
			finish();
		}else{
			if (4 == mFromType || 3 == mFromType) {
				mTvNote.setText("请选择送货小区");
			}
			mDataprovider = DataProvider.getInstance((WccApplication)getApplication());
			// Only fromType 5 shows the extra button. It saves an estate with id "0" through the
			// seckill setter and returns 1, and this caller uses landmark type 1.
			if (5 == mFromType) {
				mBtnAll = (Button)findViewById(R.id.btn_all);
				mBtnAll.setVisibility(View.VISIBLE);
				mBtnAll.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent =new Intent();
						setResult(1,intent);
						mLandMarkItemInfo = new LandMarkItemInfo();
						mLandMarkItemInfo.setId("0");
						mLandMarkItemInfo.setName("全部");
						WccConfigure.setShoppingLardMark4Seckill(mContext, mLandMarkItemInfo, mCityId);
						finish();
					}
				});
				mLandmarkType = 1;
				startGetLandMark(1);
			}else{
				startGetLandMark(0);
			}
		}
	}
	/**
	 * 
	 * @param lag:0:小区、1:区域
	 */
	void startGetLandMark(int lag){
		WccMapCache mapCache = new WccMapCache();
		mapCache.put("MapKey", mKey+"@landmark");
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", 140);
		mapCache.put("CityId", mCityId);
		mapCache.put("LandMarkType", lag+"");
		mapCache.put("ResultCache", SupermarketMainActivity.SuperMarketMainResultCache);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapCache);
		return;
	}
	
	/**
	 * Requests the stores near the given landmark, or near the current
	 * location (falling back to the city centre) when no landmark is given.
	 */
	private void startGetStoreInfos(LandMarkItemInfo item) {
		// Without a landmark the request uses landmark id "0" and leaves the coordinates to the
		// fallback below.
		String landMarkId = "0";
		String lat = "";
		String lng = "";
		if (item != null) {
			landMarkId = item.getId();
			lat = item.getLat();
			lng = item.getLng();
		}
		WccMapCache mapCache = new WccMapCache();
		mapCache.put("MapKey", mKey+"@store");
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", 141);
		mapCache.put("LandMarkId", landMarkId);
		mapCache.put("LandMarkType", mLandmarkType+"");
		// The fallback also applies when a landmark is given but its latitude fails
		// Validator.isEffective; the current location is preferred, then the city's stored centre.
		if (!Validator.isEffective(lat)) {
			Location curlocation = HardWare.getInstance(SpecificStoreSelectActivity.this).getCurLocation();
			if (curlocation != null) {
				lat = curlocation.getLatitude()+"";
				lng = curlocation.getLongitude()+"";
			}else{
				CityInfo cityInfo = CityDataHelper.getInstance(SpecificStoreSelectActivity.this).GetCityInfoById(mCityId);
				lat = cityInfo.getLat();
				lng = cityInfo.getLng();
			}
		}
		mapCache.put("Lat", lat);
		mapCache.put("Lng", lng);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapCache);
		
	}


	/**
	 * Sets the title count and button icons for the step, then replaces the adapter's data with
	 * the list for that step. The adapter's mPosition must already point at the row to mark, and
	 * that step's list must not be null.
	 */
	private void updateViewByStep(int step){
		mImgRight.setVisibility(View.VISIBLE);
		if (Step.DISTRICT == step) {
			mTvSubtitle.setText("行政区("+mDistrictNames.size()+")");
			mImgLeft.setVisibility(View.INVISIBLE);
			mImgRight.setImageResource(R.drawable.btn_store_select_right);
		}else if (Step.HOUSING_ESTATE == step) {
			mTvSubtitle.setText("小区("+mLandMarkNames.size()+")");
			mImgLeft.setVisibility(View.VISIBLE);
			// These callers finish at the estate step, so the right button shows the confirm icon
			// instead of the forward arrow.
			if (5 == mFromType || 3 == mFromType || 4 == mFromType) {
				mImgRight.setImageResource(R.drawable.btn_ok_store_select);
			}else{
				mImgRight.setImageResource(R.drawable.btn_store_select_right);
			}
		}else if (Step.STORE == step) {
			mTvSubtitle.setText("超市门店("+mStoreNames.size()+")");
			// In default-store mode there is no district or estate to go back to, so the back
			// button is hidden.
			if (mIsDefaultStore) {
				mImgLeft.setVisibility(View.INVISIBLE);
			}else{
				mImgLeft.setVisibility(View.VISIBLE);
			}
			mImgRight.setImageResource(R.drawable.btn_ok_store_select);
		}
		
		// Setting the adapter again scrolls the list back to the top for the new step.
		mListView.setAdapter(mListAdapter);
		mListView.setVisibility(View.VISIBLE);
		if (Step.DISTRICT == step) {
			mListAdapter.data = (Object[]) mDistrictNames.toArray();
		}else if (Step.HOUSING_ESTATE == step) {
			mListAdapter.data = (Object[]) mLandMarkNames.toArray();
		}else if (Step.STORE == step) {
			mListAdapter.data = (Object[]) mStoreNames.toArray();
		}
		mListAdapter.notifyDataSetChanged();
	}
	@Override
	protected void onDestroy() {
		try{
			// Cancels both requests so no reply reaches the handler after the activity is gone,
			// then frees the landmark data and releases each store. Exceptions here are ignored so
			// super.onDestroy still runs.
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey+"@landmark");
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey+"@store");
			mProDialog = null;
			mListView = null;
			mListAdapter = null;
			if (mDataprovider != null) {
				mDataprovider.freeLandMarkInfo();
				mDataprovider = null;
			}
			if(mStoreInfos != null){
				for(int i = 0;i < mStoreInfos.size();i++){
					mStoreInfos.get(i).Release();
				}
				mStoreInfos = null;
			}
		}catch (Exception e) {
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override  
	public boolean onKeyUp(int keyCode, KeyEvent event) {  
	        // Returning false without calling the superclass skips Activity's onKeyUp, which is
	        // where the back key leads to onBackPressed, so back does not close the picker; the
	        // cancel button does.
	        if(keyCode == KeyEvent.KEYCODE_BACK) {  
	            return false; 
	        }else {  
	            return super.onKeyUp(keyCode, event);  
	        }  
	}
	
	/**
	 * Shows either plain names or {brand, name} pairs from data and marks the row at mPosition
	 * with the check image.
	 */
	public  class SpecificStoreSelectListAdapter extends BaseAdapter{
		private int mPosition = 0;
		private LayoutInflater mInflater;
		private Object[] data;
		private ViewHolder_commoditystore viewHolder;
		public SpecificStoreSelectListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return data==null?0:data.length;
		}
		@Override
		
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		
		public View getView(int position, View convertView, ViewGroup parent) {
			// Returns null for a missing array or an out-of-range position rather than throwing.
			if(data == null) return null;
			if(position < 0 || position >= data.length) return null;
			String name = null;
			String subName = "";
			// For a pair, an effective brand becomes the main text with the store name in
			// parentheses as sub text; otherwise the store name is the main text and no sub text
			// is shown.
			if (data[position] instanceof String[]) {
				name = ((String[])data[position])[0];
				if (Validator.isEffective(name)) {
					subName = "("+((String[])data[position])[1]+")";
				}else{
					name = ((String[])data[position])[1];
				}
			}else{
				name = (String) data[position];
			}
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.specific_store_select_item , null);
				viewHolder = new ViewHolder_commoditystore();
				viewHolder.imageView = (ImageView)convertView.findViewById(R.id.img_select);
				viewHolder.tvMainName = (TextView)convertView.findViewById(R.id.mainName);
				viewHolder.tvSubName = (TextView)convertView.findViewById(R.id.subName);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder_commoditystore)convertView.getTag();
			}
			
			// A row whose name fails the validity check is hidden with GONE but still counts in
			// getCount.
			if (Validator.isEffective(name)) {
				viewHolder.tvMainName.setText(name);
				convertView.setVisibility(View.VISIBLE);
			}else{
				convertView.setVisibility(View.GONE);
			}
			if (Validator.isEffective(subName)) {
				viewHolder.tvSubName.setText(subName);
				viewHolder.tvSubName.setVisibility(View.VISIBLE);
			}else{
				viewHolder.tvSubName.setVisibility(View.INVISIBLE);
			}
			// Only the row at mPosition shows the check image; the others keep their space as
			// INVISIBLE so the text stays aligned.
			if(position == mPosition){
				viewHolder.imageView.setVisibility(View.VISIBLE);
			}else{
				viewHolder.imageView.setVisibility(View.INVISIBLE);
			}
			
			return convertView;
		}
	}
}
