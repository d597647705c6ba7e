/*
 * Shows the user's saved promotion items (follow category 3) in a list and reloads them from the
 * data provider on every resume. Loading, image arrival, detail results and deletions all arrive
 * as messages on one Handler, which drives the progress dialog, the list adapter and navigation to
 * the detail screen. Tapping a still-running item sends a detail request carrying this handler as
 * its callback; tapping an expired one offers to remove it. Items are released before each reload
 * and again on destroy.
 */
package com.cydalia.supermarket;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.cydalia.BaseActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.brand.BrandConfigure;
import com.cydalia.brand.BrandDataHelper;
import com.cydalia.brand.BrandDataProvider;
import com.cydalia.brand.BrandInfoAgent;
import com.cydalia.brand.PearlBaseActivity;
import com.cydalia.brand.PearlBaseInfo;
import com.cydalia.brand.WccBrandAgent;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccMapCache;
import com.cydalia.util.WccViewHolder;

import java.util.List;

public class SupermarketCollectionActivity extends BaseActivity {
	
	static final String TAG = SupermarketCollectionActivity.class.getSimpleName(); 
	
	/**
	 * The activity itself, used for dialogs, intents, toasts and the adapter.
	 */
	private final Context context = this;
	
	private WccApplication app;

	protected BrandDataProvider dataprovider;
	private Button btn_back;
	private ListView listView_poster;
	private List<PearlBaseInfo> list_poster;
	private ProgressDialog pDialog;
	private WccListAdapter adapter_poster;
	private Handler handler;
	private ImagesNotifyer imagesnotifyer;
	private String firstProImage;
	private boolean showImage = true;
	private BrandInfoAgent agent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (WccApplication)getApplication();
		setContentView(R.layout.supermarket_collection);
		imagesnotifyer = new ImagesNotifyer();
		dataprovider = BrandDataProvider.getInstance(app);
		
		findViews();
		setListeners();
		
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("正在获取收藏的促销信息...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// The back key cancels the dialog and so closes the screen, while outside touches are
		// ignored.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		
		handler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try{
				switch (msg.what) {
				// an image finished loading
				case MessageConstant.CLOSE_DIALOG:
					String imgurl = (String)msg.obj;
					imagesnotifyer.UpdateView(imgurl);
					// A full adapter refresh happens only when the loaded URL equals
					// firstProImage; other images are pushed to their views by the notifier.
					if (imgurl.equals(firstProImage)) {
						adapter_poster.notifyDataSetChanged();
					}
					break;
				// loading started
				case MessageConstant.TabChanged:
					// Messages tagged with the BrandFollow type never toggle the progress dialog.
					if(pDialog != null && msg.arg1 != WccBrandAgent.DataType.BrandFollow)
						pDialog.show();
					break;
				// loading stopped
				case MessageConstant.PageChanged:
					if(pDialog != null && msg.arg1 != WccBrandAgent.DataType.BrandFollow)
						pDialog.dismiss();
					break;
				// data ready: either a pearl detail or the collection list
				case MessageConstant.SearchFinished:
					// A detail result needs a non-null item with pictures; otherwise a toast is
					// shown and no activity starts.
					if(msg.arg1 == WccBrandAgent.DataType.PearlBase){
						if(msg.obj == null || ((PearlBaseInfo)msg.obj).getPearlPics()==null){
							Toast.makeText(getApplicationContext(), "网络服务异常", Toast.LENGTH_SHORT).show();
							return;
						}
						Intent intent = new Intent(context, PearlBaseActivity.class);
						intent.putExtra("pearlbase_info", (PearlBaseInfo)msg.obj);
						intent.putExtra("from_supermarket", true);
						startActivity(intent);
						
					}else{
						// The adapter gets a fixed-size copy built from list_poster's array, so
						// later removals from list_poster reach the adapter only through another
						// setData call.
						adapter_poster.setData(java.util.Arrays.asList(list_poster.toArray()));
						adapter_poster.notifyDataSetChanged();
						listView_poster.setSelection(0);
					}
					break;
				// a collected item was deleted
				case 16711706:
					if (list_poster != null) {
						try {
							PearlBaseInfo info = list_poster.remove(msg.arg1);
							adapter_poster.setData(java.util.Arrays.asList(list_poster.toArray()));
							adapter_poster.notifyDataSetChanged();
							if(info != null)
								info.Release();
						} catch (Exception e) {
						}
					}
					break;
				}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};
		
		// Logs one screen-switch report per creation, tagged with the selected city id.
		WccReportManager.getInstance(SupermarketCollectionActivity.this).addReport(SupermarketCollectionActivity.this, 
				"Switch.Fav", "Supermarket", null, BrandConfigure.getSelectedCityId(this));
	}
	
	private void findViews() {
		btn_back = (Button) findViewById(R.id.btn_poster_back);
		listView_poster = (ListView) findViewById(R.id.listView);
	}
	
	private void setListeners() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

	}
	
	@Override
	protected void onResume() {
		// Runs before super.onResume, so the list is rebuilt on every return, including coming
		// back from the detail screen.
		showContent();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void showContent() {
		// The adapter and click listener are built only on the first resume and reused afterward.
		if (adapter_poster == null) {
			adapter_poster = new WccListAdapter(LayoutInflater.from(context), handler, imagesnotifyer, WccViewHolder.HolderType.PearlFollows,showImage,context);
			listView_poster.setAdapter(adapter_poster);
			listView_poster.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// Kept as a field so the dialog's remove button can read the item tapped just
				// before the dialog opened.
				PearlBaseInfo info;
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					info = (PearlBaseInfo) list_poster.get(position);
					// Items with time left request a detail screen from the application handler.
					// The reply is expected back on this handler as SearchFinished with the
					// PearlBase type.
					if(info.getRemainTime() > 0){
						WccMapCache trans = new WccMapCache();
						// Unqualified hashCode() here resolves to the listener object, not the
						// activity.
						trans.put("MapKey", Integer.toString(hashCode()));
						trans.put("Callback", handler);
						trans.put("DataType", WccBrandAgent.DataType.PearlBase);
						trans.put("Pearl", info);
						trans.put("BrandType", 3);
						HardWare.sendMessage(WccApplication.getHandler(), 16711759, trans);
					} else{
						AlertDialog.Builder dlg = new AlertDialog.Builder(SupermarketCollectionActivity.this);
							dlg.setMessage("您收藏的商品促销已结束，是否取消收藏？");
							dlg.setPositiveButton("继续保留", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							dlg.setNegativeButton("取消收藏", new  DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The stored follow is deleted first; the message then drops
									// the same position from the in-memory list.
									BrandDataHelper.getInstance(context).deleteFollow(3, info.getPearlId1());
									HardWare.sendMessage(handler, 16711706, position, 0);
								}
							});
							dlg.show();
					}
				}
			});
		}
		adapter_poster.setIsShowImage(showImage);
		adapter_poster.setShowDefaultImage(false);
		// Clears the notifier before reload.
		if (imagesnotifyer != null) {
			imagesnotifyer.Clear();
		}
		startGetData();
	}
	
	private void startGetData() {
		// Old items are released before the list reference is replaced.
		if (list_poster != null) {
			for (PearlBaseInfo old : list_poster) {
				old.Release();
			}
		}
		// Category 3 matches the value passed to deleteFollow and BrandType above.
		list_poster = dataprovider.getFollows(3);
		// Both messages are queued, so the dialog dismissal and list display run on the handler
		// after this method returns.
		HardWare.sendMessage(handler, MessageConstant.PageChanged);
		if (list_poster != null && list_poster.size() > 0) {
			HardWare.sendMessage(handler, MessageConstant.SearchFinished);
		} else {
			// With a null or empty result the adapter is emptied and a "nothing saved" toast is
			// shown.
			adapter_poster.setData(null);
			adapter_poster.notifyDataSetChanged();
			Toast.makeText(context, "暂无收藏的促销信息!", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (imagesnotifyer != null) {
				imagesnotifyer.Clear();
			}
			if(list_poster != null){
				// Each item is released, then the list is cleared and nulled so a late delete
				// message finds no list and does nothing.
				int len = list_poster.size();
				for (int i = 0; i < len; i++) {
					list_poster.get(i).Release();
				}
				list_poster.clear();
				list_poster = null;
			}
			if(agent != null){
				agent.setAction(0);
				agent.ReleaseData();
			}
			if (pDialog != null) {
				pDialog.dismiss();
			}
		} catch (Exception e) {
		}
		app = null;
	}
	
}
