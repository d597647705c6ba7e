/*
 * Shows a paged list of supermarket coupon activities for the action id passed in the launching
 * intent, and opens a detail screen when an entry is tapped. Each page request goes to the
 * application handler as a MapArgs carrying this screen's key and its own Handler. Results come
 * back to that Handler as SearchFinished, and the sheet is read from the DataProvider agent named
 * by the message. The progress dialog appears only for page 1, and the same key is used to cancel
 * pending requests and to free the agent when the screen closes or the dialog is cancelled.
 */
package com.cydalia.supermarket;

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
import android.widget.FrameLayout;

import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.CouponInfo;
import com.cydalia.datacenter.CouponSheet;
import com.cydalia.datacenter.CouponSheetAgent;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.mart.MartActsDetailsActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

public class SupermarketActsActivity extends WccActivity
{
  private static final String TAG = "SupermarketActsActivity";
  
  /**
   * Page most recently requested. startGetData sets it before sending, so SHOW_DIALOG can tell a
   * first load from a later page.
   */
  private int mCurPageNum;
  private Context mContext = this;
  /**
   * Per-screen request key built from hashCode(). It is sent as MapKey, used with RequireCancel,
   * and passed to freeAgent on destroy.
   */
  private String mKey;
  private FrameLayout mActivitysFrame;
  private FrameLayout mFailFrame;
  private Handler mHandler;
  private PullRefreshListView mActListView;
  private WccListAdapter mActListAdapter;
  private ProgressDialog mProDialog;
  private ImagesNotifyer mImagesnotifyer;
  private WccTitleBar mTitleBar;
  
  /**
   * ActionId extra from the launching intent, sent as MainId with every page request.
   */
  String actionId;
  
  private PullRefreshListView.OnRefreshListener refreshListener = new PullRefreshListView.OnRefreshListener()
  {
    public void onRefresh()
    {
    }
    
    public void onGetPageData()
    {
    }
    
    // The list view supplies the next page number when the user asks for more rows.
    public void onMore(int nextPageNum)
    {
      SupermarketActsActivity.this.startGetData(nextPageNum);
    }
    
    public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }   
  };
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.supermarket_acts);
    actionId = getIntent().getStringExtra("ActionId");
    this.mKey = ("" + hashCode());
    this.mImagesnotifyer = new ImagesNotifyer();
    this.mProDialog = new ProgressDialog(this.mContext);
    this.mProDialog.setCancelable(true);
    this.mProDialog.setCanceledOnTouchOutside(false);
    // Outside touches do not cancel the dialog, so this runs only on an explicit cancel such as
    // the back key. It drops the pending request for mKey and closes the screen.
    this.mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
    {
      public void onCancel(DialogInterface dialog)
      {
        HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, SupermarketActsActivity.this.mKey);
        SupermarketActsActivity.this.finish();
      }
    });
    this.mHandler = new Handler()
    {
      public void handleMessage(Message msg)
      {
        super.handleMessage(msg);
        try
        {
          switch (msg.what)
          {
          case MessageConstant.SearchFinished: 
            // 172 matches the DataType sent in startGetData, so completions for other data types
            // are ignored.
            if (172 == msg.arg1)
            {
              CouponSheetAgent agent = DataProvider.getInstance(SupermarketActsActivity.this.mContext).getCouponSheetAgent((String)msg.obj);
              
              CouponSheet couponSheet = (CouponSheet)agent.getCurData();
              SupermarketActsActivity.this.showContent(couponSheet, agent.hasError());
            }
            break;
          case MessageConstant.ImageChanged: 
            SupermarketActsActivity.this.mImagesnotifyer.UpdateView((String)msg.obj);
            break;
          case MessageConstant.SHOW_DIALOG: 
            // Later pages load without the blocking dialog. If page 3 is being fetched,
            // mCurPageNum is 3 and the dialog stays hidden.
            if ((SupermarketActsActivity.this.mProDialog != null) && (SupermarketActsActivity.this.mCurPageNum == 1))
            {
              SupermarketActsActivity.this.mProDialog.setMessage("正在查询信息...请稍候！");
              SupermarketActsActivity.this.mProDialog.show();
            }
            break;
          case MessageConstant.CLOSE_DIALOG: 
            if (SupermarketActsActivity.this.mProDialog != null) {
              SupermarketActsActivity.this.mProDialog.dismiss();
            }
            break;
          }
        }
        catch (Exception e)
        {
          // Any failure while handling a message, such as a bad cast of msg.obj, is printed and
          // swallowed, so one bad message does not crash the screen.
          e.printStackTrace();
        }
      }
    };
    findViews();
    initViews();
    // The first request is sent only after findViews and initViews, because showContent uses
    // mActListView.
    startGetData(1);
  }
  
  private void findViews()
  {
    this.mTitleBar = ((WccTitleBar)findViewById(R.id.titlebar));
    this.mTitleBar.setCurActivity(this);
    this.mTitleBar.setTitle("超市活动");
    this.mActivitysFrame = ((FrameLayout)findViewById(R.id.layout_content));
    this.mFailFrame = ((FrameLayout)findViewById(R.id.layout_fail));
  }
  
  private void initViews() {
    this.mActListView = new PullRefreshListView(this.mContext, 10, false, true);
    this.mActListView.setOnRefreshListener(this.refreshListener);
    this.mActListView.setSelector(R.color.transparent);
    this.mActListView.setDividerHeight(1);
    this.mActListView.setFootMode(2);
    this.mActListAdapter = new WccListAdapter(LayoutInflater.from(this.mContext), this.mHandler, this.mImagesnotifyer, WccViewHolder.HolderType.SupermarketActs, true, this.mContext);
    this.mActListView.setAdapter(this.mActListAdapter);
    this.mActListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
      {
        // Row 0 is not an adapter row, so list positions are shifted by one. Tapping position 3
        // opens adapter item 2, and tapping position 0 does nothing.
        if (position > 0)
        {
          CouponInfo item = (CouponInfo)SupermarketActsActivity.this.mActListAdapter.getItem(position - 1);
          if (item != null)
          {
            Intent intent = new Intent(SupermarketActsActivity.this.mContext, MartActsDetailsActivity.class);
            intent.putExtra("couponId", item.getID());
            intent.putExtra("couponType", CouponInfo.CouponType.MallCouponNew);
            SupermarketActsActivity.this.startActivity(intent);
            WccReportManager.getInstance(SupermarketActsActivity.this.mContext).addReport(SupermarketActsActivity.this.mContext, "click.activedetail", "Supermarket", item.getID());
          }
        }
      }
    });
    this.mActivitysFrame.addView(this.mActListView);
    // The retry action hides the failure view and starts again from page 1.
    this.mFailFrame.addView(makeFailView(true, new View.OnClickListener()
    {
      public void onClick(View v)
      {
        SupermarketActsActivity.this.hideFailView();
        SupermarketActsActivity.this.startGetData(1);
      }
    }));
  }
  
  protected void onResume() {
    super.onResume();
  }
  
  protected void onDestroy() {
    try {
      // Pending requests are cancelled before the list fields are cleared, and the surrounding
      // catch ensures super.onDestroy still runs if any cleanup step throws.
      HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, this.mKey);
      if (this.mImagesnotifyer != null) {
        this.mImagesnotifyer.Clear();
      }
      if (this.mProDialog != null) {
        this.mProDialog.dismiss();
      }
      this.mActListView = null;
      this.mActListAdapter = null;
      DataProvider.getInstance(this.mContext).freeAgent(this.mKey);
    }
    catch (Exception e) {}

    super.onDestroy();
  }
  
  private void showContent(CouponSheet couponSheet, boolean hasError) {
    // A non-empty sheet fills the list. An empty sheet with no error shows its message in the
    // failure view without retry, or, if it has no usable message, shows a toast and finishes. A
    // null sheet or an error shows the failure view with retry.
    if ((couponSheet != null) && (couponSheet.getSize() > 0)) {
      this.mActListView.setVisibility(View.VISIBLE);
      this.mActListView.setData(couponSheet);
      this.mActListView.onComplete(hasError);
    } else {
      this.mActListView.setVisibility(View.GONE);
      if ((couponSheet != null) && (!hasError)) {
        if (Validator.isEffective(couponSheet.getMessage())) {
          showFailViewNoToast(false, couponSheet.getMessage());
        } else {
          HardWare.ToastShort(this.mContext, "暂无数据，请稍后再试");
          finish();
        }
      } else {
        showFailView(true);
      }
    }
    // The content frame is made visible in every branch, even when the list inside it is gone.
    this.mActivitysFrame.setVisibility(View.VISIBLE);
  }
  
  private void startGetData(int pageNum) {
    this.mCurPageNum = pageNum;
    MapArgs mapArgs = new MapArgs();
    mapArgs.put("MapKey", this.mKey);
    mapArgs.put("Callback", this.mHandler);
    mapArgs.put("DataType", Integer.valueOf(172));
    mapArgs.put("CouponSheetType", Integer.valueOf(101));
    // The page number is sent as a string, while DataType and CouponSheetType are sent as Integer
    // objects.
    mapArgs.put("PageNum", pageNum + "");
    mapArgs.put("MainId", actionId);
    HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
  }
}
