/*
 * Shows a list of ViewPagerInfo entries as horizontal pages. Each page has a title block, an
 * optional subtitle and a vertical list filled from that entry's detail list. initViewPager builds
 * an ImageTextViewsAdapter, which creates four ImageTextViewsPagerItem views up front and hands
 * them out again by page position modulo four. Each view is filled with its entry's data when the
 * pager instantiates it and cleared when the pager destroys it. The page list adapters read the
 * image loader, handler and holder type stored on the outer class while those four views are
 * built, so these must be set before the adapter exists. If report data was set earlier, each
 * initViewPager call files one report once the pages are in place.
 */
package com.cydalia.util;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.ViewPagerInfo;
import com.cydalia.datacenter.WccReportManager;

import java.util.ArrayList;
import java.util.List;

public class WccListViewInViewPager extends WccViewPager {

	ImageTextViewsAdapter adapter;
	List<ViewPagerInfo> listInfos;
	/**
	 * mHandler, mImagesnotifyer and mHolderType are read only while the adapter's pages are being
	 * built, so changing them after initViewPager does not reach pages that already exist.
	 */
	private Handler mHandler;
	private ImagesNotifyer mImagesnotifyer;
	private int mHolderType;
	Context mcontext;
	/**
	 * The report fields stay null until initReportData runs; while reportAction is null,
	 * initViewPager files no report.
	 */
	String reportAction = null;
	String reportDirectObject = null;
	String reportIndirectObject = null;

	public WccListViewInViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * 初始化视图
	 * @param list 数据源
	 * @param currentpage 初始化显示的viewpage
	 * @param showtitle 是否显示标题组
	 * @param showsubtitle 是否显示子标题
	 * @param context
	 */
	public void initViewPager(List<ViewPagerInfo> list, int currentpage, boolean showtitle,
			boolean showsubtitle, Context context) {
		listInfos = list;
		mcontext = context;
		// Every call builds a new adapter and so four new page views with their own list adapters;
		// the adapter from any earlier call is replaced by setAdapter below.
		adapter = new ImageTextViewsAdapter(context, showtitle, showsubtitle);
		// setData must run before setAdapter, because getCount reads the list without a null
		// check.
		adapter.setData(listInfos);
		setAdapter(adapter);
		setCurrentItem(currentpage);
		adapter.notifyDataSetChanged();

		// The report is filed on every initViewPager call while reportAction is set, so two calls
		// file two reports.
		if (reportAction != null) {
			WccReportManager.getInstance(mcontext).addReport(mcontext, reportAction,
					reportDirectObject, reportIndirectObject);
		}
	}

	/**
	 * 初始化视图
	 * @param list 数据源
	 * @param currentpage 初始化显示的viewpage
	 * @param showtitle 是否显示标题组
	 * @param showsubtitle 是否显示子标题
	 * @param context
	 * @param notifyer 图片加载器
	 * @param hand 图片加载后通知Hnadle
	 * @param holdertype 图片加载形式
	 */
	public void initViewPager(List<ViewPagerInfo> list, int currentpage, boolean showtitle,
			boolean showsubtitle, Context context, ImagesNotifyer notifyer, Handler hand,
			int holdertype) {
		// These are stored before delegating, because the delegate constructs the pages and each
		// page reads these fields to build its list adapter.
		mImagesnotifyer = notifyer;
		mHandler = hand;
		mHolderType = holdertype;
		initViewPager(list, currentpage, showtitle, showsubtitle, context);
	}

	/**
	 * 设置上报数据，初始化视图时自动上报
	 * @param context
	 * @param act
	 * @param dobj
	 * @param iobj
	 */
	public void initReportData(Context context, String act, String dobj, String iobj) {
		// This only stores values and reports nothing until the next initViewPager, which also
		// overwrites mcontext with its own context argument.
		mcontext = context;
		reportAction = act;
		reportDirectObject = dobj;
		reportIndirectObject = iobj;
	}

	/**
	 * 设置数据后刷新所有列表
	 * 新的数据设置完毕后调用
	 */
	public void refresh() {
		// Does nothing before initViewPager has created the adapter; after that it notifies the
		// list adapters of all four pooled pages, attached or not.
		if (adapter != null)
			adapter.refreshAllListview();
	}

	/**
	 * Page adapter over the list given to setData, with a fixed pool of four page views created in
	 * its constructor and reused for every position.
	 */
	public class ImageTextViewsAdapter extends PagerAdapter {
		private Context mContext;
		boolean showtitle;
		boolean showsubtitle;

		public ImageTextViewsAdapter(Context context, boolean isshowtitle, boolean isshowsubtitle) {
			mContext = context;
			showtitle = isshowtitle;
			showsubtitle = isshowsubtitle;
			Views = new ArrayList<ImageTextViewsPagerItem>();
			// The pool size here must equal viewConut: a smaller pool makes instantiateItem index
			// past its end, and a larger one leaves views unused.
			for (int i = 0; i < 4; i++) {
				ImageTextViewsPagerItem itemView = new ImageTextViewsPagerItem(mContext,
						showtitle, showsubtitle);
				Views.add(itemView);
			}
		}

		private List<ViewPagerInfo> data;

		public void setData(List<ViewPagerInfo> list) {
			data = list;
		}

		List<ImageTextViewsPagerItem> Views;

		public void refreshAllListview() {
			if (Views != null) {
				for (ImageTextViewsPagerItem itemView : Views) {
					itemView.refreshListview();
				}
			}
		}

		/**
		 * Positions map to pooled views by position % 4, so pages 1, 5 and 9 all use the view at
		 * index 1; no more than four pages can be attached at once without two positions sharing
		 * one view.
		 */
		private final int viewConut = 4;

		@Override
		public void destroyItem(View container, int position, Object object) {
			// The object is the view that instantiateItem returned; recycle empties its list
			// before it is detached and later reused for another position.
			ImageTextViewsPagerItem itemView = (ImageTextViewsPagerItem) object;
			itemView.recycle();
			((ViewPager) container).removeView(itemView);
		}

		@Override
		public void finishUpdate(View view) {
		}

		@Override
		public int getCount() {
			// The page count is the size of the entry list passed to setData.
			return this.data.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// For example, position 6 takes Views.get(2), the same view used for position 2. A
			// failure while filling it, including an index past the list, is printed, and the view
			// is still added with whatever it showed before.
			ImageTextViewsPagerItem itemView = Views.get(position % viewConut);
			// set data
			try {
				ViewPagerInfo info = data.get(position);
				itemView.setData(info, position);
			} catch (Exception e) {
				e.printStackTrace();
			}

			((ViewPager) container).addView(itemView);

			return itemView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are their own key objects, since instantiateItem returns the view itself.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// The adapter keeps no state across saves, and restoreState is empty to match.
			return null;
		}

		@Override
		public void startUpdate(View view) {
		}
	}

	/**
	 * One page, stacked vertically: a padded title block holding the title and subtitle, a
	 * one-pixel divider, the list, and a closing divider.
	 */
	public class ImageTextViewsPagerItem extends LinearLayout {

		TextView tvtitle;
		TextView tvsubtitle;
		LinearLayout content;
		ListView listview;

		WccListAdapter listAdapter;
		Context context;
		ViewPagerInfo info;

		/**
		 * Both default to shown for the attribute-set constructor; the adapter passes its own
		 * flags through the other constructor.
		 */
		boolean showtitle = true;
		boolean showsubtitle = true;

		public ImageTextViewsPagerItem(Context con, AttributeSet attrs) {
			super(con, attrs);
			context = con;
			setupViews();
		}

		public ImageTextViewsPagerItem(Context con, boolean showt, boolean showsubt) {
			super(con);
			context = con;
			showtitle = showt;
			showsubtitle = showsubt;
			setupViews();
		}

		private void setupViews() {
			setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			setLayoutParams(layoutparam);
			layoutparam.gravity = Gravity.CENTER;

			// tvtitle
			tvtitle = new TextView(context);
			LinearLayout.LayoutParams tvTitleLp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tvTitleLp.gravity = Gravity.CENTER;
			tvtitle.setLayoutParams(tvTitleLp);
			tvtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			tvtitle.setTextColor(getResources().getColor(R.color.black));

			// tvsubhead
			LinearLayout.LayoutParams tvSubTitleLp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// dip2px converts dp to pixels for the current screen; the subtitle sits 6dp below the
			// title.
			tvSubTitleLp.topMargin = HardWare.dip2px(context, 6);
			tvsubtitle = new TextView(context);
			tvsubtitle.setLayoutParams(tvSubTitleLp);
			tvsubtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			tvsubtitle.setTextColor(getResources().getColor(R.color.wcc_color_10));

			LinearLayout layoutTitle = new LinearLayout(context);
			layoutTitle.setOrientation(LinearLayout.VERTICAL);
			int dp15 = HardWare.dip2px(context, 15);
			int dp11 = HardWare.dip2px(context, 11);
			// The title block gets 15dp padding on the sides and 11dp on top and bottom.
			layoutTitle.setPadding(dp15, dp11, dp15, dp11);

			layoutTitle.addView(tvtitle);
			layoutTitle.addView(tvsubtitle);

			listview = new ListView(context);
			listview.setCacheColorHint(listview.getResources().getColor(R.color.transparent));
			listview.setDivider(getResources().getDrawable(R.color.list_divider_color));
			listview.setDivider(null);
			listview.setDividerHeight(0);
			listview.setScrollingCacheEnabled(false);
			listview.setFadingEdgeLength(0);
			listview.setCacheColorHint(listview.getResources().getColor(R.color.transparent));
			listview.setSelector(R.color.transparent);
			listview.setClickable(false);
			listview.setBackgroundResource(R.color.white);

			// listAdapter is always null at this point, because setupViews runs only from the
			// constructors. The outer class's handler, loader and holder type are captured as they
			// stand right now.
			if (listAdapter == null) {
				listAdapter = new WccListAdapter(LayoutInflater.from(context), mHandler,
						mImagesnotifyer, mHolderType, true, context);
				listview.setAdapter(listAdapter);
			}
			addView(layoutTitle);
			View divideLine = LayoutInflater.from(context).inflate(
					R.layout.common_divide_line_horizontal, null);
			LinearLayout.LayoutParams divideLineParam = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 1);
			addView(divideLine, divideLineParam);
			addView(listview);
			divideLine = LayoutInflater.from(context).inflate(
					R.layout.common_divide_line_horizontal, null);
			divideLineParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
			addView(divideLine, divideLineParam);
		}

		public void refreshListview() {
			if (listAdapter != null)
				listAdapter.notifyDataSetChanged();
		}

		/**
		 * 设置数据并显示
		 * @param data
		 * @param position
		 */
		public void setData(ViewPagerInfo data, int position) {

			// The entry is kept even if filling the views below fails.
			info = data;
			// A null entry throws on its first getter; the exception is caught and printed, and
			// the page keeps its earlier content.
			try {
				// The title shows only when Validator.isEffective accepts it and titles are
				// enabled; otherwise the view is GONE and takes no space.
				if (Validator.isEffective((data.getTitle())) && showtitle) {
					tvtitle.setVisibility(View.VISIBLE);
					tvtitle.setText(data.getTitle());
				} else {
					tvtitle.setVisibility(View.GONE);
				}

				if (Validator.isEffective(data.getSubTitle()) && showsubtitle) {
					tvsubtitle.setVisibility(View.VISIBLE);
					tvsubtitle.setText(data.getSubTitle());
				} else {
					tvsubtitle.setVisibility(View.GONE);
				}

				listAdapter.setData(data.getDetailList());
				listAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * 清除数据，页面销毁时调用
		 */
		public void recycle() {
			// This empties the list adapter and redraws it when the pager removes the page, so the
			// detached view holds no rows until setData fills it again.
			if (listAdapter != null) {
				listAdapter.clearData();
				listAdapter.notifyDataSetChanged();
			}
		}
	}
}
