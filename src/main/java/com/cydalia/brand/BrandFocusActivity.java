/*
 * Shows the user's followed goods or brands in a list with two tabs. Each tab switch and each
 * resume calls showContentView, which fetches the follow list from BrandDataProvider and drives
 * the UI through the activity's own Handler. TabChanged shows the progress dialog, PageChanged
 * hides it, and SearchFinished loads the list into the adapter. An item tap either opens a detail
 * screen or posts a request to the application handler keyed by this activity's hashCode.
 * onDestroy cancels requests under that same key.
 */
package com.cydalia.brand;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccViewHolder;
import com.cydalia.util.WccMapCache;
import com.cydalia.util.WccTabBar;

import java.util.ArrayList;
import java.util.List;

public class BrandFocusActivity extends WccActivity {
	
    private static final String TAG = "BrandFocusActivity";
    /**
     * Both constants serve as the tab tags, as the type passed to getFollows, and as arg1 of
     * SearchFinished, so they must stay distinct from WccBrandAgent.DataType.PearlBase.
     */
    public static final int Sort_Brand = 2; //品牌
	public static final int Sort_Goods = 5; //商品
	
	private Handler handler;
	private WccTabBar wccTabBar;
	/**
	 * Starts on the goods tab; onResume reloads whichever tab this holds.
	 */
	private int cur_Which=Sort_Goods;
	
	private ListView listview;
	private boolean showImage=true;
	private WccListAdapter adapter;
	private ImagesNotifyer imagesnotifyer;
	private ProgressDialog pDialog;
	/**
	 * The same list is given to the adapter and read by the item-click, DataChanged and onDestroy
	 * code, so removals here change what is shown.
	 */
	private List<PearlBaseInfo> list = null;
	/**
	 * A copy of the last displayed list, kept so the next load can call tmpRelease on those items
	 * before replacing them.
	 */
	private ArrayList<PearlBaseInfo> list_temp;
	PearlBaseInfo cur_Pearl;
	private BrandDataProvider dataprovider;
	private WccApplication app;
	
    private final Context context = this;
    /**
     * First visible row seen by the last onScroll; reset to 0 on a tab switch so the new list
     * triggers syncFree again.
     */
    private int last=0;
    
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.brandfocus);
		
		imagesnotifyer = new ImagesNotifyer();
		dataprovider=BrandDataProvider.getInstance(app);
		
		findViews();
		initializeTabBar();
		
		pDialog = new ProgressDialog(context);
        pDialog.setMessage("正在获取信息...");
        pDialog.setCancelable(true);
        pDialog.setCanceledOnTouchOutside(false);
        // Cancelling the loading dialog closes the whole screen, not just the request.
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				try {
				
				switch(msg.what) {
					case MessageConstant.TabChanged: {
						if(pDialog != null) pDialog.show();
						break;
					}
					
					case MessageConstant.PageChanged: {
						if(pDialog != null) pDialog.dismiss();
						break;
					}
					
					case MessageConstant.SearchFinished: {
						
						int dataType = msg.arg1;
						// A pearl result opens its detail page only when it has a picture list;
						// otherwise only a failure toast is shown.
						if (WccBrandAgent.DataType.PearlBase == dataType) {
							PearlBaseInfo pearlbase = (PearlBaseInfo)msg.obj;
							if (pearlbase != null && pearlbase.getPearlPics() != null) {
								Intent intent = new Intent(context, PearlBaseActivity.class);
								intent.putExtra("pearlbase_info", pearlbase);
								startActivity(intent);
							} else {
								Toast.makeText(getApplicationContext(), "获取信息失败", Toast.LENGTH_SHORT).show();
							}
						} else if (Sort_Goods==dataType || Sort_Brand==dataType) {
							// Releases the temporary resources of the previous snapshot before
							// taking a new one, so the items from an earlier tab do not keep them.
							if (list_temp != null) {
								int len = list_temp.size();
								for (int i=0; i<len; i++) {
									list_temp.get(i).tmpRelease();
								}
								list_temp.clear();
								list_temp = null;
							}
							int count = list.size();
							list_temp = new ArrayList<PearlBaseInfo>(list);
							adapter.setData( list);
							adapter.notifyDataSetChanged();
							// Jumps back to the top, since a reload may hold an unrelated list.
							listview.setSelection(0);
						}		
						
						break;
					}
					
					case MessageConstant.CLOSE_DIALOG: {
						//更新_通知图片
						imagesnotifyer.UpdateView( (String) msg.obj);
						break;
					}
					
					case MessageConstant.DataChanged : {
						try
						{
							// arg2 is the row to drop; an out-of-range value is ignored, so a
							// stale position after a reload removes nothing.
							int pos = msg.arg2;
							if ( pos >= 0 && pos < list.size() ) 
							{
								list.remove(pos);
								
								adapter.setData( list );
								adapter.notifyDataSetChanged();
							}
						}
						catch(Exception err)
						{
							err.printStackTrace();
						}
						
						break;
					}
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		};
    }
		
	private void findViews(){
		wccTabBar=(WccTabBar)findViewById(R.id.tabbar_brandfocus);
    	listview = (ListView) findViewById(R.id.brandfocus_list);
	}
	
	//初始化Tabbar，设置tab监听器
	private void initializeTabBar(){
		// Tags are the sort constants as text, "5" and "2", which showContent parses back to
		// choose the list.
		wccTabBar.addTab("商品", -1, ""+Sort_Goods, new MyTabClickListener(wccTabBar, ""+Sort_Goods));
		wccTabBar.addTab("品牌", -1, ""+Sort_Brand, new MyTabClickListener(wccTabBar, ""+Sort_Brand));
		wccTabBar.setFillTabDone();
	}
	
	private void showContentView(int which) {	
		// 建立Adapter
		if (adapter == null) {
			adapter = new WccListAdapter(LayoutInflater.from(context), handler, imagesnotifyer, WccViewHolder.HolderType.BrandPearl, showImage, context);
		}
		listview.setAdapter(adapter);
		adapter.setIsShowImage(showImage);
		adapter.setShowDefaultImage(false);
		listview.setDivider(getResources().getDrawable(R.color.bg_list_divider_color));
		listview.setDividerHeight(1);
		
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                try {
                    // position indexes list directly, which matches because the adapter was given
                    // the same list.
                    cur_Pearl = list.get(position);
                    if(cur_Pearl==null)
                    {
                        return;
                    }

                    int brandType = cur_Pearl.getBrandType();
                    if(WccBrandItem.BrandType.BRAND==brandType)
                    {
                        String brandid=cur_Pearl.getBrandId();
                        Intent intent = new Intent(context, BrandDetailActivity.class);
                        intent.putExtra("goods_brandid",brandid);
                        intent.putExtra("come_from",3);
                        startActivity(intent);
                    }
                    else if (4==brandType)
                    {
                        Intent intent = new Intent(context, NewPearlBaseActivity.class);
                        intent.putExtra("pearlbase_info", cur_Pearl);
                        startActivity(intent);
                    }
                    else
                    {
                        WccMapCache wmc = new WccMapCache();
                        // Using hashCode as the MapKey ties the request to this activity, so the
                        // RequireCancel in onDestroy can find it.
                        wmc.put("MapKey", "" + hashCode());
                        wmc.put("Callback", handler);
                        wmc.put("DataType", WccBrandAgent.DataType.PearlBase);
                        wmc.put("Pearl", cur_Pearl);
                        wmc.put("BrandType", 1);
                        HardWare.sendMessage(WccApplication.getHandler(), 16711759, wmc);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
        });
        
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {					
                
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                try {
                    // syncFree runs only when the first visible row changes, not on every scroll
                    // callback for the same position.
                    if(last!=firstVisibleItem) {
                        last = firstVisibleItem;
                        PullRefreshListView.syncFree(firstVisibleItem, visibleItemCount, totalItemCount, adapter.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
        });
        
		// Pending image notifications for the old list are dropped before the new list loads.
		if (imagesnotifyer != null) {
			imagesnotifyer.Clear();
		}
		startGetData(which);
	}
	
	private void startGetData(int which) {
		//获取关注的列表
		HardWare.sendMessage(handler, MessageConstant.TabChanged);
		// The follow list is fetched synchronously here. A non-empty result is shown by the
		// SearchFinished handler with which as arg1; an empty or null result goes straight to the
		// adapter together with a toast for the current tab.
		list = dataprovider.getFollows(which);
		HardWare.sendMessage(handler, MessageConstant.PageChanged);
		if (list != null && list.size()>0) {
			
			HardWare.sendMessage(handler, MessageConstant.SearchFinished, which, 0, null);
		} else {
				
			adapter.setData( list );
		 	adapter.notifyDataSetChanged();
		 	if (Sort_Goods==which) {
			    Toast.makeText(context, "暂无关注的商品信息!", Toast.LENGTH_SHORT).show();
			} else if (Sort_Brand==which) {
				Toast.makeText(context, "暂无关注的品牌信息!", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onResume() {
		// Reloading on every resume refreshes the list after a follow is changed on a detail
		// screen.
		showContentView(cur_Which);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Cancels, under the same hashCode key as the item-click requests, any request still
		// pending before the items are released.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, "" + hashCode());
		try {
			if (imagesnotifyer != null) {
				imagesnotifyer.Clear();
			}
		
			if (list != null) {
				int size = list.size();
				for (int i=0; i<size; i++) {
					list.get(i).Release();
				}
				list.clear();
				list = null;
			}
			
		} catch (Exception e) {
			
		}
		app = null;
		super.onDestroy();
	}
	
	private class MyTabClickListener extends WccTabBar.TabClickListener {
		protected MyTabClickListener(WccTabBar bar, String tabID) {
			// TabClickListener is an inner class of WccTabBar, so its constructor must be called
			// with the bar as the enclosing instance.
			bar.super(tabID);
		}

		@Override
		public void showContent(String tag) {
			
			int tempView = DataConverter.parseInt(tag);
			// Tapping the tab already shown does nothing; a real switch resets the scroll tracker
			// and reloads.
			if (cur_Which != tempView) {
				cur_Which = tempView;
				last=0;
				showContentView(cur_Which);
			}

		}
	}

}
