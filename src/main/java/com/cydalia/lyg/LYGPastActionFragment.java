/*
 * Shows a paged, pull-to-refresh list of past events and opens an event's detail screen when a row
 * is tapped. Requests go to the application handler as RequireData messages. Each carries this
 * fragment's hash-code key and uses mHandler as its callback. Replies arrive on mHandler, which
 * looks up the list agent by key and passes the sheet to showData. onCreate must run before any
 * request because it builds the handler and the dialog. onCreateView builds the views and, if data
 * was already requested, redraws the stored result.
 */
package com.cydalia.lyg;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.cydalia.BaseFragment;
import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.LygItem;
import com.cydalia.datacenter.LygOldListAgent;
import com.cydalia.datacenter.LygOldListSheet;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccViewHolder;

public class LYGPastActionFragment extends BaseFragment {


	private String TAG = "LYGPastActionFragment";

	private PullRefreshListView mListview;


	/**
	 * Set in onCreate to this fragment's hash code. It tags every request and the cancel message,
	 * and replies carry it back as msg.obj.
	 */
	private String mKey = "";
	/**
	 * Set only by the no-argument startGetData. onCreateView reads it to decide whether to redraw
	 * stored data.
	 */
	private boolean isRequestedData = false;

	private ImageTextView failView;




	/**
	 * Last sheet and error flag received, kept so onCreateView can redraw them on rebuilt views.
	 */
	private LygOldListSheet mLygOldListSheet;

	private ImagesNotifyer imagesnotifyer;

	private WccListAdapter listAdapter;

	private Handler mHandler;

	private ProgressDialog mProDialog;

	private FrameLayout layout;

	private Context mContext;

	private boolean hasError = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 mKey = ""+hashCode();
		mContext = getActivity();
		mProDialog = new ProgressDialog(mContext);
		mProDialog.setMessage("正在获取信息");
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(false);
		// Cancelling the dialog asks the application handler to drop the request under mKey, then
		// swaps the content for the fail view.
		mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(WccApplication.getHandler(),
                        MessageConstant.RequireCancel, mKey);
				layout.setVisibility(View.GONE);
				showFailView(true);
			}
		});
		imagesnotifyer = new ImagesNotifyer();

		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				try {
					switch (msg.what) {


						case MessageConstant.SearchFinished:
							// Only replies tagged with data type 424, the code startGetData sends,
							// are handled. msg.obj holds the request key used to find the agent.
							if (msg.arg1 == 424) {

								LygOldListAgent agent = (LygOldListAgent) DataProvider
										.getInstance(mContext)
										.getLygOldListAgent(
												(String)msg.obj);

								mLygOldListSheet = (LygOldListSheet) agent.getCurData();

								hasError = agent.hasError();


								showData(mLygOldListSheet,hasError);

							}

							break;
						case MessageConstant.CLOSE_DIALOG:
							if (mProDialog != null)
								mProDialog.dismiss();
							break;
						case MessageConstant.ImageChanged:

							// msg.obj is the image key. The notifier updates the views waiting on
							// it, then the adapter redraws.
							String key = (String) msg.obj;
							imagesnotifyer.UpdateView(key);
							listAdapter.notifyDataSetChanged();

							break;
						case MessageConstant.SHOW_DIALOG:

							if (mProDialog != null)
								mProDialog.show();
							break;
						default:
							break;
					}
				} catch (Exception e) {
					// Any exception raised while handling a message is printed and not rethrown
					// out of handleMessage.
					e.printStackTrace();
				}
			}

		};
	}

	private void findViews(View rootview){
		layout = (FrameLayout) rootview.findViewById(R.id.fL_content);
		failView = (ImageTextView) rootview.findViewById(R.id.failview);
		// Tapping the fail view restarts loading from page 1.
		setFailView(failView, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startGetData(1);
			}

		});
	}


	private void initPullRefreshListView() {
		mListview = new PullRefreshListView(mContext, 20, true,true);
		// The adapter is created once per fragment, so it survives view recreation, while a new
		// list view is built on every onCreateView.
		if (listAdapter == null) {
			listAdapter = new WccListAdapter(LayoutInflater.from(mContext),
					mHandler, imagesnotifyer, WccViewHolder.HolderType.LYGOldActListItem, true, mContext);

		}

		mListview.setDividerHeight(0);
		mListview.setFootMode(2);
		mListview.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

			}

			@Override
			public void onRefresh() {
				startGetData(1);
			}

			@Override
			public void onMore(int page) {
				// Pull-up paging asks for the page the list passes in, while pull-down refresh
				// always asks for page 1.
				startGetData(page);
			}

			@Override
			public void onGetPageData() {

			}
		});

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// position 0 is the list header
				LygItem csdata = (LygItem) listAdapter.getData().get(
						position - 1);
				Intent intent = new Intent(mContext,
						LYGEventsDetailActivity.class);
				intent.putExtra("actId", csdata.getMediaId());
				intent.putExtra("From", "1");
				startActivity(intent);
			}
		});
		mListview.setAdapter(listAdapter);

		layout.addView(mListview);
	}



	public void startGetData(int pageNum){
		// MapKey routes the reply back, Callback is where SearchFinished arrives, DataType 424
		// selects this list, and PageNum is sent as a string.
		MapArgs data = new MapArgs();
		data.put("MapKey", mKey);
		data.put("Callback",mHandler);
		data.put("DataType", 424);
		data.put("PageNum", ""+pageNum);

		HardWare.sendMessage(WccApplication.getHandler(),
                MessageConstant.RequireData, data);
	}

	/**
	 * A null sheet hides the content and shows the fail view. An empty sheet with an error shows a
	 * toast and ends the refresh with the error flag, keeping the current rows. An empty sheet
	 * without an error shows the empty-state fail view, plus the server message if Validator
	 * accepts it. Any other sheet fills the list and shows it.
	 */
	private void showData(LygOldListSheet data,boolean hasError) {
		if (data == null) {
			layout.setVisibility(View.GONE);
			showFailView(true);

		} else {
			if (data.getDatas() == null || data.getDatas().size() == 0) {
				if(hasError){
					HardWare.ToastShort(mContext, "获取信息失败，请稍后再试!");
					mListview.onComplete(hasError);
				}else{
					layout.setVisibility(View.GONE);
					mListview.onComplete();
					showFailView(false, true, true, "暂无数据，请点击刷新!");
					String msg = data.getMessage();
					if (Validator.isEffective(msg)) {
						HardWare.ToastShort(mContext, msg);
					}
				}


			} else {
				hideFailView();
				mListview.setData(data);
				mListview.onComplete();
				layout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void startGetData() {
		startGetData(1);
		isRequestedData = true;
	}


	@Override
	public boolean isRequestedData() {
		return isRequestedData;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.common_only_framelayout, container, false);
		findViews(rootview);
		initPullRefreshListView();
		if(isRequestedData){
			// Redraws the last stored result on the newly built views, for example when the view
			// is recreated after data has arrived.
			showData(mLygOldListSheet,hasError);
		}
		return rootview;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
