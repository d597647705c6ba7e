/*
 * Shows a paged, pull-to-refresh list of items with an advert banner and a slide-in category
 * drawer, and opens a detail screen when an item is tapped. onCreate builds the views and a
 * Handler, registers that Handler with HardWare under this activity's hashCode, and sends a page-1
 * request whose MapArgs carry the same Handler as callback and DataType 409. The reply arrives as
 * SearchFinished with arg1 409; the handler reads the sheet from the agent and hands it to
 * showContent. Picking a category only stores mTemp* values and requests page 1. showContent
 * copies them into mCid/mType only when that load succeeds with items.
 */
package com.cydalia.zdm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.ZdmColumns;
import com.cydalia.datacenter.ZdmItemInfo;
import com.cydalia.datacenter.ZdmListAgent;
import com.cydalia.datacenter.ZdmListSheet;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

/**
 * declare value_zdm main activity zdm item list drawer category fragment
 */
public class ZDMMainActivity extends BaseFragmentActivity implements
		PullRefreshListView.OnPositionChangedListener,
		ZDMCategoryFragment.ChannelChangedListener {

	/** zdm cid complete list */
	public static final String ZDMCIDALL = "0";// 0-全部

	final String TAG = "ZDMMainActivity";
	private Context mContext = this;

	private Handler mHandler;
	private ImageTextView failView;
	private FrameLayout layout;
	private WccTitleBar mTitleBar;
	private PullRefreshListView mListview;

	/** zdm temporary list inf */
	private ZdmListSheet zdmlistsheet;
	private WccListAdapter listAdapter;
	private boolean showImage = true;
	private ImagesNotifyer imagesnotifyer;

	/** zdm drawer category fragment */
	private ZDMCategoryFragment mZDMCategoryFragment;

	/** zdm view pager advert inf */
	private WccBannerBar mBannerBar;
	/**
	 * Only advert messages whose Integer payload equals this type reach setAdverts.
	 */
	private int advtype = AdvertisementManager.AdvType.ZdmBanner;

	private ProgressDialog mProDialog;
	/** mTemp* hold the chosen category until its data has arrived */
	private String mCid = null, mType = null, mTempCid = null, mTempType = null, mTempName = null;

	/** zdm list drawer column top */
	private ZdmColumns mZdmColumns = null;

	private boolean showDialog = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_zdmmain);

		imagesnotifyer = new ImagesNotifyer();

		// Cancelling this dialog is the only way shown here to abort a request: it sends
		// RequireCancel with the same hashCode string that startGetData uses as MapKey, then
		// closes the screen.
		mProDialog = new ProgressDialog(mContext);
		mProDialog.setMessage("\u6b63\u5728\u83b7\u53d6\u4fe1\u606f");
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(false);
		mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(WccApplication.getHandler(),
						MessageConstant.RequireCancel, "" + ZDMMainActivity.this.hashCode());
				finish();
			}
		});

		// Any exception in a case, such as a ClassCastException on msg.obj, is caught at the end,
		// so one bad message does not stop later ones.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case 41266:
						// show the adverts of this page's advert type
						int AdType = (Integer) msg.obj;
						if (AdType == advtype) {
							setAdverts(AdType);
						}

						break;

					case MessageConstant.ImageChanged:
						// msg.obj is the key handed to the notifier; the adapter is refreshed so
						// rows pick up the new image.
						imagesnotifyer.UpdateView((String) msg.obj);
						listAdapter.notifyDataSetChanged();
						break;

					case MessageConstant.SHOW_DIALOG:
						// show loading dialog unless a list request turned it off
						if (msg.arg1 != 409 || showDialog) {
							if (mProDialog != null) {
								mProDialog.show();
							}
						}
						break;

					case MessageConstant.CLOSE_DIALOG:
						if (mProDialog != null) {
							mProDialog.dismiss();
						}
						break;

					case MessageConstant.SearchFinished:
						if (msg.arg1 == 409) {
							// msg.obj is the key used to look up the list agent.
							ZdmListAgent agent = DataProvider.getInstance(
									ZDMMainActivity.this.context)
									.getZdmListAgent((String) msg.obj);
							zdmlistsheet = (ZdmListSheet) agent.getCurData();
							// Columns are taken from the first sheet that carries them and then
							// kept, so later page or category loads never rebuild the drawer.
							if (mZdmColumns == null && zdmlistsheet != null) {
								mZdmColumns = zdmlistsheet.getZdmColumns();

								if (mZDMCategoryFragment != null)
									mZDMCategoryFragment
											.showContent(mZdmColumns);
							}
							showContent(agent.hasError());
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// Order matters: findViews sets mTitleBar, lLTransparent and layout, which setListeners
		// and initPullRefreshListView use, and the adapter needs mHandler, which is already built.
		findViews();
		setListeners();
		initPullRefreshListView();
		setSlideToLeftOpenDrawer(true);
		setContentForHide();

		getMAX_WIDTH();

		// Registered before the first request is sent; onDestroy unregisters with the same
		// hashCode.
		HardWare.getInstance(getApplicationContext()).RegisterHandler(
				mHandler, this.hashCode());

		// mCid and mType are still null here, so the request has no Cid or Type entry.
		startGetData(1, mCid, mType, true);
		// The red-dot request is sent only for a logged-in user.
		if (WccConfigure.getIsUserLogin(mContext))
			getZdmRedShow();

	}

	/** find views */
	private void findViews() {
		mTitleBar = (WccTitleBar) findViewById(R.id.titlebar);
		fLDrawer = (FrameLayout) findViewById(R.id.fL_drawer);
		rLShow =  (RelativeLayout) findViewById(R.id.rL_show);
		lLTransparent = (LinearLayout) findViewById(R.id.lL_transparent);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fLDrawer
				.getLayoutParams();
		// Integer maths with the multiply first: a 1080-pixel-wide screen gives 1080 * 120 / 320 =
		// 405.
		marginLeft = screenWidth * 120 / 320;
		layoutParams.setMargins(marginLeft, 0, 0, 0);

		layout = (FrameLayout) findViewById(R.id.fL_contents);
		failView = (ImageTextView) findViewById(R.id.failview);
	}

	/** set top view right button listeners */
	private void setListeners() {
		lLTransparent.setOnTouchListener(this);
		// right image click listeners
		mTitleBar.setTitle("\u503c\u5f97\u4e70");
		mTitleBar.setRightOperationImageVisible(true);
		mTitleBar.setRightOperationVisibility(View.VISIBLE);
		mTitleBar.setRightOperationVisible(true);
		mTitleBar.setRightImageClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The drawer stays closed until a list sheet has arrived.
				if (zdmlistsheet != null) {
					showCategory();
				}
			}
		});
		mTitleBar.setLeftOperationClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ZDMMainActivity.this.finish();
			}
		});
	}

	/** initialize pull refresh listview list control */
	private void initPullRefreshListView() {

		mListview = new PullRefreshListView(mContext, 20, true, true, true);
		mListview.setBaseFragmentActivity(this);
		mListview.setOnPositionChangedListener(this);
		// The adapter is created once, with the image preference read at that time.
		if (listAdapter == null) {
			showImage = DataProvider.getInstance(mContext).checkShowImage();
			listAdapter = new WccListAdapter(LayoutInflater.from(mContext),
					mHandler, imagesnotifyer,
					WccViewHolder.HolderType.ZDMCommonList, showImage,
					mContext);
		}

		mListview.setFootMode(2);
		// data loading listeners
		mListview
				.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
					public void onScroll(int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}

					public void onRefresh() {
						// Refresh and load-more reuse the committed mCid/mType, not a pending
						// choice, and pass false so no dialog shows.
						startGetData(1, mCid, mType, false);
					}

					public void onMore(int pageNum) {
						startGetData(pageNum, mCid, mType, false);
					}

					public void onGetPageData() {
					}

				});

		/** items on click listener, intent zdm detail activity */
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					mListview.hideScrollBarPanel();
					// The row object is taken from the clicked view's adapter and passed to the
					// detail activity as the "ZdmItemInfo" extra; any failure is printed and
					// ignored.
					ZdmItemInfo info = (ZdmItemInfo) ((Adapter) parent
							.getAdapter()).getItem(position);
					Intent intent = new Intent(mContext,
							ZDMDetailActivity.class);
					intent.putExtra("ZdmItemInfo", info);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		mListview.setAdapter(listAdapter);

		// load view_pager banner
		mBannerBar = mListview.getBannerbar();
		mBannerBar.init(true,
				true,
				false, true, true);
		putBanner(advtype, mBannerBar);
		mListview.setBannerbarVisible(true);
		// The list is added to the fl_contents frame, which showContent hides or shows.
		layout.addView(mListview);

		// ask the handler to show the adverts
		HardWare.sendMessage(mHandler, 41266, advtype);

	}

	/** initialize zdm drawer category fragment, add zdm list drawer content */
	private void setContentForHide() {
		mZDMCategoryFragment = new ZDMCategoryFragment();
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fL_drawer, mZDMCategoryFragment);
		try {
			// commitAllowingStateLoss lets the commit go ahead even after state has been saved;
			// any other failure is ignored.
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
		}
	}

	/**
	 * @param hasError
	 *            whether loading the list failed
	 */
	private void showContent(boolean hasError) {
		// no column found toast error and finish
		if (mZdmColumns == null) {
			// mZdmColumns is null only if no sheet so far carried columns, so the screen shows a
			// toast and closes rather than show an empty drawer.
			HardWare.ToastShort(context, "\u83b7\u53d6\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5!");
			ZDMMainActivity.this.finish();
		} else {
			// With no items, the fail view replaces the list; the pending category is dropped by
			// the reset at the end.
			if (zdmlistsheet == null || zdmlistsheet.size() == 0) {
				showFailView(false, hasError, "\u6682\u65e0\u4fe1\u606f");
				layout.setVisibility(View.GONE);
			} else if (hasError) {
				HardWare.ToastShort(context, "\u83b7\u53d6\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5!");
				mListview.onComplete(hasError);
			} else {
				// A non-empty mTempName means this reply answers a category choice, so the pending
				// cid and type are committed now.
				if (Validator.isEffective(mTempName)) {
					mCid = this.mTempCid;
					mType = this.mTempType;
					// Empty or "0" (the ZDMCIDALL value) restores the default title; any other cid
					// shows the chosen name.
					if (Validator.isEffective(mCid) && !"0".equals(mCid))
						mTitleBar.setTitle(mTempName);
					else
						mTitleBar.setTitle("\u503c\u5f97\u4e70");
					mZDMCategoryFragment.setHighLightItem(mCid, mType);
				}
				hideFailView();
				mListview.setData(zdmlistsheet);
				listAdapter.notifyDataSetChanged();
				layout.setVisibility(View.VISIBLE);
				// The banner is shown only when the sheet says it has adverts.
				mListview.setBannerbarVisible(zdmlistsheet.isHasAdv());
				mListview.onComplete(hasError);

			}
		}
		// Cleared on every path, so a failed category load leaves the old cid in force and later
		// refreshes do not apply it again.
		mTempName = "";
	}

	/** put fl_drawer on screen */
	private void showCategory() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fLDrawer
				.getLayoutParams();
		marginLeft = screenWidth * 120 / 320;
		layoutParams.setMargins(marginLeft, 0, 0, 0);
		startDrawer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		rLShow.setOnTouchListener(this);
		this.mListview.hideScrollBarPanel();
		// The red-dot state is read again on each resume.
		if (WccConfigure.isZdmHasRedDot(mContext))
			mTitleBar.showHasUpdateRight();
		else
			mTitleBar.hideHasUpdate();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Uses the same hashCode key as the registration in onCreate.
		HardWare.getInstance(getApplicationContext()).UnRegisterHandler(
				this.hashCode());

		if (imagesnotifyer != null) {
			imagesnotifyer.Clear();
		}

		try {
			// Failures while closing the banner are ignored.
			mBannerBar.close();
		} catch (Exception e) {

		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isable = false;
		// Back closes the drawer while the overlay is visible, then shows rLShow if it was hidden,
		// and only otherwise goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (lLTransparent.getVisibility() == View.VISIBLE) {
				startDrawer();
			} else if (rLShow.getVisibility() == View.GONE) {
				rLShow.setVisibility(View.VISIBLE);
			} else {
				isable = super.onKeyDown(keyCode, event);
			}
		} else {
			isable = super.onKeyDown(keyCode, event);
		}
		return isable;
	}

	/** start drawer from last position */
	private void startDrawer() {
		mListview.hideScrollBarPanel();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rLShow
				.getLayoutParams();
		// The sign of the speed passed to AsynMove depends on rLShow's current left margin: a
		// margin of zero or more gives -SPEED, a negative one gives SPEED.
		if (layoutParams.leftMargin >= 0) {
			new AsynMove().execute(new Integer[] { -SPEED });
		} else {
			new AsynMove().execute(new Integer[] { SPEED });
		}
	}

	@Override
	public void onDrawerActionOff() {
		super.onDrawerActionOff();
	}

	/**
	 * @param pageNum
	 *            page number
	 * @param cid
	 *            column cid
	 * @param type
	 *            column type
	 * @param isShowDialog
	 *            progress dialog
	 */
	private void startGetData(int pageNum, String cid, String type,
			boolean isShowDialog) {
		// MapKey is this activity's hashCode, the same string the dialog's cancel listener sends,
		// and Callback routes the reply to mHandler.
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", "" + this.hashCode());
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 409);
		mapArgs.put("PageNum", "" + pageNum);
		// Set before the request goes out, so the SHOW_DIALOG case reads the value for this
		// request.
		this.showDialog = isShowDialog;
		// Cid and Type are added only when they hold a value. Example: onMore(3) with mCid "12"
		// and mType null sends PageNum "3" and Cid "12", with no Type.
		if (Validator.isEffective(cid))
			mapArgs.put("Cid", cid);
		if (Validator.isEffective(type))
			mapArgs.put("Type", type);
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);

	}

	/** request whether the zdm red dot should be shown */
	private void getZdmRedShow() {
		// Unlike startGetData, this request has a fixed MapKey and no Callback entry.
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", "@415");
		mapArgs.put("DataType", 415);
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/** override interface path zdm category fragment list item click events */
	@Override
	public void onChannelChangedListener(String type, String cid, String name) {
		// Stored as pending; mCid and mType change only once showContent sees a successful,
		// non-empty reply.
		mTempType = type;
		mTempCid = cid;
		mTempName = name;
		new AsynMove().execute(new Integer[] { 1000 * SPEED });
		// A new category always starts at page 1 with the dialog shown.
		startGetData(1, mTempCid, mTempType, true);
	}

	/** show track date and time , set position text views - tv_main + tv_sub */
	@Override
	public void onPositionChanged(PullRefreshListView pullRefreshListView,
			int firstVisibleItem, TextView tv_main, TextView tv_sub) {
		try {
			// The size check keeps the index inside the adapter's data; any other failure is
			// ignored.
			if (listAdapter != null && listAdapter.getData() != null
					&& listAdapter.getData().size() > firstVisibleItem) {
				ZdmItemInfo info = (ZdmItemInfo) listAdapter.getData().get(
						firstVisibleItem);

				// Each label is hidden when its value is not effective, so an item without a time
				// or date shows no stale text.
				if (Validator.isEffective(info.getTimeHM())) {
					tv_main.setText(info.getTimeHM());
					tv_main.setVisibility(View.VISIBLE);
				} else {
					tv_main.setVisibility(View.GONE);
				}

				if (Validator.isEffective(info.getPubDate())) {
					tv_sub.setText(info.getPubDate());
					tv_sub.setVisibility(View.VISIBLE);
				} else {
					tv_sub.setVisibility(View.GONE);
				}

			}
		} catch (Exception e) {

		}

	}

}
