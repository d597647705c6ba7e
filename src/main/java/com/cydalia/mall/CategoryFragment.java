/*
 * Requests the mall's top-level categories and shows them in a list, or a failure message when
 * none come back. onCreate builds the handler and registers it with AppUtils, then onCreateView
 * wires the title bar and sends the first request through loadCategories, passing that handler as
 * the callback. The static showCategoryInfo receives the fragment explicitly: it checks the result
 * code, then installs a new CategoryAdapter or shows the failure view. loadImage shows a list
 * image, or a placeholder until the image is loaded. The handler stays registered under this
 * instance's hash code until onDestroy.
 */
package com.cydalia.mall;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.CategoryInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.util.AppUtils;
import com.cydalia.util.ImageDrawable;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListView;

public class CategoryFragment extends BaseFragment {

	WccListView listView;
	private Button backButton;
	private TextView titleView;
	private ImageTextView headerView;
	CategoryAdapter adapter;
	boolean[] flags;

	Context context;
	LayoutInflater layoutInflater;
	ImageLoader imageLoader;
	Handler handler;

	private final String tag = "CategoryFragment";
	/**
	 * Built from this instance's hash code and sent as the MapKey of every request this fragment
	 * makes.
	 */
	private String mapKey = "" + hashCode();
	private String searchKey = "";
	String backName = "";
	boolean needsRefresh = false;

	private final int pageSize = 3;
	int selectedPosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The context must be set first, because the inflater and the handler registration below
		// both use it.
		context = getActivity();

		imageLoader = new ImageLoader();
		layoutInflater = LayoutInflater.from(context);
		handler = new CategoryInfoHandler(this);
		// The handler is registered under hashCode(), the same key onDestroy passes to
		// unregisterHandler.
		AppUtils.getInstance(context).registerHandler(handler, hashCode());

		Bundle args = getArguments();
		if (args != null) {
			// A missing key leaves these fields null; onCreateView checks them with isNotEmpty, so
			// it falls back to its default text.
			searchKey = args.getString("SearchKey");
			backName = args.getString("BackName");

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_category, container, false);

		listView = (WccListView) v.findViewById(R.id.category_list);
		listView.setInScrollView(false);
		listView.setItemsCanFocus(false);

		backButton = (Button) v.findViewById(R.id.btnTitleBack);
		// Without a BackName argument the button shows the default "返回" label instead.
		if (StringUtils.isNotEmpty(backName)) {
			backButton.setText(backName);
		} else {
			backButton.setText("返回");
		}

		titleView = (TextView) v.findViewById(R.id.titleSearch);
		if (StringUtils.isNotEmpty(searchKey)) {
			titleView.setText(searchKey);
		}

		headerView = (ImageTextView) v.findViewById(R.id.categoryImage);

		backButton.setOnClickListener(new BackToMallListener(this));
		titleView.setOnClickListener(new SearchClickListener(context, titleView));
		// The failure view's reload action calls loadCategories again, so a retry sends the same
		// request over again.
		setFailView(headerView, new ReloadListener(this::loadCategories));

		// The request is sent as soon as the views exist; the list stays empty until
		// showCategoryInfo sets an adapter.
		loadCategories();

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The page is tracked only while the fragment is visible and its host is a top-level
		// WccActivity.
		if (!isHidden()) {
			FragmentActivity act = this.getActivity();
			if ((Object) act instanceof WccActivity && !act.isChild()) {
				WccApplication.trackPage("电商-分类", "category");
			}
		}
	}

	public final void setNeedsRefresh(boolean needs) {
		needsRefresh = needs;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppUtils.getInstance(context).unregisterHandler(hashCode());

		if (null != adapter && null != adapter.items) {
			adapter.items.clear();
		}
	}

	public final void loadCategories() {
		RequestParams params = new RequestParams();
		params.put("MapKey", mapKey);
		params.put("Callback", handler);
		params.put("DataType", Integer.valueOf(436));
		params.put("Type", "1");

		AppUtils.sendCommand(WccApplication.getAppContext(), MessageConstant.RequireData, params);
	}

	/**
	 * A null info skips the code checks and falls through to the empty branch below. For example,
	 * code "254" gives the network-service message, "7" gives the data-error message, and "0" with
	 * three top categories builds a new adapter over them. "0" with an empty or null list shows
	 * the no-categories message without a toast.
	 */
	static void showCategoryInfo(CategoryFragment fragment, CategoryInfo info) {
		if (info != null) {
			String code = info.getResultCode();
			if ("254".equals(code)) {
				fragment.showFailView(true, "网络服务异常!");
				return;
			}
			if (!"0".equals(code)) {
				fragment.showFailView(true, "数据获取错误！");
				return;
			}
		}
		if (info != null && info.getCategoryTops() != null && info.getCategoryTops().size() > 0) {
			fragment.adapter = new CategoryAdapter(fragment, info.getCategoryTops());
			fragment.listView.setAdapter(fragment.adapter);
			fragment.adapter.notifyDataSetChanged();
			fragment.listView.setVisibility(View.VISIBLE);
			fragment.hideFailView();
		} else {
			fragment.showFailViewNoToast(false, "暂无分类信息,敬请期待!");
		}
	}

	static void loadImage(CategoryFragment fragment, ImageAble able, WccImageView view) {
		// The listener is keyed by able.toString(), and bind ties the view to that same key. If
		// the image is already loaded it is shown stretched with FIT_XY; otherwise the default
		// goods picture is centred.
		ImageDrawable drawable = able.getImage(new ImageLoadListener(fragment, able.toString(), fragment.handler));
		fragment.imageLoader.bind(able.toString(), able, view);
		if (drawable != null && drawable.isLoaded()) {
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setImageDrawable(drawable);
		} else {
			// placeholder until the image is loaded
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			view.setImageResource(R.drawable.mall_goods_default);
		}
	}

}
