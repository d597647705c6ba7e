/*
 * Shows the result of a drug supervision-code lookup for a scanned barcode and lets the user
 * answer a check-code challenge. onCreate reads the barcode and image name from the launching
 * intent and builds the progress dialog and the reply handler. It then sends a first request with
 * an empty check code to the application handler. Replies arrive on handler, which passes them to
 * showData to choose a layout by error type and keeps them in Data_flow for the flow button. The
 * barcode bitmap is loaded once, reused across replies and recycled in onDestroy.
 */
package com.cydalia.compare;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DrugAdminCodeInfo;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;

import java.util.List;

public class DrugAdminCodeActivity extends WccActivity
{
	private String TAG=DrugAdminCodeActivity.class.getSimpleName();
	
	private WccImageView img_checkcode,img_barcode;
	private EditText et_checkcode;
	private Button btn_back,btn_query,btn_flow;
	private LinearLayout LinearLayout_checkcode, lL_checkcode,lL_detail,lL_baseinfo_list;
	private TextView tv_drug_state;
	
	private Handler handler;
	private ProgressDialog pd;
	private InputMethodManager inputMethod;
	/**
	 * Rotated barcode image, loaded from bmp_name the first time a check-code reply arrives and
	 * recycled in onDestroy.
	 */
	private Bitmap bmp;
	/**
	 * Built from this instance's hashCode, so it is the same for every request this activity sends
	 * as MapKey.
	 */
	private String key;
	private String barcode, bmp_name;
    /**
     * Last reply accepted by the handler, or null before the first one; btn_flow does nothing
     * while it is null.
     */
    private DrugAdminCodeInfo Data_flow;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drug_admin_code);
		inputMethod = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				
		key = ""+hashCode();
		findViews();
		setListeners();
		getData();
		
		// Cancelling the progress dialog with the back key closes the whole activity, while
		// touches outside it are ignored.
		pd = new ProgressDialog(this);
		pd.setMessage("正在获取...");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		
		// Only SearchFinished replies whose arg1 equals the 166 data type sent by loadDrugInfo are
		// shown. Exceptions from showData are caught and printed, so one bad reply does not end
		// the handler.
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
							if(msg.arg1 == 166)
							{
								showData((DrugAdminCodeInfo)msg.obj);
								setDataforflow((DrugAdminCodeInfo)msg.obj);  //用来存储返回的trace类数据，提供查看流程图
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
						default:
							break;
					}
					super.handleMessage(msg);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		
		// Must run after handler is assigned, because loadDrugInfo puts the handler reference into
		// the request as its Callback; called earlier it would send null.
		loadDrugInfo("");
	}

	private void findViews()
	{
		btn_back = (Button)findViewById(R.id.btn_drug_back);
		LinearLayout_checkcode = (LinearLayout)findViewById(R.id.linearLayout_checkcode);
		lL_checkcode = (LinearLayout)findViewById(R.id.lL_checkcode);
		et_checkcode = (EditText)findViewById(R.id.et_checkcode);
		img_checkcode = (WccImageView)findViewById(R.id.img_checkcode);
		btn_query = (Button)findViewById(R.id.btn_query);
		img_barcode = (WccImageView)findViewById(R.id.img_barcode);
		lL_detail = (LinearLayout)findViewById(R.id.lL_detail);
		tv_drug_state = (TextView)findViewById(R.id.tv_drug_state);
		lL_baseinfo_list = (LinearLayout)findViewById(R.id.lL_baseinfo);
		btn_flow =  (Button)findViewById(R.id.btn_drug_flow);
		
		// The check-code row stays hidden until a reply with error type "2" carries a check-code
		// image.
		lL_checkcode.setVisibility(View.GONE);
	}
	
	private void setListeners()
	{
		btn_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v)
			{
				finish();	
			}
		});
		
		// Tapping the check-code image clears the input and repeats the first request with an
		// empty check code.
		img_checkcode.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				et_checkcode.setText("");
				loadDrugInfo("");
			}
		});
		
		btn_query.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				closeSoftkb();
				// The query is sent only when Validator.isEffective accepts the typed text;
				// otherwise a toast asks for the check code.
				if(Validator.isEffective(et_checkcode.getText().toString()))
					loadDrugInfo(et_checkcode.getText().toString());
				else
					Toast.makeText(DrugAdminCodeActivity.this, "请输入校验码！", Toast.LENGTH_SHORT).show();
			}
		});
		
		btn_flow.setOnClickListener(new OnClickListener(){ //点击显示药品流程图
			@Override 
			public void onClick(View v)
			{
				if(Data_flow!=null)
				{
					Intent intent_flow = new Intent(DrugAdminCodeActivity.this, DrugFlowPicActivity.class);
					Bundle bundle = new Bundle();
					// The trace from the stored reply is passed under the key "TracerInfo_obj",
					// which DrugFlowPicActivity reads back.
					bundle.putParcelable("TracerInfo_obj", Data_flow.getTrace());
					intent_flow.putExtras(bundle);
					startActivity(intent_flow);
				}
			}
		});
	}
	
	/**
	 * barcode comes from the "scan_result" extra and bmp_name from "barcode_bitmap"; bmp_name is
	 * later loaded as the barcode image.
	 */
	private void getData()
	{
		Intent intent = getIntent();
		barcode = intent.getStringExtra("scan_result");
		bmp_name= intent.getStringExtra("barcode_bitmap");
	}
	
	/**
	 * Every request carries the same key, handler, data type 166 and barcode; only the check code
	 * differs, and it is empty for the first request and for a refresh.
	 */
	private void loadDrugInfo(String checkcode)
	{
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 166);
		mapArgs.put("Barcode", barcode);
		mapArgs.put("CheckCode", checkcode);
		mapArgs.put("manual", 1);
		
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
		
	/**
	 * Chooses the screen by error type: "2" asks for a check code, "1" shows a dialog that closes
	 * the activity, and "0" shows the drug details. Any other value or a null info shows a toast
	 * and finishes.
	 */
	private void showData(DrugAdminCodeInfo info)
	{
		if(info != null)
		{
			String errno = info.getErrorType();
			String errmsg = info.getErrorMessage();
			
			if("2".equals(errno))
			{
				String check = info.getCheckCode();
				if(Validator.isEffective(info.getErrorMessage()))
					HardWare.ToastShort(this, info.getErrorMessage());
				
				if(Validator.isEffective(check))
				{
					// The check code arrives as a Base64 image; if it cannot be decoded, nothing
					// on screen changes.
					Bitmap checkBmp = ImagesManager.getBitmapByBase64(check);
					if(checkBmp != null)
					{
						lL_checkcode.setVisibility(View.VISIBLE);
						lL_detail.setVisibility(View.GONE);
						btn_flow.setVisibility(View.GONE);
						LinearLayout_checkcode.setVisibility(View.GONE);
						img_checkcode.setImageBitmap(checkBmp);
						
						// Loaded and rotated 90 degrees only once; later check-code replies reuse
						// the same bitmap.
						if(bmp == null)
							bmp = ImagesManager.Rotate(ImagesManager.DirectLoadBitmap(bmp_name, 0), 90);
						
						if(bmp != null)
							img_barcode.setImageBitmap(bmp);
					}
				}
				else
				{
					lL_checkcode.setVisibility(View.GONE);
					lL_detail.setVisibility(View.VISIBLE);
					btn_flow.setVisibility(View.GONE);
					Toast.makeText(this, "获取验证码信息错误，请重新查询", Toast.LENGTH_SHORT).show();
				}
			}
			else if("1".equals(errno))
			{
				String msg;
				if(Validator.isEffective(errmsg))
					msg = errmsg;
				else
					msg = "  无该药品记录，请咨询相关生产企业!";
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// Both the OK button and cancelling the dialog finish the activity, so the user is
				// never left on an empty screen.
				builder.setTitle(barcode)
				.setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id)
                   {
                       finish();
                   }
			}).setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog)
				{
					finish();
				}
			}).show(); 
			}
			else if("0".equals(errno))
			{
				lL_checkcode.setVisibility(View.GONE);
				lL_detail.setVisibility(View.VISIBLE);	
				btn_flow.setVisibility(View.VISIBLE);
				
				// The barcode bitmap is only loaded on the check-code path, so without one the
				// barcode image is hidden.
				if(bmp == null)
					img_barcode.setVisibility(View.GONE);
				
				List<String>  details = info.getDetails();
				String text = "药品当前的状态信息："+info.getTip();
				
				SpannableString ss = new SpannableString(text);
				// The label prefix is exactly 10 characters, so the first span colours the label
				// and the second colours the tip from index 10 to 10 plus its length; for a
				// 4-character tip that is 10 to 14.
				ss.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.blue_gray)), 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.red)), 10, 10+info.getTip().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_drug_state.setText(ss);
				
				if(details.size() > 0)
				{
					// Each non-empty detail becomes a padded vertical box holding one 16sp text
					// line, followed by a 1-pixel divider, both appended to lL_baseinfo_list;
					// empty entries are skipped.
					for(int i = 0;i<details.size();i++)
					{
						String s = details.get(i);
						if(Validator.isEffective(s))
						{
							TextView tv_base_info = new TextView(this);
							tv_base_info.setTextSize(16);
							tv_base_info.setTextColor(getResources().getColor(R.color.blue_gray));
							tv_base_info.setText(s);
							
							TextView tv_line = new TextView(this);
							tv_line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
							tv_line.setBackgroundResource(R.color.list_divider_color);
							
							LinearLayout lL_baseinfo_item = new LinearLayout(this);
							LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							lL_baseinfo_item.setLayoutParams(param);
							lL_baseinfo_item.setOrientation(LinearLayout.VERTICAL);
							lL_baseinfo_item.setBackgroundResource(R.color.wcc_color_1);
							lL_baseinfo_item.setPadding(10, 10, 10, 10);
							
							lL_baseinfo_item.addView(tv_base_info); 
							lL_baseinfo_list.addView(lL_baseinfo_item);
							lL_baseinfo_list.addView(tv_line);
						}
					}
				}
			}
			else
			{
				String msg;
				if(Validator.isEffective(errmsg))
					msg = errmsg;
				else
					msg = "暂不支持药监码查询!";
				
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				finish();
			}
		}
		else
		{
			Toast.makeText(this, "网络服务异常，获取信息失败!", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	/**
	 * Called right after showData for every accepted reply, so the flow button uses the latest
	 * one.
	 */
	void setDataforflow(DrugAdminCodeInfo info){
		Data_flow = info;
	}
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	private void closeSoftkb()
	{
		try {
			inputMethod.hideSoftInputFromWindow(btn_query.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy()
	{
		if(bmp != null)
		{
			// The image view is cleared before recycle so it never draws a recycled bitmap.
			img_barcode.setImageBitmap(null);
			bmp.recycle();
			bmp = null;
		}	
		super.onDestroy();
	}
}
