/*
 * Shows the price-comparison result for one scanned or selected commodity. onCreate reads the
 * launching Intent, builds the list adapters and binds the views. It then gets a CompareResult in
 * one of two ways: it requests one through AppUtils.sendRequest, or it takes a cached one from
 * AppLifecycleHelper and posts it to the CompareResultHandler as a SearchFinished message.
 * onCompareResult sorts a result by its error type and sends it to the product page built by
 * showCommodityResult, the SelectCommodityFragment, the CompareNoNameFragment or an
 * AddMoreFragment. Listener objects and the handler are built with this activity and call back
 * into its package-private fields and methods for voting, maps, scanning and detail screens.
 * mapKeyPrefix and pkid are reused to key the later requests made here.
 */
package com.cydalia.compare;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydalia.BaseFragmentActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.AppLifecycleHelper;
import com.cydalia.datacenter.CommodityInfo;
import com.cydalia.datacenter.CommodityTag;
import com.cydalia.datacenter.CompareResult;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.datacenter.MallGroupInfo;
import com.cydalia.datacenter.PriceVoteInfo;
import com.cydalia.datacenter.RegistrationInfo;
import com.cydalia.datacenter.StatisticsTracker;
import com.cydalia.datacenter.NearbysInfo;
import com.cydalia.datacenter.TopicInfo;
import com.cydalia.datacenter.UploadCommodityInfo;
import com.cydalia.datacenter.UserSession;
import com.cydalia.map.WccStoresMapActivity;
import com.cydalia.scan.BarcodeScanActivity;
import com.cydalia.util.AppUtils;
import com.cydalia.util.DataConverter;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.WccAddPointsToast;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccDragView;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListView;
import com.cydalia.util.WccScrollView;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccWebView;
import com.cydalia.util.BasicItemAdapter;
import com.cydalia.util.LoadingDialog;
import com.cydalia.util.WccViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Most fields are package-private so the listener classes and CompareResultHandler, which all take
 * this activity in their constructors, can read and change them. View fields are null until
 * onCreate binds them, so nothing should touch them before setContentView has run.
 */
public class CommodityCompareResultLifestyleActivity extends BaseFragmentActivity
{
    LinearLayout tagContainer;
    private WccScrollView scrollView;
    FrameLayout contentFrame;
    WccTitleBar titleBar;
    private WccBannerBar topBannerBar;
    private RelativeLayout headerLayout;
    TextView ratingCountText;
    private LinearLayout ratingLayout;
    RatingBar ratingBar;
    WccImageView productImage;
    TextView productNameText;
    private LinearLayout brandLayout;
    WccImageView brandImage;
    TextView brandText;
    private TextView brandNameText;
    LinearLayout compareInfoLayout;
    LinearLayout compareGroupLayout;
    private RelativeLayout stockInfoRelativeLayout;
    RelativeLayout stockInfoLayout;
    LinearLayout lifestyleListLayout;
    LinearLayout emptyStateLayout;
    TextView storeCountText;
    WccImageView storeMoreImage;
    TextView distanceText;
    TextView distance5Text;
    TextView distance10Text;
    TextView distance15Text;
    TextView moreStoreText;
    View storeDivider;
    TextView onlineMallCountText;
    LinearLayout onlineMallLayout;
    private RelativeLayout onlinePriceLayout;
    TextView onlineMoreText;
    TextView descriptionText;
    private WccBannerBar bottomBannerBar;
    LinearLayout onlineListContainer;
    private ImageTextView favoriteButton;
    ImageTextView shareButton;
    private ImageTextView scanButton;
    private ImageTextView commentButton;
    private ImageTextView priceAlertButton;
    TextView badgeText;
    FrameLayout adContainer;
    TextView shopCountText;
    private LinearLayout priceCountLayout1;
    private WccImageView imageView1;
    LinearLayout priceCountLayout;
    LinearLayout priceCountLayout2;
    TextView priceCountText1;
    TextView priceCountText2;
    private LinearLayout priceCountLayout3;
    private WccImageView imageView2;
    TextView priceCountText3;
    private LinearLayout alertLayout;
    private WccImageView alertImage;
    WccWebView webView;
    private WccBannerBar bottomBannerBar2;
    WccDragView dragView;
    WccImageView dragImage;
    LinearLayout bottomBar;
    PopupWindow popupWindow;
    int popupOffsetX;
    FrameLayout overlayLayout;
    FrameLayout addMoreFrame;
    private ViewGroup addMoreContainer;
    TextView dragShopCountText;
    /**
     * Image cache shared by compareAdapter, onlineAdapter and relatedAdapter; onDestroy releases
     * it, so it must not be used after the activity is destroyed.
     */
    private ImageLoader commodityDataCache;
    String extraKey;
    Context appContext;
    Activity activityContext;
    /**
     * Identity hash of this activity, captured once so the three banner request codes below are
     * all derived from one fixed base.
     */
    private int hashKey;
    int banner1RequestCode;
    int banner2RequestCode;
    int banner3RequestCode;
    String barcodeFormat;
    String barcodeErrorType;
    String barcodeBitmapPath;
    /**
     * Request action taken from the Intent, 3062 when absent; onCreate maps it to a statistics
     * source and sends it as the Action of the data request.
     */
    int requireAction;
    private WccListView compareListView;
    BasicItemAdapter compareAdapter;
    WccListView storeListView2;
    WccListView storeListView3;
    BasicItemAdapter storeAdapter;
    BasicItemAdapter onlineAdapter;
    private WccListView storeListView;
    BasicItemAdapter onlineMallAdapter;
    WccListView relatedListView;
    BasicItemAdapter relatedAdapter;
    PriceVoteInfo priceVote;
    CompareResult compareResult;
    CompareResultHandler resultHandler;
    CompareNoNameFragment noNameFragment;
    private AddMoreFragment addMoreFragment;
    SelectCommodityFragment selectCommodityFragment;
    LoadingDialog loadingDialog;
    /**
     * The saved* fields keep the barcode keys as they were read from the Intent during onCreate.
     */
    private String savedMapKeyPrefix = "";
    private String savedBarcode = "";
    private String savedPkid = "";
    private String savedBarcodeKey = "";
    String mapKeyPrefix = "";
    String barcode = "";
    String rainbowResult = "";
    String barcodeInfoKey = "";
    String pkid = "";
    String commodityName = "";
    CommodityInfo commodityInfo;
    boolean isFranchised = false;
    /**
     * False skips the data request entirely and goes straight to the add-more page with error
     * "255".
     */
    boolean isValidBarcode = true;
    /**
     * onKeyDown reads these two flags: a back press while overlayEnabled is true and overlayShown
     * is false reveals the overlay instead of leaving.
     */
    private boolean overlayEnabled = false;
    private boolean overlayShown = false;
    /**
     * Sent as CompareResultFromType in the data request unless the upload-new flag in UserSession
     * overrides it with 6.
     */
    int compareResultFromType = 1;
    String recommendType;
    /**
     * Lets onWindowFocusChanged measure the bars only on its first call.
     */
    private boolean firstWindowFocus = true;
    /**
     * Radius in kilometres shown in distanceText; showCommodityResult sets it to 5, 10 or 15.
     */
    int nearbyRadius = 5;
    boolean storeListShown = false;
    boolean mallListShown = false;
    boolean storeListRequested = false;
    /**
     * Set by onPriceVoteResult after a successful vote.
     */
    boolean priceCountChanged = false;
    List<MallGroupInfo> relatedList;
    List<MallGroupInfo> mallGroupList;
    List<MallGroupInfo> nearbyStoreList5;
    List<MallGroupInfo> nearbyStoreList10;
    /**
     * Points at nearbyStoreList5, nearbyStoreList10 or mallGroupList, whichever radius
     * showCommodityResult picked; it is not a separate copy.
     */
    List<MallGroupInfo> nearbyStoreList;
    List<MallGroupInfo> onlineMallList;
    List<MallGroupInfo> compareList;
    /**
     * Physical stores from getMalls, used only when the result has no nearby stores; shown through
     * onlineAdapter in storeListView3.
     */
    List<MallGroupInfo> storeListFallback;
    TopicInfo topicInfo;
    RegistrationInfo registrationInfo;
    String extraText = "";
    int extraCount = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // setContentView must run before any findViewById below, or every lookup returns null.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.compare_result_lifestyle);

        // The banner offsets are 10 for the top banner, 12 for the first bottom banner and 11 for
        // the second. Each bar therefore gets a code distinct from the others and tied to this
        // instance.
        this.hashKey = this.hashCode();
        this.banner1RequestCode = this.hashKey + 10; // top banner
        this.banner2RequestCode = this.hashKey + 12; // bottom banner 1
        this.banner3RequestCode = this.hashKey + 11; // bottom banner 2
        // The activity itself is used as both contexts; context without this, used below, is a
        // field inherited from BaseFragmentActivity.
        this.appContext = this;
        this.activityContext = this;
        this.commodityDataCache = new ImageLoader();

        // The handler is registered under this activity's hashCode. onDestroy unregisters it with
        // the same key, so both calls must keep using hashCode.
        this.resultHandler = new CompareResultHandler(this);
        AppUtils.getInstance(this.getApplicationContext()).registerHandler(this.resultHandler, this.hashCode());

        // Must run before anything below reads barcode, rainbowResult, requireAction or
        // isValidBarcode.
        this.getIntentData();
        // Only a valid colour code is tracked. The source label works like this: 3063 gives "1",
        // 3066 gives "2", and 3061 or 3064 give "3". Any other action, including the default 3062,
        // gives "4".
        if (AppUtils.isValidColorCode(this.rainbowResult)) {
            String from = "4";
            if (this.requireAction == 3063){
                from = "1";
            }else if(this.requireAction == 3066){
                from = "2";
            }else if(this.requireAction == 3061
                    || this.requireAction == 3064){
                from = "3";
            }
            StatisticsTracker.getInstance(context).trackEvent(context, "search.rbcode", this.rainbowResult, from);
        }

        // The loading dialog is shown before any request starts. The invalid-barcode branch below
        // dismisses it at once, because no reply is awaited there.
        this.loadingDialog = new LoadingDialog(context);
        this.loadingDialog.setOnCancelListener(new LoadingCancelListener(this));
        this.loadingDialog.show();
        this.loadingDialog.setMessage("稍等下,马上就好哦~");

        // compareAdapter uses the certificate holder type and the image cache. storeAdapter and
        // onlineMallAdapter pass a null cache. onlineAdapter shares holder type 244 with
        // storeAdapter but gets the cache.
        this.compareAdapter = new BasicItemAdapter(LayoutInflater.from(context), this.resultHandler, this.commodityDataCache, WccViewHolder.HolderType.CompareCertificate, true, context);
        this.storeAdapter = new BasicItemAdapter(LayoutInflater.from(context), this.resultHandler, null, 244, true, context);
        this.onlineMallAdapter = new BasicItemAdapter(LayoutInflater.from(context), this.resultHandler, null, 243, true, context);
        this.onlineAdapter = new BasicItemAdapter(LayoutInflater.from(context), this.resultHandler, this.commodityDataCache, 244, true, context);
        this.relatedAdapter = new BasicItemAdapter(LayoutInflater.from(context), this.resultHandler, this.commodityDataCache, 247, true, context);

        this.contentFrame = (FrameLayout) this.findViewById(R.id.compare_result_frame_container);
        this.scrollView = (WccScrollView) this.findViewById(R.id.compare_result_scroll_view);
        this.scrollView.setHandler(this.resultHandler);
        this.titleBar = (WccTitleBar) this.findViewById(R.id.top_bar);
        this.titleBar.setTitle("商品比价结果");
        this.topBannerBar = (WccBannerBar) this.findViewById(R.id.compare_result_top_banner);
        this.headerLayout = (RelativeLayout) this.findViewById(R.id.compare_result_commodityinfo_layout);
        this.productImage = (WccImageView) this.findViewById(R.id.compare_result_commodityinfo_images);
        AppUtils.setViewScale(this.productImage, 0.1875d, 1.0d);
        this.productNameText = (TextView) this.findViewById(R.id.compare_result_commodityinfo_title);
        this.ratingCountText = (TextView) this.findViewById(R.id.compare_result_commodityinfo_rating_count);
        this.ratingLayout = (LinearLayout) this.findViewById(R.id.compare_result_commodityinfo_rating_layout);
        this.ratingBar = (RatingBar) this.findViewById(R.id.compare_result_commodityinfo_ratingbar);
        this.brandLayout = (LinearLayout) this.findViewById(R.id.compare_result_commodityinfo_brandscore_layout);
        this.brandImage = (WccImageView) this.findViewById(R.id.compare_result_commodityinfo_brandscore_image);
        this.brandText = (TextView) this.findViewById(R.id.compare_result_commodityinfo_brandscore_score);
        this.brandNameText = (TextView) this.findViewById(R.id.compare_result_commodityinfo_brandscore_title);
        this.compareInfoLayout = (LinearLayout) this.findViewById(R.id.compare_result_compareinfo_layout);
        this.compareListView = (WccListView) this.findViewById(R.id.compare_result_compareinfo_listview);
        this.compareListView.setAdapter(this.compareAdapter);
        this.emptyStateLayout = (LinearLayout) this.findViewById(R.id.compare_result_tagAndGotoCommunity_layout);
        this.tagContainer = (LinearLayout) this.findViewById(R.id.compare_result_commodityinfo_tag_layout);
        this.compareGroupLayout = (LinearLayout) this.findViewById(R.id.layout_compare_result_layout_compare);
        this.stockInfoRelativeLayout = (RelativeLayout) this.findViewById(R.id.layout_compare_result_layout_community);
        this.stockInfoLayout = (RelativeLayout) this.findViewById(R.id.compare_result_tagAndGotoCommunity_gotocommunity_layout);
        this.lifestyleListLayout = (LinearLayout) this.findViewById(R.id.compare_result_nearbystores_layout);
        this.storeCountText = (TextView) this.findViewById(R.id.compare_result_nearbystores_title);
        this.descriptionText = (TextView) this.findViewById(R.id.compare_result_nearbystores_vastbackup_info);
        this.storeMoreImage = (WccImageView) this.findViewById(R.id.compare_result_nearbystores_more_image);
        this.distanceText = (TextView) this.findViewById(R.id.compare_result_nearbystores_distance_set);
        this.distance5Text = (TextView) this.findViewById(R.id.compare_result_nearbystores_distance_5km);
        this.distance10Text = (TextView) this.findViewById(R.id.compare_result_nearbystores_distance_10km);
        this.distance15Text = (TextView) this.findViewById(R.id.compare_result_nearbystores_distance_15km);
        this.moreStoreText = (TextView) this.findViewById(R.id.compare_result_nearbystores_morestore);
        this.storeDivider = this.findViewById(R.id.compare_result_nearbystores_divider);
        this.storeListView2 = (WccListView) this.findViewById(R.id.compare_result_nearbystores_listview2);
        this.storeListView2.setAdapter(this.storeAdapter);
        this.storeListView3 = (WccListView) this.findViewById(R.id.compare_result_nearbystores_listview3);
        this.storeListView3.setAdapter(this.onlineAdapter);
        this.onlineMallLayout = (LinearLayout) this.findViewById(R.id.compare_result_onlinemalls_layout);
        this.onlinePriceLayout = (RelativeLayout) this.findViewById(R.id.compare_result_onlinemalls_onlineprice_layout);
        this.onlineMallCountText = (TextView) this.findViewById(R.id.compare_result_onlinemalls_onlinestore);
        this.onlineMoreText = (TextView) this.findViewById(R.id.compare_result_onlinemalls_morestore);
        this.storeListView = (WccListView) this.findViewById(R.id.compare_result_onlinemalls_morestore_listview);
        this.storeListView.setAdapter(this.onlineMallAdapter);
        this.onlineListContainer = (LinearLayout) this.findViewById(R.id.compare_result_onlinemalls_more_container);
        this.relatedListView = (WccListView) this.findViewById(R.id.compare_result_related_listview);
        this.relatedListView.setAdapter(this.relatedAdapter);

        this.bottomBannerBar = (WccBannerBar) this.findViewById(R.id.compare_result_bottom_banner);
        this.priceCountLayout = (LinearLayout) this.findViewById(R.id.compare_result_history_layout);
        this.priceCountLayout2 = (LinearLayout) this.findViewById(R.id.compare_result_commodityinfo_history_info_layout);
        this.priceCountText1 = (TextView) this.findViewById(R.id.compare_result_commodityinfo_history_info_title);
        this.shopCountText = (TextView) this.findViewById(R.id.compare_result_commodityinfo_history_info_shopcount);
        this.priceCountLayout1 = (LinearLayout) this.findViewById(R.id.compare_result_commodityinfo_history_layout1);
        this.imageView1 = (WccImageView) this.findViewById(R.id.compare_result_commodityinfo_history_imageview1);
        this.priceCountText2 = (TextView) this.findViewById(R.id.compare_result_commodityinfo_history_textview1);
        this.priceCountLayout3 = (LinearLayout) this.findViewById(R.id.compare_result_commodityinfo_history_layout3);
        this.imageView2 = (WccImageView) this.findViewById(R.id.compare_result_commodityinfo_history_imageview3);
        this.priceCountText3 = (TextView) this.findViewById(R.id.compare_result_commodityinfo_history_textview3);
        this.alertLayout = (LinearLayout) this.findViewById(R.id.compare_result_commodityinfo_history_price_alarm_layout);
        this.alertImage = (WccImageView) this.findViewById(R.id.compare_result_commodityinfo_history_imageview2);
        this.favoriteButton = (ImageTextView) this.findViewById(R.id.compare_result_commodityinfo_favorites_button);
        this.favoriteButton.applyDefaultStyle();
        this.shareButton = (ImageTextView) this.findViewById(R.id.compare_result_commodityinfo_share_button);
        this.shareButton.applyDefaultStyle();
        this.scanButton = (ImageTextView) this.findViewById(R.id.compare_result_commodityinfo_scan_button);
        this.scanButton.applyDefaultStyle();
        this.commentButton = (ImageTextView) this.findViewById(R.id.compare_result_commodityinfo_comment_button);
        this.priceAlertButton = (ImageTextView) this.findViewById(R.id.compare_result_commodityinfo_send_booking_Button);
        this.priceAlertButton.applyDefaultStyle();
        this.badgeText = (TextView) this.findViewById(R.id.compare_result_commodityinfo_send_booking_badge);
        this.webView = (WccWebView) this.findViewById(R.id.compare_result_webview);
        this.bottomBannerBar2 = (WccBannerBar) this.findViewById(R.id.compare_result_bottom_banner2);
        this.adContainer = (FrameLayout) this.findViewById(R.id.compare_result_webview_ad_container);
        this.bottomBar = (LinearLayout) this.findViewById(R.id.bottom_bar);
        this.dragView = (WccDragView) this.findViewById(R.id.compawre_result_drag_view);
        // Puts the drag view two thirds of the way down the screen height left after a 150dp
        // allowance. For example, with a 1920px screen at 480dpi, 150dp is 450px, so the top
        // margin is (1920 - 450) * 2 / 3 = 980.
        int height = (int)((AppUtils.getScreenHeight(context) - 150.0 * (AppUtils.getDensityDpi() / 160.0)) * 2 / 3);
        RelativeLayout.LayoutParams actionLayoutParams = (RelativeLayout.LayoutParams)this.dragView.getLayoutParams();
        actionLayoutParams.topMargin = height;
        this.dragView.setMagneticType(3);
        this.dragImage = (WccImageView) this.findViewById(R.id.compare_result_arrow_image);
        AppUtils.setViewScale(this.dragImage, 0.16d, 4.0d/3.0d);
        // Each banner bar is configured and then loaded with its own request code from the offsets
        // set above.
        this.topBannerBar.configure(true, true, false, true);
        this.loadBanner(this.banner1RequestCode, this.topBannerBar);
        this.bottomBannerBar.configure(true, true, false, true);
        this.loadBanner(this.banner2RequestCode, this.bottomBannerBar);
        this.bottomBannerBar2.configure(true, true, false, true);
        this.loadBanner(this.banner3RequestCode, this.bottomBannerBar2);
        this.dragShopCountText = (TextView) this.findViewById(R.id.compare_result_drag_view_shop_count);
        this.overlayLayout = (FrameLayout) this.findViewById(R.id.compare_result_select_commodity_container);
        this.addMoreFrame = (FrameLayout) this.findViewById(R.id.compare_result_no_name_container);
        this.addMoreContainer = (ViewGroup) this.findViewById(R.id.compare_result_add_more_container);

        // An invalid barcode never reaches the request, so the add-more page is shown directly and
        // the dialog must be closed here.
        if(isValidBarcode == false) {
            this.showAddMorePage("255");

            if(this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
        } else {
            // Copies the keys into the saved* fields and back; the values in use afterwards equal
            // those read from the Intent.
            this.savedBarcode = this.barcode;
            this.savedMapKeyPrefix = this.mapKeyPrefix;
            this.savedPkid = this.pkid;
            this.savedBarcodeKey = this.barcodeInfoKey;

            this.barcode = this.savedBarcode;
            this.barcodeInfoKey = this.savedBarcodeKey;
            this.pkid = this.savedPkid;
            this.mapKeyPrefix = this.savedMapKeyPrefix;

            // With no cache key a fresh result is requested; otherwise a result stored earlier
            // under that key is reused.
            if (this.barcodeInfoKey == null) {
                RequestParams para = new RequestParams();
                // The MapKey suffix matches DataType 5, so with the empty default prefix the key
                // is "5".
                para.put("MapKey", this.mapKeyPrefix + "5");
                // AdvKey is this activity's hashCode, the same key the handler was registered
                // under.
                para.put("AdvKey", Integer.valueOf(this.hashCode()));
                para.put("Callback", this.resultHandler);
                para.put("DataType", Integer.valueOf(5));
                para.put("Type", Integer.valueOf(2));
                para.put("Pkid", this.pkid);
                para.put("Barcode", this.barcode);
                // A colour code is sent only when it passes validation; otherwise an empty string
                // is sent, so the parameter is always present.
                if (!AppUtils.isValidColorCode(this.rainbowResult)) {
                    para.put("ColorCode", "");
                } else {
                    para.put("ColorCode", this.rainbowResult);
                }
                para.put("Format", this.barcodeFormat);
                para.put("Action", Integer.valueOf(this.requireAction));
                // The upload-new flag is cleared right after it is read. Only the first result
                // after an upload is sent with type 6, and later ones fall back to
                // compareResultFromType.
                if (UserSession.isFromUploadNew(context)) {
                    para.put("CompareResultFromType", Integer.valueOf(6));
                    UserSession.setFromUploadNew(context, false);
                } else {
                    para.put("CompareResultFromType", Integer.valueOf(this.compareResultFromType));
                }
                // A null or empty recommendType becomes an empty string rather than being left
                // out.
                if (StringUtils.isNotEmpty(recommendType)) {
                    para.put("RecommendType", recommendType);
                } else {
                    para.put("RecommendType", "");
                }
                AppUtils.sendRequest(WccApplication.getInstance(), MessageConstant.RequireData, para);
            } else {
                // The cached result is read and then removed, so each cache key can be used only
                // once. It is then delivered through the handler as a SearchFinished message with
                // argument 5, the same path a requested result takes.
                AppLifecycleHelper.init(this.getApplicationContext());
                this.compareResult = AppLifecycleHelper.getCachedResult(this.barcodeInfoKey);
                AppLifecycleHelper.init(this.getApplicationContext());
                AppLifecycleHelper.removeCachedResult(this.barcodeInfoKey);
                AppUtils.sendResultMessage(this.resultHandler, MessageConstant.SearchFinished, 5, 0, this.compareResult);
            }
        }

        // Each listener object gets this activity so it can call back into the package-private
        // members.
        this.titleBar.setLeftOperationClickListener(new BackClickListener(this));
        this.titleBar.setRightOperation("切换旧版", new SwitchOldVersionListener(this));
        this.headerLayout.setOnClickListener(new HeaderClickListener(this));
        this.brandNameText.setOnClickListener(new BrandTitleClickListener(this));
        this.brandLayout.setOnClickListener(new BrandClickListener(this));
        this.distanceText.setOnClickListener(new DistanceClickListener(this));
        this.distance5Text.setOnClickListener(new Distance5ClickListener(this));
        this.distance10Text.setOnClickListener(new Distance10ClickListener(this));
        this.distance15Text.setOnClickListener(new Distance15ClickListener(this));
        this.compareListView.setOnItemClickListener(new CompareItemClickListener(this));
        this.storeListView2.setOnItemClickListener(new StoreItemClickListener(this));
        this.storeListView.setOnItemClickListener(new OnlineMallItemClickListener(this));
        this.onlineMoreText.setOnClickListener(new OnlineMoreClickListener(this));
        this.moreStoreText.setOnClickListener(new MoreStoreClickListener(this));
        this.storeMoreImage.setOnClickListener(new StoreMoreImageClickListener(this));
        this.storeListView3.setOnItemClickListener(new StoreFallbackItemClickListener(this));
        this.relatedListView.setOnItemClickListener(new RelatedItemClickListener(this));
        this.priceCountLayout1.setOnClickListener(new PriceCountLayout1ClickListener(this));
        this.priceCountLayout3.setOnClickListener(new PriceCountLayout3ClickListener(this));
        this.alertLayout.setOnClickListener(new AlertLayoutClickListener(this));
        this.adContainer.setOnClickListener(new AdContainerClickListener(this));
        this.favoriteButton.setOnClickListener(new FavoriteClickListener(this));
        this.shareButton.setOnClickListener(new ShareClickListener(this));
        this.scanButton.setOnClickListener(new ScanClickListener(this));
        this.priceAlertButton.setOnClickListener(new PriceAlertClickListener(this));

        // The select-commodity fragment is attached up front into the overlay container with the
        // barcode under "barcode". onCompareResult later calls show on it when the error type is
        // "6".
        this.selectCommodityFragment = new SelectCommodityFragment();
        this.selectCommodityFragment.setHandler(this.resultHandler);
        Bundle bundle = new Bundle();
        bundle.putString("barcode", this.barcode);
        this.selectCommodityFragment.setArguments(bundle);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.compare_result_select_commodity_container, this.selectCommodityFragment);
        // commitAllowingStateLoss avoids the state-saved failure of a plain commit. Any other
        // exception is swallowed, which can leave the fragment unattached.
        try {
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }

        // The no-name fragment is also attached up front, but its argument key is "Barcode" with a
        // capital B, unlike the other fragment.
        this.noNameFragment = new CompareNoNameFragment();
        Bundle noNamebundle = new Bundle();
        noNamebundle.putString("Barcode", this.barcode);
        this.noNameFragment.setArguments(noNamebundle);
        FragmentManager noNamefragmentManager = this.getSupportFragmentManager();
        FragmentTransaction noNamefragmentTransaction = noNamefragmentManager.beginTransaction();
        noNamefragmentTransaction.replace(R.id.compare_result_no_name_container, this.noNameFragment);
        try {
            noNamefragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    /**
     * Reads every launch parameter. Absent string extras come back null, and the defaults are
     * RequireAction 3062, isFranchised false, isValidBarcode true and CompareResultFromType 1.
     */
    private void getIntentData() {
        Intent intent = this.getIntent();
        this.barcode = intent.getStringExtra("scan_result");
        this.rainbowResult = intent.getStringExtra("rainbow_result");
        this.barcodeFormat = intent.getStringExtra("result_type");
        // an 8-digit code without a reported format is treated as EAN-8
        if (this.barcodeFormat == null && StringUtils.isNotEmpty(this.barcode) && this.barcode.length() == 8) {
            this.barcodeFormat = "EAN-8";
        }
        this.barcodeInfoKey = intent.getStringExtra("barcodeInfokey");
        this.pkid = intent.getStringExtra("pkid_result");
        this.requireAction = intent.getIntExtra("RequireAction", 3062);
        this.isFranchised = intent.getBooleanExtra("isFranchised", false);
        this.isValidBarcode = intent.getBooleanExtra("isValidBarcode", true);
        this.barcodeBitmapPath = intent.getStringExtra("barcode_bitmap");
        this.compareResultFromType = intent.getIntExtra("CompareResultFromType", 1);
        this.recommendType = intent.getStringExtra("RecommendType");
        new StringBuilder("getIntentData, barcode=").append(this.barcode).append(", format=").append(this.barcodeFormat)
                .append(", barcodekey=").append(this.barcodeInfoKey).append(", pkid=").append(this.pkid)
                .append(", requireAction=").append(this.requireAction).append(", isFranchised=")
                .append(this.isFranchised).append("isValidBarcode=").append(this.isValidBarcode)
                .append(", barcodeImagePath=").append(this.barcodeBitmapPath);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();

        // The page view is tracked only when page statistics are enabled and the statistics pause
        // flag from the base class is off.
        if (UserSession.isPageStatisticsEnabled(context) && !this.isStatisticsPaused()) {
            WccApplication.trackPage("扫描比价-商品结果-新版", "searchprice");
        }
        // Only a logged-in user with sign reminders enabled triggers the empty handler message
        // 16720693.
        if(UserSession.isLoggedIn(context)) {
            if (UserSession.isSignRemindEnabled(context)) {
                AppUtils.sendEmptyMessage(this.resultHandler, 16720693);
            }
        }
    }

    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Bar heights are read on the first focus change because views have been laid out by then.
		// For example, a 1920px screen minus a 72px status bar, a 144px title bar and a 150px
		// bottom bar gives a maxBottom of 1554.
		if (firstWindowFocus) {
			this.firstWindowFocus = false;
			int statusBarHeight = AppUtils.getStatusBarHeight(context);
			int titleBarHeight = this.titleBar.getHeight();
			int bottomHeight = this.bottomBar.getHeight();
			int maxBottom = AppUtils.getScreenHeight(context) - (statusBarHeight + titleBarHeight + bottomHeight);
			this.dragView.setMaxBottom(maxBottom);
		}
		super.onWindowFocusChanged(hasFocus);
	}

    public final CompareResult getCompareResult() {
        return compareResult;
    }

	Bitmap arrowBitmap;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Stays false when the back press is handled here, so the default back handling does not
    	// run.
    	boolean keyDown = false;
        // First back press while the overlay is enabled and not yet shown: the overlay replaces
        // the content frame and the activity stays open.
        if(KeyEvent.KEYCODE_BACK == keyCode && this.overlayEnabled && !this.overlayShown) {
            this.overlayLayout.setVisibility(View.VISIBLE);
            this.contentFrame.setVisibility(View.GONE);
            this.overlayShown = true;
        } else if (KeyEvent.KEYCODE_BACK == keyCode && this.addMoreFragment != null){
            View view = this.addMoreFragment.getPopupView();
            if(view.isShown()) {
                view.setVisibility(View.GONE);
            }else {
            	keyDown = super.onKeyDown(keyCode, event);
            }
        } else {
        	keyDown = super.onKeyDown(keyCode, event);
        }
        return keyDown;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same hashCode key as the registration in onCreate, so the handler stops
        // receiving messages for this instance.
        AppUtils.getInstance(this.appContext).unregisterHandler(this.hashCode());
        if (this.commodityDataCache != null) {
            this.commodityDataCache.release();
        }
        // Dropping the reference lets the fly-animation bitmap be collected; startFlyAnimation
        // decodes it again if it is needed.
        this.arrowBitmap = null;
    }
    
    /**
     * Each call builds a new AddMoreFragment and replaces whatever is in the add-more container.
     * The reference is kept in addMoreFragment, which onKeyDown checks. errorNo is "255" from
     * onCreate or the result's error type from onCompareResult.
     */
    private void showAddMorePage(String errorNo) {
        this.contentFrame.setVisibility(View.GONE);
        this.addMoreContainer.setVisibility(View.VISIBLE);
        this.addMoreFragment = new AddMoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("barcode", this.barcode);
        bundle.putString("barcodeImagePath", this.barcodeBitmapPath);
        bundle.putString("errorNo", errorNo);
        // The add type 112 is passed on unchanged to the fragment together with the barcode, its
        // image path and the error number.
        bundle.putInt("addType", 112);
        this.addMoreFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.compare_result_add_more_container, this.addMoreFragment);
        try {
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when priceVote is null. A result code of "0" shows the vote toast and bumps the
     * matching local count: type 1 updates the cheap votes in priceCountText3, type 2 the fair
     * votes in priceCountText2, and type 3 the dear votes in shopCountText.
     */
    void onPriceVoteResult(int voteType, String resultCode, String message) {
        if (this.priceVote != null) {
            if ("0".equals(resultCode)) {
                WccAddPointsToast toast = new WccAddPointsToast(this.context, 1);
                switch (voteType) {
                    case 1:
                        toast.setImgIcon(R.drawable.compare_vote_cheap);
                        toast.show();
                        // counts already shown in units of ten thousand are not incremented
                        if (!this.priceVote.getCheapVotes().contains("万")) {
                            // For example, a cheap count of "41" becomes 42 and is shown as "42人";
                            // a non-numeric count is handled by DataConverter.parseInt.
                            int count = DataConverter.parseInt(this.priceVote.getCheapVotes()) + 1;
                            this.priceVote.setCheapVotes(String.valueOf(count));
                            this.priceCountText3.setText(this.priceVote.getCheapVotes() + "人");
                        }
                        break;
                    case 2:
                        toast.setImgIcon(R.drawable.compare_vote_fair);
                        toast.show();
                        if (!this.priceVote.getFairVotes().contains("万")) {
                            int count = DataConverter.parseInt(this.priceVote.getFairVotes()) + 1;
                            this.priceVote.setFairVotes(String.valueOf(count));
                            this.priceCountText2.setText(this.priceVote.getFairVotes() + "人");
                        }
                        break;
                    case 3:
                        toast.setImgIcon(R.drawable.compare_vote_dear);
                        toast.show();
                        if (!this.priceVote.getDearVotes().contains("万")) {
                            int count = DataConverter.parseInt(this.priceVote.getDearVotes()) + 1;
                            this.priceVote.setDearVotes(String.valueOf(count));
                            this.shopCountText.setText(this.priceVote.getDearVotes() + "人");
                        }
                        break;
                    default:
                        break;
                }
                // Set for any successful vote, even when the count was not bumped because it holds
                // 万 or the type was unknown.
                this.priceCountChanged = true;
            } else if (StringUtils.isNotEmpty(message)) {
                AppUtils.showToast(this.context, message);
            }
        }
    }

    /**
     * compareResult must already be set, since its franchiser id is read without a null check.
     * ActionId is added only when the commodity has a non-empty one.
     */
    void showCommodityDetail(String from) {
        Intent intent = new Intent(this.context, WccCommodityDetailActivity.class);
        intent.putExtra("barcode", this.barcode);
        intent.putExtra("pkid", this.pkid);
        intent.putExtra("FranchiserId", this.compareResult.getFranchiserId());
        intent.putExtra("isFranchised", this.isFranchised);
        intent.putExtra("From", from);
        if (this.commodityInfo != null) {
            String actionId = this.commodityInfo.getActionId();
            if (StringUtils.isNotEmpty(actionId)) {
                intent.putExtra("ActionId", actionId);
            }
        }
        this.startActivity(intent);
        // The detail view is tracked with the pkid as its label.
        StatisticsTracker.getInstance(this.context).trackEvent(this.context, "Show.Detail", "Barcode", this.pkid);
    }

    void requestCityStores(String cityId, String storePkid) {
        RequestParams para = new RequestParams();
        para.put("MapKey", this.mapKeyPrefix + "@20");
        para.put("Callback", this.resultHandler);
        para.put("DataType", Integer.valueOf(20));
        para.put("Pkid", storePkid);
        para.put("CityId", cityId);
        AppUtils.sendRequest(WccApplication.getInstance(), MessageConstant.RequireData, para);
    }

    /**
     * Records that the store list was requested and always returns true.
     */
    boolean markStoreListRequested() {
        this.storeListRequested = true;
        return true;
    }

    /**
     * Asks for prices near the last known location for this pkid.
     */
    void requestNearbyPrices() {
        RequestParams para = new RequestParams();
        para.put("MapKey", this.mapKeyPrefix + "22");
        para.put("Callback", this.resultHandler);
        para.put("DataType", Integer.valueOf(22));
        para.put("Pkid", this.pkid);
        Location location = AppUtils.getInstance(this.appContext).location;
        // With no location fix, Lat and Lng are simply left out and the request is still sent.
        if (location != null) {
            para.put("Lat", "" + location.getLatitude());
            para.put("Lng", "" + location.getLongitude());
        }
        AppUtils.sendRequest(WccApplication.getInstance(), MessageConstant.RequireData, para);
    }

    /**
     * campsType is chosen by the caller; the vote is keyed by this.pkid as Id and is answered
     * through resultHandler.
     */
    void votePrice(int campsType) {
        RequestParams para = new RequestParams();
        para.put("MapKey", this.mapKeyPrefix + "@price");
        para.put("Callback", this.resultHandler);
        para.put("DataType", Integer.valueOf(203));
        para.put("VoteType", Integer.valueOf(1));
        para.put("CampsType", Integer.valueOf(campsType));
        para.put("From", "11");
        para.put("Id", this.pkid);
        AppUtils.sendRequest(WccApplication.getInstance(), MessageConstant.RequireData, para);
    }

    // Moves an icon along a curve from the product image to the share button.
    void startFlyAnimation() {
        // The icon bitmap is decoded on the first call and reused after that until onDestroy
        // clears it.
        if (this.arrowBitmap == null) {
            this.arrowBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.compare_fly_icon);
        }
        float[] position = new float[2];
        ImageView flyView = new ImageView(this);
        flyView.setImageBitmap(this.arrowBitmap);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppUtils.dipToPx(this.appContext, 25.0F),
                AppUtils.dipToPx(this.appContext, 25.0F));
        // The icon view is added to contentFrame, so all coordinates below are made relative to
        // that frame's window position.
        this.contentFrame.addView(flyView, params);
        int[] frameLocation = new int[2];
        this.contentFrame.getLocationInWindow(frameLocation);
        int[] startLocation = new int[2];
        this.productImage.getLocationInWindow(startLocation);
        int[] endLocation = new int[2];
        this.shareButton.getLocationInWindow(endLocation);
        // Centres the icon on each view. For example, with the frame at (0, 100), a 180x180
        // product image at (20, 300) and a 50px icon, the start is 20 + 90 - 25 = 85 and 300 - 100
        // + 90 - 25 = 265.
        float startX = startLocation[0] - frameLocation[0] + this.productImage.getWidth() / 2.0F - this.arrowBitmap.getWidth() / 2.0F;
        float startY = startLocation[1] - frameLocation[1] + this.productImage.getHeight() / 2.0F - this.arrowBitmap.getHeight() / 2.0F;
        float endX = endLocation[0] - frameLocation[0] + this.shareButton.getWidth() / 2.0F - this.arrowBitmap.getWidth() / 2.0F;
        float endY = endLocation[1] - frameLocation[1] + this.shareButton.getHeight() / 2.0F - this.arrowBitmap.getHeight() / 2.0F;
        Path path = new Path();
        path.moveTo(startX, startY);
        // The control point sits at the horizontal midpoint and the starting height, so the icon
        // first moves sideways and then curves toward the share button.
        path.quadTo((startX + endX) / 2.0F, startY, endX, endY);
        PathMeasure measure = new PathMeasure(path, false);
        // Animates the distance along the path from 0 to its full length over 600 ms at constant
        // speed. The update listener turns each distance into a point in the shared position array
        // and moves flyView there.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, measure.getLength());
        animator.setDuration(600L);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new FlyAnimationUpdateListener(this, measure, position, flyView));
        animator.start();
        // The end listener gets the same flyView, so it can handle the temporary view once the
        // flight is over.
        animator.addListener(new FlyAnimationListener(this, flyView));
    }

    void openScanner() {
        try {
            Intent intent = new Intent(this.context, BarcodeScanActivity.class);
            // CLEAR_TOP reuses an existing scanner activity in the task. ACTIVITY_CLOSE is posted
            // after the start so other listeners can close their screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("ScanType", 0);
            this.startActivity(intent);
            AppUtils.getInstance(this.context).notifyMessage(MessageConstant.ACTIVITY_CLOSE);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            AppUtils.showToast(this.context, "警告!当前系统可用内存不足...无法打开摄像头!");
        }
    }

    void onCompareResult(CompareResult result) {
        // A null result closes the activity at once.
        if (result == null) {
            this.finish();
        } else {
            this.compareResult = result;
            // The pkid from the result replaces the one from the Intent, so detail, vote and map
            // calls use the server's id.
            this.pkid = this.compareResult.getPkid();
            this.barcodeErrorType = this.compareResult.getErrorType();
            new StringBuilder("barcodeErrorType:").append(this.barcodeErrorType);
            // An empty error type or "254" counts as a service failure, handled in the last
            // branch.
            if (StringUtils.isNotEmpty(this.barcodeErrorType) && !"254".equals(this.barcodeErrorType)) {
                // Error type "6" refreshes the history record and offers the candidate commodities
                // in the select-commodity fragment.
                if ("6".equals(this.barcodeErrorType)) {
                    AppUtils.getInstance(this.context).postMessage(MessageConstant.RefreshHisRecord, Boolean.valueOf(true));
                    this.selectCommodityFragment.setBarcode(this.barcode);
                    this.selectCommodityFragment.show(this.compareResult);
                } else {
                    // Error types "0", "2" and "4" show the product page. Any other type goes to
                    // the add-more page, for example "3" calls showAddMorePage("3").
                    if (!"0".equals(this.barcodeErrorType) && !"2".equals(this.barcodeErrorType)
                            && !"4".equals(this.barcodeErrorType)) {
                        // For "1" or "255", a non-empty commodity list is shown in the no-name
                        // fragment instead. The early return skips the title and bottom-bar setup
                        // below.
                        if ("1".equals(this.barcodeErrorType) || "255".equals(this.barcodeErrorType)) {
                            List<UploadCommodityInfo> uploadList = this.compareResult.getCommodities();
                            if (uploadList != null && uploadList.size() > 0) {
                                this.contentFrame.setVisibility(View.GONE);
                                this.addMoreFrame.setVisibility(View.VISIBLE);
                                this.noNameFragment.showResult(this.compareResult);
                                return;
                            }
                        }
                        this.showAddMorePage(this.barcodeErrorType);
                    } else {
                        this.showCommodityResult();
                    }
                    // Only the product-page types get the new title and the optional subtitle from
                    // UserSession.
                    if ("0".equals(this.barcodeErrorType) || "2".equals(this.barcodeErrorType)
                            || "4".equals(this.barcodeErrorType)) {
                        this.titleBar.setTitle("商品结果");
                        String subTitle = UserSession.getSubTitle(this.context);
                        if (StringUtils.isNotEmpty(subTitle)) {
                            this.titleBar.setSubTitle(subTitle);
                        }
                        // Franchised commodities hide both the bottom action bar and the ad
                        // container.
                        if (!this.isFranchised) {
                            this.bottomBar.setVisibility(View.VISIBLE);
                            this.adContainer.setVisibility(View.VISIBLE);
                        } else {
                            this.bottomBar.setVisibility(View.GONE);
                            this.adContainer.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                AppUtils.showToast(this.context, "网络服务异常, 获取信息失败!");
                this.finish();
            }
        }
    }

    /**
     * Fills the product page from compareResult and reveals the content frame as its last step.
     * The commodity from getCommodity is read before it is checked, so it must be present here.
     */
    private void showCommodityResult() {
        this.commodityInfo = this.compareResult.getCommodity();
        this.commodityName = this.commodityInfo.getName();
        if (this.commodityInfo != null) {
            this.productNameText.setText(this.commodityName);
            new StringBuilder("imageUrl:").append(this.commodityInfo.getImageUrl());
            if (StringUtils.isNotEmpty(this.commodityInfo.getImageUrl())) {
                Glide.with(this.appContext).asBitmap().load(this.commodityInfo.getImageUrl()).into(new CommodityImageTarget(this));
            }
        }
        // A missing or bad score becomes 0.0 stars.
        double rating = DataConverter.parseDouble(this.commodityInfo.getScoreIndex(), 0.0);
        this.ratingBar.setRating((float) rating);
        String commentCount = this.commodityInfo.getCommentsNum();
        if (StringUtils.isNotEmpty(commentCount)) {
            int count = DataConverter.parseInt(commentCount);
            // For example, 12000 comments are shown as "(9999+)" and 87 comments as "(87)"; an
            // empty count leaves the text unchanged.
            if (count > 9999) {
                this.ratingCountText.setText("(9999+)");
            } else {
                this.ratingCountText.setText("(" + count + ")");
            }
        }
        this.topicInfo = this.compareResult.getTopicInfo();
        this.registrationInfo = this.compareResult.getRegistrationInfo();
        // Registration info takes precedence over topic info. Topic info is used only when there
        // is no registration info, even if the registration title is empty.
        if (this.registrationInfo != null) {
            String title = this.registrationInfo.getTitle();
            if (StringUtils.isNotEmpty(title)) {
                this.brandText.setText(title);
                this.brandImage.setImageResource(R.drawable.compare_brand_icon);
            }
        } else if (this.topicInfo != null) {
            String title = this.topicInfo.getTitle();
            if (StringUtils.isNotEmpty(title)) {
                this.brandText.setText(title);
                this.brandImage.setImageResource(R.drawable.compare_brand_icon);
            }
        }
        List<CommodityTag> tags = this.compareResult.getTags();
        // The tag row is cleared only when new tags arrive. Tags with no name are skipped.
        if (tags != null && tags.size() > 0) {
            this.tagContainer.removeAllViews();
            for (int i = 0; i < tags.size(); i++) {
                CommodityTag tag = tags.get(i);
                if (tag != null && StringUtils.isNotEmpty(tag.getName())) {
                    TextView tagView = new TextView(this.appContext);
                    tagView.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The right margin is 10 raw pixels, not dp.
                    params.rightMargin = 10;
                    tagView.setLayoutParams(params);
                    tagView.setText(tag.getName());
                    tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0F);
                    String tagType = tag.getType();
                    // Tag types "0" to "3" each get their own text colour on the shared
                    // background; any other type keeps the TextView defaults.
                    if ("0".equals(tagType)) {
                        tagView.setBackgroundResource(R.drawable.compare_tag_bg);
                        tagView.setTextColor(this.getResources().getColor(R.color.compare_tag_text0));
                    } else if ("1".equals(tagType)) {
                        tagView.setBackgroundResource(R.drawable.compare_tag_bg);
                        tagView.setTextColor(this.getResources().getColor(R.color.compare_tag_text1));
                    } else if ("2".equals(tagType)) {
                        tagView.setBackgroundResource(R.drawable.compare_tag_bg);
                        tagView.setTextColor(this.getResources().getColor(R.color.compare_tag_text2));
                    } else if ("3".equals(tagType)) {
                        tagView.setBackgroundResource(R.drawable.compare_tag_bg);
                        tagView.setTextColor(this.getResources().getColor(R.color.compare_tag_text3));
                    }
                    // A tag becomes clickable only when it has a link URL.
                    if (StringUtils.isNotEmpty(tag.getLinkUrl())) {
                        tagView.setOnClickListener(new TagClickListener(this, tag));
                    }
                    this.tagContainer.addView(tagView);
                }
            }
        }
        // Each list section below shows at most this many rows; longer lists are cut with subList,
        // which is a view backed by the original list.
        int displayCount = this.compareResult.getDefaultNum();
        this.compareList = this.compareResult.getCompareList();
        this.mallGroupList = this.compareResult.getNearbyStores();
        if (this.compareList != null && this.compareList.size() > 0) {
            this.compareAdapter.setData(this.compareList);
            this.compareAdapter.notifyDataSetChanged();
            this.compareInfoLayout.setVisibility(View.VISIBLE);
        }
        if (this.mallGroupList != null && this.mallGroupList.size() > 0) {
            this.nearbyStoreList5 = new ArrayList<>();
            this.nearbyStoreList10 = new ArrayList<>();
            for (int i = 0; i < this.mallGroupList.size(); i++) {
                MallGroupInfo info = this.mallGroupList.get(i);
                if (info != null) {
                    float distance = DataConverter.parseFloat(info.getDistance());
                    // A store within 5 km lands in both lists; for example, one at 3 km is added
                    // to nearbyStoreList5 and nearbyStoreList10.
                    if (distance <= 5.0F) {
                        this.nearbyStoreList5.add(info);
                    }
                    if (distance <= 10.0F) {
                        this.nearbyStoreList10.add(info);
                    }
                    // pick the smallest radius that contains any store
                    this.distance5Text.setSelected(false);
                    this.distance10Text.setSelected(false);
                    this.distance15Text.setSelected(false);
                    // The radius is re-picked after each store, so the final pick reflects every
                    // store seen. For example, with stores at 7 and 12 km, the 5 km list is empty
                    // and the 10 km list holds one store, so the radius is 10 and the title reads
                    // "共1家".
                    if (this.nearbyStoreList5.size() > 0) {
                        this.nearbyRadius = 5;
                        this.distance5Text.setSelected(true);
                        this.nearbyStoreList = this.nearbyStoreList5;
                    } else if (this.nearbyStoreList10.size() > 0) {
                        this.nearbyRadius = 10;
                        this.distance10Text.setSelected(true);
                        this.nearbyStoreList = this.nearbyStoreList10;
                    } else {
                        // When no store is within 10 km, the 15 km choice shows the whole
                        // unfiltered list.
                        this.nearbyRadius = 15;
                        this.distance15Text.setSelected(true);
                        this.nearbyStoreList = this.mallGroupList;
                    }
                    if (this.nearbyStoreList != null && this.nearbyStoreList.size() > 0) {
                        this.storeCountText.setText("实体超市  共" + this.nearbyStoreList.size() + "家");
                        // For example, 8 stores with a default count of 3 show the first 3; the
                        // header still gives the total of 8.
                        if (this.nearbyStoreList.size() > displayCount) {
                            this.storeAdapter.setData(this.nearbyStoreList.subList(0, displayCount));
                        } else {
                            this.storeAdapter.setData(this.nearbyStoreList);
                        }
                    }
                    this.distanceText.setText(this.nearbyRadius + "公里内");
                }
            }
            this.storeAdapter.notifyDataSetChanged();
            // With nearby stores present, the fallback list view is hidden.
            this.storeListView3.setVisibility(View.GONE);
        } else {
            // Without nearby stores, the generic store list is shown in storeListView3 and the
            // radius controls, arrow and divider are hidden.
            this.storeListFallback = this.compareResult.getMalls();
            if (this.storeListFallback != null && this.storeListFallback.size() > 0) {
                if (displayCount < this.storeListFallback.size()) {
                    this.onlineAdapter.setData(this.storeListFallback.subList(0, displayCount));
                    this.moreStoreText.setVisibility(View.VISIBLE);
                } else {
                    this.onlineAdapter.setData(this.storeListFallback);
                }
                this.onlineAdapter.notifyDataSetChanged();
                this.storeCountText.setText("实体超市  共" + this.storeListFallback.size() + "家");
            }
            this.storeMoreImage.setVisibility(View.GONE);
            this.storeListView2.setVisibility(View.GONE);
            this.distanceText.setVisibility(View.GONE);
            this.storeDivider.setVisibility(View.GONE);
        }
        // The whole physical-store group is hidden only when both the nearby and the fallback
        // lists are missing or empty.
        if ((this.storeListFallback == null || this.storeListFallback.size() <= 0)
                && (this.mallGroupList == null || this.mallGroupList.size() <= 0)) {
            this.compareGroupLayout.setVisibility(View.GONE);
        }
        this.onlineMallList = this.compareResult.getOnlineMalls();
        if (this.onlineMallList != null && this.onlineMallList.size() > 0) {
            // The "more" link appears only when the online malls exceed the display count.
            if (displayCount < this.onlineMallList.size()) {
                this.onlineMallAdapter.setData(this.onlineMallList.subList(0, displayCount));
                this.onlineMoreText.setVisibility(View.VISIBLE);
            } else {
                this.onlineMallAdapter.setData(this.onlineMallList);
            }
            this.onlineMallAdapter.notifyDataSetChanged();
            this.onlineMallCountText.setText("网上商城  共" + this.onlineMallList.size() + "家");
        } else {
            this.onlineMallLayout.setVisibility(View.GONE);
        }
        // The empty-state block appears only when all three store sources are missing or empty.
        if ((this.storeListFallback == null || this.storeListFallback.size() <= 0)
                && (this.mallGroupList == null || this.mallGroupList.size() <= 0)
                && (this.onlineMallList == null || this.onlineMallList.size() <= 0)) {
            this.emptyStateLayout.setVisibility(View.VISIBLE);
        }
        this.relatedList = this.compareResult.getRelatedList();
        if (this.relatedList != null && this.relatedList.size() > 0) {
            this.onlineListContainer.setVisibility(View.VISIBLE);
            this.relatedAdapter.setData(this.relatedList);
            this.relatedAdapter.notifyDataSetChanged();
        } else {
            this.onlineListContainer.setVisibility(View.GONE);
        }
        if (StringUtils.isNotEmpty(this.compareResult.getStatement())) {
            this.descriptionText.setText(this.compareResult.getStatement());
            this.descriptionText.setVisibility(View.VISIBLE);
        } else {
            this.descriptionText.setVisibility(View.GONE);
        }
        this.priceVote = this.compareResult.getPriceVote();
        // The price-vote block is kept only when vote data exists and at least one of the four
        // lists has entries. A vote without a title hides just the title row.
        if (this.priceVote != null && (this.storeListFallback != null && this.storeListFallback.size() > 0
                || this.mallGroupList != null && this.mallGroupList.size() > 0
                || this.onlineMallList != null && this.onlineMallList.size() > 0
                || this.relatedList != null && this.relatedList.size() > 0)) {
            if (StringUtils.isNotEmpty(this.priceVote.getTitle())) {
                this.priceCountText1.setText(this.priceVote.getTitle());
            } else {
                this.priceCountLayout2.setVisibility(View.GONE);
            }
            this.priceCountText2.setText(this.priceVote.getFairVotes() + "人");
            this.shopCountText.setText(this.priceVote.getDearVotes() + "人");
            this.priceCountText3.setText(this.priceVote.getCheapVotes() + "人");
        } else {
            this.priceCountLayout.setVisibility(View.GONE);
        }
        if (StringUtils.isNotEmpty(this.compareResult.getWebUrl())) {
            this.webView.loadUrl(this.compareResult.getWebUrl());
            this.webView.setVisibility(View.VISIBLE);
        }
        // The drag view is shown only when its flag is "1" and an image URL is given.
        if ("1".equals(this.compareResult.getDragFlag()) && StringUtils.isNotEmpty(this.compareResult.getDragImageUrl())) {
            this.dragView.setVisibility(View.VISIBLE);
            Glide.with(this.appContext).load(this.compareResult.getDragImageUrl()).into(this.dragImage);
            this.dragView.setOnClickListener(new DragViewClickListener(this));
        }
        int points = DataConverter.parseInt(this.compareResult.getEarnPoints());
        String message = this.compareResult.getMessage();
        long popupDelay;
        // When points or a message toast is shown, the popup waits 2000 ms so it does not cover
        // the toast; otherwise it is posted with no delay.
        if (points > 0) {
            WccAddPointsToast toast = new WccAddPointsToast(this.context, points);
            toast.setTitleVisible(true);
            toast.setImgIcon(R.drawable.compare_score_icon);
            toast.show();
            popupDelay = 2000L;
        } else if (StringUtils.isNotEmpty(message)) {
            AppUtils.showToast(this.context, message);
            popupDelay = 2000L;
        } else {
            popupDelay = 0L;
        }
        // The popup is built only when its flag is "1", a URL exists and the popup count is
        // positive. It is then shown later through handler message 101.
        if ("1".equals(this.compareResult.getPopupFlag()) && StringUtils.isNotEmpty(this.compareResult.getPopupUrl())
                && this.compareResult.getPopupTimes() > 0) {
            CompareResult popupResult = this.compareResult;
            View popupView = LayoutInflater.from(this.appContext).inflate(R.layout.compare_result_popup, null);
            WccWebView popupWebView = (WccWebView) popupView.findViewById(R.id.compare_result_popup_webview);
            // setDisplayZoomControls exists only from API level 11 on.
            if (Build.VERSION.SDK_INT >= 11) {
                popupWebView.getSettings().setDisplayZoomControls(false);
            }
            popupWebView.setOnLongClickListener(new WebViewLongClickListener(this));
            WccImageView closeImage = (WccImageView) popupView.findViewById(R.id.compare_result_popup_close);
            popupWebView.loadUrl(popupResult.getPopupUrl());
            int screenWidth = AppUtils.getScreenWidth(this.context);
            // Width is the screen minus 24dp. For example, 1080px at 480dpi gives 1080 - 72 =
            // 1008, height 1008 * 420 / 660 = 641 and popupOffsetX (1080 - 1008) / 2 = 36.
            int popupWidth = (int) (screenWidth - AppUtils.getDensityDpi() * 24 / 160.0);
            int popupHeight = popupWidth * 420 / 660;
            this.popupWindow = new PopupWindow(popupView, popupWidth, popupHeight, true);
            this.popupWindow.setTouchable(true);
            this.popupWindow.setTouchInterceptor(new PopupTouchInterceptor(this));
            this.popupWindow.setOnDismissListener(new PopupDismissListener(this));
            // A background drawable is set so the popup can react to touches outside it and be
            // dismissed.
            this.popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.transparent));
            closeImage.setOnClickListener(new PopupCloseClickListener(this));
            this.popupOffsetX = (screenWidth - popupWidth) / 2;
            AppUtils.sendDelayedMessage(this.resultHandler, 101, popupDelay);
        }
        // The badge reuses the comment count. For example, 1200 shows "999+" and 35 shows "35"; an
        // empty count or "0" leaves the badge as it was.
        String badgeCount = this.commodityInfo.getCommentsNum();
        if (StringUtils.isNotEmpty(badgeCount) && !"0".equals(badgeCount)) {
            int count = Integer.parseInt(badgeCount);
            if (count > 999) {
                this.badgeText.setText("999+");
            } else {
                this.badgeText.setText(String.valueOf(count));
            }
            this.badgeText.setVisibility(View.VISIBLE);
        }
        // The shop-count label on the drag view is coloured by the highlight flag and hidden when
        // there is no text.
        if (StringUtils.isNotEmpty(this.compareResult.getShopCountText())) {
            if (this.compareResult.isHighlighted()) {
                this.dragShopCountText.setTextColor(this.context.getResources().getColor(R.color.compare_shopcount_highlight));
            } else {
                this.dragShopCountText.setTextColor(this.context.getResources().getColor(R.color.compare_shopcount_normal));
            }
            this.dragShopCountText.setText(this.compareResult.getShopCountText());
            this.dragShopCountText.setVisibility(View.VISIBLE);
        } else {
            this.dragShopCountText.setVisibility(View.GONE);
        }
        this.contentFrame.setVisibility(View.VISIBLE);
    }

    void showStoresMap(NearbysInfo mapData) {
        try {
            // A null mapData does nothing. Without a location fix the map is not opened and a
            // toast explains why.
            if (mapData != null) {
                if (AppUtils.getInstance(this.context).location != null) {
                    Intent intent = new Intent(this.appContext, WccStoresMapActivity.class);
                    intent.putExtra("map_title", "周边价格");
                    intent.putExtra("commodity_name", this.commodityName);
                    intent.putExtra("pk_id", this.pkid);
                    intent.putExtra("barcode_info", this.barcodeInfoKey);
                    intent.putExtra("img_url", this.commodityInfo.getImageUrl());
                    intent.putExtra("FromLifestyle", true);
                    // The store list is copied into an ArrayList because
                    // putParcelableArrayListExtra takes that type.
                    intent.putParcelableArrayListExtra("map_data", new ArrayList<>(mapData.getDatas()));
                    this.startActivity(intent);
                } else {
                    AppUtils.showToast(this.context, "定位失败, 暂不能获取周边价格信息!");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Lets the handler and listeners show or hide the select-commodity overlay without touching
     * the view field directly.
     */
    void setOverlayVisible(boolean visible) {
        if (visible) {
            this.overlayLayout.setVisibility(View.VISIBLE);
        } else {
            this.overlayLayout.setVisibility(View.GONE);
        }
    }
}
