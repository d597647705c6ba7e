/*
 * Shows a pull-to-refresh, paged list of exposure items and opens a detail screen for the tapped
 * item. Each page request goes to the application handler as a RequireData message with data type
 * 311 and this fragment's handler as callback. The reply comes back as a SearchFinished message:
 * the handler looks up the FakeSheetAgent, keeps its sheet in mFakeSheet and passes it to
 * showContents. onAttach must store mContext before onCreate builds the dialog, and onCreateView
 * must build the list view before the first request, because showContents writes to it.
 */
package com.cydalia.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.cydalia.BaseFragment;
import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.compare.ExposureFakeDetailActivity;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.FakeItemInfo;
import com.cydalia.datacenter.FakeSheet;
import com.cydalia.datacenter.FakeSheetAgent;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccViewHolder;

/**
 * 曝光假货
 */
public class ExposureFakeFragment extends BaseFragment {
	
	final String TAG = "ExposureFakeFragment";
	private Context mContext;
	private ProgressDialog pDialog;
	private Handler handler;
	/**
	 * Hash-code string sent as MapKey with every request this fragment makes.
	 */
	private String mKey;
	private PullRefreshListView listview_exposure;
	private FrameLayout fl_exposureFake;
	private WccListAdapter adapter_exposure;
	/**
	 * Latest sheet from the agent; the item click listener reads it at click time, so taps always
	 * index the newest data.
	 */
	private FakeSheet mFakeSheet;
	/**
	 * Current page: reset to 1 on refresh, set to the list's next page on load-more.
	 */
	private int pageNum_exposure = 1;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored here because init(), called from onCreate, needs it to build the ProgressDialog.
		mContext = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		mKey = hashCode() + "";
		// Registered under hashCode(); onDestroy unregisters with the same key.
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
	}
	
	String iD = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a container no view is built and no request is sent.
		if (container == null) {
			return null;
		}
		View root = inflater.inflate(R.layout.exposurefake, container, false);
		fl_exposureFake = (FrameLayout)root.findViewById(R.id.fL_exposureFake);
		fl_exposureFake.removeAllViews();
		initExposureFakeListView();
		// Requests the page held in pageNum_exposure, which is 1 on first creation.
		startGetExposureList(pageNum_exposure);
		return root;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	private void init() {
		mKey =  hashCode()+"";
		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage("正在获取信息...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				
			}
		});
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try{
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// Only replies for data type 311 are handled, the type that
						// startGetExposureList requests.
						if (311 == msg.arg1) {
							// msg.obj carries the key used to fetch the agent from DataProvider.
							FakeSheetAgent fakeSheetAgent = DataProvider.getInstance(mContext).getFakeSheetAgent((String)msg.obj);
							mFakeSheet = (FakeSheet)fakeSheetAgent.getCurData();
							Log.e(TAG, "fakesheet:" + mFakeSheet);
							// The agent's error flag is passed on so the list can end its loading
							// state.
							showContents(fakeSheetAgent.hasError());
						}
						break;
					case MessageConstant.SHOW_DIALOG:
						if (pDialog != null)
							pDialog.show();
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (pDialog != null)
							pDialog.dismiss();
						break;
					default:
						break;
					}
				}catch(Exception e){
					
				}
			}
		};
	}
	
	private void showContents(boolean isError){
		// A null or empty sheet skips setting data, but onComplete below still runs so the refresh
		// or load-more spinner stops.
		if (mFakeSheet != null) {
			if (mFakeSheet.size()>0) {
				listview_exposure.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position 0 is the list header
						FakeItemInfo fakeitemInfo = (FakeItemInfo) mFakeSheet.getItem(position - 1);
						// Example: a tap on position 3 reads sheet item 2, because the header
						// takes position 0.
						if (fakeitemInfo != null) {
							Intent intent = new Intent(mContext, ExposureFakeDetailActivity.class);
							// The remark extra is added only when Validator accepts it, so the
							// detail activity may receive the id alone.
							intent.putExtra("tipoffId", fakeitemInfo.getJdid());
							if (Validator.isEffective(fakeitemInfo.getRemark())) {
								intent.putExtra("exposure_remark", fakeitemInfo.getRemark());
							}
							startActivity(intent);
						}
						
					}
				});
				listview_exposure.setData(mFakeSheet);
			}
		}
		
		listview_exposure.onComplete(isError);
	}
	
	private void initExposureFakeListView() {
		listview_exposure = new PullRefreshListView(mContext, 30, true,	true);
		// An adapter is built only while the field is null; onDestroyView clears it so a recreated
		// view gets a fresh adapter.
		if (adapter_exposure == null) {
			adapter_exposure = new WccListAdapter(LayoutInflater.from(mContext), null, null,
					WccViewHolder.HolderType.ExposrueFake, false, mContext);
			listview_exposure.setAdapter(adapter_exposure);
		}
		listview_exposure.setFootMode(2);
		listview_exposure.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				pageNum_exposure = 1;
				startGetExposureList(pageNum_exposure);
			}

			@Override
			public void onMore(int nextPageNum) {
				// The list view supplies the next page number; the request asks for exactly that
				// page.
				pageNum_exposure = nextPageNum;
				startGetExposureList(pageNum_exposure);
			}

			@Override
			public void onGetPageData() {

			}

			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

			}
		});

		fl_exposureFake.addView(listview_exposure);
	}
	
	private void startGetExposureList(int pageNum){
		// Keeps the field in step when the method is called directly, as onCreateView does.
		pageNum_exposure = pageNum;
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		// The reply is delivered to this handler, which is how the SearchFinished case receives
		// it.
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 311);
		// The page number is sent as a string.
		mapArgs.put("PageNum", pageNum+"");
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (adapter_exposure != null) {
			adapter_exposure = null;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Uses the same hashCode() key as the registration in onCreate.
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
	}
}
