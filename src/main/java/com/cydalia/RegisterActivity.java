/*
 * Shows a titled list of three carrier rows, each pairing a label with a number, and opens the SMS
 * composer addressed to the number of the tapped row. The title comes from the title extra of the
 * launching intent. Taps are refused with an alert when WccConstant.gImsi is null or empty.
 */
package com.cydalia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalia.util.WccConstant;

public class RegisterActivity extends ExtendsActivity {
	private ListView lv;
	private TextView tv;
	/**
	 * arraytext and arraytext1 are read pairwise by position, so both arrays must keep the same
	 * length.
	 */
	private String[] arraytext = new String[]
                                  {"1.移动用户:","2.联通用户:","3.电信用户:"};
	private String[] arraytext1 = new String[]{"10690000000001","10690000000002",
            "10690000000003"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registerdialog);
		Intent intent = getIntent();
		String title=intent.getStringExtra("title");
		tv=(TextView)findViewById(R.id.registertitle);
		tv.setText(title);
		lv = (ListView) findViewById(R.id.reglistview1);
		MyAdapter adapter = new MyAdapter(this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {   
			@Override   
			public void onItemClick(AdapterView<?> parent, View view, int position,   
			long id) {  
				// A null or empty IMSI blocks sending, and the alert's confirm button only
				// dismisses it.
				if (WccConstant.gImsi == null || WccConstant.gImsi.equals("")) {   
					AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
					builder.setTitle("提示");
					builder.setMessage(R.string.tips_nosms);
					builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.show();
				} else {
		        	Intent intent = null;
		        	// The numbers here repeat arraytext1 in the same order, so changing that array
		        	// needs the matching case changed too. getCount returns three, so position
		        	// ranges from 0 to 2 and the null default intent is not reached.
		        	switch(position){
		        	case 0:
		        		intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:10690000000001"));
		        		break;
		        	case 1:
		        		intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:10690000000002"));
		        		break;
		        	case 2:
		        		intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:10690000000003"));
		        		break;
		        	default:
		        		break;
		        	}
		        	startActivity(intent);  
				}
			}   
		}); 
	}

    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        /**
         * A single holder is shared by the adapter and replaced on each getView call; it is never
         * attached to the row view.
         */
        ViewHolder holder=null;
    	private MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

		@Override
		public int getCount() {
			return arraytext.length;
		}

		@Override
		public Object getItem(int postion) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
        	// Both branches inflate a new row and a new holder, so a recycled convertView is not
        	// used.
        	if (convertView == null) {
        		holder=new ViewHolder();
        		 view = mInflater.inflate(R.layout.registerlist, null);
        		 holder.item1=(ImageView)view.findViewById(R.id.regimg);
        		 holder.item2=(TextView)view.findViewById(R.id.regcontext);
        	}else{
        		holder=new ViewHolder();
        		 view = mInflater.inflate(R.layout.registerlist, null);
        		 holder.item1=(ImageView)view.findViewById(R.id.regimg);
        		 holder.item2=(TextView)view.findViewById(R.id.regcontext);
        	}
        	Drawable mide=getResources().getDrawable(R.drawable.arrow_other);
        	holder.item1.setImageDrawable(mide);
        	
        	if(arraytext.length!=0){
        		// Row 0, for example, renders its plain label followed by the first number of
        		// arraytext1 in blue.
        		holder.item2.setText(Html.fromHtml( arraytext[position] + "<font color=blue>" + arraytext1[position] + "</font>"));
			} 
            return view;
		}
    }
    
	private final class ViewHolder {
		public ImageView item1;
		public TextView item2;
	}
	
	

}
