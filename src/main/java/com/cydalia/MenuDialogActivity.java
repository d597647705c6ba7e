/*
 * A share dialog with one row per entry of the parallel icon and name arrays. Row 0 opens the SMS
 * composer with sms_body prefilled, but only when a SIM identifier is recorded in
 * WccConstant.gImsi. Row 1 opens WeiboSendActivity with a "sina" extra. The body comes from the
 * constructor argument. If that argument was null or the literal "", the stored "message" value
 * from mservice is loaded in onCreate instead.
 */
package com.cydalia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.cydalia.db.DataHelper;
import com.cydalia.service.MenuService;
import com.cydalia.util.WccConstant;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class MenuDialogActivity extends Dialog{
	protected static SharedPreferences sharepre = null;							//SharedPreferences引用
	private static final MenuService mservice       = MenuService.getInstance();       //业务逻辑层引用
	private static final DataHelper dataHelper      = DataHelper.getInstance();	       //数据库对象引用
	private ListView lv;
	private Context context;
	private String sms_body = "";
	/**
	 * icon and name are parallel: index j of each forms list row j, and the row position picks the
	 * action in onItemClick. Reordering them changes what each row does. The loop runs to
	 * icon.length, so name must be at least as long.
	 */
	private int[] icon = {R.drawable.logo_sms,R.drawable.logo_sina};
	private String[] name = {"发送短信","微博分享"};
	public MenuDialogActivity(Context context, String msg) {
		super(context);
		this.context = context;
		// Null becomes the literal "" so that onCreate's fallback to the stored message applies.
		sms_body = (msg == null) ? "" : msg;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        this.setContentView(R.layout.meundialog);
        this.setTitle("软件分享");
        
		// This is a reference comparison. It holds for the literal set by the constructor and for
		// a caller passing "" directly, as MoreActivity does, because string literals are
		// interned.
		if(sms_body == ""){
		  sms_body = mservice.getValue("message");
		}
        
        // 构造
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        for (int j = 0; j < icon.length; j++)
        {
        	HashMap<String, Object> map = new HashMap<String, Object>();
            // Keys line up by position with the view ids given to the adapter below. The int
            // resource ids become row images, and the label becomes the row text.
            map.put("user_name",icon[j]);
            map.put("user_ip",name[j]);
            map.put("user_more",R.drawable.arrow_other);
            list.add(map);
        }
        SimpleAdapter listAdapter = new SimpleAdapter(context, list,
                                         R.layout.meundetail,
                                         new String[] {"user_name","user_ip","user_more"},
                                         new int[] { R.id.user_name, R.id.user_ip ,R.id.user_more});
        lv = (ListView) findViewById(R.id.ListShared);
        lv.setAdapter(listAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if(position == 0)
	        	{
					// A missing or empty SIM identifier shows a notice instead of launching SMS.
					if(WccConstant.gImsi != null && !WccConstant.gImsi.equals("")){
						Intent it = new Intent(Intent.ACTION_VIEW);  
						it.setType("vnd.android-dir/mms-sms");
						
						it.putExtra("sms_body",sms_body);
						
						// The dialog is dismissed before the SMS screen opens, so it is not left
						// behind when the user returns.
						MenuDialogActivity.this.dismiss();
						
						context.startActivity(it);	
					}else{
						final AlertDialog.Builder builder = new AlertDialog.Builder(context);
	                    builder.setTitle("提示");
	                    builder.setMessage("未检测到SIM卡，无法使用短信功能");
	                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	    	                public void onClick(DialogInterface dialog, int which) {
	    	                	
	    	                }
	                    });
	                    builder.show();
					}	               	
	        	}
	         	else if(position == 1)
	         	{
	         		Intent weibo_intent = new Intent(context,WeiboSendActivity.class);
	            	Bundle bundle = new Bundle();
	         				
	         		bundle.putString("context","sina");
	         		// The share text starts empty; only the "sina" target is passed.
	         		bundle.putString("wb_context", "");
	         				
	         		weibo_intent.putExtras(bundle);
	         		context.startActivity(weibo_intent);
	         		
	         		MenuDialogActivity.this.dismiss();								
	         	}
	         }
        });
	}
	
	/**
	 *  URL编码化
	 */
	public String urlEncode(String source)
	{
		if(source == null || "".equalsIgnoreCase(source))
			return source;
		
		return URLEncoder.encode(source);
	}
}
