/*
 * Displays the result of a mall order passed in the "Order" intent extra. onCreate fills the
 * address, order number, pay method, price, fare, date and status rows, and uses order.isPayable()
 * to choose between showing the pay button with the pending status or showing the failure reason.
 * A one-shot leave warning, enabled by the "needWarningForBack" extra and kept only for payable
 * orders, is shared by handleBack and onKeyDown through the needWarning flag. onResume re-requests
 * the order by orderId through AppUtils.sendRequest when needRefresh is set, with
 * OrderResultHandler as the callback. startUnionPay, downloadPlugin and installApk form the path
 * for getting the payment plugin onto the device.
 */
package com.cydalia.mall;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.download.DownLoadPanel;
import com.cydalia.shopping.FareInfo;
import com.cydalia.util.DataConverter;
import com.cydalia.util.AppUtils;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.StringUtil;
import com.cydalia.util.WccTitleBar;

import java.io.File;

public class MallShoppingOrderResultActivity extends WccActivity
{
    private String tag = "ShoppingOrderResult";
    /**
     * Order id sent with the refresh request; it falls back to the order number when the order has
     * no id.
     */
    private String orderId;

    TextView dateText;
    TextView statusText, pendingLabel, reasonText;
    LinearLayout statusRow, pendingRow, reasonRow;
    private TextView orderNoText, payMethodText, orderNoText2, priceText, fareText;
    private LinearLayout addressRow, fareRow;

    /**
     * Refers to this activity and is used wherever a Context is needed, including the dialog
     * builders.
     */
    Context context = this;

    MallShoppingOrder order;

    WccTitleBar titleBar;

    ProgressDialog progressDialog;
    /**
     * Passed as the Callback of the refresh request in onResume.
     */
    Handler handler;
    /**
     * Gates the order re-request in onResume and is cleared in onDestroy.
     */
    boolean needRefresh = false;
    /**
     * True while a back press should show warningDialog instead of closing. It is cleared on first
     * use and for orders that are not payable, so the warning appears at most once.
     */
    boolean needWarning = false;
    AlertDialog warningDialog;
    /**
     * Passed along with the transaction number in startUnionPay.
     */
    String payData = "";
    private LinearLayout addressContainer;
    Button payButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_shopping_order_result);

        Intent data = getIntent();
        // May be null when the extra is absent. In that case every view fill below is skipped and
        // the views keep their layout defaults.
        order = data.getParcelableExtra("Order");
        needWarning = data.getBooleanExtra("needWarningForBack", false);

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在获取订单信息...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // Back cancels this dialog but a touch outside does not; a cancellation is handed to
        // ProgressCancelListener.
        progressDialog.setOnCancelListener(new ProgressCancelListener());

        handler = new OrderResultHandler(this);

        //退出提示
        if (needWarning) {
            // The warning dialog is built only when the extra asks for it, which is why both back
            // handlers check it for null.
            warningDialog = (new AlertDialog.Builder(context)).create();
            OrderResultBackListener okListener = new OrderResultBackListener(this);
            HardWare.showDialog(warningDialog, "", "您可以在个人中心的订单管理中继续完成支付!", "", null, okListener, null);
            // Both the OK button and a cancel go to OrderResultBackListener instances, the same
            // type the title bar's left button uses. The dialog is then hidden until a back press
            // shows it.
            warningDialog.setOnCancelListener(new OrderResultBackListener(this));
            warningDialog.hide();
        }

        titleBar = (WccTitleBar)findViewById(R.id.title_bar);
        
        statusText = (TextView)findViewById(R.id.msso_status);
        pendingLabel = (TextView)findViewById(R.id.pending_status);
        reasonText = (TextView)findViewById(R.id.failed_reason);
        statusRow = (LinearLayout)findViewById(R.id.status_row);
        pendingRow = (LinearLayout)findViewById(R.id.pending_row);
        reasonRow = (LinearLayout)findViewById(R.id.failed_reason_row);

        addressContainer = (LinearLayout)findViewById(R.id.msso_consigneeAddress_container);
        addressRow = (LinearLayout)findViewById(R.id.address_row);
        orderNoText2 = (TextView)findViewById(R.id.msso_pay_orderNo);
        payMethodText = (TextView)findViewById(R.id.msso_payMethod);
        orderNoText = (TextView)findViewById(R.id.msso_orderNo);
        priceText = (TextView)findViewById(R.id.msso_price);
        orderNoText.setText("");
        fareRow = (LinearLayout)findViewById(R.id.msdp_fare_row);
        fareText = (TextView)findViewById(R.id.msso_fare);
        dateText = (TextView)findViewById(R.id.msso_date);
        payButton = (Button)findViewById(R.id.btn_payment);

        titleBar.setTitle("");
        titleBar.setLeftOperation("", new OrderResultBackListener(this));
        titleBar.setRightOperation("", new OrderResultDetailListener(this));
        payButton.setOnClickListener(new PayButtonListener(this));

        if (order != null) {
            // Example: an order with an empty id and order number "A100" is later refreshed with
            // orderid "A100".
            orderId = order.getOrderId();
            if (!StringUtil.isNotEmpty(orderId)) {
                orderId = order.getOrderNo();
            }
            
            // A null contact info gives an empty address, which hides the address row.
            String consigneeAddress = order.getContactInfo() != null ? order.getContactInfo().getFullAddress() : "";
            if ( StringUtil.isNotEmpty(consigneeAddress) ) {
                addressContainer.setVisibility(View.VISIBLE);
                addressRow.setVisibility(View.VISIBLE);
            	// Clearing first keeps a repeated fill from stacking views, so the container ends
            	// with exactly one full-width TextView on the address background.
            	addressContainer.removeAllViews();
            	LinearLayout itemContainer = addressContainer;
            	String itemString = "" + consigneeAddress;
            	Drawable itemBg = this.getResources().getDrawable(R.drawable.address_bg);
            	TextView item = new TextView(this);
                item.setText(DataConverter.StringFilterNoSpace(itemString));
                item.setTextSize(15.0f) ;
                item.setTextColor(getResources().getColor(R.color.black));
                item.setGravity(Gravity.CENTER_VERTICAL) ;
                item.setBackgroundDrawable(itemBg);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                item.setLayoutParams(params);
            	itemContainer.addView(item);
            }
            else {
            	addressRow.setVisibility(View.GONE);
            }

            orderNoText2.setText(order.getOrderNo());
            MallPayMethod payMethod = order.getPayMethod();
            if (payMethod != null) {
                payMethodText.setText(payMethod.getPayName());
            }
            priceText.setText(DataConverter.getCurrencySymbolById(null) + order.getTotalAmount());
            FareInfo fareInfo = order.getFareInfo();
            if ( fareInfo != null ) {
            	// Fare type 2 shows the amount with the currency symbol through
            	// PriceDecimalFormat. Type 1 shows it truncated to a whole number with no symbol,
            	// so an amount that parses to 12.8 shows as 12. Other types and empty amounts
            	// leave the fare row as laid out.
            	if ( 2 == DataConverter.parseInt(fareInfo.getType()) ) {
                    if ( StringUtil.isNotEmpty(fareInfo.getAmount()) ) {
                        fareRow.setVisibility(View.VISIBLE);
                        fareText.setText(DataConverter.getCurrencySymbolById(null)+ DataConverter.PriceDecimalFormat(fareInfo.getAmount()));
                    }
            	}
            	else if ( 1 == DataConverter.parseInt(fareInfo.getType()) ) {
                    if ( StringUtil.isNotEmpty(fareInfo.getAmount()) ) {
                        fareRow.setVisibility(View.VISIBLE);
                        fareText.setText((int)DataConverter.parseDouble(fareInfo.getAmount()) + "");
                    }
            	}
            }
            dateText.setText(order.getOrderTime());

            //测试支付是否成功
            if (order.isPayable()) {
            	payButton.setVisibility(View.VISIBLE);
                WccApplication.trackEvent("", "");
            }
            else {
            	payButton.setVisibility(View.GONE);
                if (order.hasPayStatus(1)) {
                    //统计支付成功
                    WccApplication.trackEvent("", "ordResult");
                    WccApplication.trackEvent("order", "paid", order.getOrderNo(), order.getTotalAmount(), null);
                }
            }
            payButton.setText("" + DataConverter.getCurrencySymbolById(null) + order.getTotalAmount() + ")");

            //测试订单状态
            MallShoppingOrder realOrder = order;
	        // Safe to call here because order is known to be non-null; a result of -1 means there
	        // is no pay method.
	        int payType = getPayType();
            // Not payable: the pending rows are hidden, the status name (if any) shows as the
            // reason, and the leave warning is switched off. Payable: the reason is hidden and the
            // status name shows in the pending row.
            if (!order.isPayable()) {
                // For an order that is not payable, the status row shows only when its pay type
                // parses to 1.
                if (1 == payType) {
                    statusText.setVisibility(View.VISIBLE);
                    statusRow.setVisibility(View.VISIBLE);
                }else{
                    statusText.setVisibility(View.GONE);
                    statusRow.setVisibility(View.GONE);
                }

                pendingLabel.setVisibility(View.GONE);
                pendingRow.setVisibility(View.GONE);
                
                if (StringUtil.isNotEmpty(order.getStatusName())) {
                    reasonText.setText(order.getStatusName());
                    reasonText.setVisibility(View.VISIBLE);
                    reasonRow.setVisibility(View.VISIBLE);
                }
                else {
                	reasonText.setVisibility(View.GONE);
                	reasonRow.setVisibility(View.GONE);
                }

                payButton.setVisibility(View.GONE);

            	needWarning = false;
            }
            else {
            	payButton.setVisibility(View.VISIBLE);

            	reasonText.setVisibility(View.GONE);
            	reasonRow.setVisibility(View.GONE);
            	
                if (StringUtil.isNotEmpty(order.getStatusName())) {
                	pendingLabel.setVisibility(View.VISIBLE);
                	pendingRow.setVisibility(View.VISIBLE);
                	pendingLabel.setText(order.getStatusName());
                }
                else {
                	pendingLabel.setVisibility(View.GONE);
                	pendingRow.setVisibility(View.GONE);
                }

                statusText.setVisibility(View.VISIBLE);
                statusRow.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The request runs only when needRefresh is set. It is keyed by this activity's hash code,
        // and the answer comes back through handler.
        if (needRefresh) {
            RequestParams param = new RequestParams();
            param.put("MapKey", "" + this.hashCode());
            param.put("Callback", handler);
            param.put("DataType", Integer.valueOf(459));
            param.put("orderid", orderId);
            AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, param);
        }
    }

    // Shows the leave warning once if required, otherwise closes the page
    final void handleBack()
    {
        if (needWarning) {
            if (warningDialog != null) {
                needWarning = false;
                warningDialog.show();
            }
        }
        else {
            finish();
        }
    }

    /**
     * Parses the order's pay method type and returns -1 when there is no pay method; order must be
     * non-null.
     */
    final int getPayType()
    {
    	MallPayMethod payMethod = order.getPayMethod();
    	int payType = -1;
    	if ( payMethod != null ) {
        	payType = DataConverter.parseInt(payMethod.getPayType());
    	}
    	return payType;
    }

    // Starts the UnionPay plugin; offers to install or download it when it is missing
    final void startUnionPay(String tn)
    {
        int result = com.unionpay.a_2.a(this, tn, payData);
        // Result codes 2 and -1 lead to the plugin prompt; any other result returns with no
        // further action.
        if (result == 2 || result == -1) {
            String apkPath = FileManager.getExDownLoadPath() + "UPPayPluginEx.apk";
            AlertDialog dialog = new AlertDialog.Builder(context).create();
            // The two prompts differ in text and in whether PluginListener receives the expected
            // local APK path or null. The choice depends on the getMD5 result for that path.
            if ("".equalsIgnoreCase(FileManager.getMD5(apkPath))) {
                HardWare.showDialog(dialog, "", "完成支付需要安装银联支付控件, 是否安装?", "", "", new PluginListener(this, dialog, apkPath), null);
            }
            else {
                HardWare.showDialog(dialog, "", "完成支付需要下载安装银联支付控件, 安装包大小约0.7MB, 是否下载安装?", "", "", new PluginListener(this, dialog, null), null);
            }
        }
    }
    
    /**
     * Opens DownLoadPanel to fetch the plugin into the external download folder as
     * UPPayPluginEx.apk, the same path startUnionPay checks. The result returns under request code
     * 99.
     */
    final void downloadPlugin(String reason)
    {
        Intent intent = new Intent(context, DownLoadPanel.class);
        intent.putExtra("jobname", "");
        intent.putExtra("joburl", "http://downloads.example/Uploads/TmpUploads/201404/UPPayPluginEx_2_0_6_20140418.apk");
        intent.putExtra("rootdir", FileManager.getExDownLoadPath());
        intent.putExtra("filename", "UPPayPluginEx.apk");
        intent.putExtra("", reason);
        startActivityForResult(intent, 99);
    }

    final void installApk(String filePath)
    {
        // Null or empty paths do nothing. The ACTION_VIEW intent with the package-archive MIME
        // type hands the file to the system installer, and any failure is only printed.
        if (StringUtil.isNotEmpty(filePath))
        {
            try
            {
                File file = new File(filePath);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                startActivity(intent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (KeyEvent.KEYCODE_BACK == keyCode && needWarning)
        {
            if (warningDialog != null) {
                // Same one-shot rule as handleBack: the flag drops before the dialog shows. The
                // key is consumed whenever the flag was set, even if no dialog exists.
                needWarning = false;
                warningDialog.show();
            }
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes the address TextView added in onCreate; needRefresh is reset as well.
        if ( addressContainer != null ) {
            addressContainer.removeAllViews();
        }
        needRefresh = false;
    }
}
