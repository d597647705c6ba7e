/*
 * Shows the user's shopping orders as four list pages in a ViewPager, with a tab bar choosing
 * which group of order statuses fills the selected page. Each resume posts a RequireData request
 * of data type 112 to the application handler. The reply comes back to this fragment's handler as
 * SearchFinished, carrying a ShoppingOrderSheet. The handler stores that sheet and then either
 * shows the lists, shows a fail view, or starts the re-login flow, depending on the sheet's error
 * code. Tab clicks set curIndex and curType, and showContent then filters the stored sheet into
 * the page's adapter.
 */
package com.cydalia.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.cydalia.BaseFragment;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.shopping.CommonShoppingOrderDetailActivity;
import com.cydalia.shopping.ShoppingOrder;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HScrollTabBar;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccListView;
import com.cydalia.util.WccViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UserOrdersFragment extends BaseFragment {
	
	private final String TAG = UserOrdersFragment.class.getSimpleName();

	private Context context;
	private ViewPager mViewPager;
	private ShoppingOrderSheet mOrders;
	private MyPagerAdapter mPagerAdapter;
	private WccListAdapter listAdapter;
	private ImageTextView failView;
	private ImagesNotifyer imagesnotifyer;
	private HScrollTabBar tabBar;
	private Handler handler;
	/**
	 * Starts on 110, the all-orders group, which matches the fourth tab.
	 */
	private int curType = 110;
	/**
	 * Index of the selected tab, also used as the ViewPager page index, so tab i and page i must
	 * stay in the same order.
	 */
	private int curIndex;
	private String key = "";
	
	private boolean fromAccount = false;
	/**
	 * onResume fetches only while this is true, and sets it back to true after every resume.
	 */
	private boolean neadReload = true;
	/**
	 * Stays true until the first non-null sheet arrives. While it is true, SHOW_DIALOG and
	 * CLOSE_DIALOG are not forwarded, so the first load shows only the fragment's waiting view and
	 * not the title bar spinner.
	 */
	private boolean isFirstGetData = true;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Identifies this instance's requests; getData sends it as MapKey.
		key = hashCode()+"";
		
		if(getArguments() != null){
			fromAccount = getArguments().getBoolean("fromAccount", false);
		}
		imagesnotifyer = new ImagesNotifyer();
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				try {
					switch(msg.what){
					case MessageConstant.SearchFinished:
						// 112 matches the DataType that getData sends; replies with any other arg1
						// are ignored.
						if(msg.arg1 == 112){
							mOrders = (ShoppingOrderSheet) msg.obj;
							if(mOrders != null){
								// Any non-null sheet clears the first-load flag, whatever its
								// error code.
								isFirstGetData = false;
								String errno = mOrders.getErrorType();
								// "0" shows the lists, "1" shows a "no orders" message, "254" or
								// "255" hides the pager and tabs behind the fail view, and "100"
								// starts re-login; any other code leaves the views unchanged.
								if ("0".equals(errno)) {
									// 显示订单
									hideFailView();
									mViewPager.setVisibility(View.VISIBLE);
									tabBar.setVisibility(View.VISIBLE);
									showContent(curIndex);
								}else if("1".equals(errno)){
									mViewPager.setVisibility(View.GONE);
									tabBar.setVisibility(View.GONE);
									showFailView(false, "暂无订单");
								}else if("254".equals(errno)||"255".equals(errno)){
									mViewPager.setVisibility(View.GONE);
									tabBar.setVisibility(View.GONE);
									showFailView(true);
								}else if("100".equals(errno)){
									//重新登录
									MainActivity.loginException(getActivity(), true, false, false, false);
								}
							}else{
								// A null sheet is handled the same way as error codes 254 and 255.
								mViewPager.setVisibility(View.GONE);
								tabBar.setVisibility(View.GONE);
								showFailView(true);
							}
						}
						break;
					case MessageConstant.ImageChanged:
						imagesnotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.SHOW_DIALOG:
						if(!isFirstGetData){
							// The activity's static handler can be null once that activity is
							// destroyed.
							HardWare.sendMessage(UserShoppingOrderActivity.getHandler(), MessageConstant.OrderMsg.ShowProgressBar);
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if(!isFirstGetData){
							HardWare.sendMessage(UserShoppingOrderActivity.getHandler(), MessageConstant.OrderMsg.CloseProgressBar);
						}
						break;
					}
					// Any exception thrown while handling the message, including one from views
					// not yet created, is caught and printed instead of propagating.
					super.handleMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		WccReportManager.getInstance(context).addReport(context, "Click.OrderMan", "Profile", null);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		// With no container nothing is inflated, so the view fields stay null.
		if(container == null){
			return view;
		}
		view = inflater.inflate(R.layout.franchiserorderfragment,container,false);
		findViews(view);
		// findViews must run first, because setFailView needs the failView it finds.
		setFailView(failView, null);
		showWaitingView(context);
		initViews();
		return view;
	}

	private void findViews(View view) {
		tabBar = (HScrollTabBar) view.findViewById(R.id.tabbar);
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		failView = (ImageTextView) view.findViewById(R.id.failview);
		// Tapping the fail view shows the waiting view again and repeats the request.
		failView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 showWaitingView(context);
				 getData();
			}
		});
	}
	
	private void initViews() {
		mPagerAdapter = new MyPagerAdapter();
		List<View> mViews = new ArrayList<View>();
		
		// Four pages, one for each tab added below, in the same order.
		int tabSize = 4;
		for (int i = 0; i < tabSize; i++) {
			WccListView mListView = new WccListView(context);
			mListView.setInScrollView(false);
			mListView.setDividerHeight(0);
			mListView.setSelector(R.color.transparent);
			mListView.setFadingEdgeLength(0);
			mListView.setCacheColorHint(0);
			// The adapter from parent is the HeaderViewListAdapter that wraps the list's own
			// adapter, so the position includes the footer. A failed cast or lookup is caught and
			// printed.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						ShoppingOrder info = (ShoppingOrder) ((Adapter)parent.getAdapter()).getItem(position);
						Intent intent = new Intent(context, CommonShoppingOrderDetailActivity.class);
						intent.putExtra("ordertype", info.getOrderType());
						intent.putExtra("OrderId", info.getOrderId() );
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			ImageTextView notifyView = new ImageTextView(context,true);
			notifyView.setText("暂无该状态订单");
			notifyView.setTextColor(getResources().getColor(R.color.black));
			notifyView.setVisibility(View.GONE);
			// The footer is added before setAdapter, which makes getAdapter return a
			// HeaderViewListAdapter; showContent unwraps it.
			mListView.addFooterView(notifyView);
			
			// Each page gets its own adapter; the field ends up holding the adapter of the fourth
			// page.
			listAdapter = new WccListAdapter(LayoutInflater.from(context),handler,imagesnotifyer,WccViewHolder.HolderType.UserShoppingOrder,true,context);
			mListView.setAdapter(listAdapter);
			mViews.add(mListView);
		}
		mPagerAdapter.setData(mViews);
		mViewPager.setAdapter(mPagerAdapter);
		// Swiping clicks the matching tab, so curIndex and curType follow the swipe.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
			@Override
			public void onPageSelected(int index) {
				tabBar.clickTab(index);				
			}
		});

		// Each of the four tabs gets a quarter of the screen width, for example 1080 / 4 = 270.
		int tabWidth = HardWare.getScreenWidth(context)/4;
		// Each tag is the status key that selectedTag parses into curType, and getDatas switches
		// on that value.
		tabBar.addTabView("等待付款",tabWidth, new MyTabClickListener(tabBar, "11"));
		tabBar.addTabView("等待收货",tabWidth, new MyTabClickListener(tabBar, "13"));
		tabBar.addTabView("购买成功",tabWidth, new MyTabClickListener(tabBar, "108"));
		tabBar.addTabView("全部订单",tabWidth, new MyTabClickListener(tabBar, "110"));
	    // Index 3 is the all-orders tab, which matches the initial curType of 110.
	    tabBar.setFillTabViewsDone(3);		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(neadReload) getData();
		neadReload = true;
	}
	
	/**
	 * The reply is delivered to the handler passed as Callback; that handler reads only replies
	 * whose arg1 is 112.
	 */
	private void getData(){
		MapArgs args = new MapArgs();
		args.put("MapKey", key);
		args.put("Callback", handler);
		args.put("DataType", 112);
		args.put("OrderSheetType", 0);
		args.put("IsGetData", true);
		args.put("NeedRefreshOrderStatu", false);					                             				
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, args);
	}
	
	/**
	 * Filters by curType but fills the page at pagerIndex. If the list is empty, the footer is
	 * shown with 200 px of top padding. If the list is null, the footer is left as it is and the
	 * adapter is cleared.
	 */
	private void showContent(int pagerIndex) {
		List<ShoppingOrder> datas = getDatas(curType);
		try {
			WccListView mListView = (WccListView) mPagerAdapter.getItemData(pagerIndex);
			WccListAdapter mListAdapter = null;
			if(mListView.getFooterView() != null){
				if(datas != null){
					if(datas.size() > 0){
						mListView.getFooterView().setVisibility(View.GONE);
					}else{
						mListView.getFooterView().setPadding(0, 200, 0, 0);
						mListView.getFooterView().setVisibility(View.VISIBLE);
					}
				}
				// Lists that have a footer wrap their WccListAdapter, so it has to be unwrapped
				// before setData.
				mListAdapter = ((WccListAdapter)((HeaderViewListAdapter)mListView.getAdapter()).getWrappedAdapter());
			}else{
				mListAdapter = ((WccListAdapter)mListView.getAdapter());
			}
			if(mListAdapter != null){
				if(datas != null){
					mListAdapter.setData(datas);
				}else{
					mListAdapter.setData(null);
				}
				mListAdapter.notifyDataSetChanged();			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 110 returns every order, 11 returns status 11 only, 13 returns eight status codes, and 108
	 * returns six. Any other type, a null sheet, or an exception inside the sheet yields null.
	 */
	private List<ShoppingOrder> getDatas(int type){
		List<ShoppingOrder> datas = null;
		if(mOrders == null) return datas;
		switch (type) {
		case 110:
			try {
				datas = mOrders.getAllOrders();
			} catch (Exception e) {
			}
			break;
		case 11:
			try {
				datas = mOrders.getOrdersByStatus(11);
			} catch (Exception e) {
			}
			break;
		case 13:
			try {
				datas = mOrders.getOrdersByStatus(12, 22, 20, 21, 23, 24, 25, 13);
			} catch (Exception e) {
			}
			break;
		case 108:
			try {
				datas = mOrders.getOrdersByStatus(108, 27, 17, 14, 26, 111);
			} catch (Exception e) {
			}
			break;
		}
		return datas;
	}
	
	@Override
	public void onDestroy() {
		// Clears the image notifier and drops the references held by the view and the handler.
		if(imagesnotifyer!=null)imagesnotifyer.Clear();
		mOrders =null;
		tabBar = null;
		handler =null;
		listAdapter=null;
		mViewPager=null;
		super.onDestroy();
	}
	
	/**
	 * Keeps a list of page views; page i is the view at index i.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		
		private List<View> mViews;
		
		/**
		 * Clears the previous list before replacing it, so that list object is emptied as well.
		 */
		public void setData(List<View> mViews) {
			if(this.mViews != null){
				this.mViews.clear();
			}	
			this.mViews = mViews;		
		}

		/**
		 * Pads with blank Views so v lands at index. For example, size 2 and index 5 adds blanks
		 * at 2, 3 and 4, then v at 5. If index is not greater than the size, v is simply appended.
		 */
		public void addData(View v, int index) {
			if(mViews == null){
				mViews = new ArrayList<View>();
			}
			int minus = mViews.size();
			for(int i = 0;i < (index-minus);i++){
				View view = new View(context);
				mViews.add(view);
			}
			mViews.add(v);
		}

		/**
		 * Replaces the view at index in place; an out-of-range index is ignored.
		 */
		public void updateData(View v, int index) {
			if(mViews != null){
				if(index >= 0 && index < mViews.size()){
					mViews.remove(index);
					mViews.add(index, v);
				}
			}
		}

		public View getItemData(int index) {
			if(mViews != null){
				if(index >= 0 && index < mViews.size()){
					return mViews.get(index);
				}
			}
			return null;
		}

		@Override
		public void startUpdate(ViewGroup container) {
			super.startUpdate(container);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}

		@Override
		public int getCount() {
			return (mViews == null) ? 0 : mViews.size();
		}

		/**
		 * Adds the page as child 0. For an index beyond the list it returns null.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int index) {
			Object o = null;
			try {
				if(index < mViews.size()){
					((ViewPager) container).addView(mViews.get(index),
							0);
					o = mViews.get(index);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return o;
		}

		@Override
		public void destroyItem(View container, int index,
				Object object) {
			try {
				((ViewPager) container).removeView((View) object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * A known view that is not the current page keeps its position. The current page and
		 * unknown objects get POSITION_NONE, so the ViewPager rebuilds them on
		 * notifyDataSetChanged.
		 */
		@Override
		public int getItemPosition(Object object) {
			if(mViews != null){
				if(mViews.contains(object)){
					if(mViews.indexOf(object) != mViewPager.getCurrentItem()){
						return POSITION_UNCHANGED;
					}
				}
			}
			return POSITION_NONE;
		}

	}
	
	/**
	 * Must be built with the tab bar as the enclosing instance, because its superclass is an inner
	 * class of HScrollTabBar.
	 */
	private class MyTabClickListener extends HScrollTabBar.HScrollTabClickListener {

		protected MyTabClickListener(HScrollTabBar wccTabBar, String TAG) {
			wccTabBar.super(TAG);
		}

		@Override
		public void selected(int Index) {		
			//Index表示被选中的按钮索引
			curIndex = Index;
		}

		@Override
		public void unSelected(int Index) {
			//Index表示未被选中的按钮索引
		}

		@Override
		public void selectedTag(String Tag) {
			//Tag是被选中TabView的Tag值。
			int type = DataConverter.parseInt(Tag);
			// The tab tag string becomes the status group, for example "13" becomes 13.
			curType = type;
			// Uses curIndex as last stored by selected.
			showContent(curIndex);
			mViewPager.setCurrentItem(curIndex);
			//统计
			if(fromAccount){
				switch (curType) {
				case 11:
					WccReportManager.getInstance(context).addReport(context, "switch.tab", "orderman", "1");
					break;
				case 13:
					WccReportManager.getInstance(context).addReport(context, "switch.tab", "orderman", "2");
					break;
				case 108:
					WccReportManager.getInstance(context).addReport(context, "switch.tab", "orderman", "3");
					break;
				case 110:
					WccReportManager.getInstance(context).addReport(context, "switch.tab", "orderman", "4");
					break;
				}
			}
		}
	}
}
