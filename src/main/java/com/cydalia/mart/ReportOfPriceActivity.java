/*
 * Fetches a price comparison report and renders it as a table of price cells. onCreate reads the
 * report type and JSON from the intent, sizes the layout, builds a progress dialog and a Handler,
 * registers that Handler with HardWare, and calls startGetData, which posts a RequireData request
 * to the application handler with the Handler as callback. Replies arrive as messages: dialog
 * show/close requests, and a SearchFinished message carrying a ReportOfPrice. showContent turns
 * that into a colour bar and header cells from row 0, then one table row per remaining data row,
 * with column 0 as the row label. A non-success error type shows a toast and closes the activity.
 */
package com.cydalia.mart;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.PriceInfo;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.TableUnitTitleView;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccMapCache;

public class ReportOfPriceActivity extends WccActivity
{	
	private final String TAG = ReportOfPriceActivity.class.getSimpleName();
	private final Context context = this;
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	private String mKey;
	private TableLayout table = null;
	private LinearLayout lL_tabletitle;
	private WccImageView logo;
	private LinearLayout lL_colorbar;
	private TextView tv_confirm;
	int reportType;
	String dataJson;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.report_of_price);
		
		mScreenWidth = HardWare.getScreenWidth(this);
		mScreenHeight = HardWare.getScreenHeight(this);
		// The activity's hashCode as a string; it is sent as MapKey with the request, and the same
		// hashCode is used when registering the handler.
		mKey = hashCode()+"";
		
		Intent intent   = getIntent();
		reportType 		= intent.getIntExtra("ReportType", 0);
		dataJson 		= intent.getStringExtra("DataJson");
 
		findViews();
		setListeners();
		figureSize();
		// 29% of the screen width, the same width as the first colour bar segment and the row
		// label cells, so the logo lines up with the label column.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(HardWare.getScreenWidth(context)*29/100,LinearLayout.LayoutParams.WRAP_CONTENT);
		logo.setLayoutParams(lp);
		pd = new ProgressDialog(context);
		pd.setMessage("正在获取信息..");
		// Cancelling the dialog, for example with the back key, finishes the activity; touches
		// outside it are ignored.
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				finish();
			}
		});
		
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				try
				{
					switch(msg.what)
					{
						case MessageConstant.SearchFinished:
							// 234 is the DataType sent in startGetData, so only replies of that
							// type are rendered.
							if(msg.arg1 == 234)
							{
								ReportOfPrice data = (ReportOfPrice)msg.obj;
								showContent(data);
							}
							break;
							
						case MessageConstant.SHOW_DIALOG:
							
							if(pd != null)
							pd.show();
							
							break;
							
						case MessageConstant.CLOSE_DIALOG:
							
							if(pd != null)
							pd.dismiss();
							
							break;
								
					}
				}
				catch(Exception e)
				{
					// Rendering errors are printed rather than thrown, so malformed report data
					// does not crash the UI thread.
					e.printStackTrace();
				}
				
				super.handleMessage(msg);
			}
		};
		
		HardWare.getInstance(this).RegisterHandler(handler, hashCode());
		startGetData();
	}
	
	/**
	 * Created in onCreate before the handler; the handler's null checks cover messages that arrive
	 * without it.
	 */
	ProgressDialog pd;
	
	private void findViews()
	{
		table = (TableLayout) findViewById(R.id.price_Table);
		lL_tabletitle = (LinearLayout) findViewById(R.id.lL_tabletitle);
		logo = (WccImageView) findViewById(R.id.logo);
		lL_colorbar = (LinearLayout) findViewById(R.id.lL_colorbar);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
	}

	private void setListeners()
	{
		tv_confirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	private void figureSize()
	{
		// The existing params object is changed in place before the first layout pass, so the new
		// size takes effect then. For example, on a 1080×1920 screen the panel becomes 1044 by
		// 1536.
		ViewGroup.LayoutParams lp = findViewById(R.id.rL_report_of_price_layout).getLayoutParams();
		lp.width = mScreenWidth*29/30;
		lp.height = mScreenHeight*4/5;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	private Handler handler;
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy(); 
	}//onDestroy()
	
	private void startGetData()
	{
		WccMapCache mapArgs = new WccMapCache();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 234);
		mapArgs.put("ReportType", reportType);
		mapArgs.put("DataJson", dataJson);
		
		// The request goes to the application-wide handler, and the result comes back to this
		// activity's handler.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
		
	}
	
	private void showContent(ReportOfPrice data)
	{
		
		// Error type "0" renders the table; "1" and any other value, or null data, show a toast
		// and finish.
		if(data != null && "0".equals(data.getErrorType()))
		{

			table.removeAllViews();
			PriceInfo[][] price = data.getPrices();
			int rows = data.getRow();
			int columns = data.getColumn();
			
			//表头颜色条
			View mView = new View(context);
			// The first segment sits over the label column: 29% of screen width, 5 high, with a
			// 1-pixel gap on its right.
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(HardWare.getScreenWidth(context)*29/100,5);
			mParams.setMargins(0, 0, 1, 0);
			mView.setLayoutParams(mParams);  
			mView.setBackgroundColor(getResources().getColor(R.color.wcc_color_2));
			lL_colorbar.addView(mView);
			
			int[] colors = new int[]{R.color.wcc_color_19,R.color.wcc_color_20,R.color.wcc_color_21,R.color.wcc_color_22,R.color.wcc_color_23,R.color.wcc_color_24};
			// Column 0 is the label column, so the loop starts at 1. Segments are 203/900 of the
			// screen width (243 on a 1080-wide screen), and colours cycle through six entries: i=1
			// and i=7 both use colors[0]. The last segment drops its right margin.
			for(int i=1;i<columns;i++)
			{	
				View view = new View(context);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(HardWare.getScreenWidth(context)*203/900,5);
				if(i!=columns-1)
					lParams.setMargins(0, 0, 1, 0);
				else
					lParams.setMargins(0, 0, 0, 0);
				view.setLayoutParams(lParams);  
				int remainder = (i-1)%6;
				view.setBackgroundColor(getResources().getColor(colors[remainder]));
				lL_colorbar.addView(view);
			}
			
			//对齐
			table.setGravity(Gravity.CENTER);
			//表头数据
			for(int i=1;i<columns;i++)
			{		
				TableUnitTitleView tv_store = new TableUnitTitleView(context, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(HardWare.getScreenWidth(context)*203/900,LinearLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				tv_store.setLayoutParams(params);
				
				TextPaint paint_third = tv_store.getFirstTextPaint();
				TextPaint paint_third_price = tv_store.getSecondTextPaint();
				paint_third.setFakeBoldText(true);
				paint_third_price.setFakeBoldText(true);
				
				// The header name is passed through TrimLongerString with limit 8; a missing name
				// becomes a single space instead.
				if(Validator.isEffective(price[0][i].getPrefix()))
				{
					String st_third = DataConverter.TrimLongerString(price[0][i].getPrefix(), 8);
					tv_store.setFirstText(st_third);
				}
				else
				{
					tv_store.setFirstText(" ");
				}
				
				tv_store.setFirstTextColor(getResources().getColor(R.color.black));
				tv_store.setFirstTextSize(13);
				tv_store.setFirstTextSingleLine();
				tv_store.setSecondTextColor(getResources().getColor(R.color.wcc_color_7));
				tv_store.setSecondTextSize(12);
				tv_store.setFirstTextGravity(Gravity.CENTER);
				tv_store.setSecondTextGravity(Gravity.CENTER);
				tv_store.setGravity(Gravity.CENTER);
				tv_store.setFirstTextEllipsize(TextUtils.TruncateAt.valueOf("END"));
				
				// The price is shown with the currency symbol only if it parses to more than zero;
				// otherwise the header shows a dash.
				if(DataConverter.parseDouble(price[0][i].getPrice())>0)
				{
					tv_store.setSecondText((new StringBuilder(String.valueOf(DataConverter.getCurrencySymbolById(null)))).append(price[0][i].getPrice()).toString());
				}
				else
				{
					tv_store.setSecondText("—");
				}
				lL_tabletitle.addView(tv_store);
			}
			
			//表格数据
			for(int row=1;row<rows;row++)
			{
				TableRow tablerow = new TableRow(this);
				
				tablerow.setPadding(15, 10, 15, 10);
				TableUnitTitleView tv_commodity = new TableUnitTitleView(this, null);
				
				// Each row is at least one seventh of the screen height.
				tablerow.setMinimumHeight(mScreenHeight*1/7);
				
			    tv_commodity.setFirstTextMaxLines(3);
				tv_commodity.setFirstTextColor(getResources().getColor(R.color.wcc_color_9));
				tv_commodity.setSecondTextGravity(Gravity.RIGHT);
				tv_commodity.setFirstTextWidth((mScreenWidth*29)/100);
				tv_commodity.setSecondTextWidth((mScreenWidth*29)/100);
				tv_commodity.setFirstTextPadding(5, 0, 0, 0);
				tv_commodity.setFirstTextEllipsize(TextUtils.TruncateAt.valueOf("END"));
				tv_commodity.setFirstText(price[row][0].getPrefix());
				tv_commodity.setSecondTextColor(getResources().getColor(R.color.wcc_color_9));
				tv_commodity.setSecondText("×"+price[row][0].getSuffix());
				tablerow.setGravity(Gravity.CENTER_VERTICAL);
				tablerow.addView(tv_commodity);
				
				for(int i=1;i<columns;i++)
				{
					TextView tv_price = new TextView(this);
					tv_price.setWidth(mScreenWidth*203/900);
					tv_price.setGravity(Gravity.CENTER);
					// For report type 1, the first price column uses wcc_color_7, the colour of
					// the header prices, to set it apart; every other cell uses wcc_color_9.
					if(reportType==1)
					{
						if(i==1)
						{
							tv_price.setTextColor(getResources().getColor(R.color.wcc_color_7));
						}
						else
						{
							tv_price.setTextColor(getResources().getColor(R.color.wcc_color_9));
						}
					}
					else
					{
						tv_price.setTextColor(getResources().getColor(R.color.wcc_color_9));
					}
					
					// Same rule as the header: a value that parses to zero or less is shown as a
					// dash.
					if(DataConverter.parseDouble(price[row][i].getPrice())>0)
					{
						tv_price.setText(price[row][i].getPrice());
					}
					else
					{
						tv_price.setText("—");
					}
					tablerow.addView(tv_price);
				}
				
				// A fresh divider is inflated for each row, because a view can be added to only
				// one parent; it is added full width and 1 pixel high under its row.
				View divideLine = LayoutInflater.from(context).inflate(R.layout.common_divide_line_horizontal, null);
				LinearLayout.LayoutParams divideLineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,1);
				
				table.addView(tablerow);
				table.addView(divideLine,divideLineParam);
			}	
		}
		
		else if(data != null && "1".equals(data.getErrorType()))
		{
			HardWare.ToastShort(context, "该城市暂无可比价超市");
			finish();
		}else{
			HardWare.ToastShort(context, "获取信息失败");
			finish();
		}
	}
	

	
}
