/*
 * Builds the mall home screen as an Android fragment. When its view is created it either loads a
 * saved home URL into a web view or requests home data, and a later response is turned into a
 * stack of block views inside a pull-to-refresh container. Every request goes through
 * AppUtils.sendRequest with a MapKey that starts with the fragment's hash code and with the
 * fragment's handler as Callback. That handler is registered in onCreateView and unregistered
 * under the same key in onDestroyView. showHomeData sends each block, by type, to a builder, and
 * the builders share loadImage, a placeholder image and heights scaled from a 640-unit design
 * width.
 */
package com.cydalia.mall;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.PullToRefreshView;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.BasicItem;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.datacenter.RemoteServer;
import com.cydalia.datacenter.UserSession;
import com.cydalia.util.AppUtils;
import com.cydalia.util.HardWare;
import com.cydalia.util.DataConverter;
import com.cydalia.util.ImageDrawable;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.IndicatorBar;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTimeTextView;
import com.cydalia.util.WccViewFlipper;
import com.cydalia.util.WccWebView;

import java.util.List;

public class MallHomeFragment extends BaseFragment
{
	private String logTag = "MallHomeFragment";
	Context context;
	Activity activity;
	/**
	 * Holds the fragment's hash code as a decimal string, set in onCreate. Every MapKey this class
	 * sends starts with it, followed by "@".
	 */
	String mapKeyPrefix;

	/**
	 * Created in onCreate, so it already exists when onCreateView registers it and passes it as
	 * the Callback of each request.
	 */
	Handler callbackHandler;

	ImageLoader imageLoader;
	private Button topButton;
	private LinearLayout entryLayout;
	private FrameLayout searchFrame;
	private ImageView messageIcon;
	private WccBannerBar bannerBar;
	PullToRefreshView refreshView;
	LinearLayout contentLayout;
	/**
	 * Holds the most recently inflated seckill card. It is null until a type 1 block has been
	 * built, and updateCountdownVisibility does nothing while it is null.
	 */
	View seckillView;
	/**
	 * Created at most once while non-null: later seckill rebuilds reuse the running instance.
	 * onDestroyView stops it and sets it back to null.
	 */
	SeckillCountdown countDown;
	/**
	 * Pixel width read in onCreate. The builders set heights as screenWidth * designHeight / 640
	 * in integer math; for example, a width of 1080 with 200 gives 216000 / 640 = 337.
	 */
	int screenWidth;
	private WccWebView webView;
	private String homeUrl;
	TextView searchText;
	/**
	 * Starts empty. onCreateView fills it from preferences, and each successful showHomeData
	 * replaces it with the response's key, even when that key is empty.
	 */
	String searchKey = "";

	boolean isFirstLoad = true;
	/**
	 * Set to true on both the online and the offline path when a saved home URL exists.
	 */
	boolean loadStarted = false;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Both fields take getActivity() after super.onAttach, so they point to the host activity
		// that onCreate and onCreateView use later.
		context = getActivity();
		this.activity = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Converts the hash code to a string through string concatenation, for example 123456
		// becomes "123456".
		mapKeyPrefix = "" + hashCode();

		imageLoader = new ImageLoader();
		// Needs the context, which onAttach sets because the framework calls onAttach before
		// onCreate.
		screenWidth = AppUtils.getScreenWidth(context);

		callbackHandler = new HomeHandler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{
		View view = null;
		// Registration happens before the container check, so the handler is registered even when
		// no view is inflated. onDestroyView removes it under the same hashCode key.
		AppUtils.getInstance(context).registerHandler(this.callbackHandler,
				this.hashCode());
		// With a null container nothing is inflated, no request is sent and null is returned.
		if (container != null)
		{
			view = inflater.inflate(R.layout.mall_home_fragment_layout,
					container, false);
			if (view != null)
			{
				topButton = (Button) view.findViewById(R.id.top_button);
				entryLayout = (LinearLayout) view.findViewById(R.id.entry_layout);
				searchText = (TextView) view.findViewById(R.id.search_entry);
				searchFrame = (FrameLayout) view.findViewById(R.id.home_search_frame);
				messageIcon = (ImageView) view.findViewById(R.id.message_icon);
				bannerBar = (WccBannerBar) view.findViewById(R.id.banner_bar);
				bannerBar.init(true, true, true, true, true);
				// 172 is the same value that requestHomeData sends as AdvType in the DataType 453
				// request.
				putBanner(172, bannerBar);
				
				contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
				webView = (WccWebView) view.findViewById(R.id.home_web_view);
				
				refreshView = (PullToRefreshView) view
						.findViewById(R.id.refresh_view);
				// Only pull-down refresh is enabled, and no load-more is offered. The listener is
				// the refreshListener field, which wraps a HomeReload bound to this fragment.
				refreshView.setNeedGetMoreData(false);
				refreshView.setNeedGetNewData(true);
				refreshView.setOnRefreshListener(refreshListener);

				// Each HomeOpenListener gets a tag string; this class uses "message", "top",
				// "category" and "link".
				view.findViewById(R.id.home_message_frame).setOnClickListener(new HomeOpenListener(this, "message", null, null));
			}

			topButton.setOnClickListener(new HomeOpenListener(this, "top", null, null));
			
			entryLayout.setOnClickListener(new HomeOpenListener(this, "category", null, null));
			
			searchFrame.setOnClickListener(new SearchClickListener(context, searchText));
			
			// Both saved values default to the empty string. The search key is shown only when it
			// is non-empty, so the layout's own hint text stays otherwise.
			SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
			homeUrl = prefer.getString("MallHomeUrl","");
			searchKey = prefer.getString("MallHomeSearchKey","");
			if (StringUtils.isNotEmpty(searchKey)) searchText.setText(searchKey);
			
			// A saved home URL takes the web view path and skips requestHomeData entirely. The
			// native blocks are built only when no URL is saved.
			if (StringUtils.isNotEmpty(homeUrl))
			{
				String url = homeUrl;
				if (AppUtils.isNetworkAvailable())
				{
					loadStarted = true;
					// The query parameters from RemoteServer.getUrlParams are appended directly to
					// the saved URL string. The web view is made visible only on this online
					// branch.
					String expandUrl = url + RemoteServer.getUrlParams(context);
					webView.loadUrl(expandUrl);
					webView.setVisibility(View.VISIBLE);
				}
				else
				{
					// When offline, the fragment sends CLOSE_DIALOG to its own handler and shows a
					// toast. Neither the web view nor the native request is started.
					loadStarted = true;
					AppUtils.sendEmptyMessage(callbackHandler, MessageConstant.CLOSE_DIALOG);
					AppUtils.showToast(context, "\u7f51\u7edc\u670d\u52a1\u5f02\u5e38!");
				}
			}
			else
			{
				requestHomeData();
			}
			
			// The city update request is sent on every view creation, whichever home path was
			// taken. The version comes from "MallCityVersion" and defaults to "1.0" when nothing
			// is stored.
			RequestParams params = new RequestParams();
			params.put("MapKey",mapKeyPrefix + "@updateMallCities");
			params.put("Callback",callbackHandler);
			params.put("DataType",460);
			params.put("Version",PreferenceManager.getDefaultSharedPreferences(context).getString("MallCityVersion","1.0"));
			AppUtils.sendRequest(WccApplication.getAppContext(),MessageConstant.RequireData,params);
		}

		return view;
	}

	/**
	 * This field initializer runs during construction, so the listener already exists when
	 * onCreateView attaches it to refreshView.
	 */
	ReloadListener refreshListener = new ReloadListener(new HomeReload(this));

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// The page is tracked only while the fragment is visible and its host is a WccActivity
		// that is not embedded in a parent activity (Activity.isChild).
		if (!isHidden())
		{
			Activity activity = getActivity();
			if (activity instanceof WccActivity)
			{
				WccActivity wcc = (WccActivity) activity;
				if (!wcc.isChild())
				{
					WccApplication.trackPage("\u7535\u5546-\u5546\u57ce\u9996\u9875", "mall");
				}
			}
		}
		// Runs on every resume, even while the fragment is hidden, so the badge reflects messages
		// that arrived while another screen was shown.
		updateMessageIcon();
	}

	final void updateMessageIcon()
	{
		if (messageIcon != null)
		{
			// The new-message flag is looked up under "MessageCenter@" followed by the current
			// user id. The icon is GONE rather than INVISIBLE, so it takes no space when there is
			// nothing new.
			if (UserSession.hasNewMessage(context, "MessageCenter@" + UserSession.getUserId(context)))
			{
				messageIcon.setVisibility(View.VISIBLE);
			}
			else
			{
				messageIcon.setVisibility(View.GONE);
			}
		}
	}
	
	public final String getSearchKey()
	{
		return searchKey;
	}

	final void requestHomeData()
	{
		// Sends two independent requests, DataType 433 and DataType 453. Each has the MapKey
		// "<prefix>@<type>", for example "123456@433".
		RequestParams params = new RequestParams();
		params.put("MapKey",mapKeyPrefix+"@433");
		params.put("Callback",callbackHandler);
		params.put("DataType",433);

		AppUtils.sendRequest(WccApplication.getAppContext(),MessageConstant.RequireData,params);
		
		// The second request gets its own RequestParams, which is the only one that carries
		// AdvType 172.
		params = new RequestParams();
		params.put("MapKey",mapKeyPrefix+"@453");
		params.put("Callback",callbackHandler);
		params.put("DataType",453);
		params.put("AdvType",172);
		AppUtils.sendRequest(WccApplication.getAppContext(),MessageConstant.RequireData,params);
	}

	void requestItemData(String id, String count)
	{
		// The item id and count are passed through as strings with DataType 443. The MapKey is the
		// prefix, "@" and the hash code again, for example "123456@123456".
		RequestParams params = new RequestParams();
		params.put("MapKey", mapKeyPrefix + "@" + hashCode());
		params.put("Callback", callbackHandler);
		params.put("DataType", 443);
		params.put("Id", id);
		params.put("Count", count);
		AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, params);
	}

	// result holds code, message to show and an optional value
	void handleResultMessage(String[] result)
	{
		// Arrays shorter than three entries are dropped silently, with no toast.
		if (result == null || result.length < 3)
			return;
		String code = result[0];
		String message = result[1];
		String value = result[2];
		// Code "0" with a non-empty value sends two AppUtils messages in this order: the value,
		// then Integer 0. Code "100" resets the user session. Every code that gets this far,
		// including "0" and "100", still shows the message as a toast.
		if ("0".equals(code))
		{
			if (StringUtils.isNotEmpty(value))
			{
				AppUtils.getInstance(context).sendMessage(16711706, value);
				AppUtils.getInstance(context).sendMessage(16711707, Integer.valueOf(0));
			}
		}
		else if ("100".equals(code))
		{
			UserSession.resetUser(context);
		}
		AppUtils.showToast(context, message);
	}

	/**
	 * Switches the seckill card between its static text and its countdown text, so exactly one of
	 * the two is visible. It needs seckillView to be assigned first.
	 */
	final void updateCountdownVisibility(boolean displayCountdown)
	{
		if (seckillView != null)
		{
			TextView staticText = (TextView) seckillView.findViewById(R.id.normal_seckill);
			WccTimeTextView timeTextView = (WccTimeTextView) seckillView.findViewById(R.id.countdown_text);
			if (displayCountdown)
			{
				staticText.setVisibility(View.GONE);
				timeTextView.setVisibility(View.VISIBLE);
			}
			else
			{
				timeTextView.setVisibility(View.GONE);
				staticText.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	/**
	 * Binds imgView to the item under the item's toString() key, then asks the item for its image
	 * with a callback. If the loader or the item is null, or the drawable is missing or not yet
	 * loaded, the bg_default_pd placeholder is shown instead. imgView itself must be non-null.
	 */
	final void loadImage(ImageLoader loader, ImageAble imgAble,
			WccImageView imgView)
	{
		ImageDrawable d = null;
		if (loader != null && imgAble != null)
		{
			loader.bind(imgAble.toString(), imgAble, imgView);
			d = imgAble.getImage(new ImageLoadCallback(loader, imgAble));
		}

		// Both branches use FIT_XY, so the placeholder and the real image stretch to the same box.
		if (d == null || !d.isLoaded())
		{
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			imgView.setImageResource(R.drawable.bg_default_pd);
		}
		else
		{
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			imgView.setImageDrawable(d);
		}
	}

	private View createFlipperSectionView(Context context,
			HomeSectionData data)
	{
		List<BasicItem> data_list = data.getItems();
		// A section with no items produces no view, and showHomeData then skips the block.
		if (data_list == null || data_list.size() <= 0)
			return null;

		String title = data.getTitle();
		String subTitle = data.getSubTitle();
		String moreUrl = data.getMoreUrl();
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.home_flipper_section_layout,
				null);

		LinearLayout titleLayout = (LinearLayout) view
				.findViewById(R.id.title_layout);
		TextView titleView = (TextView) view.findViewById(R.id.title);
		TextView subTitleView = (TextView) view.findViewById(R.id.sub_title);
		WccViewFlipper flipper = (WccViewFlipper) view
				.findViewById(R.id.section_flipper);

		IndicatorBar indicatorBar = (IndicatorBar) view
				.findViewById(R.id.section_indicator);

		if (StringUtils.isNotEmpty(title))
		{
			titleView.setText(title);
			if (StringUtils.isNotEmpty(subTitle))
			{
				subTitleView.setText(subTitle);
			}

			if (StringUtils.isNotEmpty(moreUrl))
			{
				// setCompoundDrawables draws nothing without bounds, so the arrow's bounds are set
				// to its minimum size first.
				Drawable arrow_right = getResources().getDrawable(
						R.drawable.arrow_right);
				arrow_right.setBounds(0, 0, arrow_right.getMinimumWidth(),
						arrow_right.getMinimumHeight());
				subTitleView.setCompoundDrawables(null, null, arrow_right,
						null);

				titleLayout.setOnClickListener(new HomeOpenListener(this, "link", moreUrl, title));
			}
			titleLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			titleLayout.setVisibility(View.GONE);
		}

		// Rounds the item count up to whole rows of three; for example, 7 items give (7 + 2) / 3 =
		// 3 pages, and the last page holds one item.
		int row_count = ((data_list.size() + 2) / 3);
		for (int i = 0; i < row_count; i++)
		{
			View item = createItemRow3(data_list, i);
			if (item != null)
			{
				flipper.addView(item);
			}
		}
		flipper.setOnFlingListener(new HomeFlipperListener(indicatorBar));

		// The indicator gets one position per flipper page and starts at 0, matching the first
		// page the flipper shows.
		indicatorBar.setSize(row_count);
		indicatorBar.setCurrentIndex(0);
		return view;
	}

	/**
	 * Fills one page of up to three items, starting at row_index * 3. A slot past the end of the
	 * list keeps its layout image and gets no tag or click listener.
	 */
	private View createItemRow3(List<BasicItem> list, int row_index)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View row = null;

		row = inflater.inflate(R.layout.home_other_card_row_layout_3, null);

		WccImageView imgView1 = (WccImageView) row.findViewById(R.id.img_view_1);
		WccImageView imgView2 = (WccImageView) row.findViewById(R.id.img_view_2);
		WccImageView imgView3 = (WccImageView) row.findViewById(R.id.img_view_3);

		// Each image is 200/640 of the screen width tall; for example, a width of 720 gives 225.
		imgView1.getLayoutParams().height = screenWidth * 200 / 640;
		imgView2.getLayoutParams().height = screenWidth * 200 / 640;
		imgView3.getLayoutParams().height = screenWidth * 200 / 640;

		View.OnClickListener listener = new HomeItemClickListener(this);

		BasicItem item1 = null;
		BasicItem item2 = null;
		BasicItem item3 = null;

		int size = list.size();
		int index = row_index * 3;
		if ((index + 0) < size)
		{
			item1 = list.get(index + 0);
			loadImage(imageLoader, item1, imgView1);
			imgView1.setTag(item1);
			imgView1.setOnClickListener(listener);
		}
		if ((index + 1) < size)
		{
			item2 = list.get(index + 1);
			loadImage(imageLoader, item2, imgView2);
			imgView2.setTag(item2);
			imgView2.setOnClickListener(listener);
		}

		if ((index + 2) < size)
		{
			item3 = list.get(index + 2);
			loadImage(imageLoader, item3, imgView3);
			imgView3.setTag(item3);
			imgView3.setOnClickListener(listener);
		}

		return row;
	}

	/**
	 * Returns null only when the title is empty and there are no items. A titled grid with no
	 * items still shows its title. Rows are built three items at a time with the titled row
	 * height.
	 */
	private View createTitledGrid(Context context, HomeGridData data)
	{
		if (data == null)
			return null;
		String title = data.getTitle();
		String subTitle = data.getSubTitle();
		List<BasicItem> list = data.getItems();

		if (!StringUtils.isNotEmpty(title)
				&& (list == null || list.size() <= 0))
			return null;

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.home_titled_grid_layout, null);

		LinearLayout titlePanel = (LinearLayout) view
				.findViewById(R.id.grid_title_panel);
		View titleUnderline = view.findViewById(R.id.title_underline);
		TextView titleView = (TextView) view.findViewById(R.id.grid_title);
		TextView subTitleView = (TextView) view.findViewById(R.id.grid_sub_title);
		LinearLayout gridPanel = (LinearLayout) view
				.findViewById(R.id.grid_panel);

		if (StringUtils.isNotEmpty(title))
		{
			titleView.setText(title);
			titleUnderline.setVisibility(View.VISIBLE);
			titlePanel.setVisibility(View.VISIBLE);
		}
		else
		{
			titleUnderline.setVisibility(View.GONE);
			titlePanel.setVisibility(View.GONE);
		}
		if (StringUtils.isNotEmpty(subTitle))
		{
			subTitleView.setText(subTitle);
		}

		// The click listener is attached even when the title panel is GONE, and it always opens
		// "category".
		titlePanel.setOnClickListener(new HomeOpenListener(this, "category", null, null));

		if (list != null)
		{
			int size = list.size();
			// Clears any children from the inflated layout, so the grid holds only the rows built
			// here.
			gridPanel.removeAllViews();
			for (int i = 0; i < size; i += 3)
			{
				View row = createItemRow(context, list, i, true, false);
				gridPanel.addView(row);
			}
		}
		return view;
	}

	/**
	 * Follows the same rules as createTitledGrid but uses the alternate layout and its ids, and
	 * builds rows with forAltRow.
	 */
	private View createTitledGridAlt(Context context, HomeGridData data)
	{
		if (data == null)
			return null;
		String title = data.getTitle();
		String subTitle = data.getSubTitle();
		List<BasicItem> list = data.getItems();

		if (!StringUtils.isNotEmpty(title)
				&& (list == null || list.size() <= 0))
			return null;

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.home_titled_grid_alt_layout, null);

		LinearLayout titlePanel = (LinearLayout) view
				.findViewById(R.id.alt_title_panel);
		TextView titleView = (TextView) view.findViewById(R.id.alt_title);
		TextView subTitleView = (TextView) view.findViewById(R.id.alt_sub_title);
		View titleUnderline = view.findViewById(R.id.title_underline);
		LinearLayout gridPanel = (LinearLayout) view
				.findViewById(R.id.alt_grid_panel);

		if (StringUtils.isNotEmpty(title))
		{
			titleView.setText(title);
			titleUnderline.setVisibility(View.VISIBLE);
			titlePanel.setVisibility(View.VISIBLE);
		}
		else
		{
			titleUnderline.setVisibility(View.GONE);
			titlePanel.setVisibility(View.GONE);
		}
		if (StringUtils.isNotEmpty(subTitle))
		{
			subTitleView.setText(subTitle);
		}

		titlePanel.setOnClickListener(new HomeOpenListener(this, "category", null, null));

		if (list != null)
		{
			int size = list.size();
			gridPanel.removeAllViews();
			for (int i = 0; i < size; i += 3)
			{
				View row = createItemRow(context, list, i, false, true);
				gridPanel.addView(row);
			}
		}
		return view;
	}

	/**
	 * index must be less than list.size(), because the left item is read without a check. The row
	 * height is 250/640 of the width for titled rows and 160/640 for alternate rows; for example,
	 * a width of 720 gives 281 and 180.
	 */
	private View createItemRow(Context context, List<BasicItem> list,
			int index, boolean forTitledRow, boolean forAltRow)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View row = inflater.inflate(R.layout.home_item_row_layout, null);
		LinearLayout lotRow = (LinearLayout) row.findViewById(R.id.item_row);
		WccImageView imgView1 = (WccImageView) row.findViewById(R.id.item_img_left);
		WccImageView imgView2 = (WccImageView) row.findViewById(R.id.item_img_middle);
		WccImageView imgView3 = (WccImageView) row.findViewById(R.id.item_img_right);

		View.OnClickListener listener = null;
		if (forTitledRow)
		{
			lotRow.getLayoutParams().height = screenWidth * 250 / 640;
			listener = new HomeItemClickListener(this);
		}
		else if (forAltRow)
		{
			lotRow.getLayoutParams().height = screenWidth * 160 / 640;
			listener = new HomeItemClickListener(this);
		}

		int size = list.size();
		BasicItem item1 = list.get(index);
		BasicItem item2 = null;
		BasicItem item3 = null;
		if ((index + 1) < size)
		{
			item2 = list.get(index + 1);
		}
		if ((index + 2) < size)
		{
			item3 = list.get(index + 2);
		}

		// Missing middle or right items go through loadImage as null, which gives the placeholder.
		// Those views are then made INVISIBLE.
		loadImage(imageLoader, item1, imgView1);
		loadImage(imageLoader, item2, imgView2);
		loadImage(imageLoader, item3, imgView3);

		imgView1.setTag(item1);
		if (item2 != null)
		{
			imgView2.setVisibility(View.VISIBLE);
			imgView2.setTag(item2);
		}
		else
		{
			// INVISIBLE keeps the empty slot's space, so the remaining images keep the same widths
			// as in full rows.
			imgView2.setVisibility(View.INVISIBLE);
		}

		if (item3 != null)
		{
			imgView3.setVisibility(View.VISIBLE);
			imgView3.setTag(item3);
		}
		else
		{
			imgView3.setVisibility(View.INVISIBLE);
		}

		imgView1.setOnClickListener(listener);
		if (item2 != null)
			imgView2.setOnClickListener(listener);
		if (item3 != null)
			imgView3.setOnClickListener(listener);

		return row;
	}

	private View createSeckillView(Context context, HomeSeckill info)
	{
		if (info == null)
			return null;

		// The field is assigned before updateCountdownVisibility runs below, because that method
		// reads seckillView rather than a local view.
		seckillView = LayoutInflater.from(context).inflate(R.layout.home_seckill_layout, null);
		TextView titleView = (TextView) seckillView.findViewById(R.id.seckill_title);
		TextView subTitleView = (TextView) seckillView.findViewById(R.id.seckill_sub_title);
		WccImageView imgView = (WccImageView) seckillView.findViewById(R.id.seckill_image);
		HardWare.setViewLayoutParams(imgView, 0.21875, 1.0);
		TextView descView = (TextView) seckillView.findViewById(R.id.seckill_desc);
		TextView priceView = (TextView) seckillView.findViewById(R.id.seckill_price);
		TextView noteView = (TextView) seckillView.findViewById(R.id.seckill_note);
		TextView tagView = (TextView) seckillView.findViewById(R.id.seckill_tag);

		String title = info.getTitle();
		String subTitle = info.getSubTitle();
		long startTime = DataConverter.parseLong(info.getStartTime());
		long endTime = DataConverter.parseLong(info.getEndTime());
		String desc = info.getDescription();
		String pricePrefix = info.getPricePrefix();
		String price = info.getPrice();
		String note = info.getNote();
		String tag = info.getTag();
		String linkUrl = info.getLinkUrl();

		if (StringUtils.isNotEmpty(title))
		{
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
		else
		{
			titleView.setVisibility(View.GONE);
		}
		if (StringUtils.isNotEmpty(subTitle))
		{
			subTitleView.setText(subTitle);
			subTitleView.setVisibility(View.VISIBLE);
		}
		else
		{
			subTitleView.setVisibility(View.GONE);
		}

		// the countdown is only shown for a valid time range
		if (startTime > 0L && endTime > 0L && endTime > startTime)
		{
			// A countdown is created and started only when none exists. A later rebuild with
			// different times keeps the running one and only sets its listener again; for example,
			// start 1000 and end 2000 show the countdown, while equal times show the static text.
			if (countDown == null)
			{
				countDown = new SeckillCountdown(this, startTime, endTime);
				countDown.start();
			}
			updateCountdownVisibility(true);
			countDown.setCountdownListener(this);
		}
		else
		{
			updateCountdownVisibility(false);
		}

		// The image is loaded inline rather than through loadImage, so the card gets its own
		// bg_default_seckill placeholder and its scale type is left unchanged.
		imageLoader.bind(info.toString(), info, imgView);
		ImageDrawable d = info.getImage(new ImageLoadCallback(imageLoader, info));
		if (d != null && d.isLoaded())
		{
			imgView.setImageDrawable(d);
		}
		else
		{
			imgView.setImageResource(R.drawable.bg_default_seckill);
		}

		if (StringUtils.isNotEmpty(desc))
		{
			descView.setText(desc);
			descView.setVisibility(View.VISIBLE);
		}
		else
		{
			descView.setVisibility(View.GONE);
		}
		if (StringUtils.isNotEmpty(price))
		{
			// The prefix is shown only together with a non-empty price and is joined directly in
			// front of it.
			priceView.setText(pricePrefix + price);
			priceView.setVisibility(View.VISIBLE);
		}
		else
		{
			priceView.setVisibility(View.GONE);
		}
		if (StringUtils.isNotEmpty(tag))
		{
			tagView.setText(tag);
			tagView.setVisibility(View.VISIBLE);
		}
		else
		{
			tagView.setVisibility(View.GONE);
		}
		if (StringUtils.isNotEmpty(note))
		{
			noteView.setText(note);
			noteView.setVisibility(View.VISIBLE);
		}
		else
		{
			noteView.setVisibility(View.GONE);
		}

		// The whole card opens linkUrl under the "link" tag, with the title passed along.
		seckillView.setOnClickListener(new HomeOpenListener(this, "link", linkUrl, title));
		return seckillView;
	}

	private View createSectionView(Context context, HomeSectionData data)
	{
		if (data == null)
			return null;

		// Dispatches on the style string: "1" and "2" build the triple-item section, and "3" to
		// "6" build the single, double, flipper and large sections. Any other style, including
		// null, gives null, so the block is skipped.
		String style = data.getStyle();
		if ("1".equals(style) || "2".equals(style))
		{
			return createTripleItemSection(context, data, style);
		}
		else if ("3".equals(style))
		{
			return createSingleItemSection(context, data);
		}
		else if ("4".equals(style))
		{
			return createDoubleItemSection(context, data);
		}
		else if ("5".equals(style))
		{
			return createFlipperSectionView(context, data);
		}
		else if ("6".equals(style))
		{
			return createLargeItemSection(context, data);
		}
		return null;
	}

	private View createTripleItemSection(Context context, HomeSectionData data, String style)
	{
		// The section needs at least three items. Any items after the third are ignored, and the
		// row is 360/640 of the screen width tall.
		List<BasicItem> list = data.getItems();
		if (list == null || list.size() < 3)
			return null;

		String title = data.getTitle();
		String subTitle = data.getSubTitle();
		String moreUrl = data.getMoreUrl();
		View.OnClickListener listener = new HomeItemClickListener(this);
		BasicItem item1 = list.get(0);
		BasicItem item2 = list.get(1);
		BasicItem item3 = list.get(2);

		View view;
		if ("1".equals(style))
		{
			view = LayoutInflater.from(context).inflate(R.layout.home_section_style1_layout, null);
		}
		else if ("2".equals(style))
		{
			view = LayoutInflater.from(context).inflate(R.layout.home_section_style2_layout, null);
		}
		else
		{
			return null;
		}

		LinearLayout titleLayout = (LinearLayout) view.findViewById(R.id.title_layout);
		TextView titleView = (TextView) view.findViewById(R.id.title);
		TextView subTitleView = (TextView) view.findViewById(R.id.sub_title);
		LinearLayout rowLayout = (LinearLayout) view.findViewById(R.id.item_row);
		WccImageView imgView1 = (WccImageView) view.findViewById(R.id.section_img_1);
		WccImageView imgView2 = (WccImageView) view.findViewById(R.id.section_img_2);
		WccImageView imgView3 = (WccImageView) view.findViewById(R.id.section_img_3);
		rowLayout.getLayoutParams().height = screenWidth * 360 / 640;

		if (StringUtils.isNotEmpty(title))
		{
			titleView.setText(title);
			if (StringUtils.isNotEmpty(subTitle))
			{
				subTitleView.setText(subTitle);
			}
			if (StringUtils.isNotEmpty(moreUrl))
			{
				Drawable arrow_right = getResources().getDrawable(
						R.drawable.arrow_right);
				arrow_right.setBounds(0, 0, arrow_right.getMinimumWidth(),
						arrow_right.getMinimumHeight());
				subTitleView.setCompoundDrawables(null, null, arrow_right, null);
				titleLayout.setOnClickListener(new HomeOpenListener(this, "link", moreUrl, title));
			}
			else
			{
				// Without moreUrl the arrow is removed and the title row gets no click listener.
				subTitleView.setCompoundDrawables(null, null, null, null);
			}
			titleLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			titleLayout.setVisibility(View.GONE);
		}

		loadImage(imageLoader, item1, imgView1);
		loadImage(imageLoader, item2, imgView2);
		loadImage(imageLoader, item3, imgView3);
		imgView1.setTag(item1);
		imgView2.setTag(item2);
		imgView3.setTag(item3);
		imgView1.setOnClickListener(listener);
		imgView2.setOnClickListener(listener);
		imgView3.setOnClickListener(listener);
		return view;
	}

	private View createSingleItemSection(Context context, HomeSectionData data)
	{
		// Only the first item is shown, in an image 210/640 of the width tall; for example, a
		// width of 640 gives 210.
		List<BasicItem> list = data.getItems();
		if (list == null || list.size() <= 0)
			return null;

		String title = data.getTitle();
		String subTitle = data.getSubTitle();
		String moreUrl = data.getMoreUrl();
		BasicItem item = list.get(0);
		View.OnClickListener listener = new HomeItemClickListener(this);

		View view = LayoutInflater.from(context).inflate(R.layout.home_section_single_layout, null);
		LinearLayout titleLayout = (LinearLayout) view.findViewById(R.id.title_layout);
		TextView titleView = (TextView) view.findViewById(R.id.title);
		TextView subTitleView = (TextView) view.findViewById(R.id.sub_title);
		WccImageView imgView = (WccImageView) view.findViewById(R.id.section_image);
		imgView.getLayoutParams().height = screenWidth * 210 / 640;

		if (StringUtils.isNotEmpty(title))
		{
			titleView.setText(title);
			if (StringUtils.isNotEmpty(subTitle))
			{
				subTitleView.setText(subTitle);
			}
			if (StringUtils.isNotEmpty(moreUrl))
			{
				Drawable arrow_right = getResources().getDrawable(
						R.drawable.arrow_right);
				arrow_right.setBounds(0, 0, arrow_right.getMinimumWidth(),
						arrow_right.getMinimumHeight());
				subTitleView.setCompoundDrawables(null, null, arrow_right, null);
				titleLayout.setOnClickListener(new HomeOpenListener(this, "link", moreUrl, title));
			}
			titleLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			titleLayout.setVisibility(View.GONE);
		}

		loadImage(imageLoader, item, imgView);
		imgView.setTag(item);
		imgView.setOnClickListener(listener);
		return view;
	}

	private View createDoubleItemSection(Context context, HomeSectionData data)
	{
		List<BasicItem> list = data.getItems();
		// The section needs at least two items, so item2 can be null only if the list holds a null
		// entry. The row is 180/640 of the width tall.
		if (list == null || list.size() < 2)
			return null;

		String title = data.getTitle();
		String subTitle = data.getSubTitle();
		String moreUrl = data.getMoreUrl();
		BasicItem item1 = list.get(0);
		BasicItem item2 = list.get(1);
		View.OnClickListener listener = new HomeItemClickListener(this);

		View view = LayoutInflater.from(context).inflate(R.layout.home_section_double_layout, null);
		LinearLayout titleLayout = (LinearLayout) view.findViewById(R.id.title_layout);
		TextView titleView = (TextView) view.findViewById(R.id.title);
		TextView subTitleView = (TextView) view.findViewById(R.id.sub_title);
		LinearLayout rowLayout = (LinearLayout) view.findViewById(R.id.item_row);
		WccImageView imgView1 = (WccImageView) view.findViewById(R.id.item_img_left);
		WccImageView imgView2 = (WccImageView) view.findViewById(R.id.item_img_right);
		rowLayout.getLayoutParams().height = screenWidth * 180 / 640;

		if (StringUtils.isNotEmpty(title))
		{
			titleView.setText(title);
			if (StringUtils.isNotEmpty(subTitle))
			{
				subTitleView.setText(subTitle);
			}
			if (StringUtils.isNotEmpty(moreUrl))
			{
				Drawable arrow_right = getResources().getDrawable(
						R.drawable.arrow_right);
				arrow_right.setBounds(0, 0, arrow_right.getMinimumWidth(),
						arrow_right.getMinimumHeight());
				subTitleView.setCompoundDrawables(null, null, arrow_right, null);
				titleLayout.setOnClickListener(new HomeOpenListener(this, "link", moreUrl, title));
			}
			titleLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			titleLayout.setVisibility(View.GONE);
		}

		loadImage(imageLoader, item1, imgView1);
		loadImage(imageLoader, item2, imgView2);
		imgView1.setTag(item1);
		if (item2 != null)
		{
			imgView2.setVisibility(View.VISIBLE);
			imgView2.setTag(item2);
		}
		else
		{
			imgView2.setVisibility(View.INVISIBLE);
		}
		imgView1.setOnClickListener(listener);
		if (item2 != null)
			imgView2.setOnClickListener(listener);
		return view;
	}

	private View createLargeItemSection(Context context, HomeSectionData data)
	{
		List<BasicItem> list = data.getItems();
		// Only the first item is shown, in an image 280/640 of the width tall.
		if (list == null || list.size() <= 0)
			return null;

		String title = data.getTitle();
		String subTitle = data.getSubTitle();
		String moreUrl = data.getMoreUrl();
		BasicItem item = list.get(0);
		View.OnClickListener listener = new HomeItemClickListener(this);

		View view = LayoutInflater.from(context).inflate(R.layout.home_section_large_layout, null);
		LinearLayout titleLayout = (LinearLayout) view.findViewById(R.id.title_layout);
		TextView titleView = (TextView) view.findViewById(R.id.title);
		TextView subTitleView = (TextView) view.findViewById(R.id.sub_title);
		WccImageView imgView = (WccImageView) view.findViewById(R.id.section_image);
		imgView.getLayoutParams().height = screenWidth * 280 / 640;

		if (StringUtils.isNotEmpty(title))
		{
			titleView.setText(title);
			if (StringUtils.isNotEmpty(subTitle))
			{
				subTitleView.setText(subTitle);
			}
			if (StringUtils.isNotEmpty(moreUrl))
			{
				Drawable arrow_right = getResources().getDrawable(
						R.drawable.arrow_right);
				arrow_right.setBounds(0, 0, arrow_right.getMinimumWidth(),
						arrow_right.getMinimumHeight());
				subTitleView.setCompoundDrawables(null, null, arrow_right, null);
				titleLayout.setOnClickListener(new HomeOpenListener(this, "link", moreUrl, title));
			}
			titleLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			titleLayout.setVisibility(View.GONE);
		}

		loadImage(imageLoader, item, imgView);
		imgView.setTag(item);
		imgView.setOnClickListener(listener);
		return view;
	}

	void showHomeData(HomeResponse response)
	{
		// A null response calls showFailView(true), and a code other than "0" calls
		// showFailView(false). Both return before the refresh header is completed here.
		if (response == null)
		{
			showFailView(true);
			return;
		}
		if (!"0".equals(response.getCode()))
		{
			showFailView(false);
			return;
		}

		searchKey = response.getSearchKey();
		if (StringUtils.isNotEmpty(searchKey))
		{
			searchText.setText(searchKey);
		}
		// Old blocks are removed first, so a pull-to-refresh rebuilds the whole list instead of
		// appending to it.
		contentLayout.removeAllViews();
		List<HomeBlock> blocks = response.getBlocks();
		if (blocks != null)
		{
			int size = blocks.size();
			for (int i = 0; i < size; i++)
			{
				HomeBlock block = blocks.get(i);
				if (block == null)
					continue;

				View blockView = null;
				// Each block's data is cast to the type its number implies. A mismatch throws
				// ClassCastException, and unknown types are skipped.
				switch (block.getType())
				{
				case 1:
					blockView = createSeckillView(context, (HomeSeckill) block.getData());
					break;
				case 2:
					blockView = createSectionView(context, (HomeSectionData) block.getData());
					break;
				case 3:
					blockView = createTitledGrid(context, (HomeGridData) block.getData());
					break;
				case 4:
					blockView = createTitledGridAlt(context, (HomeGridData) block.getData());
					break;
				default:
					break;
				}
				if (blockView != null)
				{
					contentLayout.addView(blockView);
				}
			}

			// spacing below the last block
			View spacer = new View(context);
			int height = AppUtils.dipToPx(context, 10.0F);
			spacer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			contentLayout.addView(spacer);
		}
		// Only a successful response reaches this point, which ends the pull-to-refresh header and
		// shows the content.
		refreshView.onHeaderRefreshComplete();
		refreshView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The key must match the one passed to registerHandler in onCreateView.
		AppUtils.getInstance(context).unregisterHandler(hashCode());
		// The countdown is stopped and cleared, so the next seckill build after the view is
		// recreated starts a fresh one.
		if (countDown != null)
		{
			countDown.stop();
			countDown = null;
		}
	}
}
