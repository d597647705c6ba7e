/*
 * Shows one welfare item passed in the intent under the key WelfareInfo: its image, name, code and
 * password, and a description page in a WebView. onCreate must read the intent before setContent,
 * and findViews must build and attach the WebView before setContent loads it. The image may load
 * asynchronously: ImageListener sends an ImageChanged message carrying the item's toString key to
 * mHandler, which asks ImagesNotifyer to refresh the view that setContent registered under that
 * same key. onDestroy clears the notifier.
 */
package com.cydalia.lyg;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.Welfare;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccSimpleWebViewClient;
import com.cydalia.util.WccTitleBar;

public class WelfareDetailActivity extends WccActivity{
	private final String TAG = "WelfareDetailActivity";
	Welfare mWelfareInfo;
	private Context mContext = this;
	private WccImageView img;
	private WccTitleBar mTitleBar;
	private TextView tv_title;
	private TextView tv_code;
	private TextView tv_pwd;
	private FrameLayout fL_desc;
	private WebView webview;

	private ImagesNotifyer mImagesNotifyer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lyg_welfaredetail);
		mImagesNotifyer = new ImagesNotifyer();
		getIntentData();
		findViews();
		setListeners();
		setContent();

		// The handler is created in onCreate, so it handles messages on the thread that created
		// the activity.
		mHandler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				try{
					switch(msg.what){
					// Displays Images
					case MessageConstant.ImageChanged:
						// msg.obj is the key string ImageListener sends, matching the tag stored
						// by putTag in setContent.
						mImagesNotifyer.UpdateView((String) msg.obj);
						break;
					}
				}catch (Exception e) {
					e.printStackTrace();
				}			
			}
		};
	}
	private Handler mHandler ;
	private void getIntentData(){
		// The extra may be absent, leaving this null; setContent then fills in nothing.
		mWelfareInfo = getIntent().getParcelableExtra("WelfareInfo");
	}

	private void findViews(){
		mTitleBar = (WccTitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTitle("红包福利");

		img = (WccImageView) findViewById(R.id.imageview);
		HardWare.setViewLayoutParams(img, 0.21875, 1);
		tv_title  = ((TextView) this.findViewById(R.id.tv_title));
		tv_code  = ((TextView) this.findViewById(R.id.tv_code));
		tv_pwd  = ((TextView) this.findViewById(R.id.tv_psw));
		fL_desc  = ((FrameLayout) findViewById(R.id.fl_desc));
		initWebView();
		// The WebView is added to the description frame here but stays hidden until setContent
		// finds a description.
		fL_desc.addView(webview);
	}

	private void initWebView(){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		webview = new WebView(mContext);
		webview.getSettings().setDefaultTextEncodingName("utf-8");
		webview.getSettings().setJavaScriptEnabled(true); 
		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);  
		final WccSimpleWebViewClient client = new WccSimpleWebViewClient(mContext,0,-1);
		client.setJumpOutWithOtherWebView(true);
		webview.setWebViewClient(client);
		webview.setLayoutParams(lp);
		webview.setVisibility(View.GONE);
	}
	

	private void setListeners(){
		mTitleBar.setCurActivity(this);
	}

	private void setContent(){
		if(mWelfareInfo != null){
			boolean showImage = DataProvider.getInstance(mContext).checkShowImage();
			if(showImage){
				if(mImagesNotifyer!=null){
					// The tag key is the item's toString, the same string ImageListener sends, so
					// a later update reaches this image view.
					mImagesNotifyer.putTag(mWelfareInfo.toString(), mWelfareInfo, img);
					Bitmap bmp = mWelfareInfo.LoadBitmap(new ImageListener(mWelfareInfo));
					// A cached, unrecycled bitmap is shown at once; otherwise the default image
					// stays until the listener reports the loaded image.
					if(bmp!=null && !bmp.isRecycled()){
						img.setImageBitmap(bmp);
					}else{
						img.setImageResource(R.drawable.img_wccdefault);
					}
				}
			}else{
				img.setImageResource(R.drawable.img_wccdefault);
			}

			if(Validator.isEffective(mWelfareInfo.getName()))tv_title.setText(mWelfareInfo.getName());
			else tv_title.setText("暂无");

			// Only type "1" shows both code and password; any other type, including null, puts a
			// fixed label in the code view and hides the password.
			if("1".equals(mWelfareInfo.getType())){
				tv_code.setText(mWelfareInfo.getCode());
				tv_code.setVisibility(View.VISIBLE);
				tv_pwd.setText(mWelfareInfo.getCodePwd());
				tv_pwd.setVisibility(View.VISIBLE);
			}else{
				tv_code.setText("免费");
				tv_pwd.setVisibility(View.GONE);
			}
			// The presence of a description text decides whether anything is shown, but the page
			// loaded is the separate description URI.
			if(Validator.isEffective(mWelfareInfo.getDescription())&&webview!=null){
				webview.loadUrl(mWelfareInfo.getDescriptionUri());
				webview.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	public void onDestroy(){
		if(mImagesNotifyer!=null) mImagesNotifyer.Clear();

		super.onDestroy();
	}
	/**
	 * Notifies the activity when an item's image finishes loading, by posting the item's key
	 * through mHandler.
	 */
	class ImageListener implements OnImageUpdateListener{
		ImageAble info;
		ImageListener(ImageAble Info){info = Info;}
		public void OnImageUpdate(){
			// A null item sends nothing.
			if(info!=null)
				HardWare.sendMessage(mHandler, MessageConstant.ImageChanged, info.toString());
		}
	}
}
