/*
 * Shows one purchasable item: it wraps the PearlBaseInfo from the intent or saved state in a
 * PurchasAble, asks the application handler for its live inventory with data type 132, and redraws
 * price, stock, fare, category, store and buy or seckill controls when the reply reaches this
 * activity's Handler. brand_type is first taken from the base info and then from each reply, and
 * it decides which sections show, which report tags are sent and which order type is used. Follow
 * and unfollow replies (193 and 194), dialog show and close requests, and image refreshes come
 * back through the same Handler. A second item can be shown in place through onNewIntent, and back
 * returns to the first item before the screen can close.
 */
package com.cydalia.brand;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.animation.ParabolicMoveable;
import com.cydalia.compare.CommentsActivity;
import com.cydalia.compare.MallsExpandableListActivity;
import com.cydalia.datacenter.CommentsInfo;
import com.cydalia.datacenter.CouponInfo;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.RemoteServer;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.franchiser.CouponDetailsActivity;
import com.cydalia.franchiser.ExpandableStoresActivity;
import com.cydalia.franchiser.FranchiserHomeActivity;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.listener.OnRushTimerChangeListener;
import com.cydalia.shopping.CommonShoppingOrderConfirmActivity;
import com.cydalia.shopping.FareInfo;
import com.cydalia.shopping.Inventory;
import com.cydalia.shopping.PurchasAble;
import com.cydalia.shopping.ShoppingExpandableListActivity;
import com.cydalia.shopping.TradeRecordActivity;
import com.cydalia.shoppingguide.GuideCouponsListActivity;
import com.cydalia.user.GetPointsActivity;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;
import com.cydalia.util.WaterMarkView;
import com.cydalia.util.WccAlertDialogBuilder;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccBannerBar.BannerBarCallback;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccRemarkButton;
import com.cydalia.util.WccScreenShots;
import com.cydalia.util.WccShoppingCartView;
import com.cydalia.util.WccSpanUtil;
import com.cydalia.util.WccTitleBar;
import com.cydalia.wxapi.WXShare;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/*
 * 直销页面 品牌商   速购商 
 */

public class PurchasableDetailActivity extends WccActivity {

    private static final String TAG = "PurchasableDetailActivity";
    /**
     * Request code used when the brand row opens the franchiser home screen with
     * startActivityForResult.
     */
    private static final int RequestCode = 103;

    /**
     * Alias of the activity, so anonymous listeners and dialog callbacks can pass a Context
     * without qualifying this.
     */
    private Context context = this;
    private ImagesNotifyer imagesNotifyer;
    private Handler handler;
    private ProgressDialog pDialog;
    private String key = "";

    private WccImageView jellyImageView;

    /**
     * Item currently shown; replaced by onNewIntent and restored from firstPearlBaseInfo when back
     * leaves a secondary item.
     */
    private PearlBaseInfo pearlBaseInfo;
    /**
     * Read only by the stores icon for the PEARL type, which opens the store list only when this
     * is non-null; released and cleared in onDestroy.
     */
    private PearlDetailInfo pearlDetailInfo;
    /**
     * Item being shown and bought. setData builds a new one from the base info, and the 132 reply
     * replaces it with the server's object. Listeners read its ids and current inventory, so most
     * of them expect it to be non-null.
     */
    private PurchasAble purchaseInfo;
    /**
     * Item the screen was first opened with, set once in getData; setData is called with it again
     * whenever back or an off-shelf reply leaves a secondary item.
     */
    private PearlBaseInfo firstPearlBaseInfo;

    /**
     * Blocks a second share dialog. It is cleared when the dialog is built and set again by
     * onResume, by the back key inside the dialog and by message 16720682.
     */
    private boolean isShareable = true;
    /**
     * Set after the order confirmation screen starts and cleared when the special-sale web page
     * opens; onResume consumes it to request the inventory again with both selection positions
     * reset.
     */
    private boolean needRefresh = false;

    /**
     * Rush state of the last rendered reply; the timer callbacks pass it to the countdown views.
     */
    private boolean isRushable = false;
    /**
     * Last non-negative reserve taken by checkRemain. It keeps its old value when the item is not
     * buyable or the reserve is negative, and every buy and seckill label update reads it for the
     * sold-out rule.
     */
    private int remainInt = 0;
    /**
     * False while an item delivered by onNewIntent is shown; back and an off-shelf reply then
     * restore the first item instead of closing.
     */
    private boolean isFirstShow = true;
    /**
     * True when the reply carries an effective special URL. Buying then opens that URL in a web
     * view instead of the order screen, and stock never marks the buttons sold out.
     */
    private boolean isOtherSale = false;
    
    /**
     * Forwarded with every inventory request as "fromOrder".
     */
    private boolean isFromOrder = false;
    /**
     * Hides the compare icon, but only while the first item is shown.
     */
    private boolean hideCompare = false;
    /**
     * Keeps the bottom buy bar hidden even when the item is buyable.
     */
    private boolean hideBottomBar = false;

    /**
     * Source tag forwarded with inventory requests; getData sets it to "3" when the intent has
     * none.
     */
    private String from;
    private String cityId;
    /**
     * Store name from the intent. getChoicedStorePosition turns it into listStoresCurPos by exact
     * match against the store keys.
     */
    private String storeNameChoiced = "";
    private int brand_type;
    /**
     * Selected index in catesArray, passed to the category dialog as the checked item. onResume
     * resets it to 0 before asking for fresh data.
     */
    private int listCatesCurPos = 0;
    /**
     * Selected index in both storesArray and storesKey, which must stay index-aligned; it is reset
     * to 0 in the same way.
     */
    private int listStoresCurPos = 0;

    /**
     * Coupon of the last reply; the coupon button reads its ID, and franchiser items prefix its
     * name to the item name.
     */
    private CouponInfo coupon;
    /**
     * Type of the last non-null coupon. Only GuideCoupon and GuideBrandCoupon show the coupon
     * button, and a reply without a coupon leaves the previous value.
     */
    private int couponType = 0;
    /**
     * Special entrance: back opens the brand row instead of finishing, and the brand row finishes
     * this screen after opening the franchiser home.
     */
    private boolean isSpecialEntrance = false;

    private AlertDialog dialogShare;
    private AlertDialog dialogStoreChoice;
    private AlertDialog dialogCate1;
    private AlertDialog dialogCate2;

    private WccTitleBar titleBar;
    private WccImageView imgShare;
    private WccImageView imgFocus;
    private WccImageView imgStores;
    private WccImageView imgCompare;
    private WccBannerBar bannerBar;
    private WccShoppingCartView shoppingCart;

    private WaterMarkView waterMarkView;
    private TextView tvName;
    private TextView tvLowPriceTitle;
    private TextView tvHighPriceTitle;
    private TextView tvLowPrice;
    private TextView tvHighPrice;
    private TextView tvSoldNum;
    private TextView tvRemainNum;
    private TextView tvCate;
    private TextView tvCarriagePoint;
    private TextView tvCityName;
    private TextView tvStore;
    private TextView tvCommentsNum;
    private TextView tvCount;
    private TextView tvOtherSaleRecommend;
    private TextView tvOtherSaleRecommentTitle;
    private TextView tvImgBottom;

    private LinearLayout lLContent;
    private LinearLayout lLLowPrice;
    private LinearLayout lLHighPrice;
    private LinearLayout lLRemainNum;
    private LinearLayout lLSoldNum;
    private LinearLayout lLGoodsCate;
    private LinearLayout lLStoreChoices;
    private LinearLayout lLDetailInfo;
    private LinearLayout lLComments;
    private LinearLayout lLTradeRecord;
    private LinearLayout lLStatement;
    private LinearLayout lLBrand;
    private LinearLayout lLChoiceCatses;
    private LinearLayout lLChoiceStores;
    private LinearLayout lLCount;
    private LinearLayout lLOwnSale;
    private LinearLayout lLCarriage;

    private View layoutBottom;
    private View lLEditerRecommend;
    private ViewGroup lLBuyAndShopping;

    private Button btnGetPoints;
    private Button btnAddToShoppingCart;
    private Button btnBuy;
    private Button btnGetCoupons;

    private WccRemarkButton remarkButton;
    private ScrollView scrollView;

    /**
     * Labels for the category dialog: cate keys for PEARL and franchiser items, styles of the
     * current inventory for mall items.
     */
    private String[] catesArray;
    /**
     * Store names shown in the store dialog; the index picked there selects the entry at the same
     * position in storesKey.
     */
    private String[] storesArray;
    /**
     * Keys parallel to storesArray; the selected key becomes both the store text and the current
     * inventory.
     */
    private String[] storesKey;
    /**
     * Mode for updateShoppingCartViews that recomputes button visibility as well as the enabled
     * state.
     */
    private static final int UpdateTextAndVisible = 101;
    /**
     * Mode for updateShoppingCartViews that only refreshes the add-to-cart text and enabled state;
     * onResume uses it because the cart may have changed on another screen.
     */
    private static final int UpdateOnlyText = 102;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViews must run before setListeners, because listeners attach to the fields it fills.
        // The Handler must exist before getData, because getData leads through setData to
        // getBuyableInventory, which sends the handler as the reply callback.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.purchasabledetail);

        key = this.hashCode() + "";
        imagesNotifyer = new ImagesNotifyer();

        findViews();
        setListeners();

        // Cancelling the progress dialog also cancels every request under this key and closes the
        // screen, so the user can back out of a slow load.
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("正在获取信息...");
        pDialog.setCancelable(true);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface arg0) {
                HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
                finish();
            }
        });

        // Created on the main thread in onCreate, so data replies and posted Runnables run here
        // and may touch views directly.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);

                try {
                    switch (msg.what) {

                        case MessageConstant.SHOW_DIALOG:

                            if (pDialog != null) {
                                // A show request with arg1 121 is ignored, and the close branch
                                // ignores 121 as well. Follow requests (193, 194) get the shorter
                                // "requesting" text; every other request gets the loading text.
                                if (121 != msg.arg1) {
                                    if (193 == msg.arg1 || 194 == msg.arg1) {
                                        pDialog.setMessage("正在请求..");
                                    } else {
                                        pDialog.setMessage("正在获取信息...");
                                    }

                                    pDialog.show();
                                }
                            }
                            break;

                        case MessageConstant.CLOSE_DIALOG:

                            if (pDialog != null) {
                                // Dismisses only a showing dialog, so a close without a matching
                                // show is harmless.
                                if (pDialog.isShowing() && 121 != msg.arg1) {
                                    pDialog.dismiss();
                                }
                            }
                            break;

                        case MessageConstant.ACTIVITY_CLOSE:

                            finish();

                            break;

                        case MessageConstant.ImageChanged:

                            // The image key is forwarded to ImagesNotifyer, which refreshes the
                            // views bound to that image.
                            String imgKey = (String) msg.obj;
                            imagesNotifyer.UpdateView(imgKey);
                            break;

                        case MessageConstant.SearchFinished:

                            int action = msg.arg1;

                            // Inventory reply for data type 132. It replaces purchaseInfo
                            // wholesale, so edits to the old object, such as the chosen count, do
                            // not carry over. For PEARL replies the follow icon shows only when
                            // the screen's brand_type is also PEARL and reflects the follow state
                            // only for a logged-in user; then a type-1 store list is requested for
                            // pearlId3 before the view is redrawn.
                            if (action == 132) {

                                purchaseInfo = (PurchasAble) msg.obj;
                                if (WccBrandItem.BrandType.PEARL == purchaseInfo.getBrandType()) {

                                    if (WccBrandItem.BrandType.PEARL == brand_type) {
                                        if (WccConfigure.getIsUserLogin(context)) {
                                            imgFocus.setSelected(purchaseInfo.isFollowed());
                                        } else {
                                            imgFocus.setSelected(false);
                                        }
                                        imgFocus.setVisibility(View.VISIBLE);
                                    } else {
                                        imgFocus.setVisibility(View.GONE);
                                    }

                                    getPearlSuppliers(1, purchaseInfo.getPearlId3());
                                }

                                updatePurchaseView(purchaseInfo);

                            } else if (action == 193) {

                                String[] result = (String[]) msg.obj;
                                if (result != null && result.length == 2) {
                                    if ("254".equals(result[0])) {
                                        HardWare.ToastShort(context, "网络服务异常,操作失败!");
                                    } else if ("100".equals(result[0])) {
                                        MainActivity.loginException(context);
                                    } else {
                                        if ("1".equals(result[0])) {
                                            if (purchaseInfo != null) {
                                                purchaseInfo.setIsFollowed(true);
                                                imgFocus.setSelected(true);
                                                HardWare.ToastShort(context, "您已经收藏了该商品!");
                                            }
                                        } else if ("0".equals(result[0])) {

                                            if (purchaseInfo != null) {
                                                purchaseInfo.setIsFollowed(true);
                                                imgFocus.setSelected(true);
                                                HardWare.ToastShort(context, "添加收藏成功!");
                                            }
                                        } else {
                                            if (Validator.isEffective(result[1])) {
                                                HardWare.ToastShort(context, result[1]);
                                            }
                                        }
                                    }
                                } else {
                                    HardWare.ToastShort(context, "网络服务异常,操作失败!");
                                }

                            } else if (action == 194) {

                                String[] strArray = (String[]) msg.obj;
                                if (strArray != null && strArray.length == 3) {

                                    if ("254".equals(strArray[0])) {
                                        HardWare.ToastShort(context, "网络服务异常,操作失败!");
                                    } else if ("100".equals(strArray[0])) {
                                        MainActivity.loginException(context);
                                    } else {

                                        if ("1".equals(strArray[0])) {
                                            if (purchaseInfo != null) {
                                                purchaseInfo.setIsFollowed(false);
                                                imgFocus.setSelected(false);
                                                HardWare.ToastShort(context, "您已经取消收藏了!");
                                            }

                                        } else if ("0".equals(strArray[0])) {
                                            if (purchaseInfo != null) {
                                                purchaseInfo.setIsFollowed(false);
                                                imgFocus.setSelected(false);
                                                HardWare.ToastShort(context, "取消收藏成功!");
                                            }

                                        } else {
                                            if (Validator.isEffective(strArray[1])) {
                                                HardWare.ToastShort(context, strArray[1]);
                                            }
                                        }
                                    }
                                } else {
                                    HardWare.ToastShort(context, "网络服务异常,操作失败!");
                                }
                            }

                            break;

                        // The only effect of this message is to allow sharing again.
                        case 16720682:

                            isShareable = true;

                            break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Registered under the instance hash code; onDestroy unregisters with the same value.
        HardWare.getInstance(context).RegisterHandler(handler, this.hashCode());

        getData(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Sharing is allowed again on every resume, so a share dialog left by leaving the screen
        // does not block the icon.
        super.onResume();
        isShareable = true;

        if (pearlBaseInfo != null) {
            // For rushable items, an elapsed value above 55000 from
            // HardWare.resetScreenOffElapseTime forces a reload, so countdowns and stock are
            // fetched again.
            if (pearlBaseInfo.isRushable()) {
                long time = HardWare.resetScreenOffElapseTime();
                if (time > 55000) {
                    needRefresh = true;
                }
            }
        }

        if (needRefresh) {
            needRefresh = false;

            // Both positions return to 0 because the fresh reply may carry different category and
            // store lists.
            listCatesCurPos = 0;
            listStoresCurPos = 0;

            getBuyableInventory(purchaseInfo);
        }

        // Text-only refresh: the item may have been added to or removed from the cart elsewhere,
        // so the enabled state of add-to-cart is recomputed while visibility is kept.
        if (pearlBaseInfo != null) {
            updateShoppingCartViews(pearlBaseInfo.isBuyable(), pearlBaseInfo.isRushable(), UpdateOnlyText);
        }

        updateShoppingCartNum();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        // Marks the screen as showing a secondary item, so back goes to firstPearlBaseInfo. A
        // missing extra sets pearlBaseInfo to null; setData ignores null, so the old item stays on
        // screen but is still treated as secondary.
        isFirstShow = false;

        pearlBaseInfo = intent.getParcelableExtra("pearlbase_info");

        setData(pearlBaseInfo);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Only the current item is saved; getData reads it back under "goodsInfo" and skips the
        // intent branch that sets cityId and the hide flags.
        outState.putParcelable("goodsInfo", pearlBaseInfo);
    }

    private void findViews() {

        titleBar = (WccTitleBar) findViewById(R.id.titlebar);

        jellyImageView = (WccImageView) findViewById(R.id.btn_imganim);

        btnBuy = (Button) findViewById(R.id.btn_buy);

        btnGetCoupons = (Button) findViewById(R.id.btn_getcoupons);

        btnAddToShoppingCart = (Button) findViewById(R.id.btn_addtoshoppingcart);

        btnGetPoints = (Button) findViewById(R.id.btn_getpoint);

        shoppingCart = (WccShoppingCartView) findViewById(R.id.wccshoppingcart);
        shoppingCart.setImageResource(R.drawable.btn_openshoppingcart);

        scrollView = (ScrollView) findViewById(R.id.scrollview);

        imgShare = (WccImageView) findViewById(R.id.img_share);
        imgFocus = (WccImageView) findViewById(R.id.img_focus);
        imgStores = (WccImageView) findViewById(R.id.img_stores);
        imgCompare = (WccImageView) findViewById(R.id.img_compare);

        tvName = (TextView) findViewById(R.id.tv_goods_name);
        // End ellipsizing of the name is skipped when Build.MANUFACTURER equals the one string
        // tested here.
        if (!Build.MANUFACTURER.equals("YuLong")) {
            tvName.setEllipsize(TextUtils.TruncateAt.END);
        }
        tvLowPriceTitle = (TextView) findViewById(R.id.tv_title_lowprice);
        tvHighPriceTitle = (TextView) findViewById(R.id.tv_title_highprice);
        tvLowPrice = (TextView) findViewById(R.id.tv_lowprice);
        tvHighPrice = (TextView) findViewById(R.id.tv_highprice);
        tvSoldNum = (TextView) findViewById(R.id.tv_soldnum);
        tvRemainNum = (TextView) findViewById(R.id.tv_remainnum);
        tvCate = (TextView) findViewById(R.id.tv_commoditycate);
        tvStore = (TextView) findViewById(R.id.tv_storename);
        tvCityName = (TextView) findViewById(R.id.tv_cityname);
        tvCarriagePoint = (TextView) findViewById(R.id.tv_carriage_points);
        tvCommentsNum = (TextView) findViewById(R.id.tv_commentsnum);
        tvCount = (TextView) findViewById(R.id.tv_count);
        tvImgBottom = (TextView) findViewById(R.id.tv_imgbottom);
        tvImgBottom.setSelected(true);

        waterMarkView = (WaterMarkView) findViewById(R.id.goods_images_mark);
        waterMarkView.setMarkScaleType(1);
        // Placeholder corner mark with a blank label; updateWartMarkView replaces it with the real
        // discount text or hides it.
        waterMarkView.setWaterMarkView(R.drawable.bg_cornermark_red, " ", Color.WHITE);

        lLGoodsCate = (LinearLayout) findViewById(R.id.lL_commoditycate);
        lLStoreChoices = (LinearLayout) findViewById(R.id.lL_choicestore);
        lLDetailInfo = (LinearLayout) findViewById(R.id.lL_commoditydetail);
        lLComments = (LinearLayout) findViewById(R.id.lL_commoditycomment);
        lLTradeRecord = (LinearLayout) findViewById(R.id.lL_traderecord);
        lLStatement = (LinearLayout) findViewById(R.id.lL_declare);

        lLLowPrice = (LinearLayout) findViewById(R.id.lL_lowprice);
        lLHighPrice = (LinearLayout) findViewById(R.id.lL_highprice);
        lLRemainNum = (LinearLayout) findViewById(R.id.lL_remainnum);
        lLSoldNum = (LinearLayout) findViewById(R.id.lL_soldnum);
        lLContent = (LinearLayout) findViewById(R.id.lL_content);
        lLBrand = (LinearLayout) findViewById(R.id.lL_brand);
        layoutBottom = findViewById(R.id.layout_bottom);
        lLChoiceCatses = (LinearLayout) findViewById(R.id.lL_choicecates);
        lLCount = (LinearLayout) findViewById(R.id.lL_count);
        lLChoiceStores = (LinearLayout) findViewById(R.id.lL_choicestores);
        lLCarriage = (LinearLayout) findViewById(R.id.lL_carriage);

        bannerBar = (WccBannerBar) findViewById(R.id.bannerbar);
        bannerBar.init(true, false, false, true, false);
        // Image taps on the banner open the full-screen viewer through callback.
        bannerBar.setCallback(callback);

        lLOwnSale = (LinearLayout) findViewById(R.id.lL_ownsale);
        lLEditerRecommend = findViewById(R.id.lL_othersale_recommend);
        tvOtherSaleRecommend = (TextView) findViewById(R.id.tv_recommend);
        tvOtherSaleRecommentTitle = (TextView) findViewById(R.id.tv_othersale_recommend_title);
        
        lLBuyAndShopping = (ViewGroup) findViewById(R.id.lL_buyandrshopping);
        remarkButton = (WccRemarkButton) findViewById(R.id.remarkbutton);
        remarkButton.setType(4);
        remarkButton.setImageVisible(true);
        remarkButton.setActionPadding(16, 0, 16, 0);
    }

    private void setListeners() {

        // Same rule as the hardware back key in onKeyDown. A secondary item is replaced by the
        // first one. On the first item a special entrance clicks the brand row, which opens the
        // franchiser home and finishes only for franchiser items; for other types that click does
        // nothing. Otherwise the screen closes.
        titleBar.setLeftOperation("返回", new OnClickListener() {

            public void onClick(View arg0) {

                if (!isFirstShow) {
                    isFirstShow = true;
                    setData(firstPearlBaseInfo);
                } else {

                    if(isSpecialEntrance)
                        lLBrand.performClick();
                    else
                        finish();
                    
                }

            }
        });

        btnGetCoupons.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                // Both coupon kinds read coupon.getID(): a guide coupon opens its detail screen,
                // and a brand coupon opens the coupon list with that ID as BrandId. Nothing starts
                // and nothing is reported when the ID is not effective.
                if (CouponInfo.CouponType.GuideCoupon == couponType) {

                    String couponId = coupon.getID();
                    Intent intent = new Intent(context, CouponDetailsActivity.class);
                    if (Validator.isEffective(couponId)) {

                        intent.putExtra("couponId", couponId);
                        intent.putExtra("couponType", CouponInfo.CouponType.GuideCoupon);
                        startActivity(intent);

                        WccReportManager.getInstance(context).addReport(context,
                                "Get.coupon", "NewPromotion", "1," + couponId);
                    }
                } else if (CouponInfo.CouponType.GuideBrandCoupon == couponType) {

                    String brandId = coupon.getID();
                    Intent intent = new Intent(context, GuideCouponsListActivity.class);
                    if (Validator.isEffective(brandId)) {

                        intent.putExtra("BrandId", brandId);
                        startActivity(intent);

                        WccReportManager.getInstance(context).addReport(context,
                                "Get.coupon", "NewPromotion", "2," + brandId);
                    }
                }
            }
        });

        btnAddToShoppingCart.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Only PEARL and franchiser items can be added. Franchiser adds are reported
                // first. A key already in the cart only shows a toast, and at most 30 items
                // counted by getShoppingCartNumBytype(1, 7) are allowed.
                int brandType = purchaseInfo.getBrandType();
                if (brandType == WccBrandItem.BrandType.PEARL || brandType == WccBrandItem.BrandType.PEARL_IN_Franchiser) {
                    if (brandType == WccBrandItem.BrandType.PEARL_IN_Franchiser) {
                        if (purchaseInfo != null && purchaseInfo.getPearlId3() != null) {
                            WccReportManager.getInstance(context).addReport(context,
                                    "Add.Cart", "ZXMerchant", purchaseInfo.getPearlId3(), cityId);
                        }

                    }
                    if (DataBaseHelper.getInstance(context).inShoppingCartByKey(purchaseInfo.getKey())) {

                        Toast.makeText(context, "该商品已在购物车中!", Toast.LENGTH_SHORT).show();
                    }

                    else if (DataBaseHelper.getInstance(context).getShoppingCartNumBytype(1, 7) < 30) {

                        // The flying-image animation starts before the insert result is known, so
                        // it also runs when the insert fails.
                        startAnimation();

                        if (DataBaseHelper.getInstance(context).putShoppingCart(purchaseInfo)) {

                            Toast.makeText(context, "成功加入到购物车!", Toast.LENGTH_SHORT).show();

                            // Disabled after a successful add; updateShoppingCartViews enables it
                            // again only when the key is no longer in the cart.
                            btnAddToShoppingCart.setEnabled(false);

                        } else {
                            Toast.makeText(context, "加入失败!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "直销商品已达到上限（上限30件）!", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        btnBuy.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // The order screen or special-sale page is started before the click is reported.
                // Report names are chosen from the button text that updateButtonBuy set: promotion
                // pages report pearlId1 for "去购买" (go buy) and "去抢购" (go rush); own sales report
                // pearlId3 for "立即购买" (buy now) and "立即抢购" (rush now). Other labels, such as sold
                // out, report nothing.
                startShoppingOrder();

                try {
                    switch (brand_type) {
                        case WccBrandItem.BrandType.PEARL:
                            if (isOtherSale) {
                                if (btnBuy.getText().equals("去购买")) {
                                    WccReportManager.getInstance(context).addReport(context,
                                            "Click.Buy", "NewPromotion",
                                            purchaseInfo.getPearlId1(), cityId);
                                } else if (btnBuy.getText().equals("去抢购")) {
                                    WccReportManager.getInstance(context).addReport(context,
                                            "Click.Purchase", "NewPromotion",
                                            purchaseInfo.getPearlId1(), cityId);
                                }
                            } else {
                                if (btnBuy.getText().equals("立即购买")) {
                                    WccReportManager.getInstance(context).addReport(context,
                                            "Click.Buy", "Purchase", purchaseInfo.getPearlId3(),
                                            cityId);
                                } else if (btnBuy.getText().equals("立即抢购")) {
                                    WccReportManager.getInstance(context).addReport(context,
                                            "Click.Purchase", "Purchase",
                                            purchaseInfo.getPearlId3(), cityId);
                                }

                            }
                            break;
                        case WccBrandItem.BrandType.PEARL_IN_MALL:

                            WccReportManager.getInstance(context).addReport(context,
                                    "Click.Purchase", "SuperSedkill",
                                    purchaseInfo.getPearlId2(), cityId);

                            break;
                        case WccBrandItem.BrandType.PEARL_IN_Franchiser:

                            // For franchiser items a visible discount corner mark means the
                            // purchase was a promotion, so it is reported as a purchase rather
                            // than a plain buy.
                            if (waterMarkView.getVisibility() == View.VISIBLE) {

                                WccReportManager.getInstance(context).addReport(context,
                                        "Click.Purchase", "ZXMerchant",
                                        purchaseInfo.getPearlId3(), cityId);
                            } else {

                                WccReportManager.getInstance(context).addReport(context,
                                        "Click.Buy", "ZXMerchant", purchaseInfo.getPearlId3(),
                                        cityId);
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        remarkButton.setClickListener(new OnClickListener() {

            public void onClick(View v) {

                // The seckill button starts the same purchase flow as the buy button and only
                // differs in the report name; franchiser items send no seckill report.
                startShoppingOrder();

                try {
                    switch (brand_type) {
                            
                        case WccBrandItem.BrandType.PEARL:
                            if (isOtherSale) {

                                WccReportManager.getInstance(context).addReport(context,
                                        "Click.Seckill", "NewPromotion",
                                        purchaseInfo.getPearlId1(), cityId);
                            } else {

                                WccReportManager.getInstance(context).addReport(context,
                                        "Click.Seckill", "Purchase", purchaseInfo.getPearlId3(), cityId);
                            }
                            break;
                        case WccBrandItem.BrandType.PEARL_IN_MALL:

                            WccReportManager.getInstance(context).addReport(context,
                                    "Click.SecKill", "SuperSedkill", purchaseInfo.getPearlId2(), cityId);

                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        imgFocus.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                    // Clickability is turned off and on within this single call. A follow or
                    // unfollow request goes out only for a logged-in user; otherwise the login
                    // screen opens. The icon state changes when the 193 or 194 reply arrives.
                    imgFocus.setClickable(false);

                    if (null != purchaseInfo) {
                        if (WccConfigure.getIsUserLogin(context)) {
                            if (purchaseInfo.isFollowed()) {
                                dropGuideFollow();
                            } else {
                                desireGuideFollow();
                            }

                        } else {
                            MainActivity.loginFirst(PurchasableDetailActivity.this, true, false);
                        }
                    }

                imgFocus.setClickable(true);
            }
        });
        imgShare.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                // The screenshot is saved first because the WX image items decode
                // WccScreenShots.detailPath when picked. PEARL items share pearlId1 and all other
                // types pearlId3.
                if (isShareable) {
                    WccScreenShots.takeScreenShotAndSave(PurchasableDetailActivity.this);

                    String purchaseID;
                    if (WccBrandItem.BrandType.PEARL == brand_type) {
                        purchaseID = purchaseInfo.getPearlId1();
                    } else {
                        // 限量秒杀 店主
                        purchaseID = purchaseInfo.getPearlId3();
                    }

                    String descInfo = purchaseInfo.getDescrip();
                    String oprice = purchaseInfo.getHigherPrice();
                    String dprice = purchaseInfo.getLowerPrice();
                    String title = purchaseInfo.getBrandName() + purchaseInfo.getPearlName();

                    String content = "";
                    // The share text template depends on brand_type. Types outside the three known
                    // ones use the two-price template when both prices are effective, otherwise
                    // the description template.
                    if (WccBrandItem.BrandType.PEARL_IN_MALL == brand_type) {

                        content = String.format(getResources().getString(R.string.str_share_15),
                                tvStore.getText(), purchaseInfo.getPearlName());

                    } else if (WccBrandItem.BrandType.PEARL_IN_Franchiser == brand_type) {

                        content = String.format(getResources().getString(R.string.str_share_20),
                                purchaseInfo.getPearlName());

                    } else if (WccBrandItem.BrandType.PEARL == brand_type) {
                        content = String.format(getResources().getString(R.string.str_share_17),
                                purchaseInfo.getPearlName());
                    } else {
                        if (Validator.isEffective(oprice) && Validator.isEffective(dprice)) {

                            content = String.format(getResources().getString(R.string.str_share_8),
                                    title, oprice, dprice);
                        } else {
                            content = String.format(getResources().getString(R.string.str_share_9), title, descInfo);
                        }
                    }

                    WccAlertDialogBuilder bulider = new WccAlertDialogBuilder(PurchasableDetailActivity.this, null, "请选择分享方式",
                            content, "我查查条码比价", true);
                    final String s = purchaseID;
                    bulider.setHandler(new WccAlertDialogBuilder.ItemHandler() {

                        public void itemOnClick(WccAlertDialogBuilder alertBulider, int which) {
                            // Report object for the share; it stays empty for types outside the
                            // three handled here.
                            String dobj = "";

                            switch (brand_type) {
                                case WccBrandItem.BrandType.PEARL:

                                    dobj = "NewPromotion";
                                    break;
                                case WccBrandItem.BrandType.PEARL_IN_MALL:

                                    dobj = "SuperSedkill";
                                    break;
                                case WccBrandItem.BrandType.PEARL_IN_Franchiser:

                                    dobj = "ZXMerchant";
                                    break;
                            }

                            // Item indexes depend on whether the WX app is installed. With it, 0
                            // and 1 are the two microblog shares, 2 and 3 send the screenshot
                            // through WX with the flag false and then true, 4 is SMS and 5 is
                            // mail. Without it the list is 0 to 3: the two microblog shares, SMS,
                            // mail. The WX items send no report.
                            if (WXShare.getInstance(context).isWXAppInstalled()) {
                                switch (which) {
                                    case 0:
                                        alertBulider.sinaWeiboShare();

                                        WccReportManager.getInstance(context).addReport(context,
                                                "Share.Sina", dobj, s, cityId);

                                        break;
                                    case 1:
                                        alertBulider.qqWeiboShare();
                                        WccReportManager.getInstance(context).addReport(context,
                                                "Share.QQ", dobj, s, cityId);
                                        break;

                                    case 2:

                                        WXShare.getInstance(context).shareImgMessage(
                                                false,
                                                ImagesManager.decodeFile(WccScreenShots.detailPath, 1));

                                        break;

                                    case 3:

                                        WXShare.getInstance(context).shareImgMessage(
                                                true,
                                                ImagesManager.decodeFile(WccScreenShots.detailPath, 1));

                                        break;
                                    case 4:
                                        alertBulider.smsShare();
                                        WccReportManager.getInstance(context).addReport(context,
                                                "Share.Sms", dobj, s, cityId);
                                        break;

                                    case 5:
                                        alertBulider.mailShare();
                                        WccReportManager.getInstance(context).addReport(context,
                                                "Share.Mail", dobj, s, cityId);
                                        break;
                                }
                            } else {
                                switch (which) {
                                    case 0:
                                        alertBulider.sinaWeiboShare();

                                        WccReportManager.getInstance(context).addReport(context,
                                                "Share.Sina", dobj, s, cityId);
                                        break;
                                    case 1:
                                        alertBulider.qqWeiboShare();
                                        WccReportManager.getInstance(context).addReport(context,
                                                "Share.QQ", dobj, s, cityId);
                                        break;
                                    case 2:
                                        alertBulider.smsShare();
                                        WccReportManager.getInstance(context).addReport(context,
                                                "Share.Sms", dobj, s, cityId);
                                        break;

                                    case 3:
                                        alertBulider.mailShare();
                                        WccReportManager.getInstance(context).addReport(context,
                                                "Share.Mail", dobj, s, cityId);
                                        break;
                                }

                            }
                        }
                    });
                    dialogShare = bulider.getDialog();
                    // Back with repeat count 0 dismisses the dialog, unless the activity is
                    // finishing, re-enables sharing and consumes the key. Every other key, and
                    // repeated back events, are left to the dialog.
                    dialogShare.setOnKeyListener(new OnKeyListener() {

                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            boolean flag = false;

                            switch (keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                    if (event.getRepeatCount() == 0) {
                                        if (PurchasableDetailActivity.this != null && !isFinishing()) {
                                            dialog.dismiss();
                                        }

                                        isShareable = true;
                                        flag = true;
                                    }

                                    break;
                                default:
                                    break;
                            }

                            return flag;
                        }
                    });

                    // Set only after the dialog is built, so an exception earlier in this handler
                    // leaves sharing enabled.
                    isShareable = false;
                }
            }
        });

        lLGoodsCate.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                // Mall items pick a style inside the current inventory: the style is stored with
                // setCurStyle and the count is reset, without redrawing. Other types switch the
                // whole inventory by cate key and redraw it.
                if (WccBrandItem.BrandType.PEARL_IN_MALL == brand_type) {
                    if (catesArray != null && catesArray.length >= 1) {

                        dialogCate1 = new AlertDialog.Builder(context).setTitle("请选择商品类型")
                                .setSingleChoiceItems(catesArray, listCatesCurPos, new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {

                                        if (listCatesCurPos != which) {
                                            listCatesCurPos = which;

                                            tvCate.setText(catesArray[listCatesCurPos]);

                                            purchaseInfo.getCurInventory().setCurStyle(
                                                    catesArray[listCatesCurPos]);
                                        }
                                        dialog.dismiss();

                                        // Runs even when the same entry is picked again, so the
                                        // count goes back to the minimum either way.
                                        resetCount();

                                        if (WccBrandItem.BrandType.PEARL_IN_MALL == brand_type) {
                                            WccReportManager.getInstance(context).addReport(
                                                    context, "Choose.Type",
                                                    "Purchase", purchaseInfo.getCurInventory().getID(),cityId);
                                        }
                                    }
                                }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                                    public void onCancel(DialogInterface dialog) {

                                    }
                                }).create();

                        dialogCate1.show();
                    }
                } else {
                    if (catesArray != null && catesArray.length >= 1) {

                        dialogCate2 = new AlertDialog.Builder(context).setTitle("请选择商品类型")
                                .setSingleChoiceItems(catesArray, listCatesCurPos, new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {

                                        if (listCatesCurPos != which) {
                                            listCatesCurPos = which;
                                            tvCate.setText(catesArray[listCatesCurPos]);
                                            purchaseInfo.setCurInventory(catesArray[listCatesCurPos]);
                                        }
                                        // Both buy buttons are disabled before the redraw.
                                        // updatePurchaseView enables them again only when the
                                        // newly chosen inventory allows buying.
                                        remarkButton.setEnabled(false);
                                        btnBuy.setEnabled(false);
                                        updatePurchaseView(purchaseInfo);
                                        dialog.dismiss();
                                    }
                                }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                                    public void onCancel(DialogInterface dialog) {

                                    }
                                }).create();

                        dialogCate2.show();
                    }
                }
            }
        });

        imgCompare.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                // Opens the mall comparison list for pearlId2 in the current city, with a report
                // object per brand type; case 5 reports "BYShopping". Whether the icon can be seen
                // at all is decided in updatePurchaseView.
                if (Validator.isEffective(purchaseInfo.getPearlId2())
                        || !"0".equals(purchaseInfo.getPearlId2())) {

                    Intent intent = new Intent(context, MallsExpandableListActivity.class);
                    intent.putExtra("pkid_result", purchaseInfo.getPearlId2());
                    intent.putExtra("CityId", cityId);
                    startActivity(intent);

                    switch (brand_type) {
                        case WccBrandItem.BrandType.PEARL:

                            WccReportManager.getInstance(context).addReport(context,
                                    "compare.price", "NewPromotion",
                                    purchaseInfo.getPearlId2());
                            break;
                            
                        case WccBrandItem.BrandType.PEARL_IN_MALL:

                            WccReportManager.getInstance(context).addReport(context,
                                    "compare.price", "Supermarket",
                                    purchaseInfo.getPearlId2());

                            break;
                            
                        case 5:

                            WccReportManager.getInstance(context).addReport(context,
                                    "compare.price", "BYShopping",
                                    purchaseInfo.getPearlId2());

                            break;
                            
                        case WccBrandItem.BrandType.PEARL_IN_Franchiser:

                            WccReportManager.getInstance(context).addReport(context,
                                    "compare.price", "ZXMerchant",
                                    purchaseInfo.getPearlId2());
                            break;

                    }
                }
            }
        });

        lLStoreChoices.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                // The dialog lists storesArray, but the choice sets the current inventory and the
                // store text from storesKey at the same index. Both OK and cancel redraw the view.
                if (storesArray != null && storesArray.length >= 1) {

                    dialogStoreChoice = new AlertDialog.Builder(context).setTitle("请选择超市门店")
                            .setSingleChoiceItems(storesArray, listStoresCurPos, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {

                                    if (listStoresCurPos != which) {
                                        listStoresCurPos = which;
                                        tvStore.setText(storesKey[listStoresCurPos]);

                                        purchaseInfo.setCurInventory(storesKey[listStoresCurPos]);
                                    }
                                    updatePurchaseView(purchaseInfo);
                                    dialog.dismiss();
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                                public void onCancel(DialogInterface dialog) {
                                    updatePurchaseView(purchaseInfo);
                                }
                            }).create();

                    dialogStoreChoice.show();
                }
            }
        });

        lLComments.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                if (null != purchaseInfo) {
                    Intent intent = new Intent(context, CommentsActivity.class);
                    // The topic id depends on brand type: pearlId3 for PEARL and franchiser,
                    // pearlId2 joined with "&brid=" and the brand id for mall items. Any other
                    // type starts the comments screen without these extras.
                    switch (brand_type) {
                        case WccBrandItem.BrandType.PEARL:

                            intent.putExtra("CommentsType", CommentsInfo.CommentsType.Pearl);
                            intent.putExtra("TopicId", purchaseInfo.getPearlId3());
                            break;
                        case WccBrandItem.BrandType.PEARL_IN_MALL:

                            intent.putExtra("CommentsType", CommentsInfo.CommentsType.Pearl_IN_Mall);
                            intent.putExtra("TopicId", purchaseInfo.getPearlId2() + "&brid=" + purchaseInfo.getBrandId());

                            WccReportManager.getInstance(context).addReport(context,
                                    "Comment.List", "SuperSedkill",
                                    purchaseInfo.getPearlId2(), cityId);
                            break;
                        case WccBrandItem.BrandType.PEARL_IN_Franchiser:

                            intent.putExtra("CommentsType", CommentsInfo.CommentsType.Pearl_IN_Franchiser);
                            intent.putExtra("TopicId", purchaseInfo.getPearlId3());

                            break;
                    }

                    startActivity(intent);
                }
            }

        });

        lLTradeRecord.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                Intent intent = new Intent(context, TradeRecordActivity.class);
                // The trade record screen is always keyed by pearlId3 and the reply's own brand
                // type, not by brand_type.
                intent.putExtra("purchasAbleId", purchaseInfo.getPearlId3());
                intent.putExtra("BrandType", purchaseInfo.getBrandType());
                startActivity(intent);
            }

        });

        lLDetailInfo.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                if (null != purchaseInfo) {
                    // The detail page uses pearlId3, or pearlId2 for mall items, to build the
                    // introduction URL with the brand id.
                    String id = purchaseInfo.getPearlId3();

                    if (WccBrandItem.BrandType.PEARL_IN_MALL == brand_type) {
                        id = purchaseInfo.getPearlId2();
                    }

                    String url = RemoteServer.getPearlIntroducionUrl(context, brand_type, id, purchaseInfo.getBrandId());
                    HardWare.startWccWebView(url, "商品详情", context);

                }

            }

        });

        titleBar.setRightOperation("电话咨询", new OnClickListener() {

            public void onClick(View arg0) {

                // Dials the seller phone. A failure to start the dialer is printed and ignored.
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + purchaseInfo.getSellerPhone()));
                    startActivity(intent);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
        // Hidden until updatePurchaseView sees an effective seller phone.
        titleBar.setRightOperationVisible(false);

        lLStatement.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                // The shopping-notes page is always built from pearlId3; only PEARL items report
                // the click.
                String url = RemoteServer.getShoppingTipsUrl(context, brand_type, purchaseInfo.getPearlId3(),
                        purchaseInfo.getBrandId());
                HardWare.startWccWebView(url, "购物说明", context);

                if (brand_type == WccBrandItem.BrandType.PEARL) {
                    WccReportManager.getInstance(context).addReport(context,
                            "Click.ShoppingShow", "Purchase", purchaseInfo.getPearlId3(), cityId);
                }
            }
        });

        lLBrand.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only franchiser items react: the franchiser home opens on its sells tab. From a
                // special entrance this screen finishes afterwards, so back from there does not
                // return here.
                if (WccBrandItem.BrandType.PEARL_IN_Franchiser == brand_type) {

                    Intent intent = new Intent(context, FranchiserHomeActivity.class);

                    intent.putExtra("franchiserId", purchaseInfo.getBrandId());

                    // 默认显示商品列表
                    intent.putExtra("index", FranchiserHomeActivity.TAG_SELLS);

                    startActivityForResult(intent, RequestCode);
                    
                    WccReportManager.getInstance(context).addReport(context, 
                            "click.accessbrand", "ZXMerchantDetail", purchaseInfo.getBrandId());
                    
                    if(isSpecialEntrance)
                        finish();
                    
                }

            }
        });

        btnGetPoints.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {

                Intent intent = new Intent(context, GetPointsActivity.class);
                intent.putExtra("type", "buy");
                startActivity(intent);
            }
        });

        imgStores.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                // PEARL items open the brand store list only when both purchaseInfo and
                // pearlDetailInfo are set. Franchiser items open the store sheet of type 1 for the
                // second brand id. Other types do nothing.
                switch (brand_type) {
                    case WccBrandItem.BrandType.PEARL:

                        Intent intent = new Intent(context, PearlDetailActivity.class);
                        if (purchaseInfo != null && pearlDetailInfo != null) {

                            String brandName = purchaseInfo.getBrandName();
                            if (Validator.isEffective(brandName)) {
                                intent.putExtra("brand_name", brandName);
                            }
                            
                            intent.putParcelableArrayListExtra("brand_store", (ArrayList) pearlDetailInfo.getStores());
                            intent.putExtra("checkStoreDetail", false);

                            startActivity(intent);

                            WccReportManager.getInstance(context).addReport(context,
                                    "Click.Blist", "NewPromotion", purchaseInfo.getPearlId1(), cityId);
                        }

                        break;

                    case WccBrandItem.BrandType.PEARL_IN_Franchiser:

                        if (purchaseInfo != null) {
                            Intent intent2 = new Intent(context, ExpandableStoresActivity.class);
                            intent2.putExtra("Id", purchaseInfo.getBrandId2());
                            intent2.putExtra("storeSheetType", 1);
                            startActivity(intent2);

                            WccReportManager.getInstance(context).addReport(context,
                                    "Click.Blist", "Activities", purchaseInfo.getPearlId3(), cityId);
                        }

                        break;

                }

            }

        });

        shoppingCart.setListener(new OnClickListener() {

            public void onClick(View v) {

                // Opens the cart; only franchiser items report the switch, with a null id.
                Intent intent = new Intent(context, ShoppingExpandableListActivity.class);
                context.startActivity(intent);

                if (brand_type == WccBrandItem.BrandType.PEARL_IN_Franchiser) {

                    WccReportManager.getInstance(context).addReport(context,
                            "Switch.Cart", "ZXMerchant", null);

                }
            }
        });

        Button btnMinus = (Button) findViewById(R.id.btn_minus);
        btnMinus.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {

                // The lower bound is the inventory's minimum buy count. The toast appears only
                // when the count is above 1: with a minimum of 3 and a count of 3 it shows
                // "起购数量为3件" (minimum 3), while a minimum of 1 at count 1 gives no message.
                Inventory curInventory = purchaseInfo.getCurInventory();
                if (curInventory == null) {
                    HardWare.ToastShort(context, "请选择一种商品类型");
                } else {

                    int countInt = DataConverter.parseInt(purchaseInfo.getPurchaseCount());
                    if (countInt <= curInventory.getMinBuyCount()) {
                        if (countInt > 1) {
                            HardWare.ToastShort(context, "起购数量为" + curInventory.getMinBuyCount() + "件");
                        }
                    } else {

                        countInt--;

                        updateCount(countInt + "");
                    }
                }
            }
        });

        Button btnPlus = (Button) findViewById(R.id.btn_plus);
        btnPlus.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {

                // The upper bound is the inventory's maximum buy count: with a maximum of 5 and a
                // count of 5 the toast "一次最多购买5件" (at most 5) shows and the count stays 5; at 4 it
                // rises to 5.
                Inventory curInventory = purchaseInfo.getCurInventory();
                if (curInventory == null) {
                    HardWare.ToastShort(context, "请选择一种商品类型");
                } else {

                    int countInt = DataConverter.parseInt(purchaseInfo.getPurchaseCount());

                    if (countInt >= curInventory.getMaxBuyCount()) {

                        HardWare.ToastShort(context, "一次最多购买" + curInventory.getMaxBuyCount() + "件");
                    } else {
                        countInt++;

                        updateCount(countInt + "");
                    }
                }
            }
        });

    }

    private void updateShoppingCartNum() {
        // Shows the total cart count on the cart badge.
        int num = DataBaseHelper.getInstance(context).getShoppingCartNum();
        shoppingCart.setNumber(num + "");
    }

    private void getData(Bundle savedInstanceState) {

        Intent data = getIntent();

        // Intent extras are read on every start, but saved state takes priority for the item. Only
        // the fresh-start branch reads the store name, city and hide flags, and an ineffective
        // city falls back to the city selected in the configuration.
        from = data.getStringExtra("from");
        if (from == null) {
            from = "3";
        }

        isFromOrder = data.getBooleanExtra("from_order", false);
        isSpecialEntrance = data.getBooleanExtra("isSpecialEntrance", false);
        
        if (savedInstanceState != null) {

            pearlBaseInfo = savedInstanceState.getParcelable("goodsInfo");

        } else {

            Parcelable parcelable = data.getParcelableExtra("pearlbase_info");

            pearlBaseInfo = (PearlBaseInfo) parcelable;

            // 让门店名称去选中
            storeNameChoiced = data.getStringExtra("storeName");
            cityId = data.getStringExtra("CityId");
            
            hideCompare = data.getBooleanExtra("hideCompare", false);
            hideBottomBar = data.getBooleanExtra("hideBottomBar", false);

            if (!Validator.isEffective(cityId)) {
                cityId = WccConfigure.getSelectedCityId(context);
            }
        }

        // Without an item there is nothing to show, so the screen finishes; otherwise the first
        // item is remembered for back navigation.
        if (pearlBaseInfo == null) {
            this.finish();
        } else {
            firstPearlBaseInfo = pearlBaseInfo;
            setData(pearlBaseInfo);
        }
    }

    private void setData(PearlBaseInfo pearlBaseInfo) {

        if (null != pearlBaseInfo) {
            // Lays out the sections known from the base info before the server reply arrives.
            // PEARL items get their final layout in updatePurchaseView, once isOtherSale is known.
            brand_type = pearlBaseInfo.getBrandType();

            if (WccBrandItem.BrandType.PEARL_IN_Franchiser == brand_type) {

                lLOwnSale.setVisibility(View.VISIBLE);

                // 门店可见
                imgStores.setVisibility(View.VISIBLE);

                // 加入到购物车 不可见
                btnAddToShoppingCart.setVisibility(View.GONE);
                shoppingCart.setVisibility(View.GONE);

                lLChoiceStores.setVisibility(View.GONE);
                lLChoiceCatses.setVisibility(View.VISIBLE);
                lLCount.setVisibility(View.VISIBLE);

                lLTradeRecord.setVisibility(View.VISIBLE);

                lLBrand.setVisibility(View.VISIBLE);

            } else if (WccBrandItem.BrandType.PEARL_IN_MALL == brand_type) {

                lLOwnSale.setVisibility(View.VISIBLE);

                // 加入到购物车 不可见
                btnAddToShoppingCart.setVisibility(View.GONE);
                shoppingCart.setVisibility(View.GONE);

                lLBrand.setVisibility(View.GONE);

                lLChoiceStores.setVisibility(View.VISIBLE);

            } else {

                lLBrand.setVisibility(View.VISIBLE);
            }

            // The assignment inside the argument updates purchaseInfo before the request goes out,
            // so the reply handler and listeners already see the new item. Its images are shown at
            // once, without waiting for the reply.
            getBuyableInventory(purchaseInfo = new PurchasAble(pearlBaseInfo));

            setFlipperImage(false, purchaseInfo.getPearlPics());
            
            // The follow icon exists only for PEARL items; for them its first state comes from the
            // base info.
            if (WccBrandItem.BrandType.PEARL == brand_type) {
                imgFocus.setSelected(purchaseInfo.isFollowed());
                imgFocus.setVisibility(View.VISIBLE);
            } else {
                imgFocus.setVisibility(View.GONE);
            }
            
        }
    }

    private void getBuyableInventory(PurchasAble purchaseInfo) {
        MapArgs args = new MapArgs();
        // The map key ends in "@132" and DataType is 132. The reply returns as SearchFinished with
        // arg1 132 and is handled in the Handler's 132 branch.
        args.put("MapKey", key + "@" + 132);
        args.put("Callback", handler);
        args.put("DataType", 132);
        args.put("Purchase", purchaseInfo);
        args.put("CityId", cityId);
        args.put("fromOrder", isFromOrder);
        args.put("From", from);
        HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, args);
    }

    /*
     * 更新商品view
     */
    private void updatePurchaseView(PurchasAble purchaseInfo) {

        // No reply item is treated as off shelf when the network is up and as a network failure
        // otherwise, and the screen closes in both cases.
        if (null == purchaseInfo) {

            if (HardWare.isNetworkAvailable(this)) {
                HardWare.ToastShort(context, "该商品已下架!");
            } else {
                HardWare.ToastShort(context, "网络服务异常,获取信息失败!");
            }

            finish();
        } else {

            // A reply without a coupon leaves couponType and the coupon button as they were.
            coupon = purchaseInfo.getCoupon();
            if (coupon != null) {

                couponType = coupon.getCouponType();
                if (CouponInfo.CouponType.GuideCoupon == couponType || CouponInfo.CouponType.GuideBrandCoupon == couponType) {
                    btnGetCoupons.setVisibility(View.VISIBLE);
                } else {
                    btnGetCoupons.setVisibility(View.GONE);
                }
            }

            // Any error type other than "0" shows one toast: the server message first, then the
            // network text for "254", then off shelf when there is no current inventory. Off shelf
            // on a secondary item restores the first item instead. On the first item every error
            // closes the screen; on a secondary item the remaining errors still render the reply.
            if (!"0".equals(purchaseInfo.getErrorType())) {

                if (Validator.isEffective(purchaseInfo.getMessage())) {

                    HardWare.ToastShort(context, purchaseInfo.getMessage());
                } else if ("254".equals(purchaseInfo.getErrorType())) {

                    HardWare.ToastShort(context, "网络服务异常,获取信息失败!");
                } else if (purchaseInfo.getCurInventory() == null) {

                    HardWare.ToastShort(context, "该商品已下架!");

                    if (!isFirstShow) {

                        isFirstShow = true;
                        setData(firstPearlBaseInfo);
                        return;
                    }
                }

                if (isFirstShow) {
                    finish();
                    return;
                }
            }
            
            // The hide flag applies only to the first item. Otherwise the icon needs an effective
            // pearlId2 other than "0".
            if (isFirstShow && hideCompare) {
                imgCompare.setVisibility(View.GONE);
            } else if(Validator.isEffective(purchaseInfo.getPearlId2())  && !"0".equals(purchaseInfo.getPearlId2())) {
                imgCompare.setVisibility(View.VISIBLE);
            } else {
                imgCompare.setVisibility(View.GONE);
            }

            if (Validator.isEffective(purchaseInfo.getSellerPhone())) {
                titleBar.setRightOperationVisible(true);
            } else {
                titleBar.setRightOperationVisible(false);
            }

            scrollView.scrollTo(0, 0);

            // brand_type follows the reply, so later listeners use the server's type even if the
            // base info differed.
            brand_type = purchaseInfo.getBrandType();

            if (Validator.isEffective(purchaseInfo.getSpecialUrl())) {
                isOtherSale = true;
            } else {
                isOtherSale = false;
            }

            if (Validator.isEffective(purchaseInfo.getBrandName())) {

                titleBar.setTitle(purchaseInfo.getBrandName());
            }

            // The spec is appended only when it is effective, not "无" (none), and not already the
            // end of the name: "Tea" with "500g" becomes "Tea 500g", while "Tea 500g" stays as is.
            // Franchiser items with an effective coupon name get it prefixed in dark red through
            // HTML.
            String unit = purchaseInfo.getCurSpec();
            if (Validator.isEffective(unit) && !"无".equals(unit) && purchaseInfo.getPearlName() != null
                    && !purchaseInfo.getPearlName().endsWith(unit)) {
                
                if (brand_type == WccBrandItem.BrandType.PEARL_IN_Franchiser && coupon != null && Validator.isEffective(coupon.getName())) {
                    tvName.setText(WccSpanUtil.fromHtml("<font color=\"#a40000\">" + coupon.getName() + "</font>" + DataConverter.StringFilter(purchaseInfo.getPearlName() + " " + unit)));
                } else {
                    tvName.setText(DataConverter.StringFilter(purchaseInfo.getPearlName() + " " + unit));
                }
            } else {
                
                if (brand_type == WccBrandItem.BrandType.PEARL_IN_Franchiser && coupon != null && Validator.isEffective(coupon.getName())) {
                    tvName.setText(WccSpanUtil.fromHtml("<font color=\"#a40000\">" + coupon.getName() + "</font>" + DataConverter.StringFilter(purchaseInfo.getPearlName())));
                } else {
                    tvName.setText(DataConverter.StringFilter(purchaseInfo.getPearlName()));
                }
            }

            // With no pictures the item itself is shown as the single banner image.
            if (purchaseInfo.getPearlPics() != null && purchaseInfo.getPearlPics().size() > 0) {

                setFlipperImage(false, purchaseInfo.getPearlPics());

            } else {

                List<ImageAble> pics = new ArrayList<ImageAble>();
                pics.add((ImageAble) purchaseInfo);
                setFlipperImage(false, pics);
            }

            if (WccBrandItem.BrandType.PEARL == brand_type) {

                // Promotion pages on other sites hide the whole own-sale section. Own sales show
                // category, count and trade record instead of the store chooser, and the cart
                // views stay hidden until updateShoppingCartViews decides.
                if (isOtherSale) {
                    // 品牌商其它销售 加入到购物车和关注均不可见
                    lLOwnSale.setVisibility(View.GONE);
                } else {

                    lLOwnSale.setVisibility(View.VISIBLE);
                    
                    btnAddToShoppingCart.setVisibility(View.GONE);
                    shoppingCart.setVisibility(View.GONE);
                    lLChoiceStores.setVisibility(View.GONE);
                    lLChoiceCatses.setVisibility(View.VISIBLE);

                    lLCount.setVisibility(View.VISIBLE);
                    
                    lLTradeRecord.setVisibility(View.VISIBLE);
                }
            }

            String remark = purchaseInfo.getDescrip();
            if (Validator.isEffective(remark)) {
                tvImgBottom.setText(remark);
                tvImgBottom.setVisibility(View.VISIBLE);
            } else {
                tvImgBottom.setVisibility(View.GONE);
            }

            Inventory inventory = purchaseInfo.getCurInventory();

            if (null != inventory) {

                // The timer listener is bound to this inventory object; its callbacks are ignored
                // once another inventory becomes current.
                inventory.setListener(new TimeChangeListener(inventory));

                if (WccBrandItem.BrandType.PEARL == brand_type || WccBrandItem.BrandType.PEARL_IN_Franchiser == brand_type) {

                    catesArray = purchaseInfo.getCateKeys();

                    if (catesArray != null && catesArray.length >= 1) {
                        tvCate.setText(inventory.getCateKey());
                    }

                } else {

                    if (WccBrandItem.BrandType.PEARL_IN_MALL == brand_type) {
                        if (inventory != null) {
                            List<String> list = inventory.getStyles();
                            if (list != null && list.size() > 0) {
                                // Mall items choose among the styles of the current inventory, and
                                // the category row appears only when there is at least one style.
                                catesArray = list.toArray(new String[] {});

                                if (catesArray != null && catesArray.length >= 1) {
                                    tvCate.setText(inventory.getCurStyle());
                                }

                                lLChoiceCatses.setVisibility(View.VISIBLE);
                            }
                        }

                        // 限量秒杀门店列表
                        storesArray = purchaseInfo.getStores();
                        storesKey = purchaseInfo.getCateKeys();
                        // The try block covers a saved position past the end of a shorter key
                        // list; the store text then keeps its previous value.
                        try {
                            if (storesKey != null && storesKey.length >= 1) {
                                tvStore.setText(storesKey[listStoresCurPos]);
                            }
                        } catch (Exception e) {
                        }

                        // Runs after the store text is set, so the position it finds is used by
                        // the store dialog and by later redraws.
                        getChoicedStorePosition(storesKey, storeNameChoiced);
                    }
                }

                List<MediaInfo> list = purchaseInfo.getNote();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        MediaInfo item = list.get(i);
                        if (item != null) {
                            String content = item.getDescription();
                            String title = item.getTitle();
                            // Only the first note is used: its description fills the
                            // editor-recommend box, with the title shown when effective, and an
                            // ineffective description hides the box.
                            switch (i) {
                                case 0:
                                    if (Validator.isEffective(content)) {

                                        tvOtherSaleRecommend.setText(content);

                                        if (Validator.isEffective(title)) {

                                            tvOtherSaleRecommentTitle.setText(title);
                                            tvOtherSaleRecommentTitle.setVisibility(View.VISIBLE);
                                        } else {
                                            tvOtherSaleRecommentTitle.setVisibility(View.GONE);
                                        }

                                        lLEditerRecommend.setVisibility(View.VISIBLE);

                                    } else {

                                        lLEditerRecommend.setVisibility(View.GONE);
                                    }
                                    break;
                            }
                        }
                    }
                }

                // The corner mark sets the buy label first, and checkRemain then overrides it with
                // sold out, so a promotion with no stock still reads sold out.
                updateWartMarkView(purchaseInfo);

                // 库存
                checkRemain(inventory.isBuyable(), inventory.getReserve());

                // 运费、积分
                FareInfo fare = inventory.getCurFare();
                if (null != fare && Validator.isEffective(fare.getValue())) {

                    // Fare type 1 is shown as points together with the get-points button, type 2
                    // as yuan. Any other type keeps the previous text but still shows the row with
                    // the destination city.
                    int type = DataConverter.parseInt(fare.getFareType());
                    if (1 == type) {
                        int points = DataConverter.parseInt(fare.getValue());
                        tvCarriagePoint.setText(points + "积分");
                        btnGetPoints.setVisibility(View.VISIBLE);

                    } else if (2 == type) {
                        tvCarriagePoint.setText(fare.getValue() + "元");
                        btnGetPoints.setVisibility(View.GONE);
                    }
                    tvCityName.setText("(至" + WccConfigure.getSelectedCityName(context) + ")");

                    lLCarriage.setVisibility(View.VISIBLE);
                } else {
                    lLCarriage.setVisibility(View.GONE);
                }

                String soldCount = inventory.getSoldCount();
                String highPrice = inventory.getHigherPrice();
                String lowPrice = inventory.getLowerPrice();
                String higherLabel = inventory.getHigherPriceLabel();
                String lowerLabel = inventory.getLowerPriceLabel();

                tvCommentsNum.setText("(" + DataConverter.parseInt(purchaseInfo.getCommentsNum()) + ")");

                // The sold count appears only for a buyable inventory with an effective count.
                if (inventory.isBuyable() && Validator.isEffective(soldCount)) {

                    tvSoldNum.setText(soldCount);
                    lLSoldNum.setVisibility(View.VISIBLE);
                } else {
                    lLSoldNum.setVisibility(View.GONE);
                }

                String currencySymbol = purchaseInfo.getCurrencySymbol();

                // The higher price is struck through and labelled with the server's label, or "原价"
                // (original price) when there is none.
                if (Validator.isPriceEffective(highPrice)) {

                    tvHighPrice.setText(currencySymbol + highPrice);
                    tvHighPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                    if (Validator.isEffective(higherLabel)) {
                        tvHighPriceTitle.setText(higherLabel + ": ");
                    } else {
                        tvHighPriceTitle.setText("原价: ");
                    }

                    lLHighPrice.setVisibility(View.VISIBLE);
                } else {
                    lLHighPrice.setVisibility(View.GONE);
                }

                // 购物车、抢购按钮
                isRushable = purchaseInfo.isRushable();
                updateShoppingCartViews(purchaseInfo.isBuyable(), isRushable, UpdateTextAndVisible);

                // 价钱
                if (Validator.isEffective(lowPrice)) {

                    if (Validator.isEffective(lowerLabel)) {

                        tvLowPrice.setText(currencySymbol + lowPrice);

                        tvLowPriceTitle.setText(lowerLabel + ": ");

                        lLLowPrice.setVisibility(View.VISIBLE);
                    } else {
                        checkLowPrice(isRushable, lowPrice, currencySymbol);
                    }
                } else {
                    lLLowPrice.setVisibility(View.GONE);
                }

                // 抢购 底部按钮布局
                if (purchaseInfo.getRushStartTime() > 0) {

                    updateRushStartTimeView(isRushable, purchaseInfo.getRushStartTime());

                } else if (purchaseInfo.getRushEndTime() > 0) {

                    updateRushEndTimeView(isRushable, purchaseInfo.getRushEndTime());

                } else if (purchaseInfo.getRushEndTime() <= 0) {
                    updateRushEndTimeView(isRushable, 0);
                }

                if (purchaseInfo.isBuyable() && !hideBottomBar) {
                    layoutBottom.setVisibility(View.VISIBLE);
                } else {
                    layoutBottom.setVisibility(View.GONE);
                }
            }

            // Each redraw resets the count to the minimum while the count row is visible, so a
            // chosen quantity does not survive a category or store change.
            if (lLCount.getVisibility() == View.VISIBLE) {
                resetCount();
            }
        }
    }

    /**
     * 非抢购状态 刷新加入购物车
     */
    private void updateShoppingCartViews(boolean isBuyable, boolean isRushable, int which) {

        // In mode 101, items that are not buyable, that are rushing or that are sold on another
        // site hide add-to-cart and the cart. Only PEARL and franchiser items show them otherwise,
        // and other types keep their previous visibility.
        if (UpdateTextAndVisible == which) {

            if (!isBuyable || isRushable || isOtherSale) {

                btnAddToShoppingCart.setVisibility(View.GONE);
                shoppingCart.setVisibility(View.GONE);
            } else {

                if (WccBrandItem.BrandType.PEARL == brand_type || WccBrandItem.BrandType.PEARL_IN_Franchiser == brand_type) {
                    btnAddToShoppingCart.setVisibility(View.VISIBLE);
                    shoppingCart.setVisibility(View.VISIBLE);
                    lLBuyAndShopping.setVisibility(View.VISIBLE);
                }

            }
        }

        // Whatever the mode, the button is enabled only when the item's key is not already in the
        // cart; a null purchaseInfo leaves it disabled.
        if (purchaseInfo != null && !DataBaseHelper.getInstance(this).inShoppingCartByKey(purchaseInfo.getKey())) {

            btnAddToShoppingCart.setText("加入购物车");
            btnAddToShoppingCart.setEnabled(true);

        } else {

            btnAddToShoppingCart.setEnabled(false);
        }
    }

    private void getChoicedStorePosition(String[] stores, String storeName) {
        // The first exact match wins; no match, or an ineffective name, keeps the current
        // position.
        if (Validator.isEffective(storeName) && stores != null && stores.length > 0) {

            int size = stores.length;
            for (int i = 0; i < size; i++) {

                if (storeName.equals(stores[i])) {

                    listStoresCurPos = i;
                    break;
                }
            }
        }
    }

    private void desireGuideFollow() {

        if (null != purchaseInfo) {
            MapArgs args = new MapArgs();

            // Follow request 193 uses brand type 1 and pearlId1, whatever brand_type is, and the
            // bare key.
            args.put("MapKey", key);
            args.put("Callback", handler);
            args.put("DataType", 193);
            args.put("BrandType", 1);
            args.put("Id", purchaseInfo.getPearlId1());

            HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, args);
        }

    }

    private void dropGuideFollow() {

        if (null != purchaseInfo) {
            MapArgs args = new MapArgs();

            // Unfollow request 194 sends pearlId1 as a one-element JSON array, such as ["id"],
            // with brand type 1.
            args.put("MapKey", key);
            args.put("Callback", handler);
            args.put("DataType", 194);
            args.put("BrandType", 1);

            JSONArray ids = new JSONArray();
            ids.put(purchaseInfo.getPearlId1());
            args.put("JsonArray", ids.toString());

            HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, args);
        }
    }

    /**
     * 获取品牌商品门店列表
     */

    private void getPearlSuppliers(int brandType, String pearlId) {

        MapArgs args = new MapArgs();

        // Store list request 188 with its own "@store" key. It is sent after each PEARL inventory
        // reply.
        args.put("MapKey", key + "@store");
        args.put("Callback", handler);
        args.put("DataType", 188);
        args.put("BrandType", brandType);
        args.put("PearlId", pearlId);
        args.put("CityId", cityId);

        HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, args);
    }

    private void updateRushStartTimeView(boolean rushStart, long rushtime) {

        // Not rushing: the seckill button is hidden and the plain buy button shown for the three
        // known types, with only the sold-out rule applied to its label. Rushing: a positive value
        // shows the countdown to the start and a waiting, disabled seckill button; 0 shows that
        // the event has started and enables the button.
        if (!rushStart) {

            if (WccBrandItem.BrandType.PEARL == brand_type || WccBrandItem.BrandType.PEARL_IN_MALL == brand_type
                    || WccBrandItem.BrandType.PEARL_IN_Franchiser == brand_type) {
                remarkButton.setVisibility(View.GONE);
                btnBuy.setVisibility(View.VISIBLE);
                lLBuyAndShopping.setVisibility(View.VISIBLE);

                updateButtonBuy(remainInt, isOtherSale, false, false);
            }

        } else {

            btnBuy.setVisibility(View.GONE);

            if (rushtime > 0) {
                remarkButton.setRemarkInfo("" + VeDate.getTimeHHmmss3(rushtime), 14, R.color.wcc_color_2);

                updateSeckillButton(false, false, remainInt, isOtherSale);

            } else {
                remarkButton.setRemarkInfo("活动已开始", 14, R.color.wcc_color_9);

                updateSeckillButton(true, false, remainInt, isOtherSale);
            }

            remarkButton.setVisibility(View.VISIBLE);
            lLBuyAndShopping.setVisibility(View.GONE);
        }
    }

    private void updateRushEndTimeView(boolean rushable, long rushEndtime) {

        // Same split as the start view. While rushing, a positive value shows the countdown to the
        // end with the button enabled; 0 shows that the event has ended and disables it.
        if (!rushable) {

            if (WccBrandItem.BrandType.PEARL == brand_type || WccBrandItem.BrandType.PEARL_IN_MALL == brand_type
                    || WccBrandItem.BrandType.PEARL_IN_Franchiser == brand_type) {

                remarkButton.setVisibility(View.GONE);
                btnBuy.setVisibility(View.VISIBLE);
                lLBuyAndShopping.setVisibility(View.VISIBLE);

                updateButtonBuy(remainInt, isOtherSale, false, false);
            }

        } else {

            btnBuy.setVisibility(View.GONE);

            if (rushEndtime > 0) {
                remarkButton.setRemarkInfo("" + VeDate.getTimeHHmmss3(rushEndtime), 14, R.color.wcc_color_9);

                updateSeckillButton(true, false, remainInt, isOtherSale);
            } else {
                remarkButton.setRemarkInfo("活动已结束", 14, R.color.wcc_color_2);

                updateSeckillButton(true, true, remainInt, isOtherSale);
            }

            remarkButton.setVisibility(View.VISIBLE);
            lLBuyAndShopping.setVisibility(View.GONE);
        }
    }

    /**
     * 根据折扣刷新角标和购买按钮
     */
    private void updateWartMarkView(PurchasAble purchaseInfo) {

        if (purchaseInfo != null) {
            // Discount text containing "促" gets a blue mark, text containing "减" a green one,
            // anything else red. A shown mark makes the buy label the rush wording; no mark gives
            // the plain buy wording.
            String disCount = purchaseInfo.getDiscount();
            if (Validator.isEffective(disCount)) {
                if (disCount.contains("促")) {
                    waterMarkView.setWaterMarkView(R.drawable.bg_cornermark_blue, disCount, Color.WHITE, 5);
                } else if (disCount.contains("减")) {
                    waterMarkView.setWaterMarkView(R.drawable.bg_cornermark_green, disCount, Color.WHITE, 5);
                } else {
                    waterMarkView.setWaterMarkView(R.drawable.bg_cornermark_red, disCount, Color.WHITE, 5);
                }
                waterMarkView.setVisibility(View.VISIBLE);

                updateButtonBuy(remainInt, isOtherSale, true, true);

            } else {
                waterMarkView.setVisibility(View.GONE);

                updateButtonBuy(remainInt, isOtherSale, true, false);
            }

        } else {
            waterMarkView.setVisibility(View.GONE);

            updateButtonBuy(remainInt, isOtherSale, true, false);
        }
    }

    void updateButtonBuy(int remain, boolean isOtherSale, boolean checkPromos, boolean isPromos) {
        // Enabled by default, then disabled when a special sale has no valid URL. With checkPromos
        // false only the sold-out rule runs, so the countdown views keep the existing label unless
        // remain is 0 or less. With it true the label is chosen from isPromos and isOtherSale,
        // without any stock check.
        btnBuy.setEnabled(true);

        if (isOtherSale && purchaseInfo != null && !Validator.IsUrl(purchaseInfo.getSpecialUrl())) {
            btnBuy.setEnabled(false);
        }

        if (!checkPromos) {

            if (remain <= 0 && !isOtherSale) {
                btnBuy.setText("已售罄");

                btnBuy.setEnabled(false);
            }

        } else {

            if (isPromos) {

                if (isOtherSale) {
                    btnBuy.setText("去抢购");
                } else {
                    btnBuy.setText("立即抢购");
                }
            } else {

                if (isOtherSale) {
                    btnBuy.setText("去购买");
                } else {
                    btnBuy.setText("立即购买");
                }
            }
        }
    }

    void updateSeckillButton(boolean canBuy, boolean isOver, int remain, boolean isOtherSale) {
        // Not yet buyable keeps the button disabled and reads "等待秒杀" (wait). Buyable and not over
        // enables it, except for a special sale without a valid URL or stock of 0 or less on an
        // own sale. Over disables it but keeps the go-seckill wording. Stock of 0 or less on an
        // own sale always reads "已售罄" (sold out).
        if (!canBuy) {
            remarkButton.setEnabled(false);
        }

        if (canBuy && !isOver) {
            remarkButton.setEnabled(true);

            if (isOtherSale && purchaseInfo != null && !Validator.IsUrl(purchaseInfo.getSpecialUrl())) {
                remarkButton.setEnabled(false);
            }

            if (remain <= 0 && !isOtherSale) {
                remarkButton.setEnabled(false);
            }
        } else if (isOver) {
            remarkButton.setEnabled(false);
        }

        if (remain <= 0 && !isOtherSale) {
            if (remain <= 0 && !isOtherSale) {
                remarkButton.setActionInfo("已售罄", 16, R.color.white);
            }
        } else {
            if (!canBuy) {
                remarkButton.setActionInfo("等待秒杀", 16, R.color.white);
            } else {
                if (isOtherSale) {
                    remarkButton.setActionInfo("去秒杀", 16, R.color.white);

                } else {
                    remarkButton.setActionInfo("立即秒杀", 16, R.color.white);
                }
            }
        }
    }

    private void checkRemain(boolean isBuyable, int reserve) {

        // An item that is not buyable, or a negative reserve, hides the stock row and marks both
        // buttons sold out without updating remainInt. Otherwise a reserve of 1500 shows "有货" (in
        // stock), 12 shows "12", and 0 shows "缺货" (out of stock) and marks the buttons sold out.
        if (!isBuyable || reserve < 0) {

            lLRemainNum.setVisibility(View.GONE);
            updateSeckillAndBuyButtonsByRemain(false, false);
            
        } else {

            remainInt = reserve;

            if (reserve == 0) {
                updateSeckillAndBuyButtonsByRemain(true, false);
            } else {
                updateSeckillAndBuyButtonsByRemain(true, true);
            }

            if (reserve >= 1000) {
                tvRemainNum.setText("有货");
            } else if (reserve == 0) {
                tvRemainNum.setText("缺货");
            } else {
                tvRemainNum.setText("" + reserve);
            }
            lLRemainNum.setVisibility(View.VISIBLE);
            
        }
    }

    private void updateSeckillAndBuyButtonsByRemain(boolean isEffective, boolean isEnough) {

        // Only ever disables: missing or zero stock forces the sold-out state on own sales, and
        // special sales are left alone. Enabling comes from updateButtonBuy and
        // updateSeckillButton.
        if (!isEffective || !isEnough) {
            if (!isOtherSale) {
                btnBuy.setEnabled(false);
                remarkButton.setEnabled(false);
                remarkButton.setActionInfo("已售罄", 16, R.color.white);
                btnBuy.setText("已售罄");
            }
        }
    }

    private void resetCount() {
        if (purchaseInfo != null) {
            Inventory inventory = purchaseInfo.getCurInventory();

            // With no current inventory the count falls back to 1, otherwise to the inventory's
            // minimum buy count.
            if (null == inventory) {
                updateCount("1");
            } else {

                int localCount = inventory.getMinBuyCount();

                updateCount(localCount + "");
            }
        }
    }

    private void updateCount(String txt) {
        if (purchaseInfo != null) {
            // The shown text is read back from purchaseInfo, so the label shows exactly what the
            // order screen will receive.
            purchaseInfo.setPurchaseCount(txt);

            tvCount.setText(purchaseInfo.getPurchaseCount());
        }
    }

    private void checkLowPrice(boolean isRushing, String lowPrice, String currencySymbol) {
        if (Validator.isEffective(lowPrice)) {
            // Rushing gives the seckill price label, otherwise the current-price label. An
            // ineffective price hides the row.
            if (isRushing) {

                tvLowPriceTitle.setText("查查秒杀价: ");
            } else {

                tvLowPriceTitle.setText("现价: ");
            }
            tvLowPrice.setText(currencySymbol + lowPrice);
            lLLowPrice.setVisibility(View.VISIBLE);
        } else {
            lLLowPrice.setVisibility(View.GONE);
        }
    }

    private void setFlipperImage(boolean isSpecial, List<ImageAble> imgList) {

        // Uses the stored scale for index 9. When either side is 0 it falls back to a square of
        // 0.7 of the screen size from HardWare.
        int[] wh = ImagesManager.getScale(9);

        if (wh[0] == 0 || wh[1] == 0) {
            wh = HardWare.getSquareScale(context, 0.7);
        }

        bannerBar.clear();
        bannerBar.setFlipperWidth(wh[0]);
        bannerBar.setFlipperHeight(wh[1]);
        bannerBar.setImageList(imgList);
        bannerBar.loadBannerWithDefaultResId(R.drawable.img_wccdefault);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Reports a quantity change when the shown count differs from the default: the inventory
        // minimum, or "1" without an inventory. With a minimum of 2, a count of "3" is reported
        // and "2" is not. PEARL and mall items report only while the count row is visible; all use
        // the "ZXMerchant" object with the id for their type.
        try {
            if (purchaseInfo != null) {

                Inventory curInventory = purchaseInfo.getCurInventory();
                int count = 1;

                if (curInventory != null) {
                    count = curInventory.getMinBuyCount();
                }
                switch (brand_type) {
                    case WccBrandItem.BrandType.PEARL:
                        if (lLCount.getVisibility() == View.VISIBLE) {
                            if (isOtherSale) {
                                if ((curInventory == null && !"1".equals(tvCount.getText()))
                                        || (curInventory != null && !(count + "").equals(tvCount.getText()))) {
                                    WccReportManager.getInstance(context).addReport(context,
                                            "change.num", "ZXMerchant", purchaseInfo.getPearlId1());
                                }
                            } else {
                                if ((curInventory == null && !"1".equals(tvCount.getText()))
                                        || (curInventory != null && !(count + "").equals(tvCount.getText()))) {
                                    WccReportManager.getInstance(context).addReport(context,
                                            "change.num", "ZXMerchant", purchaseInfo.getPearlId3());
                                }
                            }
                        }
                        break;
                    case WccBrandItem.BrandType.PEARL_IN_MALL:
                        if (lLCount.getVisibility() == View.VISIBLE) {
                            if ((curInventory == null && !"1".equals(tvCount.getText()))
                                    || (curInventory != null && !(count + "").equals(tvCount.getText()))) {
                                WccReportManager.getInstance(context).addReport(context,
                                        "change.num", "ZXMerchant", purchaseInfo.getPearlId2());
                            }
                        }
                        break;
                    case WccBrandItem.BrandType.PEARL_IN_Franchiser:

                        if ((curInventory == null && !"1".equals(tvCount.getText()))
                                || (curInventory != null && !(count + "").equals(tvCount.getText()))) {
                            WccReportManager.getInstance(context).addReport(context,
                                    "change.num", "ZXMerchant", purchaseInfo.getPearlId3());
                        }
                        break;
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels pending requests under this key before freeing the agent, so late replies are
        // not delivered to a destroyed screen, then unregisters the Handler with the hash code
        // used in onCreate.
        HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
        DataProvider.getInstance(context).freeAgent(key);

        HardWare.getInstance(context).UnRegisterHandler(this.hashCode());

        if (null != bannerBar) {
            bannerBar.close();
        }

        // Views are detached and the item data released so the large banner and item objects can
        // be collected after the activity ends.
        lLContent.removeAllViews();
        scrollView.removeAllViews();
        if (purchaseInfo != null) {
            purchaseInfo.Release();
            pearlBaseInfo = null;
        }
        if (pearlDetailInfo != null) {
            pearlDetailInfo.Release();
            pearlDetailInfo = null;
        }

        pDialog = null;
        lLContent = null;
        scrollView = null;
    }

    /**
     * Ends the add-to-cart flight: the flying image is hidden and the cart badge recount is posted
     * to the Handler.
     */
    class MoveAnimationListener implements AnimationListener {

        public void onAnimationStart(Animation animation) {

        }

        public void onAnimationRepeat(Animation animation) {

        }

        public void onAnimationEnd(Animation animation) {
            jellyImageView.setVisibility(View.GONE);

            handler.post(new Runnable() {

                public void run() {

                    updateShoppingCartNum();
                }

            });
        }
    }

    /**
     * Turns an image-ready callback into an ImageChanged message keyed by the image's toString,
     * which the Handler passes to ImagesNotifyer.
     */
    class ImageListener implements OnImageUpdateListener {

        ImageAble info;

        ImageListener(ImageAble o) {
            info = o;
        }

        public void OnImageUpdate() {
            if (info != null) {
                HardWare.sendMessage(handler, MessageConstant.ImageChanged, info.toString());
            }
        }

    }

    /**
     * Rush timer callbacks for one inventory. Each checks that its inventory is still the current
     * one, so timers of replaced inventories cannot redraw the screen, and posts the update to the
     * Handler so views change on the main thread.
     */
    class TimeChangeListener implements OnRushTimerChangeListener {

        Inventory inventory;

        TimeChangeListener(Inventory o) {
            inventory = o;
        }

        public void onWaitStart(final int sec) {

            if (handler != null && purchaseInfo != null) {

                if (inventory == purchaseInfo.getCurInventory()) {

                    handler.post(new Runnable() {

                        public void run() {

                            // The current rush state decides whether this tick shows the start
                            // countdown or the plain buy button.
                            updateRushStartTimeView(isRushable, sec);

                        }
                    });
                }
            }
        }

        public void onWaitEnd(final int sec) {

            if (handler != null && purchaseInfo != null) {

                if (inventory == purchaseInfo.getCurInventory()) {

                    handler.post(new Runnable() {

                        public void run() {

                            updateRushEndTimeView(isRushable, sec);

                        }
                    });

                }
            }
        }

        public void onCancel() {

        }

        /**
         * End of the timer shows the rush as ended, the same as an end countdown reaching 0.
         */
        public void onEnd() {

            if (handler != null && purchaseInfo != null) {

                if (inventory == purchaseInfo.getCurInventory()) {

                    handler.post(new Runnable() {

                        public void run() {

                            updateRushEndTimeView(isRushable, 0);

                        }
                    });
                }
            }
        }
    }

    private void startAnimation() {

        // The image flies on a parabola for 500 with a rise of 50, from the middle of the banner
        // (half the screen width, status bar height plus half the banner height) to the
        // bottom-right corner of the screen.
        ParabolicMoveable anim = new ParabolicMoveable();
        anim.setOriPoint(HardWare.getScreenWidth(this) / 2, HardWare.getScreenHeight(this) / 2);

        int status_bar_height = HardWare.getStatusBarHeight(this);
        int height = bannerBar.getFlipperHeight();

        int sx = HardWare.getScreenWidth(this) / 2;
        int sy =  status_bar_height + height / 2;

        int endx = HardWare.getScreenWidth(this);
        int endy = HardWare.getScreenHeight(this);

        anim.setStartPoint(sx, sy);
        anim.setEndPoint(endx, endy);
        anim.setTotalDuration(500);
        anim.setUpHeight(50);

        MoveAnimationListener listener = new MoveAnimationListener();
        anim.setAnimationListener(listener);

        // Uses the first banner image when its bitmap is loaded; otherwise the flying view keeps
        // whatever image it had.
        ImageAble info = bannerBar.getImgByIndex(0);
        if (info != null) {

            if (info.getBitmap() != null) {

                jellyImageView.setImageBitmap(info.getBitmap());
            }
        }

        jellyImageView.setAnimation(anim.getAnimation());
        try {

            jellyImageView.getAnimation().startNow();
            jellyImageView.setVisibility(View.VISIBLE);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;

        switch (keyCode) {
            // Back mirrors the title-bar back button. On a secondary item the first one is
            // restored; on a special entrance the brand row is clicked. In both cases false is
            // returned without calling super; only the plain first-item case falls through to the
            // default back handling.
            case KeyEvent.KEYCODE_BACK:
                if (!isFirstShow) {
                    isFirstShow = true;
                    setData(firstPearlBaseInfo);
                } else {

                    if(isSpecialEntrance)  {
                        lLBrand.performClick();
                        flag = false;
                    }
                    else
                        flag = super.onKeyDown(keyCode, event);
                    
                }
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }

        return flag;
    }

    private void startOtherSaleWebview() {
        // Opens the special-sale URL titled with the item name. needRefresh is cleared so
        // returning from the page does not reload the inventory.
        if (null != purchaseInfo) {
            HardWare.startWccWebView(purchaseInfo.getSpecialUrl(), purchaseInfo.getPearlName(), context);
            needRefresh = false;
        }
    }

    /**
     * 购买
     */
    private void startShoppingOrder() {
        // Without a network connection only a toast is shown. Special sales open the web page. Own
        // sales open order confirmation with the current purchaseInfo and order type 6 for PEARL,
        // 3 for mall or 5 for franchiser, and set needRefresh so the inventory is reloaded on
        // return.
        if (HardWare.isNetworkAvailable(getApplicationContext())) {

            if (isOtherSale) {

                if (purchaseInfo.isNeedLogin()) {
                    startOtherSaleWebview();
                } else {
                    startOtherSaleWebview();
                }
            } else {

                Intent intent = new Intent(context, CommonShoppingOrderConfirmActivity.class);
                intent.putExtra("Purchase", purchaseInfo);

                switch (brand_type) {

                    case WccBrandItem.BrandType.PEARL:
                        intent.putExtra("ordertype", 6);
                        break;
                    case WccBrandItem.BrandType.PEARL_IN_MALL:
                        intent.putExtra("ordertype", 3);
                        break;
                    case WccBrandItem.BrandType.PEARL_IN_Franchiser:
                        intent.putExtra("ordertype", 5);
                        break;
                }

                startActivity(intent);
                needRefresh = true;
            }

        } else {
            Toast.makeText(context, "网络服务异常!", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 轮播图请求 和 点击事件回调类
     */
    protected BannerBarCallback callback = new BannerBarCallback() {

        @Override
        public void onClick(WccBannerBar bar, View view, int selectImg) {

            // Opens the full-screen viewer on the tapped image with the whole banner list; an
            // empty list does nothing.
            List<ImageAble> imageList = bar.getImageList();
            if (imageList != null && imageList.size() > 0) {
                Intent intent = new Intent(context, ShowBigImageActivity.class);
                intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) imageList);
                intent.putExtra("cur_pos", selectImg);
                startActivity(intent);
            }
        }

        @Override
        public void onSelected(WccBannerBar bannerBar2, View view, int selectImg) {

        }

        @Override
        public int getFlipTime(WccBannerBar bar, int index) {

            // Every banner image gets the same flip time of 5.
            return 5;
        }

        @Override
        public void onFlipEnd(WccBannerBar bannerBar2) {
            
        }
    };

}
