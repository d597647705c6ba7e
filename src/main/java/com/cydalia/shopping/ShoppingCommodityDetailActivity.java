/*
 * Shows the items of one order, passed in through the launching Intent, as a list with their
 * summed quantity, the order price and the live shopping-cart count in the title bar. On each
 * resume, getAndProcessData reads the Intent and the database, then showShoppingListInfo hands the
 * data to a lazily built WccListAdapter. That adapter shares mHandler and mImagesnotifyer with
 * this activity. Handler messages either refresh a loaded image or play an arc "fly to cart"
 * animation, and the animation's end refreshes the cart count. onDestroy clears the image notifier
 * and releases every item.
 */
package com.cydalia.shopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.animation.ArcMoveable;
import com.cydalia.brand.PurchasableDetailActivity;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccShoppingCartView;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

import java.util.List;

public class ShoppingCommodityDetailActivity extends WccActivity {

	private String TAG = ShoppingCommodityDetailActivity.class.getSimpleName();
	private Handler mHandler;
	private ImagesNotifyer mImagesnotifyer;
	private WccShoppingCartView mWccShoppingCartView;
	private WccTitleBar titlebar;
	private TextView mTvNumber;
	private TextView mTvPrice;
	private WccImageView mImgAnim;
	private ListView mListView;
	private WccListAdapter mListAdapter;
	private List<PurchasAble> mData;
	private Context mContext = this;
	/**
	 * Read once in onCreate and used only when the adapter is first built, to choose its row
	 * layout flag.
	 */
	private int mOrderType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_commodity_detail);
		// A missing extra defaults to 6, which selects the ShoppingCommodityDetail holder type.
		mOrderType = getIntent().getIntExtra("OrderType", 6);

		// 实例化图片管理器
		mImagesnotifyer = new ImagesNotifyer();

		// Created on the main thread in onCreate, so messages run on the UI thread; the adapter
		// receives this handler when it is built in showShoppingListInfo.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					// obj is the String key passed to UpdateView; the list is then redrawn so the
					// new image appears.
					case MessageConstant.ImageChanged:
						mImagesnotifyer.UpdateView((String) msg.obj);
						mListAdapter.notifyDataSetChanged();
						break;
					// arg1 and arg2 are the animation's start x and y, and obj supplies the bitmap
					// that flies to the cart.
					case MessageConstant.NotifyDataSetChanged:
						mListAdapter.notifyDataSetChanged();
						startAnimation(msg.arg1, msg.arg2, (ImageAble) msg.obj);
						Toast.makeText(mContext, "\u6210\u529f\u52a0\u5165\u5230\u8d2d\u7269\u8f66!",
								Toast.LENGTH_SHORT).show();
						break;
					}

				} catch (Exception e) {

				}
				super.handleMessage(msg);
			}
		};

		// Must exist before setListeners, which attaches it to the title bar's right side.
		mWccShoppingCartView = new WccShoppingCartView(mContext);

		// findViews has to run first, because setListeners dereferences titlebar and mListView.
		findViews();

		setListeners();

	}

	private void findViews() {
		titlebar = (WccTitleBar) findViewById(R.id.titlebar);
		mTvNumber = (TextView) findViewById(R.id.tv_scd_number);
		mTvPrice = (TextView) findViewById(R.id.tv_scd_price);
		mListView = (ListView) findViewById(R.id.listview_shoppinglist);
		mImgAnim = (WccImageView) findViewById(R.id.btn_imganim);
	}

	private void setListeners() {
		titlebar.setTitle("商品明细");
		titlebar.setLeftOperation("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mWccShoppingCartView.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ShoppingExpandableListActivity.class);
				mContext.startActivity(intent);
				WccReportManager.getInstance(mContext).addReport(mContext,
						"Switch.Cart", "BYShopping", "3");
			}
		});

		LinearLayout rightview = new LinearLayout(mContext);
		rightview.setGravity(Gravity.CENTER);
		rightview.addView(mWccShoppingCartView);
		titlebar.setRightOperation(rightview);
		titlebar.setRightOperationVisible(true);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only a non-null item opens the detail screen, which receives the item itself and
				// a from_order flag set to true.
				PurchasAble purchaseinfo = (PurchasAble) mListAdapter
						.getItem(position);
				if (purchaseinfo != null) {
					Intent intent = new Intent(mContext,
							PurchasableDetailActivity.class);
					intent.putExtra("pearlbase_info", purchaseinfo);
					intent.putExtra("from_order", true);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Runs on every resume, so the counts and price reflect any change made on other screens.
	 */
	private void getAndProcessData() {
		Intent intent = getIntent();
		mData = intent
				.getParcelableArrayListExtra("listPearls");
		String orderPrice = intent.getStringExtra("orderPrice");

		// Only entries with a non-null current inventory are counted. For example, counts "2", "1"
		// and "3", where the third has no inventory, show 3.
		if (mData != null && mData.size() >= 0) {
			int count = 0;
			for (PurchasAble info : mData) {
				Inventory inventory = info.getCurInventory();
				if (inventory != null) {
					count += DataConverter.parseInt(info.getPurchaseCount());
				}
			}
			mTvNumber.setText(count + "件");
		}

		mWccShoppingCartView.setNumber(DataBaseHelper.getInstance(mContext)
				.getShoppingCartNum()
				+ "");

		// If the price extra is not effective, the label shows the currency symbol followed by
		// 0.00.
		if (Validator.isEffective(orderPrice)) {
			mTvPrice.setText(DataConverter.getCurrencySymbolById(null)
					+ orderPrice);
		} else {
			mTvPrice.setText(DataConverter.getCurrencySymbolById(null) + "0.00");
		}
	}

	/**
	 * The adapter is built only on the first resume; later resumes reuse it and just reset its
	 * data.
	 */
	private void showShoppingListInfo() {
		if (mListAdapter == null) {
			int flag = 0;

			// Type 5 maps to flag 111, type 6 to the detail holder type, and any other value
			// leaves the flag at 0.
			switch (mOrderType) {
			case 5:
				flag = 111;
				break;
			case 6:
				flag = WccViewHolder.HolderType.ShoppingCommodityDetail;
				break;
			}

			mListAdapter = new WccListAdapter(LayoutInflater
					.from(getApplicationContext()), mHandler, mImagesnotifyer,
					flag, true, this);
			mListView.setAdapter(mListAdapter);
		}

		mListAdapter.setIsShowImage(DataProvider.getInstance(this)
				.checkShowImage());

		if (mData == null) {
			mListAdapter.setData(null);
		} else {
			mListAdapter.setData(mData);
		}

		mListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Data must be loaded before showShoppingListInfo passes mData to the adapter.
		getAndProcessData();
		showShoppingListInfo();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Items are released and references nulled before super.onDestroy, so nothing keeps their
		// resources after the screen closes.
		if (mImagesnotifyer != null) {
			mImagesnotifyer.Clear();
			mImagesnotifyer = null;
		}
		if (mData != null) {
			for (PurchasAble info : mData) {
				info.Release();
			}
			mData = null;
		}
		super.onDestroy();
	}

	private void updateShoppingCartNum() {
		mWccShoppingCartView.setNumber(DataBaseHelper.getInstance(mContext)
				.getShoppingCartNum()
				+ "");
	}

	/**
	 * Moves mImgAnim along an arc centred on the screen's middle, lasting 500 ms. With screen
	 * width 1080, status bar 60 and title bar 120, the end point is (1080 − 60, (60 + 120) / 2) =
	 * (1020, 90).
	 */
	void startAnimation(int startx, int starty, ImageAble imageAble) {

		ArcMoveable moveable = new ArcMoveable();

		int status_bar_height = HardWare.getStatusBarHeight(this);

		// 设置圆心位于屏幕中点
		moveable.setOriPoint(HardWare.getScreenWidth(this) / 2, HardWare
				.getScreenHeight(this) / 2);

		// 结束地点为右上角，坐标为（宽-titlebar高/2，（状态栏高度+titlebar高）/2）
		int height = titlebar.getMeasuredHeight();
		int endy = (status_bar_height + height) / 2;
		int endx = HardWare.getScreenWidth(this) - height / 2;
		moveable.setStartPoint(startx, starty);
		moveable.setEndPoint(endx, endy);
		moveable.setTotalDuration(500);
		moveable.setAnimationListener(new MoveAnimationListener());

		// Without a bitmap, the view keeps whatever image it showed last.
		if (imageAble != null && imageAble.getBitmap() != null) {
			mImgAnim.setImageBitmap(imageAble.getBitmap());
		}
		mImgAnim.setAnimation(moveable.getAnimation());

		// The view becomes visible only once the animation has started; MoveAnimationListener
		// hides it again afterwards.
		try {
			mImgAnim.getAnimation().startNow();
			mImgAnim.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	class MoveAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The cart number is refreshed only after the image lands, so the count changes when
			// the animation reaches the cart icon.
			mImgAnim.setVisibility(View.GONE);
			updateShoppingCartNum();
		}
	}
}
