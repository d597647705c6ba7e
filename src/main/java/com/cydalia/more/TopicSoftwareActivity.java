/*
 * Shows the software list for one topic chosen by the calling screen. onCreate reads the tab and
 * topic positions, builds the list adapter, and asks the application handler for data type 55
 * under a key made from this instance's hash code. The reply arrives on mHandler as SearchFinished
 * with arg1 55. The handler picks the channel and then the topic, sets the title and fills the
 * list, or shows a toast and finishes if any step fails. Image loads post ImageChanged to refresh
 * rows, tapping a row opens a download dialog, and onDestroy cancels the request under the same
 * key and frees the adapter and image notifier.
 */
package com.cydalia.more;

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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.SoftWareCenter;
import com.cydalia.datacenter.SoftWareItemInfo;
import com.cydalia.datacenter.SoftWareTopic;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.download.DownloadAlertDialog;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

import java.util.List;

/*
 * 软件专题下的软件列表 
 */
public class TopicSoftwareActivity extends WccActivity {
	
	private final String TAG = "TopicSoftwareActivity";	
	private Context mContext = this;
	private Button mBtnBack;
	private TextView mTvTitle;
	
	private ListView mSoftListview;
	private WccListAdapter mSoftListAdapter;
	
	private String mKey;
	
	private List<SoftWareTopic> mTops;
	
	private SoftWareTopic mSoftWareTopic;
	
	private SoftWareCenter mSoftWareCenter;
	
	private List<SoftWareItemInfo> mSoftWareItemInfos;
	
	private int mTabPos;
	private int mPosition;
	
	private WccTitleBar titlebar;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A per-instance key that tags the data request; beforeExit cancels with the same key.
		mKey = "" + hashCode();
		setContentView(R.layout.topicsoftware);
		//获取上个Activity传来的位置参数
		Intent intent = getIntent();
		// The -1 defaults fail the range checks in the handler, so missing extras end in the toast
		// and finish.
		mTabPos = intent.getIntExtra("tabPosition", -1);
		mPosition = intent.getIntExtra("position", -1);
		
		initialize();
		findViews();
		setListeners();
		
		// initialize must run before this, because the adapter is given mHandler and
		// mImagesNotifyer.
		if(mSoftListAdapter == null) mSoftListAdapter = new WccListAdapter(LayoutInflater.from(this.getApplicationContext()), mHandler, mImagesNotifyer, WccViewHolder.HolderType.CommonSoft1xN, true, this);
		mSoftListview.setAdapter(mSoftListAdapter);
		
		MapArgs	mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", mHandler);
		// The handler below acts only on replies whose arg1 is 55.
		mapArgs.put("DataType", 55); // 设置DataType为55则是加载软件中心的数据
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	private ProgressDialog mProDialog;
	private ImagesNotifyer mImagesNotifyer;
	private Handler mHandler;
	
	private void initialize()
	{
		mImagesNotifyer = new ImagesNotifyer();
		
		mProDialog = new ProgressDialog(this);
		mProDialog.setMessage("正在获取信息...");
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(false);
		// Cancelling the progress dialog also closes the screen.
		mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				finish();
			}
		});
		
		mHandler = new Handler()
		{	
			public void handleMessage(Message msg)
			{
				// Any exception while handling a message is swallowed, so a failure partway leaves
				// the screen in its current state.
				try
				{
					super.handleMessage(msg);
					switch (msg.what)
					{
						case MessageConstant.SearchFinished:
						{
							if(msg.arg1 == 55)
							{
								//获取softwarecenter
								boolean hasTopic = false;
								mSoftWareCenter = (SoftWareCenter)msg.obj;
								// The tab index must lie within the channel count; for example,
								// mTabPos 2 needs at least 3 channels.
								if(mSoftWareCenter != null && mTabPos >= 0 && mSoftWareCenter.getChannelsize() > mTabPos) {
									//根据位置取出专题
									SoftWareTopic softWareTopic = mSoftWareCenter.getChannel(mTabPos);
									//专题中取出此分区的专题信息
									mTops = softWareTopic.getTops();
									//确认位置信息
									if(mTops != null && mPosition >= 0 && mPosition < mTops.size()) {
										//根据专题地址值，取出此专题
										mSoftWareTopic = mTops.get(mPosition);
										//取出此专题中所有软件的信息
										mSoftWareItemInfos = mSoftWareTopic.getSoftWares();
										//更新此专题title
										String title = mSoftWareTopic.getTitle();
										if(Validator.isEffective(title)) {
											// The title is passed through TrimLongerString with a
											// limit of 16 before it is shown.
											title = DataConverter.TrimLongerString(title, 16);
											titlebar.setTitle(title);
										} else {
											titlebar.setTitle("专题");
										}
										//更新List
										if(mSoftWareItemInfos.size() > 0) {
											hasTopic = true;
											mSoftListAdapter.setData(mSoftWareItemInfos);
											mSoftListAdapter.notifyDataSetChanged();
										}
									}
								}
								// Covers a null center, an out-of-range tab or topic position, and
								// an empty software list.
								if(!hasTopic) {
									Toast.makeText(TopicSoftwareActivity.this, "暂时无法获取该专题的相关信息!", Toast.LENGTH_SHORT).show();
									finish();
								}
							}
							break;
						}
						
						case MessageConstant.ImageChanged:
						{
							// msg.obj is the image key string posted by ImageListener, which the
							// notifier uses to refresh matching views.
							mImagesNotifyer.UpdateView((String)msg.obj);
							mSoftListAdapter.notifyDataSetChanged();
							break;
						}
						
						case MessageConstant.SHOW_DIALOG:
						{
							if (mProDialog != null)
								mProDialog.show();
							break;
						}
						
						case MessageConstant.CLOSE_DIALOG:
						{
							if (mProDialog != null && mProDialog.isShowing())
							mProDialog.dismiss();
							break;
						}
						default:
					}
				}
				catch (Exception e)
				{
				
				}
			}
		};
	} 
	
	private void findViews() {
		
		titlebar = (WccTitleBar) findViewById(R.id.titlebar);
		titlebar.setCurActivity(this);
		
		
		mSoftListview = (ListView) findViewById(R.id.list_topicsoftware);
	}

	private void setListeners() {
		//软件列表的点击事件
		mSoftListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Rows map one to one to mSoftWareItemInfos, and the guard ignores clicks made
				// before the data has arrived.
				if(mSoftWareItemInfos != null && position < mSoftWareItemInfos.size()) {
					SoftWareItemInfo info = null;
					//根据位置取出对应的软件的对象
					info = mSoftWareItemInfos.get(position);
					if(info != null) {
						DownloadAlertDialog dialog = new DownloadAlertDialog(mContext);
						dialog.setContent(info.getName(), info.getWebSite(),DataConverter.StringFilter(info.getDescription()),info.getSoftID());
						dialog.show();
						WccReportManager.getInstance(mContext).addReport(mContext, "Click.Download", "Software", info.getSoftID());
					}
				}
			}			
		});

		mSoftListview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				try {
					// Passes the visible range and the adapter's data to syncFree. Errors here are
					// only logged, so scrolling continues.
					PullRefreshListView.syncFree(firstVisibleItem, visibleItemCount, totalItemCount,
							mSoftListAdapter.getData());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});
	}
	
	private void beforeExit()
	{
		// Cancels any pending request for this key before the adapter and notifier it would call
		// back into are cleared.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey);
		
		if (mSoftListAdapter != null)
		{
			mSoftListAdapter.clearData();
			mSoftListAdapter = null;
		}
		
		if (mImagesNotifyer != null)
		{
			mImagesNotifyer.Clear();
			mImagesNotifyer = null;
		}
	}
	@Override
	protected void onDestroy()
	{
		// Dismissed before the window goes away so the dialog is not left attached to a destroyed
		// activity.
		if (mProDialog != null && mProDialog.isShowing())
			mProDialog.dismiss();
		beforeExit();
		super.onDestroy();
	}
	
	/**
	 * Bridges image-load callbacks to the UI thread: OnImageUpdate posts ImageChanged to mHandler,
	 * using the image's toString() as the key.
	 */
	class ImageListener implements OnImageUpdateListener 
	{
		ImageAble	info;
		
		ImageListener(ImageAble Image)
		{
			info = Image;
		}
		
		@Override
		public void OnImageUpdate() 
		{
			if (info != null)
			{
				HardWare.sendMessage(mHandler, MessageConstant.ImageChanged, info.toString());
			}
		}
	}
	
}
