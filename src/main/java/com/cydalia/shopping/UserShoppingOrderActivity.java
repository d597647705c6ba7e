/*
 * Lists the user's shopping orders under four tabs, loading them through an asynchronous request.
 * onResume calls getData, which posts a RequireData message carrying this activity's handler and
 * key to the application handler. The reply arrives in the handler as SearchFinished with arg1
 * 112, is stored in mOrders and is routed by its error type. Tab clicks set curType and call
 * showData, which filters mOrders into the shared WccListAdapter, and tapping a row opens the
 * order detail screen. The handler, progress dialog, adapter and image notifier are built in
 * onCreate and dropped in onDestroy.
 */
package com.cydalia.shopping;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccMapCache;
import com.cydalia.util.WccTabBar;

import java.util.List;

public class UserShoppingOrderActivity extends WccActivity {
    private final String TAG = "UserShoppingOrderActivity";
    private Context context = this;
    private Activity activity = this;
    private ProgressDialog pDialog;
    private LinearLayout lLayout;
    private WccTabBar tabBar; // tab bar
    private ListView listView; // list view
    private Button btnBack; // btn back
    private WccListAdapter listAdapter;
    private ImagesNotifyer imagesnotifyer;
    private Handler handler;

    /**
     * Last reply from the order request; null until the first SearchFinished message arrives and
     * again after onDestroy, and while null showData does nothing.
     */
    private UserShoppingOrdersInfo mOrders; // 订单
    /**
     * Starts at -1, which matches no case in showData, so orders that arrive before any tab has
     * been selected fill the list with null.
     */
    private int curType = -1; // 当前领在显示列表

    /**
     * Set in onCreate to this instance's hash code as a string and sent as MapKey with each
     * request.
     */
    private String key = "";

    /**
     * Read from the launching intent's "fromAccount" extra; it only changes the third flag passed
     * to MainActivity.loginException when the reply reports error type "100".
     */
    private boolean fromAccount = false;

    /**
     * Checked in onResume, which sets it back to true after each check, so a false value skips the
     * reload for one resume only.
     */
    boolean neadReload = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usershoppingorder);
        key = hashCode() + "";
        // Views must be looked up before setListeners attaches click listeners to btnBack and
        // listView.
        findViews();
        setListeners();
        // 图片缓存管理
        imagesnotifyer = new ImagesNotifyer();
        pDialog = new ProgressDialog(context);
        pDialog.setCancelable(true);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setMessage("正在获取订单信息...");
        // Cancelling the loading dialog with the back key (outside touches are disabled) dismisses
        // it and closes the whole screen.
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                finish();
            }
        });

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Exceptions thrown while handling any message are caught and ignored, so a bad
                // cast on msg.obj leaves the screen unchanged.
                try {
                    switch (msg.what) {
                        case MessageConstant.TabChanged:
                            if (pDialog != null)
                                pDialog.show();
                            break;
                        case MessageConstant.PageChanged:
                            if (pDialog != null)
                                pDialog.dismiss();
                            break;
                        case 16721584:
                            finish();
                            break;
                        // 图片缓存管理
                        case MessageConstant.CLOSE_DIALOG: {
                            imagesnotifyer.UpdateView((String) msg.obj);
                            break;
                        }
                        case MessageConstant.SearchFinished: {
                            // Only replies of data type 112, the type requested in getData, are
                            // handled here.
                            if (msg.arg1 == 112) {
                                mOrders = (UserShoppingOrdersInfo) msg.obj;
                                if (mOrders != null) {

                                    String errorType = mOrders.getErrorType();
                                    // Error type "0" rebuilds the list for the current tab; "1",
                                    // "254" and "255" show a toast and close the screen; "100"
                                    // starts login; any other value is ignored.
                                    if ("0".equals(errorType)) {
                                        showData(curType);
                                    } else if ("100".equals(errorType)) {
                                        // 未登录，登录
                                        if (fromAccount) {
                                            MainActivity.loginException(activity,
                                                    true, false, false, false);
                                        } else {
                                            MainActivity.loginException(activity,
                                                    true, true, false, false);
                                        }
                                    } else if ("1".equals(errorType)) {
                                        Toast.makeText(context, "暂无订单信息", Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else if ("254".equals(errorType) || "255".equals(errorType)) {
                                        Toast.makeText(context, "网络服务异常,获取信息失败!", Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                } else {
                                    // 获取失败
                                    Toast.makeText(context, "网络服务异常,获取信息失败!", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                }
            }
        };

        // fromAccount is read after the handler is built, but the handler only uses it when a
        // reply arrives, and replies come from getData, which runs in onResume after onCreate.
        Intent getIntent = getIntent();
        fromAccount = getIntent.getBooleanExtra("fromAccount", false);

        int hashCode = this.hashCode();
        // Registers the handler with HardWare under this activity's hash code, the same number
        // used for key.
        HardWare.getInstance(getApplicationContext()).RegisterHandler(handler, hashCode);
        // The adapter receives the handler and the image notifier, so both must exist before this
        // line.
        listAdapter = new WccListAdapter(LayoutInflater.from(context), handler, imagesnotifyer,
                31, true, this);
        listView.setAdapter(listAdapter); // list view adapter

        initTabBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests fresh orders on every resume, including the first one after onCreate, unless
        // neadReload was cleared.
        if (neadReload) {
            getData();
        }
        neadReload = true;
    }

    private void findViews() {
        lLayout = (LinearLayout) findViewById(R.id.lL_content);
        btnBack = (Button) findViewById(R.id.btn_usershoppingorder_back);
        tabBar = (WccTabBar) findViewById(R.id.tabbar_usershoppingorder);
        listView = (ListView) findViewById(R.id.list_usershoppingorder);
    }

    private void setListeners() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The tapped item is cast to ShoppingOrder and its type and id are passed as
                    // "ordertype" and "OrderId"; any exception, such as a failed cast, is
                    // swallowed and the tap does nothing.
                    ListAdapter mAdapter = (ListAdapter) parent.getAdapter();
                    ShoppingOrder usrOrder = (ShoppingOrder) mAdapter.getItem(position);
                    Intent intent = new Intent(context, CommonShoppingOrderDetailActivity.class);
                    intent.putExtra("ordertype", usrOrder.getOrderType());
                    intent.putExtra("OrderId", usrOrder.getOrderId());
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
    }

    private void initTabBar() {
        // add tabs
        // 11 等待付款
        // 13 等待收货
        // 108 购买成功
        // 110 全部
        tabBar.addTab("等待付款", -1, "11",
                new MyTabClickListener(tabBar, "11"));
        tabBar.addTab("等待收货", -1, "13",
                new MyTabClickListener(tabBar, "13"));
        tabBar.addTab("购买成功", -1, "108", 
                new MyTabClickListener(tabBar, "108"));
        tabBar.addTab("全部订单", -1, "110", 
                new MyTabClickListener(tabBar, "110"));

        tabBar.setFillTabDone("110");
    }

    /**
     * Reacts to a tab selection by parsing the tab key into curType, refreshing the list and
     * filing a click report for that tab.
     */
    private class MyTabClickListener extends WccTabBar.TabClickListener {

        protected MyTabClickListener(WccTabBar tabbar, String key) {
            tabbar.super(key);
        }

        @Override
        public void showContent(String key) {
            int type = DataConverter.parseInt(key);
            // Selecting the tab that is already current does nothing, so neither the list refresh
            // nor the report is repeated; tapping "13" twice reports once.
            if (curType != type) {
                curType = type; // 当前领在显示列表
                showData(curType);
                switch(curType){
                case 11:
                	WccReportManager.getInstance(context)
    				.addReport(context, "Click.OrderMan", "Profile", "2");
                break;
                case 13:
                	WccReportManager.getInstance(context)
    				.addReport(context, "Click.OrderMan", "Profile", "1");
                break;
                case 108:
                	WccReportManager.getInstance(context)
    				.addReport(context, "Click.OrderMan", "Profile", "3");
                break;
                case 110:
                	WccReportManager.getInstance(context)
    				.addReport(context, "Click.OrderMan", "Profile", "4");
                break;
                }
            }
        }
    }

    /**
     * The request returns at once; the map names the reply handler, the key and data type 112, and
     * the result comes back later as a SearchFinished message.
     */
    private void getData() {
        WccMapCache mapData = new WccMapCache();
        mapData.put("MapKey", key);
        mapData.put("Callback", handler);
        mapData.put("DataType", 112);
        HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapData);
    }

    /**
     * Type 110 takes the full list as stored, while the other tabs take sorted matches from
     * getOrdersByStatus.
     */
    private void showData(int type) {
        if (mOrders != null) {
            try {
                List<ShoppingOrder> orders = null;

                switch (type) {
                    case 110:
                        orders = mOrders.getAllOrders();
                        break;
                    case 11:
                        orders = mOrders.getOrdersByStatus(11);
                        break;
                    case 13:
                        // This tab gathers eight status codes, so an order with status 22 shows
                        // here and under the 110 tab.
                        orders = mOrders.getOrdersByStatus(12, 22, 20, 21, 23, 24, 25, 13);
                        break;
                    case 108:
                        orders = mOrders.getOrdersByStatus(108, 27, 17, 14, 26, 18, 19);
                        break;
                }

                // An unmatched type, such as the initial -1, leaves orders null, which clears the
                // list.
                if (orders != null) {
                    listAdapter.setData(orders);
                } else {
                    listAdapter.setData(null);
                }
                listAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
            // The toast also fires when a filter matches nothing, for example when no order has
            // status 11 on the first tab.
            if (listAdapter.getCount() <= 0) {
                Toast.makeText(context, "没有当前状态的订单", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cached images are cleared before the view and object references are dropped.
        if (imagesnotifyer != null) {
            imagesnotifyer.Clear();
        }
        mOrders = null;
        lLayout.removeAllViews();
        tabBar = null;
        listView = null;
        handler = null;
        pDialog = null;
        lLayout = null;
    }

}
