/*
 * Shows one mall goods item, starting from a PearlBaseInfo taken from the intent or from saved
 * state. bindPearlBaseInfo sends a DataType 448 request that carries this instance's hashCode as
 * MapKey and the handler as Callback, and showPurchasAble turns a MallGoodsDetail into the banner,
 * prices, timed-sale countdown, seller, promotions, reviews and a web view of the detail page.
 * User actions go through listener objects that hold this activity. Choosing a spec opens
 * MallChooseSpecActivity, whose result onActivityResult writes back into the spec summary and
 * prices, and favouriting sends DataType 435 requests. The goods first opened stay in baseInfo, so
 * after onNewIntent switches goods, a reply with no goods info reloads the first item instead of
 * closing the page.
 */
package com.cydalia.mall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cydalia.BaseActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.brand.PearlBaseInfo;
import com.cydalia.datacenter.BehaviorInfo;
import com.cydalia.datacenter.GoodsSpec;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.datacenter.RemoteServer;
import com.cydalia.datacenter.UserSession;
import com.cydalia.util.AppUtils;
import com.cydalia.util.HardWare;
import com.cydalia.util.DataConverter;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListView;
import com.cydalia.util.WccShoppingCartView;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class MallDetailActivity extends BaseActivity {

	@SuppressWarnings("unused")
	private String logTag = "MallDetailActivity";

	Context context = MallDetailActivity.this;
	Activity activity = MallDetailActivity.this;
	String mapKeyPrefix = "";
	com.cydalia.datacenter.ImageLoader imageCache;
	ProgressDialog progressDialog;
	Handler handler;

	private String from = "";
	/**
	 * Read from the intent extra "isSpecialEntrance". When true, the back key opens the spec
	 * chooser instead of leaving the page.
	 */
	boolean isSpecialEntrance = false;

	private String cityId;
	private PearlBaseInfo pearlBaseInfo;
	/**
	 * Keeps the goods the page was first opened with. pearlBaseInfo is replaced by onNewIntent,
	 * but baseInfo is not, so showPurchasAble can fall back to it.
	 */
	PearlBaseInfo baseInfo;
	/**
	 * Built from the PearlBaseInfo in bindPearlBaseInfo, then replaced by the MallGoodsDetail that
	 * showPurchasAble accepts. openChooseSpec does nothing while it is null, but the collect
	 * methods and showPrices dereference it directly.
	 */
	MallGoodsDetail purchasable;
	String selectedCount;
	List<BehaviorInfo> behaviorList;
	com.cydalia.util.BasicItemAdapter reviewAdapter;
	ImageAble firstImageAble, sellerImageAble;
	/**
	 * True on a fresh start, where a failed load closes the page. onNewIntent sets it false, so a
	 * failed reload instead falls back to baseInfo or keeps the current view.
	 */
	boolean isFirstLoad = true;
	/**
	 * When true, a failed first load leaves the page open instead of calling finish.
	 */
	boolean keepOpen = false;
	boolean back2MallMain = false;

	/**
	 * The spec returned by MallChooseSpecActivity. It is passed back in when the chooser is opened
	 * again, and cleared by onNewIntent.
	 */
	GoodsSpec.SpecMap selectedSpec;
	String goodsName;
	String detailUrl = "";
	/**
	 * Set to 1 by addCollect and 2 by cancelCollect, and read by setProgressMessage to pick the
	 * favourites progress text.
	 */
	int collectState;
	boolean isCollected;
	boolean isTimedSale = false;

	private WccTitleBar titleBar;
	private WccBannerBar bannerBar;
	ScrollView scrollView;
	TextView goodsNameText, descText, storeText,
			salesText, buyConsultText, specCountText, moreReviewsText,
			sellerNameText, reviewTitleText;
	TextView promotionText;
	private TextView priceText, originalPriceText, discountText;
	private TextView specLabelText;
	private TextView specValueText;
	WccImageView favoriteIcon, reviewIcon;
	WccImageView sellerImageView;
	LinearLayout descLayout, consultLayout, buyLayout, specContainer, reviewHeaderLayout, normalPriceLayout, timedPriceLayout, bottomLayout;
	private LinearLayout sellerLayout;
	private LinearLayout favoriteLayout;
	LinearLayout reviewLayout;
	ImageTextView serviceView;
	private WccListView reviewList;
	WccShoppingCartView shopCartView;
	
	LinearLayout specLayout;
	FrameLayout specFrame;
	
	WccWebView webView;
	View reviewDivider;
	Button addCartButton, buyButton;
	/**
	 * Seconds left in a timed sale, parsed from the reply with 0 as the default. showCountdown
	 * splits it into days, hours, minutes and seconds.
	 */
	long remainingTime; 
	/**
	 * Non-null only while a timed sale with time left is shown. It is cancelled and nulled before
	 * each new schedule and in onDestroy.
	 */
	private Timer countdownTimer;
	
	/*限时抢购*/
	private Button timedBuyButton;
	private TextView countdownText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActTag(59);
		setContentView(R.layout.activity_mall_detail);

		// The hashCode string ties requests to this instance. The same hashCode registers the
		// handler with AppUtils on the next lines.
		mapKeyPrefix = hashCode() + "";
		imageCache = new ImageLoader();
		progressDialog = new ProgressDialog(context);
		// The back key can dismiss the dialog, and ProgressCancelListener then runs, but a touch
		// outside it does not.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new ProgressCancelListener());
		
		handler = new DetailHandler(this);
		AppUtils.getInstance(context).registerHandler(handler, hashCode());
		
		reviewAdapter = new com.cydalia.util.BasicItemAdapter(LayoutInflater.from(context), handler, imageCache, 4, true, context);

		titleBar = (WccTitleBar) findViewById(R.id.sub_title_bar);
		titleBar.setTitle("商品详情");
		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		
		addCartButton = (Button)findViewById(R.id.pre_buy_button);
		buyButton = (Button)findViewById(R.id.buy_at_once_button);
		shopCartView = new WccShoppingCartView(context);
		shopCartView.setGravity(Gravity.CENTER);
		shopCartView.setImageResource(R.drawable.ic_shoping_cart_dark);
		titleBar.setRightOperation(shopCartView);

		bannerBar = (WccBannerBar) findViewById(R.id.banner_bar);
		// Uses AppUtils.getScreenWidth for both banner sides in showImages, so the images show in
		// a square area.
		bannerBar.init(true, false, true, false, true);
		bannerBar.setCallback(bannerCallback);
		
		goodsNameText = (TextView) findViewById(R.id.recent_history);
		descLayout = (LinearLayout)findViewById(R.id.dec_layout);
		descText = (TextView) findViewById(R.id.descrip);
		priceText = (TextView) findViewById(R.id.price);
		originalPriceText = (TextView) findViewById(R.id.original_price);
		// Sets strike-through plus anti-aliasing on the original-price text so it reads as a
		// crossed-out former price. Assigning the flags this way replaces any flags the paint
		// already had.
		originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		discountText = (TextView) findViewById(R.id.address);
		storeText = (TextView) findViewById(R.id.lable_help_feeback);
		salesText = (TextView) findViewById(R.id.store_address);
		buyConsultText = (TextView) findViewById(R.id.consult_txt);
		consultLayout = (LinearLayout) findViewById(R.id.ask_price_layout);
		favoriteLayout = (LinearLayout) findViewById(R.id.favorite_layout);
		
		specLabelText = (TextView) findViewById(R.id.spec_label);
		specValueText = (TextView) findViewById(R.id.spec_value);
		specCountText = (TextView) findViewById(R.id.day);

		reviewLayout = (LinearLayout) findViewById(R.id.brand_item_parent);
		reviewHeaderLayout = (LinearLayout)findViewById(R.id.reviews_layout);
		reviewTitleText = (TextView) findViewById(R.id.detailviewtitle);
		sellerLayout = (LinearLayout) findViewById(R.id.mall_mode_layout);
		promotionText = (TextView) findViewById(R.id.wcc_reflection);
		reviewIcon = (WccImageView) findViewById(R.id.mall_icon);
		reviewList = (WccListView) findViewById(R.id.brand_review_list);
		reviewList.setAdapter(reviewAdapter);
		reviewDivider = findViewById(R.id.item_divider);
		moreReviewsText = (TextView) findViewById(R.id.more_news);
		buyLayout = (LinearLayout) findViewById(R.id.shop);
		sellerImageView = (WccImageView) findViewById(R.id.brand_tag);

		// Sizes the seller image from the screen dimensions through HardWare, using the factors
		// given here.
		HardWare.setViewLayoutParams(sellerImageView, 0.125, 1.0);

		sellerNameText = (TextView) findViewById(R.id.hottxt);
		serviceView = (ImageTextView) findViewById(R.id.service_layout);
		serviceView.setTextSize(10);
		favoriteIcon = (WccImageView) findViewById(R.id.icon);
		
		specFrame = (FrameLayout)findViewById(R.id.draw_layout);
		webView = (WccWebView)findViewById(R.id.mall_brand_webview);
		webView.requestFocus();
		bottomLayout = (LinearLayout)findViewById(R.id.buy_layout);
		
		specLayout = (LinearLayout)findViewById(R.id.pro_spec_layout);
		specContainer = (LinearLayout)findViewById(R.id.spec_container_layout);
		
		normalPriceLayout = (LinearLayout)findViewById(R.id.price_msg_layout);
		timedPriceLayout = (LinearLayout)findViewById(R.id.price_limit_layout);
		timedBuyButton = (Button)findViewById(R.id.timed_buy_button);
		countdownText = (TextView)findViewById(R.id.time_txt);
		

		Intent intent = getIntent();
		from = intent.getStringExtra("from");
		// A missing "from" extra falls back to "3", which bindPearlBaseInfo sends as the From
		// parameter.
		if (from == null){
			from = "3";
		}
		
		back2MallMain = intent.getBooleanExtra("Back2MallMain", false);
		isSpecialEntrance = intent.getBooleanExtra("isSpecialEntrance", false);
		
		// pearlBaseInfo and cityId are saved in outState. cityId is read from the intent only on a
		// fresh start.
		if (savedInstanceState != null) {
			pearlBaseInfo = savedInstanceState.getParcelable("pearlbase_info");
			cityId = savedInstanceState.getString("CityId");
		} else {
			pearlBaseInfo = intent.getParcelableExtra("pearlbase_info");
			cityId = intent.getStringExtra("CityId");
			// An empty or missing intent city falls back to the city stored in UserSession.
			if(!com.cydalia.util.StringUtils.isNotEmpty(cityId)) {
				cityId = UserSession.getCityId(context);
			}
		}

		// Without goods to show, the page closes. Note that finish does not return, so the
		// listener setup below still runs.
		if (pearlBaseInfo == null) {
			finish();
		} else {
			baseInfo = pearlBaseInfo;
			bindPearlBaseInfo(pearlBaseInfo);
		}
		
		//事件处理
		{
			// Each listener receives this activity, and the string or flag says which action to
			// run. "store", "reviews", "consult", "spec", "service", "collect" and "top" share
			// DetailOpenListener. The two buy buttons pass true, and add-to-cart passes false.
			titleBar.setLeftOperation("返回", new DetailBackListener(MallDetailActivity.this));

			addCartButton.setOnClickListener(new DetailBuyListener(MallDetailActivity.this, false));
			timedBuyButton.setOnClickListener(new DetailBuyListener(MallDetailActivity.this, true));
			buyButton.setOnClickListener(new DetailBuyListener(MallDetailActivity.this, true));
			shopCartView.setListener(new MallTabOpenListener(MallDetailActivity.this, 4));

			favoriteLayout.setOnClickListener(new DetailOpenListener(MallDetailActivity.this, "store"));
			sellerLayout.setOnClickListener(new DetailOpenListener(MallDetailActivity.this, "store"));
			reviewLayout.setOnClickListener(new DetailOpenListener(MallDetailActivity.this, "reviews"));
			moreReviewsText.setOnClickListener(new DetailOpenListener(MallDetailActivity.this, "reviews"));
			promotionText.setOnClickListener(new DetailOpenListener(MallDetailActivity.this, "consult"));
			buyLayout.setOnClickListener(new DetailOpenListener(MallDetailActivity.this, "spec"));

			serviceView.setOnClickListener(new DetailOpenListener(MallDetailActivity.this, "service"));
			favoriteIcon.setOnClickListener(new DetailOpenListener(MallDetailActivity.this, "collect"));
			bottomLayout.setOnClickListener(new DetailOpenListener(this, "top"));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the current goods and city are saved, and onCreate reads them back under the same
		// keys. Spec choice, collect state and the loaded detail are fetched again after
		// recreation.
		outState.putParcelable("pearlbase_info", pearlBaseInfo);
		outState.putString("CityId", cityId);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// detailUrl is set only once showPurchasAble has accepted a reply, so a resume before the
		// first reply tracks nothing. It is also skipped when the activity is embedded as a child.
		if (!isChild() && com.cydalia.util.StringUtils.isNotEmpty(detailUrl)) {
			WccApplication.trackPage("电商-商品详情",detailUrl);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Marks this as a reload, so a failed reply for the new goods does not close the page. See
		// showPurchasAble.
		isFirstLoad = false;
		pearlBaseInfo = intent.getParcelableExtra("pearlbase_info");
		bindPearlBaseInfo(pearlBaseInfo);
		// Clears the old goods' spec before the new request. showSpecSummary with null text hides
		// the count and value, and the label asks the user to choose a spec again.
		selectedSpec = null;
		showSpecSummary(null, null);
	}

	private void bindPearlBaseInfo(PearlBaseInfo pearlBaseInfo) {
		if (pearlBaseInfo == null) {
			return;
		}

		// Builds a provisional MallGoodsDetail from the base info so that the query ids and the
		// first images are available before the detail reply comes back.
		MallGoodsDetail purchasAble = new MallGoodsDetail(pearlBaseInfo);
		this.purchasable = purchasAble;

		{
			RequestParams params = new RequestParams();
			params.put("MapKey", mapKeyPrefix);
			params.put("Callback", handler);
			// The reply to this request is the one that provides the full MallGoodsDetail. It is
			// keyed by the bare mapKeyPrefix with no suffix.
			params.put("DataType", Integer.valueOf(448));
			params.put("GoodsId", purchasAble.getQueryGoodsId());
			params.put("ProductId", purchasAble.getQueryProductId());
			params.put("CityId", cityId);
			params.put("From", from);

			AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, params);
		}

		// Shows the images known from the base info right away. showPurchasAble later replaces
		// them with the images from the reply.
		List<ImageAble> imageAbles = purchasable.getImageList();
		showImages(imageAbles);
	}

	private WccBannerBar.BannerBarCallback bannerCallback = new WccBannerBar.BannerBarCallback() {
	};

	void updateCartNumber(String number) {
		if (com.cydalia.util.StringUtils.isNotEmpty(number)) {
			shopCartView.setNumber(number);
		}
	}

	/**
	 * The type value goes to MallChooseSpecActivity unchanged. The chosen count, spec and prices
	 * come back through onActivityResult under MallChooseSpecActivity.requestCode.
	 */
	void openChooseSpec(int type) {
		if (purchasable == null) {
			return;
		}

		Intent intent = new Intent(context, MallChooseSpecActivity.class);
		intent.putExtra("goodsId", purchasable.getGoodsId());
		intent.putExtra("storeId", purchasable.getStoreId());
		intent.putExtra("type", type);
		if (selectedSpec != null) {
			intent.putExtra("spec", selectedSpec);
		}
		intent.putExtra("goodsName", goodsName);
		intent.putExtra("imageAble", firstImageAble);
		startActivityForResult(intent, MallChooseSpecActivity.requestCode);
	}

	void cancelCollect() {
		// Tracks the removal with "-1" and sends Operate "2". collectState is updated after the
		// request is sent.
		WccApplication.trackEvent("collect", "delete", purchasable.getGoodsId(), "product", "-1");
		collectOperate("2");
		collectState = 2;
	}

	void addCollect() {
		// Tracks the addition with "1" and sends Operate "1", then records state 1 for the
		// progress message.
		WccApplication.trackEvent("collect", "add", purchasable.getGoodsId(), "product", "1");
		collectOperate("1");
		collectState = 1;
	}

	/**
	 * Used for promotion icons and tags. It returns quietly when either the image or the view is
	 * null.
	 */
	private void loadImage(ImageAble imageAble, WccImageView imageView) {
		if (imageAble == null || imageView == null) {
			return;
		}

		HardWare.setViewLayoutParams(imageView, 0.046875, 1.0);

		// Binds the view to the image under the image's toString key. ImageLoadCallback can then
		// find the view when a deferred load finishes.
		imageCache.bind(imageAble.toString(), imageAble, imageView);
		com.cydalia.util.ImageDrawable imageDrawable = imageAble.getImage(new ImageLoadCallback(imageCache, imageAble));
		// If the image is already loaded, it shows at once. Otherwise the placeholder photo stays
		// until the callback delivers it.
		if (imageDrawable != null && imageDrawable.isLoaded()) {
			imageView.setImageDrawable(imageDrawable);
		} else {
			imageView.setImageResource(R.drawable.photo);
		}

		imageView.setVisibility(View.VISIBLE);
	}

	/**
	 * Records the favourite state and swaps the icon between the true and false drawables. It does
	 * not send any request.
	 */
	final void setCollected(boolean collected) {

		isCollected = collected;

		if (isCollected) {

			favoriteIcon.setImageResource(R.drawable.ic_favor_true);

		} else {

			favoriteIcon.setImageResource(R.drawable.ic_favor_false);

		}

	}

	/**
	 * Returns false and leaves every price view untouched when price is empty. Otherwise all three
	 * views are set or hidden, each with the goods' currency or "￥" when none is given, so price
	 * "99" with no currency shows "￥99".
	 */
	private boolean showPrices(String price, String originalPrice, String discount) {
		boolean success = false;

		if (com.cydalia.util.StringUtils.isNotEmpty(price)) {
			success = true;

			String currency = purchasable.getCurrency();
			String priceString = "";
			if (com.cydalia.util.StringUtils.isNotEmpty(currency)) {
				priceString += currency;
			} else {
				priceString += "￥";
			}
			priceString += price;
			priceText.setText(priceString);
			priceText.setVisibility(View.VISIBLE);

			// The original price is shown only if StringUtils.isValidNumber accepts it, so an
			// empty or non-numeric value hides the struck-through line.
			if (com.cydalia.util.StringUtils.isValidNumber(originalPrice)) {
				String originalPriceString = "";
				if (com.cydalia.util.StringUtils.isNotEmpty(currency)) {
					originalPriceString += currency;
				} else {
					originalPriceString += "￥";
				}
				originalPriceString += originalPrice;
				originalPriceText.setText(originalPriceString);
				originalPriceText.setVisibility(View.VISIBLE);
			} else {
				originalPriceText.setVisibility(View.GONE);
			}

			if (com.cydalia.util.StringUtils.isNotEmpty(discount)) {
				discountText.setText(discount);
				discountText.setVisibility(View.VISIBLE);
			} else {
				discountText.setVisibility(View.GONE);
			}
		}

		return success;
	}

	/**
	 * firstImageAble is updated only for a non-empty list, so an empty list keeps the previous
	 * first image for the spec chooser. The banner is still cleared and given the list.
	 */
	private void showImages(List<ImageAble> imageList) {
		if (imageList != null && imageList.size() > 0) {
			firstImageAble = imageList.get(0);
		}
		
		// Both dimensions are the screen width, giving a square banner. FIT_CENTER keeps each
		// image's aspect ratio inside it.
		int size[] = { AppUtils.getScreenWidth(context), AppUtils.getScreenWidth(context) };
		bannerBar.clear();
		bannerBar.setFlipperWidth(size[0]);
		bannerBar.setFlipperHeight(size[1]);
		bannerBar.setScaleType(ImageView.ScaleType.FIT_CENTER);
		bannerBar.setImageList(imageList);
	}

	private void collectOperate(String operate) {
		{
			RequestParams params = new RequestParams();
			// The "@Favorites" suffix keeps this reply's key apart from the detail and cart-count
			// requests that share the prefix. Type "1" and the goods id name the item, and Operate
			// says add or remove.
			params.put("MapKey", mapKeyPrefix + "@Favorites");
			params.put("Callback", handler);
			params.put("DataType", Integer.valueOf(435));
			params.put("Type", "1");
			params.put("Id", purchasable.getGoodsId());
			params.put("Operate", operate);

			AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, params);
		}
	}

	final void openBackTarget(){
		
		Intent intent = new Intent(context, MallMainActivity.class);
		if (intent != null) {
			
			startActivity(intent);
			
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Stops countdown ticks before teardown, so no DetailCountdownTask runs against a
		// destroyed activity.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(KeyEvent.KEYCODE_BACK == keyCode) {
			// The back key opens the spec chooser through buyLayout's "spec" listener and returns
			// false, skipping super.onKeyDown.
			if(isSpecialEntrance) {
				buyLayout.performClick();
				return false;
			} else if(back2MallMain) {
				// Opens MallMainActivity and finishes this page, then still falls through to the
				// default back handling below.
				openBackTarget();
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a confirmed result from the spec chooser is applied. A cancelled chooser leaves the
		// current spec, count and prices as they were.
		if (MallChooseSpecActivity.requestCode == requestCode && Activity.RESULT_OK == resultCode) {
			if (data != null) {

				String count = data.getStringExtra("count");
				selectedCount = count;
				selectedSpec = data.getParcelableExtra("spec");
				String specDescrip = data.getStringExtra("specDescrip");

				String price = data.getStringExtra("price");
				String oprice = data.getStringExtra("oprice");
				String discount = data.getStringExtra("discount");

				showSpecSummary(count, specDescrip);
				// Prices come from the chosen spec. If the chooser returns no price, showPrices
				// changes nothing and the previous prices stay.
				showPrices(price, oprice, discount);
			}
		}
	}

	private void showSpecSummary(String count, String specDescrip) {
		// The count view is shown only alongside a spec description. Without one, the count and
		// value are hidden and the label prompts "请选择规格", even though the count text was just set.
		specCountText.setText(count + "件");
		specCountText.setVisibility(View.VISIBLE);
		if (com.cydalia.util.StringUtils.isNotEmpty(specDescrip)) {
			specValueText.setText(specDescrip);
			specValueText.setVisibility(View.VISIBLE);

			specLabelText.setText("规格：");
		} else {
			specCountText.setVisibility(View.GONE);
			specValueText.setVisibility(View.GONE);
			specLabelText.setText("规格：请选择规格");
		}
	}
	
	/**
	 * Takes a number of seconds. For example, 90061 gives day 1, hour 90061%86400/3600 = 1, minute
	 * 90061%3600/60 = 1 and second 1, which shows as "1天01时01分01秒". Any value of 0 or less shows
	 * "已结束" and disables the timed buy button.
	 */
	public final void showCountdown(long time){
		if (time > 0) {
			String daText, hrText, miText, scText;
			// The day part appears only when it is at least one, while hours, minutes and seconds
			// are always padded to two digits.
			long day = time/(24*3600);
			if(day > 0){
				daText = day + "天";
			}else{
				daText = "";
			}
			long hour = time%(24*3600)/3600;
			if(hour<10 && hour >=0){
				hrText = "0" + hour;
			}else{
				hrText = String.valueOf(hour);
			}
			long minute = time%3600/60;
			if(minute<10 && minute >=0){
				miText = "0" + minute;
			}else{
				miText = String.valueOf(minute);
			}
			long second = time%60;
			if(second<10 && second >=0){
				scText = "0" + second;
			}else{
				scText = String.valueOf(second);
			}
			countdownText.setText(daText + hrText +"时"+ miText +"分" + scText+"秒");
		}else{
			countdownText.setText("已结束");
			timedBuyButton.setEnabled(false);
		}
	}

	/**
	 * Type 435 is the favourites request, so its text follows collectState: 1 means adding and 2
	 * means removing. Any other value leaves the message unchanged. Every type other than 435 and
	 * 446 gets the goods-info text.
	 */
	void setProgressMessage(int dataType) {
		if (dataType == 435) {
			if (collectState == 1) {
				progressDialog.setMessage("正在收藏...");
			}
			if (collectState == 2) {
				progressDialog.setMessage("正在取消收藏...");
			}
		} else if (dataType == 446) {
			progressDialog.setMessage("正在获取规格信息...");
		} else {
			progressDialog.setMessage("正在获取商品信息...");
		}
	}

	/**
	 * Takes the parsed detail and either rejects it or fills the whole page. A null detail closes
	 * the page after a toast, which says the item is off the shelf when the network is up and
	 * reports a service error otherwise.
	 */
	void showPurchasAble(MallGoodsDetail purchasAble) {
		if (purchasAble == null) {
			if (AppUtils.isNetworkAvailable()) {
				AppUtils.showToast(context, "该商品已下架!");
			} else {
				AppUtils.showToast(context, "网络服务异常,获取信息失败!");
			}
			finish();
			return;
		}

		// detailUrl is built before the status check, so it is set even for replies that are
		// rejected below, and onResume reports it from then on.
		detailUrl = "goodsDetail?gid=" + purchasAble.getGoodsId() + "&pid=" + purchasAble.getProductId();
		WccApplication.trackPage("电商-商品详情", detailUrl);

		// Any status other than "0" shows one toast: the server's message if it has one, the
		// service-error text for "254", or the off-shelf text when there is no goods info.
		if (!"0".equals(purchasAble.getStatusCode())) {
			if (com.cydalia.util.StringUtils.isNotEmpty(purchasAble.getErrorMessage())) {
				AppUtils.showToast(context, purchasAble.getErrorMessage());
			} else if ("254".equals(purchasAble.getStatusCode())) {
				AppUtils.showToast(context, "网络服务异常,获取信息失败!");
			} else if (purchasAble.getGoodsInfo() == null) {
				AppUtils.showToast(context, "该商品已下架!");
				// reload the goods this page was first opened with
				if (!isFirstLoad) {
					isFirstLoad = true;
					bindPearlBaseInfo(baseInfo);
					return;
				}
			}
			// A failed first load closes the page unless keepOpen is set. A failed reload that was
			// not redirected above falls through and renders this reply anyway.
			if (isFirstLoad) {
				if (!keepOpen) {
					finish();
				}
				return;
			}
		}
		this.purchasable = purchasAble;

		// Timed-sale flag 1 swaps the normal price block for the limited-time block and shows the
		// countdown at once.
		isTimedSale = purchasAble.getTimedSaleFlag() == 1;
		if (isTimedSale) {
			remainingTime = DataConverter.parseLong(purchasAble.getRemainingTime(), 0);
			normalPriceLayout.setVisibility(View.GONE);
			timedPriceLayout.setVisibility(View.VISIBLE);
			showCountdown(remainingTime);
			// The old Timer is cancelled even when the new time is zero, so an ended sale shows
			// "已结束" without any further ticks.
			if (countdownTimer != null) {
				countdownTimer.cancel();
				countdownTimer = null;
			}
			if (remainingTime > 0) {
				// Ticks every 1000 ms, first after a one-second delay. Each reply that has time left
				// replaces the previous Timer with a new one.
				countdownTimer = new Timer();
				countdownTimer.schedule(new DetailCountdownTask(MallDetailActivity.this), 1000L, 1000L);
			}
		} else {
			normalPriceLayout.setVisibility(View.VISIBLE);
			timedPriceLayout.setVisibility(View.GONE);
		}

		sellerImageAble = purchasAble.getStoreImage();
		// A null seller image or one not yet loaded shows the placeholder photo. ImageLoadCallback
		// updates the view bound under the image key later.
		if (sellerImageAble != null) {
			imageCache.bind(sellerImageAble.toString(), sellerImageAble, sellerImageView);
			com.cydalia.util.ImageDrawable imageDrawable = sellerImageAble.getImage(new ImageLoadCallback(imageCache, sellerImageAble));
			if (imageDrawable != null && imageDrawable.isLoaded()) {
				sellerImageView.setImageDrawable(imageDrawable);
			} else {
				sellerImageView.setImageResource(R.drawable.photo);
			}
		} else {
			sellerImageView.setImageResource(R.drawable.photo);
		}

		if (com.cydalia.util.StringUtils.isNotEmpty(purchasAble.getServiceInfo())) {
			serviceView.setVisibility(View.VISIBLE);
		} else {
			serviceView.setVisibility(View.GONE);
		}

		String storeName = purchasAble.getStoreName();
		purchasAble.getStoreDetail();
		if (com.cydalia.util.StringUtils.isNotEmpty(storeName)) {
			sellerNameText.setText(storeName);
		}

		String specification = purchasAble.getSpecification();
		// Appends the spec to the name unless it is empty, is "无", or the name already ends with
		// it. Name "Tea" and spec "500g" give "Tea 500g", while name "Tea 500g" stays as it is.
		if (com.cydalia.util.StringUtils.isNotEmpty(specification) && !"无".equals(specification)
				&& purchasAble.getName() != null && !purchasAble.getName().endsWith(specification)) {
			goodsName = DataConverter.StringFilter(purchasAble.getName() + " " + specification);
		} else {
			goodsName = DataConverter.StringFilter(purchasAble.getName());
		}
		if (com.cydalia.util.StringUtils.isNotEmpty(goodsName)) {
			goodsNameText.setText(goodsName);
		} else {
			goodsNameText.setText("无商品名称");
		}

		setCollected(purchasAble.isCollected());

		// With no image list, the detail object itself is the only banner image, which also makes
		// it firstImageAble for the spec chooser.
		if (purchasAble.getImageList() != null && purchasAble.getImageList().size() > 0) {
			showImages(purchasAble.getImageList());
		} else {
			ArrayList<ImageAble> imageList = new ArrayList<ImageAble>();
			imageList.add(purchasAble);
			showImages(imageList);
		}

		String description = purchasAble.getDescription();
		if (com.cydalia.util.StringUtils.isNotEmpty(description)) {
			descText.setText(description);
			descLayout.setVisibility(View.VISIBLE);
		} else {
			descLayout.setVisibility(View.GONE);
		}

		String originalPrice = purchasAble.getOriginalPrice();
		// The reply's base prices overwrite any prices set from an earlier spec choice.
		showPrices(purchasAble.getPrice(), originalPrice, purchasAble.getDiscount());

		String cityText = "至" + UserSession.getCityName(context);
		String deliveryInfo = purchasAble.getDeliveryInfo();
		// The city name is greyed through HTML and followed by three non-breaking spaces and the
		// delivery text, which is inserted into the HTML as is.
		storeText.setText(android.text.Html.fromHtml("<font color=\"#888888\">" + cityText + "</font>&nbsp;&nbsp;&nbsp;" + deliveryInfo));

		String salesCount = purchasAble.getSalesCount();
		if (com.cydalia.util.StringUtils.isNotEmpty(salesCount)) {
			salesText.setText(android.text.Html.fromHtml("<font color=\"#888888\">销量</font>&nbsp;&nbsp;&nbsp;" + salesCount));
		} else {
			salesText.setText(android.text.Html.fromHtml("<font color=\"#888888\">销量</font>"));
		}

		List<PromotionItem> promotions = purchasAble.getPromotions();
		if (promotions != null && promotions.size() > 0) {
			int size = promotions.size();
			// Clears the container before adding rows, so repeated replies do not stack duplicate
			// promotion rows.
			specContainer.removeAllViews();
			for (int i = 0; i < size; i++) {
				PromotionItem item = promotions.get(i);
				View itemView = LinearLayout.inflate(context, R.layout.mall_detail_promotion_item, null);
				if (item.getIcon() != null) {
					WccImageView iconView = (WccImageView) itemView.findViewById(R.id.promotion_icon);
					loadImage(item.getIcon(), iconView);
				}
				if (com.cydalia.util.StringUtils.isNotEmpty(item.getText())) {
					TextView textView = (TextView) itemView.findViewById(R.id.promotion_text);
					textView.setText(item.getText());
					textView.setVisibility(View.VISIBLE);
				}
				if (item.getTagImage() != null) {
					WccImageView tagView = (WccImageView) itemView.findViewById(R.id.promotion_tag);
					loadImage(item.getTagImage(), tagView);
				}
				String link = item.getLink();
				if (com.cydalia.util.StringUtils.isNotEmpty(link)) {
					// Only rows with a link become clickable, and PromotionClickListener receives
					// that link.
					itemView.setOnClickListener(new PromotionClickListener(MallDetailActivity.this, link));
				}
				if (itemView != null) {
					specContainer.addView(itemView);
				}
			}
			specLayout.setVisibility(View.VISIBLE);
		} else {
			specLayout.setVisibility(View.GONE);
		}

		if (com.cydalia.util.StringUtils.isNotEmpty(purchasAble.getPromotionText())) {
			buyConsultText.setText(purchasAble.getPromotionText());
			consultLayout.setVisibility(View.VISIBLE);
		}

		String commentCount = purchasAble.getCommentCount();
		// The raw string is kept for the title and parsed for the checks. For example, "5" gives
		// the title "用户评价(5)" and shows the "more" link and the divider because 5 is more than 3.
		int count = DataConverter.parseInt(commentCount);
		if (count > 0) {
			reviewTitleText.setText("用户评价(" + commentCount + ")");
			if (count > 3) {
				moreReviewsText.setVisibility(View.VISIBLE);
				reviewDivider.setVisibility(View.VISIBLE);
			}
			reviewIcon.setImageResource(R.drawable.mall_review_icon);
			reviewIcon.setSelected(true);
			behaviorList = purchasAble.getComments();
			reviewAdapter.setData(behaviorList);
			reviewAdapter.notifyDataSetChanged();
			reviewLayout.setVisibility(View.VISIBLE);
		}

		if (com.cydalia.util.StringUtils.isNotEmpty(purchasAble.getConsultCount())) {
			promotionText.setText("购买咨询(" + purchasAble.getConsultCount() + ")");
		}

		{
			RequestParams params = new RequestParams();
			// Refreshes the cart badge after each accepted detail reply, using the "@CartNum" key
			// so it does not clash with the detail reply.
			params.put("MapKey", mapKeyPrefix + "@CartNum");
			params.put("Callback", handler);
			params.put("DataType", Integer.valueOf(437));

			AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, params);
		}

		scrollView.scrollTo(0, 0);
		// The scroll-to-top bar starts hidden at the top of the page. DetailScrollListener
		// receives this activity to act on scroll touches.
		bottomLayout.setVisibility(View.GONE);
		scrollView.setOnTouchListener(new DetailScrollListener(MallDetailActivity.this));

		// Zero or negative stock disables both purchase buttons. The timed buy button is
		// controlled only by showCountdown.
		if (purchasAble.getStock() > 0) {
			buyButton.setEnabled(true);
			addCartButton.setEnabled(true);
		} else {
			buyButton.setEnabled(false);
			addCartButton.setEnabled(false);
		}

		specFrame.setVisibility(View.VISIBLE);
		if (com.cydalia.util.StringUtils.isNotEmpty(purchasAble.getDetailUrl())) {
			// Appends RemoteServer.getUrlParams to the detail page URL before loading it in the
			// web view, and the same full URL is tracked.
			String url = purchasAble.getDetailUrl() + RemoteServer.getUrlParams(context);
			webView.loadUrl(url);
			WccApplication.trackPage(url, "productDetails");
		}
	}
}
