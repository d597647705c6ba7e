/*
 * Shows a vertical menu of category columns and two optional personal entries, "my collection" and
 * "want to buy"; the entries open screens only for a logged-in user and otherwise start login.
 * Tapping "want to buy" posts a data request of type 412 to the application handler, with this
 * fragment's handler as the callback. The reply picks a list screen, an input screen, login or a
 * toast, depending on its error code and item count. The host activity must implement
 * ChannelChangedListener, which receives channel taps; the host calls setHighLightItem back so
 * that every column's adapter recolours the selected row. showContent reads views found in
 * onCreateView, so it must run after the view exists.
 */
package com.cydalia.zdm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.WantBuyItem;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.ZdmColumns;
import com.cydalia.datacenter.ZdmColumns.Channel;
import com.cydalia.datacenter.ZdmColumns.Columns;
import com.cydalia.datacenter.ZdmWantBuyInfo;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListView;

import java.util.ArrayList;
import java.util.List;

public class ZDMCategoryFragment extends BaseFragment{
	private Context mContext;
	private Activity activity;
	private LinearLayout lL_category;
	private LinearLayout lL_mycollection;
	private LinearLayout lL_want_buy_layout; 
	private LinearLayout lL_my;
	private WccImageView img_wantobuy_mark;
	private TextView tv_my;
	/**
	 * Set in onAttach by casting the host activity; a host that does not implement the interface
	 * fails there with a ClassCastException.
	 */
	private ChannelChangedListener mChannelChangedListener;
	

    private ProgressDialog  mProDialog ;
	private Handler mHandler;
	/**
	 * Same value goes into each request as "MapKey" and into RequireCancel messages, so a cancel
	 * names this fragment's requests.
	 */
	private String mKey;
	
	final String TAG = "ZDMCategoryFragment";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = getActivity();
		activity = getActivity();
        mKey = hashCode()+"";
		
		// Resets the highlighted channel on each create, so no row is highlighted until
		// setHighLightItem runs; "0" matches no channel unless a channel actually has id "0".
		currentCid = "0";
		mProDialog = new ProgressDialog(mContext);
        mProDialog.setMessage("正在获取信息");
        mProDialog.setCancelable(true);
        mProDialog.setCanceledOnTouchOutside(false);
        // Fires on the back key only, since outside touches are disabled; it asks the application
        // handler to drop the request tagged with mKey.
        mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface arg0) {
                    HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey);
                }
            });
            
		// Built in onCreate on the main thread, so replies sent to it run on the UI thread and may
		// start activities and show toasts.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// 412 is the DataType sent by startGetWantBuyListData; other
						// SearchFinished replies are ignored, as is a null payload.
						if (412 == msg.arg1) {
							ZdmWantBuyInfo buyinfo = (ZdmWantBuyInfo) msg.obj;
							if (buyinfo != null){
								String errno = buyinfo.getErrorType();
								// Error "0" with items opens the list, passing the items as
								// parcelables; "0" with no items and "1" both open the input
								// screen; "100" means not logged in; any other code shows a
								// failure toast.
								if ("0".equals(errno)){
									 List<WantBuyItem> listDatas = buyinfo.getItemList();
						              if (listDatas != null && listDatas.size() > 0) {
						                    Intent intent = new Intent(mContext, ZdmWantBuyListActivity.class);
						                    // The cast requires getItemList to return an
						                    // ArrayList; any exception in this switch is swallowed
						                    // by the catch below.
						                    intent.putParcelableArrayListExtra("toBuyList", (ArrayList<? extends Parcelable>) listDatas);
						                    startActivity(intent);
						              }else{
						                    Intent intent = new Intent(mContext, ZdmWantBuyInputActivity.class);
						                    startActivity(intent);
						              }								
								}else if ("1".equals(errno)){
				                    Intent intent = new Intent(mContext, ZdmWantBuyInputActivity.class);
				                    startActivity(intent);
								}else if ("100".equals(errno)){
					                MainActivity.loginFirst(activity, true, false);
								}else{
									HardWare.ToastShort(mContext, "获取信息失败");
								}
								
							}
					}

						break;
					case MessageConstant.SHOW_DIALOG: //开始访问网络
						if (mProDialog != null) {
		                    mProDialog.show();
		                }
		                break;
					case MessageConstant.CLOSE_DIALOG: //结束访问网络
						if (mProDialog != null) {
		                    mProDialog.dismiss();
		                }
		                break;
					}
				} catch (Exception e) {
				}

			}

		};
		
	}
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Runs before onCreate, so the listener is ready before any row can be tapped.
		mChannelChangedListener = (ChannelChangedListener)activity;
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View root = null;
		
		// With no parent container no view is inflated and findViews never runs.
		if (container == null) {
			return root;
		}
		root = inflater.inflate(R.layout.zdmcategory, container, false);
		findViews(root);
		setListeners();
		return root;
	}
	
	/**
	 * Checked on every resume, so a red-dot flag that changed while another screen was shown is
	 * reflected on return.
	 */
	public void onResume() {
		super.onResume();
		//如果需要展示主界面的红点
		if (WccConfigure.isZdmHasRedDot(mContext)) {
			img_wantobuy_mark.setVisibility(View.VISIBLE);
		} else {
			img_wantobuy_mark.setVisibility(View.GONE);
		}
	}

	private void findViews(View view) {
		tv_my = (TextView)view.findViewById(R.id.tv_my);
		lL_want_buy_layout = (LinearLayout)view.findViewById(R.id.main_fl_layout);
		lL_category = (LinearLayout) view.findViewById(R.id.lL_category);
		lL_my = (LinearLayout) view.findViewById(R.id.lL_my);
		lL_mycollection = (LinearLayout) view.findViewById(R.id.lL_mycollection);
		img_wantobuy_mark = (WccImageView)view.findViewById(R.id.img_wantobuy_mark);
	}
	private void setListeners() {
		lL_mycollection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked at tap time, not when the listener is set, so logging in later
                // takes effect without rebuilding the view.
                if (WccConfigure.getIsUserLogin(mContext)) {
                	Intent intent = new Intent(mContext, MyCollectionActivity.class);
                	startActivity(intent);
                } else {
                	MainActivity.loginFirst(activity, true, false);
                }
            }
        });
		lL_want_buy_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WccConfigure.getIsUserLogin(mContext)) {
               	 startGetWantBuyListData();
                } else {
                	MainActivity.loginFirst(activity, true, false);
                }
            }
        });
	}
	
	/**
	 * The request carries only the key, the reply handler and the data type; progress and results
	 * come back as SHOW_DIALOG, CLOSE_DIALOG and SearchFinished messages to mHandler.
	 */
	private void startGetWantBuyListData() {
        MapArgs mapArgs = new MapArgs();
        mapArgs.put("MapKey", mKey);
        mapArgs.put("Callback", mHandler);
        mapArgs.put("DataType", 412);
        HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }
	
	/**
	 * Config value "0" hides an entry; the "my" header is hidden only when both are "0". For
	 * example, fav "0" and want-buy "1" hides the collection row but keeps the header and the
	 * want-buy row.
	 */
	public void showContent(ZdmColumns zdmcolumns) {
		
		if ("0".equals(WccConfigure.getZdmMyFavValue(mContext))){
			lL_mycollection.setVisibility(View.GONE);
		}else{
			lL_mycollection.setVisibility(View.VISIBLE);
		}
		if ("0".equals(WccConfigure.getZdmWantBuyValue(mContext))){
			lL_want_buy_layout.setVisibility(View.GONE);
		}else{
			lL_want_buy_layout.setVisibility(View.VISIBLE);
		}
		if ("0".equals(WccConfigure.getZdmMyFavValue(mContext)) && "0".equals(WccConfigure.getZdmWantBuyValue(mContext))){
			lL_my.setVisibility(View.GONE);
		}else{
			lL_my.setVisibility(View.VISIBLE);
			
		}
		// Clears old columns first so repeated calls do not stack them; a null argument or an
		// empty column list leaves the area empty.
		lL_category.removeAllViews();
		if (zdmcolumns != null){
			if (Validator.isEffective(zdmcolumns.getMyColumnTitle())){
				tv_my.setText(zdmcolumns.getMyColumnTitle());
			}else{
				// Fallback label, meaning "mine", used when the server title is not effective.
				tv_my.setText("我的");
			}
			List<Columns> columnsList = zdmcolumns.getColumnList();
			if (columnsList != null && columnsList.size() > 0){
				updateListView(columnsList);
			}
		}
		
	}
	
	/**
	 * Stores the selection, then refreshes every adapter so each getView compares rows against it;
	 * matching on type as well keeps equal channel ids in different columns from both lighting up.
	 */
	public void setHighLightItem(String cid,String type){
		currentType = type;
		currentCid = cid;
		for(MyAdapter adapter : adapterList){
			adapter.notifyDataSetChanged();
		}
	}
	
	
	private String currentCid = "0";
	private String currentType = "1";
	public class CategoryItemHolder {
		private TextView tv_name;
	}
	private List<MyAdapter> adapterList = new ArrayList<MyAdapter>();
	/**
	 * Adds four children per column: title, top line, list, bottom line, so three columns give
	 * twelve views. adapterList is rebuilt so highlight refreshes reach only the current lists.
	 */
	private void updateListView( List<Columns> columnsList) {
		adapterList.clear();
		for(Columns columns:columnsList){

			TextView textview = new TextView(mContext);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT
                    , LayoutParams.WRAP_CONTENT);
            lParams.gravity = Gravity.LEFT;
            textview.setLayoutParams(lParams);
            textview.setTextSize(12);
            textview.setTextColor(0xFF6F6F6F);
            // The 30dp left inset indents the column title; the other sides get 5dp.
            textview.setPadding(HardWare.dip2px(mContext, 30), HardWare.dip2px(mContext, 5)
                    , HardWare.dip2px(mContext, 5), HardWare.dip2px(mContext, 5));
            textview.setText(columns.getTitle());
            View line1 = new View(mContext);
			View line2 = new View(mContext);
			// Both one-pixel separators share this LayoutParams object, which works because
			// neither changes it.
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT , 1);
			line1.setLayoutParams(lp);
			line1.setBackgroundColor(getResources().getColor(R.color.wcc_color_2));
            line2.setLayoutParams(lp);
            line2.setBackgroundColor(getResources().getColor(R.color.wcc_color_2));
            WccListView listView = new WccListView(mContext);
            listView.setInScrollView(true);
			listView.setDivider(getResources().getDrawable(R.color.wcc_color_2));
			listView.setDividerHeight(1);
			listView.setSelector(R.color.transparent);
			listView.setFadingEdgeLength(0);
			listView.setCacheColorHint(0);
			// The tag lets the shared click logic find which column, and so which type, a tapped
			// list belongs to.
			listView.setTag(columns);
			listView.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> adapterView, View arg1, int position,
						long arg3) {
					try {
						
						// getItem returns null past the end; the null dereference that follows is
						// caught and only printed, so no callback fires.
						Channel info = (Channel) ((Adapter) adapterView.getAdapter()).getItem(position);
						Columns selectcolumns = (Columns)adapterView.getTag();
						mChannelChangedListener.onChannelChangedListener(selectcolumns.getType(), info.getChannelId() ,info.getChannelName());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			LinearLayout.LayoutParams listviewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT
            ,  LayoutParams.MATCH_PARENT);
			listView.setLayoutParams(listviewParams);
			
			// Type and data are set before notifyDataSetChanged so the first layout already has
			// both the rows and the highlight rule.
			MyAdapter adapter = new MyAdapter(mContext);
			listView.setAdapter(adapter);
			adapter.setType(columns.getType());
			adapter.setData(columns.getChannelList());
			adapter.notifyDataSetChanged();
			adapterList.add(adapter);
			
			
			lL_category.addView(textview);
			lL_category.addView(line1);
			lL_category.addView(listView);
			lL_category.addView(line2);
			
			
		}
		
	}
	
	public interface ChannelChangedListener{
		public void onChannelChangedListener(String type,String id,String name);
	}
	
	private class MyAdapter extends BaseAdapter {

        private CategoryItemHolder viewHolder;
        private LayoutInflater inflater;
        private List<Channel> data;
        private String type;
        
        
        MyAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }
        public void setType(String tp) {
        	type = tp;
        }
        public String getType() {
        	return type;
        }
        public void setData(List<Channel> list) {
            this.data = list;
        }

        @Override
        public int getCount() {
            // A column without a channel list shows zero rows instead of failing.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null rather than throwing for positions past the end; negative positions
            // still reach data.get.
            return data == null || position >= data.size() ? null : data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so callers must identify rows by position via getItem, as
            // the click listener does.
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // Guards against stale positions when data is missing or shorter than the position.
            if (data == null || position < 0 || position >= data.size()) {
                return null;
            }
            // The holder is a field shared across calls, so it is reset and reassigned each time
            // before use.
            viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.commonlist_item, null);
                viewHolder = new CategoryItemHolder();
                viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_maintitle);
                LinearLayout lL_item = (LinearLayout)convertView.findViewById(R.id.lL_content);
                // Background, padding and hidden icons are set only when a row is first inflated;
                // recycled rows keep them, and only the text and colour are refreshed below.
                lL_item.setBackgroundColor(mContext.getResources().getColor(R.color.wcc_color_31));
                lL_item.setPadding(HardWare.dip2px(mContext, 20), HardWare.dip2px(mContext, 10), HardWare.dip2px(mContext, 5), HardWare.dip2px(mContext, 10));
                
                convertView.findViewById(R.id.img_arrow).setVisibility(View.GONE);
                convertView.findViewById(R.id.imageview).setVisibility(View.GONE);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CategoryItemHolder) convertView.getTag();
            }
            Channel info = data.get(position);
            if (Validator.isEffective(info.getChannelName())) {
                viewHolder.tv_name.setText(info.getChannelName());
            } else {
            	viewHolder.tv_name.setText("");
            }
            // A row is highlighted only if currentCid is effective, equals this channel's id, and
            // currentType equals this adapter's type. With cid "5" and type "2", a row with id "5"
            // in a type-"1" column stays wcc_color_9.
            if (Validator.isEffective(currentCid) && currentCid.equals(info.getChannelId()) 
            		&& currentType != null && currentType.equals(getType())){
            	viewHolder.tv_name.setTextColor(getResources().getColor(R.color.wcc_color_4));
            }else{
            	viewHolder.tv_name.setTextColor(getResources().getColor(R.color.wcc_color_9));
            }
            return convertView;
        }
	}
	
	
	@Override
	public void onDestroy() {
		// A showing dialog means a request is still in flight, so it is cancelled by key before
		// the fragment goes away.
		if (mProDialog != null && mProDialog.isShowing()) {
			mProDialog.dismiss();
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey);
		}
		if (mHandler != null) {
			// Drops queued replies so a late SearchFinished cannot start an activity from a
			// destroyed fragment.
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
}
