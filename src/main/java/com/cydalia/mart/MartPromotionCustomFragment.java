/*
 * Shows one store's promotion page in a pull-to-refresh list whose header holds store details, a
 * poster gallery and media entries. On first view creation it hides the list, shows a progress
 * dialog and sends a store request and a poster request, each keyed by the fragment's hash code
 * plus a suffix, with resultHandler as the callback. bindStore binds store data and also posts it
 * to the host's callbackHandler, while showSectionList fills the list with section pages. The
 * static helpers take the fragment as a parameter so the separate listener, adapter and handler
 * classes can reach its fields and private methods.
 */
package com.cydalia.mart;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.PullRefreshListView;
import com.cydalia.WccApplication;
import com.cydalia.compare.CommentsActivity;
import com.cydalia.datacenter.CommentsInfo;
import com.cydalia.datacenter.ConsultationDataCenter;
import com.cydalia.datacenter.DataResult;
import com.cydalia.datacenter.PageData;
import com.cydalia.datacenter.SaleProductPage;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.PageSectionInfo;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.datacenter.UserSession;
import com.cydalia.supermarket.SupermarketPosterDisplayActivity;
import com.cydalia.util.AppUtils;
import com.cydalia.util.BasicItemAdapter;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.StoreListCache;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccGalleryRotate;
import com.cydalia.util.WccImageView;

import java.util.List;

public class MartPromotionCustomFragment extends BaseFragment {
	public static boolean needReload = false;
	private String logTag = "MartPromotionCustomFragment";
	Context context;
	private LayoutInflater layoutInflater;
	private BasicItemAdapter listAdapter = null;
	ImageLoader netRequest = null;
	Handler resultHandler;
	/**
	 * Set in onCreate to this instance's hash code, and used as the request MapKey. loadStore
	 * appends "201" and loadPosters appends "202"; loadSectionList uses it bare.
	 */
	String requestKey = "";
	boolean isLoaded = false;

	MartListActivity listActivity;
	private Handler callbackHandler;
	PromotionSectionAdapter storeAdapter;
	List<PageSectionInfo> sectionItems;

	/*
	 * Store data:
	 */
	String userId;
	/**
	 * Read from the "stid" argument. It stays "" when the fragment has no arguments, and onResume
	 * then skips the reload.
	 */
	String storeId = "";
	String productId;
	String fromSource;
	private String storeName;
	private String storeCity;
	private String extraParam;
	String storeFullName;
	String storeAddress;
	String storeTag;
	String storeGroupId;
	/**
	 * Filled from the store's brand id in bindStore and sent as ExtraId by loadSectionList, so a
	 * section request made before any store is bound sends "".
	 */
	String extraIdValue = "";
	String storeDesc = "";
	/**
	 * Sent unchanged as catid and PageNum by loadPosters, so the poster request always asks for
	 * page 1 of category "0" unless these fields are changed first.
	 */
	String categoryId = "0";
	int pageNum = 1;
	/**
	 * onCreateView treats a non-null value as already loaded and rebinds it instead of sending the
	 * store and poster requests again.
	 */
	StoreInfo store;
	/**
	 * Replayed through showSectionList when the view is recreated with a store present.
	 */
	DataResult lastResult;
	List<PosterDetailInfo> posters;
	List<StoreInfo> nearbyStores;
	/**
	 * Decides which favorite icon bindStore shows. In the shown code it is only ever set to true,
	 * after a match in the cached store list.
	 */
	boolean isNearbyStore = false;
	/**
	 * These hold the same values as the "201" and "202" suffixes that loadStore and loadPosters
	 * append to requestKey.
	 */
	private final int storeRequestId = 201;
	private final int posterRequestId = 202;

	/*
	 * Cart animation:
	 */
	PathMeasure pathMeasure;
	/**
	 * Room for an x,y pair. pathMeasure is replaced by every playCartAnimation call.
	 */
	float[] currentPosition = new float[2];

	/*
	 * UI elements:
	 */
	ProgressDialog progressDialog;
	private FrameLayout listContainer;
	/**
	 * Overlay that receives the flying image copy; the animation path is computed in this layer's
	 * coordinates.
	 */
	RelativeLayout animationLayer;
	private PullRefreshListView refreshListView;
	private LinearLayout headerLayout, emptyLayout;
	private LinearLayout introLayout, promoLayout, mediaLayout, commentLayout;
	WccImageView favoriteIcon;
	ImageView cartImage;

	private Button actionButton;
	private TextView emptyText;
	private ImageTextView titleView;
	TextView promoMoreText;

	private LinearLayout mediaContainer;
	private WccImageView storeImage;
	private WccGalleryRotate posterGallery;
	TextView posterCounter;
	private TextView posterTitle, storeTitle;
	private TextView storeAddressView;
	private LinearLayout posterLayout;
	private LinearLayout infoLayout;

	// forwards a loaded section list to the list view
	static void dispatchSectionList(MartPromotionCustomFragment fragment, PageData<?> dataResult, boolean isSucc) {
		// Runs on whichever thread calls it, and the list and header views are touched directly.
		fragment.showSectionList(dataResult, isSucc);
	}

	// opens the full screen poster view for the given poster
	static void openPosterDetail(MartPromotionCustomFragment fragment, PosterDetailInfo info, int position) {
		// A null poster opens nothing. Otherwise the poster's id, time span, image URL and list
		// position travel as extras.
		if (info != null) {
			Intent intent = new Intent(fragment.context, SupermarketPosterDisplayActivity.class);
			intent.putExtra("DetailId", info.getID());
			intent.putExtra("TimeSpan", info.getTimeSpan());
			intent.putExtra("ImgUrl", info.getImageUrl());
			intent.putExtra("position", position);
			fragment.startActivity(intent);
		}
	}

	// lets a copy of the image fly along a curve to the cart icon
	static void playCartAnimation(MartPromotionCustomFragment fragment, WccImageView imageView) {
		// The copy shares the source drawable and is added at a fixed 100 by 100 pixels to the
		// animation layer.
		WccImageView flyingView = new WccImageView(fragment.context);
		flyingView.setImageDrawable(imageView.getDrawable());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
		fragment.animationLayer.addView(flyingView, params);
		// Every position is read in window coordinates and then shifted by the layer's own
		// position, so the path lies in layer space.
		int[] layerLocation = new int[2];
		fragment.animationLayer.getLocationInWindow(layerLocation);
		int[] startLocation = new int[2];
		imageView.getLocationInWindow(startLocation);
		int[] cartLocation = new int[2];
		fragment.cartImage.getLocationInWindow(cartLocation);
		// Example: an image at window (300,800) sized 200x200, a layer at (0,100), and a cart at
		// (900,1500) 100 wide. The path then runs from (400,800) to (920,1400), because the widths
		// and heights are halved or fifthed with integer division.
		float startX = startLocation[0] - layerLocation[0] + imageView.getWidth() / 2;
		float startY = startLocation[1] - layerLocation[1] + imageView.getHeight() / 2;
		float endX = cartLocation[0] - layerLocation[0] + fragment.cartImage.getWidth() / 5;
		float endY = cartLocation[1] - layerLocation[1];
		Path path = new Path();
		path.moveTo(startX, startY);
		// The control point sits at the horizontal midpoint and the start height, so the curve
		// leaves level and bends toward the cart.
		path.quadTo((startX + endX) / 2.0F, startY, endX, endY);
		fragment.pathMeasure = new PathMeasure(path, false);
		// The animated value is a distance along the path, from 0 to its full length. It grows
		// linearly over 500 ms, and the update listener receives that distance.
		ValueAnimator animator = ValueAnimator.ofFloat(0.0F, fragment.pathMeasure.getLength());
		animator.setDuration(500L);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new PromotionCartAnimationUpdater(fragment, flyingView));
		animator.start();
		// The end listener is given the same fragment and flying view as the update listener.
		animator.addListener(new PromotionCartAnimationListener(fragment, flyingView));
	}

	static void showTipMessage(MartPromotionCustomFragment fragment, String message) {
		fragment.showFailView(false, true, true, message);
	}

	// shows the sections in a dialog at the bottom of the screen
	static void showSectionDialog(MartPromotionCustomFragment fragment, List list) {
		// The content view is set after show() because AlertDialog installs its own layout when
		// first shown, which would replace a view set earlier.
		AlertDialog dialog = new AlertDialog.Builder(fragment.getActivity()).create();
		dialog.show();
		View contentView = View.inflate(fragment.getActivity(), R.layout.mart_promotion_sections, null);
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);
		// The window is pinned to the bottom at half the screen height and 90% of the width. For
		// example, a 1080x1920 screen gives 972 by 960.
		attributes.height = (int) (AppUtils.getScreenHeight(fragment.getActivity()) * 0.5);
		attributes.width = (int) (AppUtils.getScreenWidth(fragment.getActivity()) * 0.9);
		window.setAttributes(attributes);
		ListView sectionListView = (ListView) contentView.findViewById(R.id.lv_promotion_sections);
		// The list is stored on the fragment before the adapter is built, because the adapter is
		// given the fragment rather than the list.
		fragment.sectionItems = list;
		fragment.storeAdapter = new PromotionSectionAdapter(fragment);
		sectionListView.setAdapter(fragment.storeAdapter);
		// The click listener receives the dialog as well as the fragment.
		sectionListView.setOnItemClickListener(new PromotionSectionClickListener(fragment, dialog));
	}

	static void bindStoreInfo(MartPromotionCustomFragment fragment, StoreInfo info) {
		fragment.bindStore(info);
	}

	static void showLoading(MartPromotionCustomFragment fragment) {
		fragment.showWaitingView(fragment.context);
	}

	static void hideLoading(MartPromotionCustomFragment fragment) {
		fragment.hideFailView();
	}

	// requests the promotion section list of the store
	static void loadSectionList(MartPromotionCustomFragment fragment) {
		// Uses the bare requestKey as MapKey. ExtraId carries the brand id saved by bindStore and
		// ExtraId3 the store id, so this should run after a store has been bound.
		RequestParams requestParams = new RequestParams();
		requestParams.put("MapKey", fragment.requestKey);
		requestParams.put("Callback", fragment.resultHandler);
		requestParams.put("DataType", 270);
		requestParams.put("SectionType", PageSectionInfo.SectionType.MallWare);
		requestParams.put("ExtraId", fragment.extraIdValue);
		requestParams.put("ExtraId3", fragment.storeId);
		AppUtils.sendRequest(WccApplication.getInstance(), MessageConstant.RequireData, requestParams);
	}

	/**
	 * bindStore posts each bound StoreInfo to this handler, so the host has to set it before the
	 * store reply arrives to receive the data.
	 */
	public final void setCallbackHandler(Handler callbackHandler) {
		this.callbackHandler = callbackHandler;
	}

	/**
	 * Runs before onCreateView and sets context, requestKey, the argument fields, the progress
	 * dialog and resultHandler, which onCreateView and every request read.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All later requests, dialogs, inflation and preference lookups use this activity context.
		context = getActivity();
		userId = UserSession.getUserId(context);

		/*
		 * init data:
		 */
		listActivity = new MartListActivity();
		netRequest = new ImageLoader();
		// Per-instance key, so replies meant for one fragment can be told apart from those of
		// another instance.
		requestKey = hashCode() + "";
		layoutInflater = LayoutInflater.from(context);

		// Reads the "stid", "pkid" and "from" keys. Without arguments, storeId stays "" and the
		// other fields stay null.
		Bundle args = getArguments();
		if (args != null) {
			storeId = args.getString("stid");
			productId = args.getString("pkid");
			fromSource = args.getString("from");
			extraParam = args.getString("");
		}
		// Name and city come from local data for this store id, and loadStore sends them only as
		// non-empty strings.
		storeName = ConsultationDataCenter.getInstance(context).getStoreName(storeId);
		storeCity = ConsultationDataCenter.getInstance(context).getStoreCity(storeId);
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		// Cancelling the progress dialog with the back key is passed to
		// PromotionProgressCancelListener; touches outside it do not cancel.
		progressDialog.setOnCancelListener(new PromotionProgressCancelListener(this));

		/*
		 * init result handler
		 */
		resultHandler = new PromotionResultHandler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with the stored context and no parent, not with the inflater
		// passed in.
		View view = View.inflate(context, R.layout.mart_promotion_custom, null);
		animationLayer = (RelativeLayout) view.findViewById(R.id.rl_promotion_animation);
		listContainer = (FrameLayout) view.findViewById(R.id.fl_promotion_list);
		commentLayout = (LinearLayout) view.findViewById(R.id.ll_promotion_comment);
		actionButton = (Button) view.findViewById(R.id.btn_promotion_comments);
		titleView = (ImageTextView) view.findViewById(R.id.itv_promotion_tip);
		cartImage = (ImageView) view.findViewById(R.id.iv_promotion_cart);
		/*
		 * init UI:
		 */
		refreshListView = new PullRefreshListView(context, 10, true, true);
		// Footer dividers and "get more" stay off until showSectionList receives a non-empty page
		// and switches them on.
		refreshListView.setScrollingCacheEnabled(false);
		refreshListView.setSelector(R.color.transparent);
		refreshListView.setDividerHeight(1);
		refreshListView.setFootMode(2);
		refreshListView.setFooterDividersEnabled(false);
		refreshListView.setNeedGetMore(false);

		View headerView = LayoutInflater.from(context).inflate(R.layout.mart_promotion_custom_header, null);
		// The header is added before setAdapter, since older ListView versions reject header views
		// added after an adapter is set.
		refreshListView.addHeaderView(headerView);
		// The item adapter shares resultHandler and the image loader with the rest of the
		// fragment.
		listAdapter = new BasicItemAdapter(LayoutInflater.from(context),
				resultHandler, netRequest, 246, true, context);
		refreshListView.setAdapter(listAdapter);
		listContainer.addView(refreshListView);

		headerLayout = (LinearLayout) headerView.findViewById(R.id.ll_promotion_header);
		storeImage = (WccImageView) headerView.findViewById(R.id.iv_promotion_store);
		storeTitle = (TextView) headerView.findViewById(R.id.tv_promotion_store);
		storeAddressView = (TextView) headerView.findViewById(R.id.tv_promotion_address);
		introLayout = (LinearLayout) headerView.findViewById(R.id.ll_promotion_intro);
		favoriteIcon = (WccImageView) headerView.findViewById(R.id.iv_promotion_favorite);
		infoLayout = (LinearLayout) headerView.findViewById(R.id.ll_promotion_info);
		posterLayout = (LinearLayout) headerView.findViewById(R.id.ll_promotion_poster);
		posterTitle = (TextView) headerView.findViewById(R.id.tv_promotion_poster_title);
		posterGallery = (WccGalleryRotate) headerView.findViewById(R.id.gl_promotion_posters);
		posterCounter = (TextView) headerView.findViewById(R.id.tv_promotion_poster_count);
		mediaLayout = (LinearLayout) headerView.findViewById(R.id.ll_promotion_media);
		mediaContainer = (LinearLayout) headerView.findViewById(R.id.ll_promotion_media_list);
		promoLayout = (LinearLayout) headerView.findViewById(R.id.ll_promotion_promo);
		promoMoreText = (TextView) headerView.findViewById(R.id.tv_promotion_more);
		emptyLayout = (LinearLayout) headerView.findViewById(R.id.ll_promotion_empty);
		emptyText = (TextView) headerView.findViewById(R.id.tv_promotion_empty);

		// The tip view doubles as the fail view, and a tap on it goes to
		// PromotionTitleClickListener.
		setFailView((ImageTextView) view.findViewById(R.id.itv_promotion_tip),
				new PromotionTitleClickListener(this));
		/*
		 * set data
		 */
		if (store == null) {
			// First load: the list stays hidden behind the progress dialog until bindStore makes
			// it visible. The store and poster requests go out together.
			refreshListView.setVisibility(View.GONE);
			progressDialog.show();
			loadStore();
			loadPosters();
		} else {
			// A recreated view keeps the fragment's fields, so the kept store and the last section
			// result are bound again without a request.
			bindStore(store);
			if (lastResult != null) {
				showSectionList(
						(PageData<?>) lastResult.getData(),
						lastResult.isSuccess());
			}
		}
		/* setListeners */
		introLayout.setOnClickListener(new PromotionIntroClickListener(this));
		// Listeners are attached after binding and take the fragment, so they read its fields at
		// click time.
		favoriteIcon.setOnClickListener(new PromotionFavoriteClickListener(this));
		promoMoreText.setOnClickListener(new PromotionMoreClickListener(this));
		refreshListView.setOnRefreshListener(new PromotionRefreshListener(this));
		commentLayout.setOnClickListener(new PromotionCommentClickListener(this));
		actionButton.setOnClickListener(new PromotionActionClickListener(this));
		cartImage.setOnClickListener(new PromotionCartClickListener(this));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This local copy shadows the field.
		String storeId = this.storeId;

		// The store reloads only when this fragment's store id is non-empty and equals the id
		// saved under MartStoreID. For example, "12" against a saved "12" reloads, while "12"
		// against "" does nothing.
		String localStoreId = PreferenceManager.getDefaultSharedPreferences(
				context).getString("MartStoreID", "");
		if (StringUtils.isNotEmpty(storeId)
				&& storeId.equals(localStoreId)) {
			loadStore();
		}
	}

	/**
	 * Opens the comments screen for this store, with the store id as the topic.
	 */
	final void openComments() {
		Intent intent = new Intent(context, CommentsActivity.class);
		intent.putExtra("TopicId", storeId);
		intent.putExtra("CommentsType", CommentsInfo.CommentsType.Store);

		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only request code 10002 with result code 10003 reopens the comments; every other pair is
		// ignored.
		if(requestCode == 10002 && 
				resultCode == 10003) 
		{
			openComments();
		}
	}

	/**
	 * Acts only on a non-null page that succeeded with an error type other than "255"; every other
	 * case leaves the UI unchanged. A non-empty page is cast to SaleProductPage and shown, and its
	 * header reads as category name plus total, such as "Fruit(12)". An empty page shows the empty
	 * notice instead and hides the promotion header.
	 */
	private void showSectionList(PageData<?> dataResult, boolean isSucc)
	{
		if (dataResult != null) {
			String retCode = dataResult.getErrorType();
			if (isSucc && !"255".equals(retCode)) {
				if (dataResult.getItemCount() > 0) {
					refreshListView.setFooterDividersEnabled(true);
					refreshListView.setNeedGetMore(true);
					promoLayout.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);

					SaleProductPage data = (SaleProductPage) dataResult;
					promoMoreText.setText(data.getCategoryName() + "(" + data.getTotalCount() + ")");
					refreshListView.setData(data);
					refreshListView.setLoadFinished(false);
				} else {
					emptyLayout.setVisibility(View.VISIBLE);
					emptyText.setText("哎呦喂，这个超市居然没有促销信息，\n去看看别的吧。");
					promoLayout.setVisibility(View.GONE);
					refreshListView.setLoadFinished(false);
				}
			}
		}
	}

	/**
	 * The "201" suffix separates this reply from the poster reply, which uses "202". From is sent
	 * only when it is non-empty.
	 */
	final void loadStore() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("MapKey", requestKey + "201");
		requestParams.put("Callback", resultHandler);
		requestParams.put("DataType", 308);
		requestParams.put("Stid", storeId);
		if (StringUtils.isNotEmpty(storeName)) {
			requestParams.put("", storeName);
		} else {
			requestParams.put("", "");
		}
		if (StringUtils.isNotEmpty(storeCity)) {
			requestParams.put("", storeCity);
		} else {
			requestParams.put("", "");
		}
		if(StringUtils.isNotEmpty(fromSource)) {
			requestParams.put("From", fromSource);
		}
		if(StringUtils.isNotEmpty(extraParam)) {
			requestParams.put("", extraParam);
		}
		AppUtils.sendRequest(WccApplication.getInstance(), MessageConstant.RequireData, requestParams);
	}

	/**
	 * The page number goes out as a string and the category id as stored; both use the fields'
	 * current values.
	 */
	final void loadPosters() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("MapKey", requestKey + "202");
		requestParams.put("DataType", 619);
		requestParams.put("Callback", resultHandler);
		requestParams.put("PageNum", pageNum + "");
		requestParams.put("Stid", storeId);
		requestParams.put("catid", categoryId);
		AppUtils.sendRequest(WccApplication.getInstance(), MessageConstant.RequireData, requestParams);
	}

	/**
	 * Dismisses the progress dialog first and then reveals the list and header. Fields such as
	 * brand id, full name, tag and city id are overwritten only by non-empty values, so earlier
	 * values survive an empty reply.
	 */
	private void bindStore(StoreInfo storeInfo) {
		progressDialog.dismiss();
		// pass the store data to the callback handler
		AppUtils.sendMessage(callbackHandler, MessageConstant.NotifyDataSetChanged, storeInfo);
		refreshListView.setVisibility(View.VISIBLE);
		headerLayout.setVisibility(View.VISIBLE);

		if(StringUtils.isNotEmpty(storeInfo.getBrandId())) {
			this.extraIdValue = storeInfo.getBrandId();
		}
		if(StringUtils.isNotEmpty(storeInfo.getName())) {
			this.storeFullName = storeInfo.getName();
		}
		if(StringUtils.isNotEmpty(storeInfo.getCouponTag())) {
			this.storeTag = storeInfo.getCouponTag();
		}
		// The favorite state is set only when a city id is present. The cached store list for that
		// city is scanned for this store id; for example, ids [a,b,c] with storeId b match at
		// index 1 and show the selected icon.
		if (StringUtils.isNotEmpty(storeInfo.getCityId())) {
			this.storeGroupId = storeInfo.getCityId();
			nearbyStores = StoreListCache.loadStores(
					context, storeGroupId);
			if (nearbyStores != null) {
				if (nearbyStores.size() > 0) {
					for (int i = 0; i < nearbyStores.size(); i++) {
						String pgstid = nearbyStores.get(i).getId();
						if (storeId.equals(pgstid)) {
							isNearbyStore = true;
							break;
						}
					}
				}
			}
			if (isNearbyStore) {
				favoriteIcon.setImageResource(R.drawable.icon_bm_common_focus_sel_2);
			} else {
				favoriteIcon.setImageResource(R.drawable.icon_bm_common_focus_nor);
			}
		}
		// Header texts are replaced only by non-empty values, otherwise the previous text stays.
		String storeImgUrl = storeInfo.getImageUrl();
		String storeTitle = storeInfo.getBrandName();
		storeAddress = storeInfo.getAddress();
		String commentCount = storeInfo.getCommentCount();

		if (StringUtils.isNotEmpty(storeImgUrl)) {
			com.cydalia.glide.ImageLoader.load(getActivity().getApplicationContext(), storeImgUrl, storeImage, false, R.drawable.img_wccdefault, R.drawable.img_wccdefault);
		}
		if (StringUtils.isNotEmpty(storeTitle)) {
			this.storeTitle.setText(storeTitle);
		}
		if (StringUtils.isNotEmpty(storeAddress)) {
			storeAddressView.setText(storeAddress);
		}
		if (StringUtils.isNotEmpty(commentCount)) {
			actionButton.setText("" + storeInfo.getCommentCount() + ")");
		}

		// The poster list and remark are stored on the fragment even when they are empty or null.
		posters = storeInfo.getPosterList();
		storeDesc = storeInfo.getRemark();
		String posterTitle = storeInfo.getPosterTitle();
		List<PosterDetailInfo> posterArray = posters;

		if (posterArray != null && posterArray.size() > 0) {
			posterLayout.setVisibility(View.VISIBLE);
			if (StringUtils.isNotEmpty(posterTitle)) {
				this.posterTitle.setText(posterTitle);
			}

			// The gallery offset is minus 3/40 of the screen width; for example, a width of 1080
			// gives -81.
			int offset = -AppUtils.getScreenWidth(context)
					* 3 / 40;
			posterGallery.init(offset, resultHandler,
					netRequest, 50);
			// Item width and height come from the two values getScale returns.
			int[] size = HardWare.getScale(0.4, 1.35);
			posterGallery.setItemSize(size[0], size[1]);

			// Recycling is turned on with PromotionPosterRecycler handling released items.
			posterGallery.setRecyclable(true, new PromotionPosterRecycler(this), -1);

			if (posterArray != null) {
				posterGallery.setContents(posterArray);
			}
		} else {
			posterLayout.setVisibility(View.GONE);
		}

		// The media section is shown only for a non-empty details list; otherwise its visibility
		// is not changed here.
		if (storeInfo.getDetails() != null && storeInfo.getDetails().size() > 0) {
			mediaLayout.setVisibility(View.VISIBLE);
			bindMedia(storeInfo.getDetails());
		}
	}

	/**
	 * Clears the container, then inflates one row per media entry in list order. Each row's button
	 * gets a listener holding that entry's website and action id, and empty titles or descriptions
	 * leave the layout's default text.
	 */
	private void bindMedia(List<MediaInfo> medias) {
		if (mediaContainer != null) {
			mediaContainer.removeAllViews();
		}
		for (int i = 0; i < medias.size(); i++) {
			View mediaView = View.inflate(context, R.layout.mart_promotion_media, null);

			WccImageView imageView = (WccImageView) mediaView
					.findViewById(R.id.iv_promotion_media);
			TextView titleView = (TextView) mediaView
					.findViewById(R.id.tv_promotion_media_title);
			TextView descView = (TextView) mediaView
					.findViewById(R.id.tv_promotion_media_desc);
			Button actionButton = (Button) mediaView
					.findViewById(R.id.btn_promotion_media);

			String imgUrl = medias.get(i).getImageUrl();
			String title = medias.get(i).getTitle();
			String desc = medias.get(i).getDescription();
			String linkPath = medias.get(i).getWebSite();
			String action = medias.get(i).getActionId();
			String icUrl = "";

			if (imgUrl != null && !imgUrl.startsWith("http://")
					&& !imgUrl.startsWith("https://")) {
				icUrl = "" + imgUrl;
			} else {
				icUrl = imgUrl;
			}

			if (StringUtils.isNotEmpty(icUrl)) {
				com.cydalia.glide.ImageLoader.load(getActivity().getApplicationContext(), icUrl, imageView, false, R.drawable.img_wccdefault, R.drawable.img_wccdefault);
			}
			if (StringUtils.isNotEmpty(title)) {
				titleView.setText(title);
			}
			if (StringUtils.isNotEmpty(desc)) {
				descView.setText(desc);
			}

			actionButton.setOnClickListener(new PromotionMediaClickListener(this, linkPath, action));

			mediaContainer.addView(mediaView);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the image loader created in onCreate.
		if (netRequest != null) {
			netRequest.release();
		}
	}
}
