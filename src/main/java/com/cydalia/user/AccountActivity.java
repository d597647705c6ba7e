/*
 * Runs the account screen for the signed-in user: it loads their profile and counters, shows them,
 * and opens the related sub-screens. Each onResume either posts a RequireData request to the
 * application handler, keyed by this instance's hash and carrying the local handler as callback,
 * or reuses the UserInfo already held. The reply comes back on the handler as SearchFinished and
 * flows through showResult, then getInfo, which copies values into the string fields, then
 * setInfo, which writes them to the views. Most sub-screen clicks clear isNeedReloadUserInfo so
 * the next resume skips the request. beforeExit cancels the pending request, frees the cached user
 * info and finishes the screen; logout, dialog cancel and failed loads all end there.
 */
package com.cydalia.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.award.UserPointsRecordActivity;
import com.cydalia.card.MyMembershipCardActivity;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.UserDetailInfo;
import com.cydalia.datacenter.UserInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccMapCache;

/**
 * Lifecycle and handler callbacks all run on the main thread, so the string fields and the reload
 * flag are only touched from that thread.
 */
public class AccountActivity extends WccActivity {

    /**
     * Message codes for this screen's handler; USERINFO_RESULT is both the DataType sent with the
     * request and the arg1 value a SearchFinished reply must carry to be accepted.
     */
    public final static int OPEN_GETINOF_DIALOG = 0x000065;
    public final static int CLOSE_GETINFO_DIALOG = 0x000066;
    public final static int USERINFO_RESULT = 0x000067;
    public final static int GET_USERINFO_SUCCESS = 0x000069;
    public final static int GET_USERINFO_FAIL = 0x000068;
    public final static int CHANGE_IMAGE = 0x00006C;
    public final static int NOT_FOUND_NETWORK = 0x00006B;
    public final static int REFRESH_TO_GET_PICTURES = 0x00006A;
    /**
     * Posted by showResult to this screen's own handler when the reply's error type is "100", so
     * the login-exception handling runs as a separate message.
     */
    public final static int LOGIN_EXCEPTION = 0x00012C;
    private TextView tv_username;
    private WccImageView img_head;
    private TextView tv_points_size;
    private TextView tv_goods_size;
    private TextView tv_trends_size;
    private TextView tv_attentions_size;
    private TextView tv_favorable_size;
    private TextView tv_awardrecord_size;
    private TextView tv_membercard_size;
    private TextView tv_synweibo_size;
    private TextView tv_usercity;
    private LinearLayout linearLayout_points;
    private LinearLayout linearLayout_goods;
    private LinearLayout linearLayout_trends;
    private LinearLayout linearLayout_attentions;
    private Button btn_back;
    private Button btn_quit;
    private Button btn_edit;
    private ProgressDialog pd;
    private UserInfo userInfo;
    private Handler handler;
    private WccImageView img_sex;
    private RelativeLayout relativeLayout_favorable;
    private RelativeLayout relativeLayout_membercard;
    private RelativeLayout relativeLayout_awardrecord;
    /**
     * The text fields start empty and the count fields start at "0", so setInfo shows zeros until
     * data arrives and the click gates that parse these counts report "no data".
     */
    private String str_username = "";
    private String str_usersex = "";
    private String str_usercity = "";
    private String str_points = "0";
    private String str_goods = "0";
    private String str_trends = "0";
    private String str_attentions = "0";
    private String str_favorables = "0";
    private String str_awardrecords = "0";
    private String str_weibosyns = "0";
    /**
     * Read from WccConfigure on every resume rather than from UserInfo, so it can differ from the
     * other counters' source.
     */
    private String str_membercards;
    private Bitmap bitmap_head;
    private String TAG = "AccountActivity";
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation and
     * after destruction.
     */
    private static AccountActivity instance;
    private RelativeLayout rlOrderManeger, rlAddressManager;
    private WccImageView img_account_addressmanager;
    /**
     * The instance hash as a string; it tags the RequireData request so beforeExit can send
     * RequireCancel for the same request.
     */
    String key;
    /**
     * True means the next onResume asks for fresh data; child-screen clicks set it false, and
     * onResume sets it back to true after each use.
     */
    private boolean isNeedReloadUserInfo = true;

    private UserDetailInfo userDetailInfo;
    private Context context = this;
    private LinearLayout lLGetPoints;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.account);

        key = this.hashCode() + "";
        instance = this;
        findViews();
        setListeners();

        // The dialog is cancelable, and cancelling it closes the whole screen via beforeExit
        // rather than just hiding the dialog.
        pd = new ProgressDialog(context);
        pd.setMessage("正在获取用户信息...");
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                beforeExit();
            }
        });
        // All replies and broadcast messages arrive here; the whole switch sits in a try so a
        // failing case only prints a trace instead of crashing the handler.
        handler = new Handler() {

            public void handleMessage(Message msg) {
                try {
                    super.handleMessage(msg);
                    switch (msg.what) {
                    // The dialog is shown and dismissed by TabChanged and PageChanged messages
                    // posted to this handler, not by the request code in onResume.
                    case MessageConstant.TabChanged:
                        if (pd != null) {
                            pd.show();
                        }
                        break;

                    case MessageConstant.PageChanged:
                        if (pd != null) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        }
                        break;

                    case MessageConstant.SearchFinished:
                        int respType = msg.arg1;
                        // Only replies tagged USERINFO_RESULT are taken; a SearchFinished carrying
                        // any other arg1 is ignored and userInfo is left unchanged.
                        if (respType == USERINFO_RESULT) {
                            userInfo = (UserInfo) msg.obj;
                            showResult();
                        }
                        break;

                    case 16721581:
                        // The inner try means a non-String obj fails the cast quietly; only the
                        // exact command text "AccountLoginOut" closes the screen.
                        try {
                            String cmd_type = (String) msg.obj;
                            if (TextUtils.equals("AccountLoginOut", cmd_type)) {
                                beforeExit();
                            }
                        } catch (Exception e) {
                        }
                        break;
                    case 16721584:
                        beforeExit();
                        break;
                    // The shared login-exception routine runs first, then this screen exits, which
                    // also cancels the request and frees cached user info.
                    case LOGIN_EXCEPTION:
                        MainActivity.loginException(AccountActivity.this, false, false, false, false);

                        beforeExit();
                        break;

                    case 16711790:
                        isNeedReloadUserInfo = true;
                        break;
                    case MessageConstant.ACTIVITY_CLOSE:
                        // Sent by ImageListener when the profile image updates; the new bitmap is
                        // applied only when isImageChanged is false. If userDetailInfo is still
                        // null the call throws and the outer catch absorbs it.
                        if (!userDetailInfo.isImageChanged()) {
                            bitmap_head = userDetailInfo.getBitmap();
                            // A recycled bitmap cannot be drawn, so both null and recycled fall
                            // back to the default head icon.
                            if (bitmap_head != null && !bitmap_head.isRecycled()) {
                                img_head.setImageBitmap(bitmap_head);
                            } else {
                                img_head.setImageResource(R.drawable.bg_default_headicon);
                            }
                            img_head.invalidate();
                        }
                        break;
                    default:
                        break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Registered under this instance's hash; onDestroy unregisters with the same hash.
        HardWare.getInstance(getApplicationContext()).RegisterHandler(handler, this.hashCode());

    }

    @Override
    protected void onResume() {
        // The head is reset to the default icon on each resume, so an older bitmap does not stay
        // on screen while new data loads.
        img_head.setImageResource(R.drawable.bg_default_headicon);
        img_head.invalidate();
        // For example, returning from the points screen finds the flag false, so the held userInfo
        // is reread and redrawn with no network request; returning from the get-points screen
        // finds it true and sends a new request.
        if (isNeedReloadUserInfo) {
            WccMapCache mapParam = new WccMapCache();
            mapParam.put("MapKey", key);
            mapParam.put("Callback", handler);
            mapParam.put("DataType", USERINFO_RESULT);
            HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData,
                    mapParam);
        } else {
            getInfo();
            setInfo();
        }
        // Reset after use so every later resume reloads unless a sub-screen click clears it again
        // first.
        isNeedReloadUserInfo = true;
        str_membercards = WccConfigure.getMembercardNumber(getApplicationContext());
        tv_membercard_size.setText(str_membercards);
        super.onResume();
    }

    public static AccountActivity getInstance() {
        return instance;
    }

    /**
     * Releases the user info held by DataProvider without closing the screen, unlike beforeExit.
     */
    public void free() {
        DataProvider.getInstance(getApplicationContext()).freeUserInfo();
    }

    /**
     * Shared exit path: forces a reload next time, resets the head image, cancels the request
     * tagged with key, and frees the cached user info.
     */
    private void beforeExit() {
        try {
            isNeedReloadUserInfo = true;
            img_head.setImageResource(R.drawable.bg_default_headicon);
            img_head.invalidate();
            HardWare.sendMessage(WccApplication.getHandler(),
                    MessageConstant.RequireCancel, key);
            DataProvider.getInstance(getApplicationContext()).freeUserInfo();
        } catch (Exception e) {

        }
        // finish sits outside the try, so the screen closes even if one of the cleanup steps
        // throws.
        finish();
    }

    @Override
    protected void onDestroy() {

        // The handler is dropped here and unregistered below, so replies arriving after
        // destruction are not handled by this screen.
        userInfo = null;
        instance = null;
        handler = null;

        HardWare.getInstance(getApplicationContext()).UnRegisterHandler(this.hashCode());
        super.onDestroy();
    }

    private void findViews() {
        btn_back = (Button) findViewById(R.id.btn_account_back);
        btn_quit = (Button) findViewById(R.id.btn_account_quit);
        btn_edit = (Button) findViewById(R.id.btn_account_edit);

        linearLayout_points = (LinearLayout) findViewById(R.id.lLPoints);
        linearLayout_goods = (LinearLayout) findViewById(R.id.lLGoods);
        linearLayout_trends = (LinearLayout) findViewById(R.id.lLTrends);
        linearLayout_attentions = (LinearLayout) findViewById(R.id.lLAttentions);
        relativeLayout_favorable = (RelativeLayout) findViewById(R.id.rL_account_welfare_favorable);
        relativeLayout_membercard = (RelativeLayout) findViewById(R.id.rL_account_welfare_membercard);
        relativeLayout_awardrecord = (RelativeLayout) findViewById(R.id.rL_account_welfare_awardrecord);
        rlOrderManeger = (RelativeLayout) findViewById(R.id.rL_account_ordermamager);
        rlAddressManager = (RelativeLayout) findViewById(R.id.rL_account_addressmamager);
        lLGetPoints = (LinearLayout) findViewById(R.id.lL_getpoints);

        tv_username = (TextView) findViewById(R.id.account_name);
        img_sex = (WccImageView) findViewById(R.id.img_account_sex);
        tv_usercity = (TextView) findViewById(R.id.account_city);
        img_head = (WccImageView) findViewById(R.id.account_head_img);

        tv_points_size = (TextView) findViewById(R.id.tv_account_points);
        tv_goods_size = (TextView) findViewById(R.id.tv_account_goods);
        tv_trends_size = (TextView) findViewById(R.id.tv_account_trends);
        tv_attentions_size = (TextView) findViewById(R.id.tv_account_attentions);
        tv_favorable_size = (TextView) findViewById(R.id.tv_account_favorable_count);

        tv_membercard_size = (TextView) findViewById(R.id.tv_account_membercard_count);
        tv_awardrecord_size = (TextView) findViewById(R.id.tv_account_awardrecord_count);

        tv_synweibo_size = (TextView) findViewById(R.id.tv_account_synweibos_count);

        img_account_addressmanager = (WccImageView) findViewById(R.id.img_account_addressmanager);
    }

    private void setListeners() {
        // The back button is hidden, but its listener is still attached in case the view is made
        // visible.
        btn_back.setVisibility(View.GONE);
        btn_back.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                beforeExit();
            }
        });
        btn_quit.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Logout order: report the click, mark the user logged out in WccConfigure, then
                // exit through beforeExit.
                WccReportManager.getInstance(context).addReport(context, "Click.ProLogout",
                        "Profile", null);
                WccConfigure.setUserLoginOut(context);
                beforeExit();
            }
        });
        btn_edit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the flag before opening the editor makes the return resume reuse the
                // held userInfo instead of sending a new request.
                isNeedReloadUserInfo = false;
                Intent intent = new Intent(context, UserDetailInfoActivity.class);
                startActivity(intent);
            }
        });
        linearLayout_points.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                isNeedReloadUserInfo = false;
                Intent intent = new Intent(context, UserInfoPointActivity.class);
                startActivity(intent);
            }
        });
        linearLayout_goods.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // The click gates parse the count strings set by getInfo; for example str_goods
                // "3" opens the goods list, while "0" only shows a toast and leaves the flag
                // unchanged.
                if (DataConverter.parseInt(str_goods) > 0) {
                    isNeedReloadUserInfo = false;
                    Intent intent = new Intent(context, UserInfoGoodsActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, "暂无您的商品信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
        linearLayout_trends.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                if (DataConverter.parseInt(str_trends) > 0) {
                    isNeedReloadUserInfo = false;
                    Intent intent = new Intent(context, UserInfoTrendsActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, "暂无您的动态信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
        linearLayout_attentions.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                if (DataConverter.parseInt(str_attentions) > 0) {
                    isNeedReloadUserInfo = false;
                    Intent intent = new Intent(context, UserInfoAttentionActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, "暂无您的关注信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
        relativeLayout_favorable.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
            }
        });

        relativeLayout_membercard.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                isNeedReloadUserInfo = false;
                Intent intent = new Intent(context, MyMembershipCardActivity.class);
                // The extra tells the membership card screen it was opened from this account page.
                intent.putExtra("fromAccount", true);
                startActivity(intent);
                WccReportManager.getInstance(context).addReport(context, "click.mycard",
                        "Profile", null);
            }
        });
        relativeLayout_awardrecord.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                if (DataConverter.parseInt(str_awardrecords) > 0) {
                    isNeedReloadUserInfo = false;
                    Intent intent = new Intent(context, UserPointsRecordActivity.class);
                    // Passed as an extra named back_name to the points record screen.
                    intent.putExtra("back_name", "back");
                    startActivity(intent);
                } else {
                    Toast.makeText(context, "暂无您的奖品记录信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
        rlOrderManeger.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                isNeedReloadUserInfo = false;
                Intent intent = new Intent(context, UserShoppingOrderActivity.class);
                intent.putExtra("fromAccount", true);
                startActivity(intent);
            }
        });
        rlAddressManager.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                isNeedReloadUserInfo = false;
                Intent intent = new Intent(context, UserContactAddrActivity.class);
                // Opens the address list with checkable false.
                intent.putExtra("checkable", false);
                startActivity(intent);
                WccReportManager.getInstance(context).addReport(context,
                        "click.address", "Profile", null);
            }
        });
        // Unlike the other entries, this click leaves the reload flag true, so returning from the
        // get-points screen fetches fresh data, including the updated points.
        lLGetPoints.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(context, GetPointsActivity.class);
                intent.putExtra("type", "buy");
                intent.putExtra("isFromAccount", true);
                startActivity(intent);
            }
        });
    }

    /**
     * Decides from the reply's error type: null means a service failure (toast and exit), "0"
     * means success and fills the screen, "100" posts LOGIN_EXCEPTION, and any other value or a
     * null userInfo shows a toast and exits.
     */
    void showResult() {

        if (userInfo != null) {
            String err = userInfo.getErrorType();
            if (err == null) {
                Toast.makeText(getApplicationContext(), "网络服务异常，获取信息失败！", Toast.LENGTH_SHORT).show();
                beforeExit();
                return;
            }
            if ("0".equals(err)) {

                // The listener is attached before getInfo loads the bitmap, so a head image that
                // finishes updating later still reaches the handler as ACTIVITY_CLOSE.
                userInfo.setImageUpdateListener(new ImageListener());

                getInfo();

                setInfo();
            } else if ("100".equals(err)) {
                HardWare.sendMessage(handler, LOGIN_EXCEPTION);

            } else {

                Toast.makeText(getApplicationContext(), "暂时无法获取该用户信息！", Toast.LENGTH_SHORT)
                        .show();
                beforeExit();
            }
        } else {

            Toast.makeText(getApplicationContext(), "暂时无法获取该用户信息！", Toast.LENGTH_SHORT).show();
            beforeExit();
        }

    }

    /**
     * Detail fields are copied only when getDetailinfo returns non-null, so without details they
     * keep their earlier values. The counts come from userInfo itself and are always refreshed
     * while userInfo is non-null.
     */
    private void getInfo() {
        if (userInfo != null) {
            userDetailInfo = userInfo.getDetailinfo();
            if (userDetailInfo != null) {
                str_username = userDetailInfo.getNickName();
                str_usersex = userDetailInfo.getGenderCN();
                // An empty or invalid gender is replaced with the default label, so setInfo ends
                // up on its male icon branch.
                if (!Validator.isEffective(str_usersex)) {
                    str_usersex = "男";
                }
                str_usercity = userDetailInfo.getCityName();
                str_points = userDetailInfo.getCurScore();
                // The current points are also stored in WccConfigure for use outside this screen.
                WccConfigure.setUserPoints(getApplicationContext(), str_points);
                bitmap_head = userDetailInfo.LoadBitmap();
            }
            // Sizes are turned into strings here; these same strings are what the click gates
            // parse back into numbers.
            str_goods = (userInfo.getCommoditysSize()) + "";
            str_trends = (userInfo.getActiveinfoSize()) + "";
            str_attentions = (userInfo.getFollowinfoSize()) + "";

            str_favorables = (userInfo.getCouponinfoSize()) + "";

            str_awardrecords = userInfo.getAwardinfoSize() + "";

            str_weibosyns = userInfo.getWeibosSize() + "";
        }
    }

    /**
     * Writes only from the string fields and bitmap_head, so it can be called without a new
     * request, as the no-reload branch of onResume does.
     */
    private void setInfo() {
        img_account_addressmanager.setVisibility(View.VISIBLE);
        tv_username.setText(str_username);
        tv_usercity.setText(str_usercity);
        tv_points_size.setText(str_points);
        tv_goods_size.setText(str_goods);
        tv_trends_size.setText(str_trends);
        tv_attentions_size.setText(str_attentions);
        tv_favorable_size.setText(str_favorables);
        tv_awardrecord_size.setText(str_awardrecords);
        tv_synweibo_size.setText(str_weibosyns);
        if (bitmap_head != null && !bitmap_head.isRecycled()) {
            img_head.setImageBitmap(bitmap_head);
        } else {
            img_head.setImageResource(R.drawable.bg_default_headicon);
        }

        // Only the exact female label picks the female icon; any other value, including the
        // default set in getInfo, shows the male icon.
        if (str_usersex.equals("女")) {
            img_sex.setImageResource(R.drawable.bg_icon_female);
        } else {
            img_sex.setImageResource(R.drawable.bg_icon_male);
        }
        img_sex.setVisibility(View.VISIBLE);
    }

    /**
     * Image update callback set on userInfo; it does no view work itself and only posts
     * ACTIVITY_CLOSE, so the view changes happen in the handler.
     */
    class ImageListener implements OnImageUpdateListener {

        public void OnImageUpdate() {
            try {
                // Any exception from posting, for example after onDestroy has nulled the handler,
                // is swallowed here.
                HardWare.sendMessage(handler, MessageConstant.ACTIVITY_CLOSE);
            } catch (Exception e) {

            }
        }

    }

}
