/*
 * Shows a user-center list whose entries come from the `UserCenter_titles` and `UserCenter_texts`
 * arrays, each with its own pressed-state backgrounds, plus a bottom bar of home, scan, pre and
 * next buttons. Tapping an entry selects a `urlArray` slot. The "mysearchnest" slot looks up the
 * logged-in user through `UserDataHelper` and opens either `WccLoginActivity` or, after copying
 * that user into `WccConstant`, `AccountActivity`. The other slots open `StartupActivity` with a
 * page URL that carries the device id, `gWccID` and a version. The adapter builds every item view
 * up front, so title, background row, view slot and `urlArray` index must stay aligned.
 */
package com.cydalia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalia.common.HardWare;
import com.cydalia.db.AccountInfo;
import com.cydalia.db.UserDataHelper;
import com.cydalia.scan.BarcodeScanActivity;
import com.cydalia.util.WccConstant;

public class WccUserCenterActivity extends ExtendsActivity  {
		ListView listView;
	    String[] titles = new String[]{};
	    String[] texts = new String[]{};
	    /**
	     * Row i gives the three drawables passed to `myButton.setbg` for entry i. The adapter
	     * reads `res_backround[i]` for every title, so there must be at least as many rows as
	     * titles; four are defined here.
	     */
	    Integer[][] resBackround = new Integer[][]{{R.drawable.usercenter_mywcc, R.drawable.usercenter_mywcc_sel, R.drawable.usercenter_mywcc_sel},
	    										{R.drawable.usercenter_todaygroup, R.drawable.usercenter_todaygroup_sel, R.drawable.usercenter_todaygroup_sel},
	    										{R.drawable.usercenter_exchange, R.drawable.usercenter_exchange_sel, R.drawable.usercenter_exchange_sel},
	    										{R.drawable.usercenter_history, R.drawable.usercenter_history_sel, R.drawable.usercenter_history_sel}};
	    private Button home, pre, next, scan;
	    private UserDataHelper datahelper; 
	    private AccountInfo userinfo; 
	    private MyButton myButton;
	    /**
	     * Slot i belongs to title i. The first slot is a marker matched with `contains`, not a
	     * page address.
	     */
	    private String[] urlArray = {"mysearchnest", 
				  "http://android.app.example/mall/group",
				  "http://android.app.example/point",
				  "http://android.app.example/profile/scan"};
	
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.usercenter_list);
	        
	        listView = (ListView)findViewById(R.id.usercenter_list);
	        titles = getResources().getStringArray(R.array.UserCenter_titles);
	        texts = getResources().getStringArray(R.array.UserCenter_texts);
	        myButton = new MyButton(this);
	        listView.setAdapter(new ListViewAdapter(titles, texts, resBackround));
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// the second entry is hidden on "hiapk" builds, so later positions shift by one
					int i = position;
					if("Lenovo".contains("hiapk") && position >= 1){
						i = position + 1;
					}
					// With the shift applied, tapping position 2 reads `urlArray[3]`. `urlArray`
					// needs an entry for every title index.
					String url = urlArray[i];
					if(url.contains("mysearchnest")){
	    				// A new helper is opened on each tap and closed right after reading the
	    				// logged-in user.
	    				datahelper = new UserDataHelper(WccUserCenterActivity.this);
	    				if(datahelper != null)
	    					userinfo = datahelper.getLoginUser();  
	    				
	    				if(datahelper != null)
	    					datahelper.close();
	    				
	    				Intent intent = null;
	    				// With no logged-in user, the login screen opens. Otherwise the stored id,
	    				// name, password and source become the current globals, and
	    				// `AccountActivity` opens with "verify" set to 1.
	    				if(userinfo == null)
	    					intent = new Intent(WccUserCenterActivity.this, WccLoginActivity.class);   					
	    				else
	    				{
	    					WccConstant.gWccID = userinfo.getWccID();
	    					WccConstant.gCurUserName = userinfo.getAccountID();
	    					WccConstant.gCurUserPWD = userinfo.getPassword();
	    					WccConstant.gCurFromSite = userinfo.getLoginSource();
	    					
	    					intent = new Intent(WccUserCenterActivity.this, AccountActivity.class);
	        				intent.putExtra("verify", 1);
	    				}
	    				WccUserCenterActivity.this.startActivity(intent);	    			
					}else{
						Intent intent = new Intent(WccUserCenterActivity.this, StartupActivity.class);
						// The device id is URL-encoded; `gWccID` and the fixed version "3.5" are
						// appended as they are.
						url += "?udid=" + urlEncode(HardWare.getDeviceId(WccUserCenterActivity.this)) + 
						       "&gcuid=" + WccConstant.gWccID + 
						       "&v=" + "3.5";
						intent.putExtra("cur_url", url);
						WccUserCenterActivity.this.startActivity(intent);	
					}
				}
			});
	        
	        home = (Button)findViewById(R.id.hom);
            // Each array gives `setbg` three drawables, used here as the normal image and then an
            // alternate one twice. `next` uses one image for all three, and no click listener is
            // set on it.
            Integer[] mHomeState = {R.drawable.home, R.drawable.fhome, R.drawable.fhome};
            home.setBackgroundDrawable(myButton.setbg(mHomeState));

            scan = (Button)findViewById(R.id.scan);
	        Integer[] mScanState = {R.drawable.scan, R.drawable.fscan, R.drawable.fscan};
	        scan.setBackgroundDrawable(myButton.setbg(mScanState));
            scan.setTextColor(Color.WHITE);
            
            pre = (Button)findViewById(R.id.pre);
            Integer[] mPreState = {R.drawable.right, R.drawable.eright, R.drawable.eright};
            pre.setBackgroundDrawable(myButton.setbg(mPreState));            
            pre.setOnClickListener(new PreButtonListener());
                    
            next = (Button)findViewById(R.id.next);
            Integer[] mNextState = {R.drawable.eleft, R.drawable.eleft, R.drawable.eleft};
            next.setBackgroundDrawable(myButton.setbg(mNextState));
                       
            home.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                finish();
	            }
	        });
            
            scan.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                Intent intent = new Intent(WccUserCenterActivity.this,BarcodeScanActivity.class);
                	// Request code 1 is attached to the barcode scan launch.
                	startActivityForResult(intent, 1);
	            }
	        });
            
            // Stores this instance in a static global in `WccConstant`.
            WccConstant.gWccUserCenterActivity = this;
	    }
	    
	    
	    
		@Override
		protected void onResume() {
			super.onResume();
		}



		/**
		 * The `Context` constructor only stores the context and inflater. The array constructor,
		 * which `onCreate` uses, inflates all items at once.
		 */
		public class ListViewAdapter extends BaseAdapter {
	        Context myContext;
	        private LayoutInflater mInflater;
	        View[] itemViews;
	        
	        public ListViewAdapter(Context context) {
	            myContext = context;
	            mInflater = LayoutInflater.from(context);
	        }
	        
	        public ListViewAdapter(String[] itemTitles, String[] itemTexts, Integer[][] res_backround) {
	            // When the containment test holds, title 1 is skipped and the array is one
	            // shorter, with j counting filled slots. For example, 4 titles give 3 views, from
	            // titles 0, 2 and 3 into slots 0, 1 and 2.
	            if("Lenovo".contains("hiapk")){
	            	itemViews = new View[itemTitles.length-1];	
	            }else{
	            	itemViews = new View[itemTitles.length];
	            }
	            int j = 0;
	            for (int i = 0; i < itemTitles.length; i++) {
	            	if("Lenovo".contains("hiapk") && (i == 1)){
	            		
	            	}else{
	            		itemViews[j] = makeItemView(itemTitles[i], itemTexts[i], res_backround[i]);
	             		j++;
	            	}
	            		
				}
	        }

	        public int getCount() {
	            return itemViews.length;
	        }

	        public Object getItem(int position) {
	            return itemViews[position];
	        }

	        public long getItemId(int position) {
	            return position;
	        }
	        /**
	         * The view is inflated with no parent, then given its state background and both texts.
	         */
	        private View makeItemView(String strTitle, String strText, Integer[] res_backround) {
	            View itemView = ((LayoutInflater) WccUserCenterActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
	                            .inflate(R.layout.usercenter_item, null);

	            itemView.setBackgroundDrawable(myButton.setbg(res_backround));
	            
	            // 显示文字
	            TextView title = (TextView) itemView.findViewById(R.id.usercenter_title);
	            title.setText(strTitle);

	            TextView text = (TextView) itemView.findViewById(R.id.usercenter_text);
	            text.setText(strText);

	            return itemView;
	        }

	        /**
	         * `convertView` is ignored: each position always returns the same prebuilt view.
	         */
	        public View getView(int position, View convertView, ViewGroup parent) {
	            return itemViews[position];
	        }
	    }
		public final class ViewHolder{
            public LinearLayout linearLayout;
            public TextView title;
            public TextView subtitle;
    }
		
		/**
		 * Behaves like the home button and closes this screen.
		 */
		class PreButtonListener implements View.OnClickListener{
			public void onClick(View v) {
				finish();
			}
		}
}
