/*
 * Base screen for the app's activities. It tells the application handler when a screen comes
 * forward or goes to the background, frees cached images on low memory, and drives banner bars
 * through one shared callback. A banner click goes to onBannerBarClick, which for action-type
 * media builds an Intent with MakeAdvActionIntent. That method is a large switch from numeric
 * action ids, plus an optional detail id or express JSON, to target screens; some ids instead
 * switch the main tab through callMainMenu and return null. showImageSelection offers camera or
 * album picking and reports to the caller's onActivityResult under request codes 42061 and 42062.
 */
package com.cydalia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.cydalia.award.ExchangeMainActivity;
import com.cydalia.brand.PearlBaseInfo;
import com.cydalia.brand.PurchasableDetailActivity;
import com.cydalia.brand.WccBrandItem;
import com.cydalia.compare.CommodityCompareResultActivity;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.ExpressInfo;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.exposure.ExposureMainActivity;
import com.cydalia.exposure.ExposureTopicDetailActivity;
import com.cydalia.exposure.ExposureTopicSpecificActivity;
import com.cydalia.express.ExpressInquiryActivity;
import com.cydalia.express.ExpressMainActivity;
import com.cydalia.franchiser.CouponDetailsActivity;
import com.cydalia.franchiser.FranchiserHomeActivity;
import com.cydalia.franchiser.FranchisersMainActivity;
import com.cydalia.luxury.LuxuryActivity;
import com.cydalia.lyg.LYGEventsDetailActivity;
import com.cydalia.lyg.LYGMainActivity;
import com.cydalia.mart.HomeLifeFragment;
import com.cydalia.mart.MainBillActivity;
import com.cydalia.mart.MartActsDetailsActivity;
import com.cydalia.mart.MartMainActivity;
import com.cydalia.mart.MartPromotionFragment;
import com.cydalia.more.CommonSoftwareActivity;
import com.cydalia.more.FeedbackActivity;
import com.cydalia.pay.PayRechargeActivity;
import com.cydalia.photoalbum.WccPhotoDirectoryActivity;
import com.cydalia.rank.RankMainActivity;
import com.cydalia.scan.BarcodeScanActivity;
import com.cydalia.search.SearchHistoryActivity;
import com.cydalia.search.SearchResultActivity;
import com.cydalia.shoppingguide.GuideMainActivity;
import com.cydalia.supermarket.SupermarketActsActivity;
import com.cydalia.user.MessageCenterActivity;
import com.cydalia.user.UserInfoGoodsActivity;
import com.cydalia.user.UserInfoPointActivity;
import com.cydalia.user.UserShoppingOrderActivity;
import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccConstant;
import com.cydalia.zdm.ZDMDetailActivity;
import com.cydalia.zdm.ZDMMainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseActivity extends WccActivity {
    private static final String TAG = "BaseActivity";
    /**
     * Banner bars keyed by their id written as a decimal string, the form getBanner looks up and
     * onDestroy parses back. Created in onCreate; emptied and set to null in onDestroy.
     */
    private HashMap<String, WccBannerBar> bannerMap;
    /**
     * Stays -1 until setActTag assigns a value; within this class only getActTag reads it.
     */
    int actTag = -1;

    /**
     * Shared by the screen's banner bars. Clicks and selections read the item view's tag as a
     * MediaInfo and pass it on with the bar's advertisement type.
     */
    protected WccBannerBar.BannerBarCallback callback = new WccBannerBar.BannerBarCallback(){

        @Override
        public void onClick(WccBannerBar bannerBar, View v, int pos) {
            if (bannerBar != null){
                // A tag that is not a MediaInfo, or a failure while opening the target, throws
                // here; the catch prints the stack trace and the click is dropped.
                try {
                    onBannerBarClick(BaseActivity.this, (MediaInfo) v.getTag(), bannerBar.getAdvType());
                } catch (Exception e){
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onSelected(WccBannerBar bannerBar, View v, int index) {
            if (bannerBar != null) {
                // Each time a banner page becomes the selected one, it is passed to
                // onBannerBarShow.
                onBannerBarShow(BaseActivity.this, (MediaInfo) v.getTag(), bannerBar.getAdvType());
            }
        }

        @Override
        public void onFlipEnd(WccBannerBar bannerBar) {

        }

        @Override
        public int getFlipTime(WccBannerBar bannerBar, int index) {
            // Hold time for the page at index. It starts at 5. With a bar and an item, the item's
            // hold time is parsed with 5 as the fallback, so a hold time of "8" gives 8. Without a
            // bar the result is 0.
            int time = 5;
                if (bannerBar != null){
                    MediaInfo info = (MediaInfo) bannerBar.getImgByIndex(index);
                    if (info != null){
                        time = DataConverter.parseInt(info.getHoldTime(), 5);
                    }

                }else{
                    time = 0;
                }

            return time;
        }
    };


    public void putBanner(int id, WccBannerBar banner){
    }
    public void setAdverts(int mode) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bannerMap = new HashMap<String, WccBannerBar>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends WakeUp when a screen comes forward, and onPause sends CheckBackground. Because one
        // screen pauses before the next resumes, moving between two screens sends CheckBackground
        // and then WakeUp.
        HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.WakeUp);
    }

    @Override
    protected void onPause() {
        super.onPause();

        HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.CheckBackground);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }




    @Override
    public void onLowMemory() {
        // Frees the shared image cache before the platform's own low-memory handling.
        ImagesManager.getInstance().release();
        super.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        // Every banner is hidden and its advertisements removed before the map is dropped. Each
        // key is parsed back into the int mode, so a key that is not a decimal string makes
        // parseInt throw.
        if (bannerMap != null) {
            for (HashMap.Entry<String, WccBannerBar> entry : bannerMap.entrySet()) {
                WccBannerBar mBanner = entry.getValue();
                mBanner.hide();
                removeAdvert(Integer.parseInt(entry.getKey()));
            }
            bannerMap.clear();
            bannerMap = null;
        }
        super.onDestroy();
    }

    public void setActTag(int at) {
        actTag = at;
    }

    public int getActTag() {
        return actTag;
    }


    private WccBannerBar getBanner(int id) {
        // An id of 7 is looked up as "7". After onDestroy has nulled the map, this returns null.
        return bannerMap == null ? null : bannerMap.get("" + id);
    }

    private void removeAdvert(int mode) {
        // Drops the advertisements the shared manager holds for this mode.
        AdvertisementManager.getInstance(this).removeAdverts(mode);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public static void showImageSelection(final Context context, final Activity activity, final boolean multiImages,
            final int maxSize, String title){

        // 先判断有没有SD卡
        if (!HardWare.isSDCardAvailable()) {

            // Without an SD card, only a notice is shown and the choice dialog never opens.
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            HardWare.showDialog(alertDialog, "请插入SD卡!", "", "确定", "", null,
                    null);
            return;
        }


        // The position of each entry picks the branch in the listener below: 0 takes a photo, 1
        // picks from the album.
        final CharSequence[] chooseitems = { "拍照", "相册" };
        AlertDialog.Builder photoChoose = new AlertDialog.Builder(context);
        // The dialog is created before the listener so the listener can dismiss it after any
        // choice.
        final AlertDialog dialog = photoChoose.create();

        List<String> list = new ArrayList<String>();
        int count = chooseitems.length;
        for (int i = 0; i<count; i++) {
            list.add(chooseitems[i].toString());
        }

        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:// 拍照获取
                        // Deleting the previous temp file first means that a file found at this
                        // path once the camera returns can only come from this capture.
                        FileManager.deleteFile(FileManager.getExTempImgPath());
                        try {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(new File(FileManager.getExTempImgPath())));
                            // With EXTRA_OUTPUT set, the camera writes the picture to the temp
                            // path instead of returning it in the result Intent. The caller
                            // receives request code 42061.
                            activity.startActivityForResult(intent, 42061);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:// 相册中获取
                        try {
                            // Multi-select opens the app's own album screen, capped by maxSize.
                            // Single-select uses the system picker for any openable image. Both
                            // report under 42062, so the caller can tell them apart only by its
                            // own multiImages flag.
                            if (multiImages) {
                                Intent intent = new Intent(context, WccPhotoDirectoryActivity.class);
                                intent.putExtra("maxSize", maxSize);
                                activity.startActivityForResult(intent, 42062);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("image/*");
                                activity.startActivityForResult(intent, 42062);
                            }
                        } catch (Exception e) {
                        }
                        break;
                    default:
                        break;
                }
                // Runs for every position, including when a start failed and was caught above, so
                // the dialog closes after any tap.
                dialog.dismiss();
            }
        };

        HardWare.showListDialog(dialog, title, list, listener);
    }

    /**
     * Opens what a banner, a message or a page's media link names: a function of the app (type
     * "6": its action id through MakeAdvActionIntent) or a web page (its address, in the app's web
     * view), whatever bar (barType) it came from.
     */
    public static void onBannerBarClick(Context context,MediaInfo info, int barType){
        if (context == null || info == null) return;
        // Type "6" is an in-app action: the action id is parsed to an int and the sub action id is
        // passed as the detail id, with no express arguments. Any other type with a usable web
        // address opens in the app's web view. Otherwise nothing happens.
        if ("6".equals(info.getType())) {
            Intent intent = MakeAdvActionIntent(context, DataConverter.parseInt(info.getActionId()), info.getSubActionId());
            // An Activity context gets flag 0, which adds nothing. Other contexts need
            // FLAG_ACTIVITY_NEW_TASK to start an activity. A null Intent, as returned for tab
            // switches, login prompts and unknown ids, starts nothing.
            if (intent != null) context.startActivity(intent.addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (Validator.isEffective(info.getWebSite())) {
            HardWare.startWccWebView(info.getWebSite(), info.getTitle(), context);
        }
    }

    public static void onBannerBarShow(Context context, MediaInfo info, int barType){
    }

    public static Intent MakeAdvActionIntent(Context context,int action){
        // Shorthand with no detail id and no express arguments.
        return MakeAdvActionIntent(context, action, null, null);
    }
    public static Intent MakeAdvActionIntent(Context context,int action,String subDetailId){
        // Passes a detail id only. Express arguments stay null, so action 3 opens the express main
        // page.
        return MakeAdvActionIntent(context, action, subDetailId, null);
    }

    /**
     *
     * @param action        要跳转的类型
     * @param subDetailId      跳转类型为详情页的广告详情ID
     * @param args          快递查询参数（含com和code的JSON）
     * @return              要启动的Intent，无需启动界面时为null
     */
    public static Intent MakeAdvActionIntent(Context context, int action,
                                              String subDetailId, String args) {
        // Stays null for ids without a case, for ids that only switch tabs or prompt for login,
        // and for ids that need a detail id when subDetailId is not usable.
        Intent intent = null;

        switch (action) {
            case 1:
                intent = new Intent(context, BarcodeScanActivity.class);
                // CLEAR_TOP brings an existing scanner screen back to the top, closing screens
                // above it, instead of stacking a new one. ScanType 0 picks the scan mode.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("ScanType", 0);
                break;

            case 3:
                // Empty args, a parse failure, or JSON lacking com or code all skip the break
                // below and fall through to case 32. For example, action 3 with args holding only
                // com opens the express main page with ActTag 3.
                if (Validator.isEffective(args)){
                    try{
                        JSONObject obj = JSONObject.parseObject(args);

                        if (obj.has("com")&&obj.has("code")){
                            intent = new Intent(context, ExpressInquiryActivity.class);
                            ExpressInfo express = new ExpressInfo();
                            express.setExpressId(obj.optString("code"));
                            express.setCompanyCode(obj.optString("com"));
                            intent.putExtra("express", express);
                            // This break is the only way out of case 3 that skips the
                            // fall-through.
                            break;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                // 没有有效的快递参数时进入快递主页
            case 32:
            case 33:
            case 34:
                intent = new Intent(context, ExpressMainActivity.class);
                // ActTag carries the action id, so 3 (without valid express arguments), 32, 33 and
                // 34 open the same screen and are told apart by this extra.
                intent.putExtra("ActTag", action);
                break;

            case 5:
                intent = new Intent(context, RankMainActivity.class);
                intent.putExtra("ActTag", 5);
                intent.putExtra("from", "1");
                break;

            case 6:
                intent = new Intent(context, RankMainActivity.class);
                intent.putExtra("ActTag", 6);
                break;

            case 8:
            case 28:
            case 29:
            case 30:
            case 31:
                // Only id 8 with a usable detail id opens a single topic. Id 8 without one, and
                // ids 28 to 31, open the main exposure screen with the id as ActTag.
                if ((action == 8)&&Validator.isEffective(subDetailId)){
                    intent = new Intent(context, ExposureTopicDetailActivity.class);
                    intent.putExtra("topicId", subDetailId);
                    intent.putExtra("from", "1");
                }else{
                    intent = new Intent(context, ExposureMainActivity.class);
                    intent.putExtra("ActTag", action);
                }
                break;

            case 9:
                intent = new Intent(context, SearchHistoryActivity.class);
                intent.putExtra("searchType", 14);
                break;

            case 10:
                // Ids 10, 11 and 25 switch the main tab to user center, history and home, first
                // closing child windows. The Intent stays null.
                callMainMenu(context, MainActivity.ID_USERCENTER, true);
                break;

            case 11:
                callMainMenu(context, MainActivity.ID_HISTORY, true);
                break;

            case 13:  {
                // Distributions flagged by checkSpecialDistNoSoftware get no screen, and the
                // Intent stays null.
                if (!WccConstant.checkSpecialDistNoSoftware()) {
                    intent = new Intent(context, CommonSoftwareActivity.class);
                    // The access report is recorded when the Intent is built, before the screen is
                    // started.
                    WccReportManager.getInstance(context).addReport(context, "Access", "Software", null);
                }
                break;
            }

            case 15:
                intent = new Intent(context, PayRechargeActivity.class);
                WccReportManager.getInstance(context).addReport(context,
                        "Click.Phone", "Index", "1");
                break;

            case 18:
            case 37:
            case 38:{
                intent = new Intent(context, ExchangeMainActivity.class);
                intent.putExtra("ActTag", action);
                intent.putExtra("from", "1");
                break;
            }

            case 21:{
                WccReportManager.getInstance(context).addReport(context,
                        "Access", "ZXMerchant", null);
                if (Validator.isEffective(subDetailId)){
                    // A detail id opens the purchasable detail as a franchiser pearl, with the
                    // same extras as case 50. Without one, the franchiser main screen opens with
                    // ActTag 21. Both paths log the ZXMerchant access first.
                    intent = new Intent(context, PurchasableDetailActivity.class);
                    PearlBaseInfo pearlBaseInfo = new PearlBaseInfo();
                    pearlBaseInfo.setBrandType(WccBrandItem.BrandType.PEARL_IN_Franchiser);
                    pearlBaseInfo.setPearlId3(subDetailId);
                    pearlBaseInfo.setBuyType("1");
                    intent.putExtra("pearlbase_info", pearlBaseInfo);
                    intent.putExtra("CityId", WccConfigure.getSelectedCityId(context));
                    intent.putExtra("isSpecialEntrance", true);
                }else{
                    intent = new Intent(context, FranchisersMainActivity.class);
                    intent.putExtra("ActTag", action);
                }
                break;
            }

            case 22:
                intent = new Intent(context, MartMainActivity.class);
                // Detects the home screen by the caller's toString containing its full class name,
                // as Object's default toString does. Cases 46 and 205 repeat the check.
                if(context.toString().contains("com.cydalia.MainActivity")){
                    intent.putExtra("fromHome", true);
                }else{
                    intent.putExtra("fromHome", false);
                }
                // cur_which names the fragment to show: the promotion fragment here, the home-life
                // fragment for 46, and none for 205.
                intent.putExtra("cur_which", MartPromotionFragment.class.getName());
                break;

            case 24:
                intent = new Intent(context, UserInfoGoodsActivity.class);
                intent.putExtra("ActTag", 24);
                break;

            case 25:
                callMainMenu(context, MainActivity.ID_HOME, true);
                break;

            case 26:
                intent = new Intent(context, SearchResultActivity.class);
                break;

            case 27: {
                if (Validator.isEffective(subDetailId)){
                    intent = new Intent(context, CommodityCompareResultActivity.class);
                    intent.putExtra("pkid_result", subDetailId);
                }
                break;
            }

            case 36:
                // Needs a logged-in user. Case 39 applies the same rule to the exchange screen,
                // which 18, 37 and 38 open without any login check.
                if (WccConfigure.getIsUserLogin(context)){
                    intent = new Intent(context, UserShoppingOrderActivity.class);
                    intent.putExtra("fromAccount", false);
                    intent.putExtra("ActTag", 36);
                }else{
                    // Login is prompted only when context is an Activity. A logged-out user is
                    // sent to login and null is returned, so nothing else starts.
                    if (context instanceof Activity) MainActivity.loginFirst((Activity)context, true, true);
                    intent = null;
                }
                break;

            case 39:
                if (WccConfigure.getIsUserLogin(context)){
                    intent = new Intent(context, ExchangeMainActivity.class);
                    intent.putExtra("ActTag", action);
                    intent.putExtra("from", "1");
                }else{
                    if (context instanceof Activity) MainActivity.loginFirst((Activity)context, true, true);
                    intent = null;
                }
                break;

            case 40:
                intent = new Intent(context, GuideMainActivity.class);
                break;

            case 44: {
                intent = new Intent(context, PurchasableDetailActivity.class);
                PearlBaseInfo pearl = new PearlBaseInfo();
                pearl.setBrandType(WccBrandItem.BrandType.PEARL);
                // The same detail id fills both pearl ids 1 and 3, with the plain PEARL brand type
                // and the selected city.
                pearl.setPearlId1(subDetailId);
                pearl.setPearlId3(subDetailId);
                intent.putExtra("pearlbase_info", pearl);
                intent.putExtra("CityId", WccConfigure.getSelectedCityId(context));
                break;
            }

            case 46:
                intent = new Intent(context, MartMainActivity.class);
                if(context.toString().contains("com.cydalia.MainActivity")){
                    intent.putExtra("fromHome", true);
                }else{
                    intent.putExtra("fromHome", false);
                }
                intent.putExtra("cur_which", HomeLifeFragment.class.getName());
                break;

            case 47:
            case 48:
            case 49:
                // 47 to 49 share the franchiser main screen, told apart by ActTag, and log the
                // same access report as 21.
                WccReportManager.getInstance(context).addReport(context,
                        "Access", "ZXMerchant", null);
                intent = new Intent(context, FranchisersMainActivity.class);
                intent.putExtra("ActTag", action);
                break;

            case 50: {
                // Unlike 21, this case builds the franchiser detail without checking subDetailId.
                intent = new Intent(context, PurchasableDetailActivity.class);
                PearlBaseInfo pearlBaseInfo = new PearlBaseInfo();
                pearlBaseInfo.setBrandType(WccBrandItem.BrandType.PEARL_IN_Franchiser);
                pearlBaseInfo.setPearlId3(subDetailId);
                pearlBaseInfo.setBuyType("1");
                intent.putExtra("pearlbase_info", pearlBaseInfo);
                intent.putExtra("CityId", WccConfigure.getSelectedCityId(context));
                intent.putExtra("isSpecialEntrance", true);
                break;
            }

            case 51:{
                // Opens only with a usable detail id; the franchiser home then starts on its sells
                // tab.
                if (Validator.isEffective(subDetailId)){
                    intent = new Intent(context, FranchiserHomeActivity.class);
                    intent.putExtra("franchiserId", subDetailId);
                    intent.putExtra("index", FranchiserHomeActivity.TAG_SELLS);
                }
                break;
            }

            case 52:
                intent = new Intent(context, LuxuryActivity.class);
                break;

            case 53: {
                intent = new Intent(context, FeedbackActivity.class);
                intent.putExtra("ActTag", 53);
                break;
            }

            case 54:
                intent = new Intent(context, MainBillActivity.class);
                WccReportManager.getInstance(context).addReport(context,
                        "Access", "Shoppinglist", null);
                break;

            case 55:
                // A detail id opens the detail page, otherwise the list opens. Case 56 follows the
                // same pattern, marking its detail with From "3".
                if(Validator.isEffective(subDetailId)){
                    intent = new Intent(context, ZDMDetailActivity.class);
                    intent.putExtra("Zcid", subDetailId);
                }else{
                    intent = new Intent(context, ZDMMainActivity.class);
                }
                break;

            case 56:
                if(Validator.isEffective(subDetailId)){
                    intent = new Intent(context, LYGEventsDetailActivity.class);
                    intent.putExtra("actId", subDetailId);
                    intent.putExtra("From", "3");
                }else{
                    intent = new Intent(context, LYGMainActivity.class);
                }
                break;

            case 57:
                // Same main screen as the list in 56, but starting at curIndex 2.
                intent = new Intent(context, LYGMainActivity.class);
                intent.putExtra("curIndex", 2);
                break;

            case 201: {
                intent = new Intent(context, MessageCenterActivity.class);
                break;
            }
            case 202: {
                // 202, 203 and 204 open the same points screen and are told apart by ActTag.
                intent = new Intent(context, UserInfoPointActivity.class);
                intent.putExtra("ActTag", 202);
                break;
            }
            case 203: {
                intent = new Intent(context, UserInfoPointActivity.class);
                intent.putExtra("ActTag", 203);
                break;
            }
            case 204: {
                intent = new Intent(context, UserInfoPointActivity.class);
                intent.putExtra("ActTag", 204);
                break;
            }
            case 205:
                intent = new Intent(context, MartMainActivity.class);
                if(context.toString().contains("com.cydalia.MainActivity")){
                    intent.putExtra("fromHome", true);
                }else{
                    intent.putExtra("fromHome", false);
                }
                break;
            case 210:
                // couponType is 1 for 210 and 2 for 211; only 210 marks its origin as banner.
                intent = new Intent(context, CouponDetailsActivity.class);
                intent.putExtra("couponId", subDetailId);
                intent.putExtra("couponType", 1);
                intent.putExtra("from", "banner");
                break;
            case 211:
                intent = new Intent(context, CouponDetailsActivity.class);
                intent.putExtra("couponId", subDetailId);
                intent.putExtra("couponType", 2);
                break;

            case 212:
                // The detail id goes under couponId, with couponType 99.
                intent = new Intent(context, MartActsDetailsActivity.class);
                intent.putExtra("couponId", subDetailId);
                intent.putExtra("couponType", 99);
                break;
            case 213:
                intent = new Intent(context, SupermarketActsActivity.class);
                intent.putExtra("ActionId", subDetailId);
                break;
            case 214: {
                intent = new Intent(context, ExposureTopicDetailActivity.class);
                intent.putExtra("topicId", subDetailId);
                intent.putExtra("from", "1");
                break;
            }

            case 215: {
                intent = new Intent(context, ExposureTopicSpecificActivity.class);
                intent.putExtra("SepcialTopicId", subDetailId);
                break;
            }
            default:
                break;
        }

        return intent;
    }
    /**
     *
     * @param app		当前对象
     * @param menuid		要响应的主菜单的ID
     * @param bCloseChildWindow	是否要关闭所有打开的子菜单窗口
     */
    public static void callMainMenu(Context app, int menuid, boolean bCloseChildWindow){
        // Does nothing while MainActivity has no handler. When asked, ACTIVITY_CLOSE is sent
        // before TabChanged, so open child windows are told to close before the tab switch. menuid
        // travels as the message's first int argument.
        Handler handler = MainActivity.getHandler();
        if (handler != null){
            if (bCloseChildWindow){
                HardWare.getInstance(app).sendMessage(MessageConstant.ACTIVITY_CLOSE);
            }

            HardWare.sendMessage(handler, MessageConstant.TabChanged, menuid, 0, null);
        }
    }

    public static Intent getPayRecharge(Context context){
        // Same target as action 15, without the report that case records.
        return new Intent(context, PayRechargeActivity.class);
    }


    private static void startWeb(Context context,String url,String title,boolean isWccWebview,String reportInfo) {
        // isWccWebview picks the app's own web view over the plain one; both are tagged with
        // "banner" as their source.
        if (isWccWebview) {
            HardWare.startWccWebView(url, title, context, reportInfo, "banner");
        } else {
            HardWare.startWebView(url, context, reportInfo, "banner");
        }
    }

    /** The title bar's action (a view of the screen's title) shown, doing what the listener does. */
    protected void setTitleAction(View action, View.OnClickListener listener) {
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(listener);
    }

    /** The screen's empty view (its TextView empty_view) shown with the text, in place of a list with nothing in it. */
    protected void showEmptyView(boolean loading, boolean error, boolean retry, String text) {
        // Needs a TextView with id empty_view in the layout already set by setContentView;
        // otherwise findViewById returns null and setText throws.
        TextView empty = (TextView) findViewById(R.id.empty_view);
        empty.setText(text);
        empty.setVisibility(View.VISIBLE);
    }

    protected void hideEmptyView() {
        findViewById(R.id.empty_view).setVisibility(View.GONE);
    }

    /** The screen's cart button, opening the cart as the listener does. */
    protected void setupCartButton(View button, View.OnClickListener listener) {
        setTitleAction(button, listener);
    }

    /** The empty view saying nothing was found (or, when noResult is false, that the search failed). */
    protected void showNoResult(boolean noResult) {
        // showNoResult(true) shows the nothing-found text with error and retry false.
        // showNoResult(false) shows the network text and passes both as true.
        showEmptyView(false, !noResult, !noResult, noResult ? "没有找到相关商品" : "网络不给力，请稍后重试");
    }

    protected void hideNoResult() {
        hideEmptyView();
    }

    /** A screen hosted in another (a tab's) leaves the page tracking to its host. */
    protected boolean isTrackingSkipped() {
        // isChild is true when this activity is embedded inside a parent activity.
        return isChild();
    }

}
