/*
 * Shows one award record taken from the Intent extra "award_info": image, name, status, time and
 * an HTML description. The image comes from the item's LoadBitmap, which may return a bitmap at
 * once or null. The ImageListener handed to it later posts ImageChanged with the item's toString()
 * as key. The handler passes that key to the ImagesNotifyer, which updates the view registered
 * under the same key in showAwardImage, and onDestroy clears those registrations.
 */
package com.cydalia.award;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.HardWare;
import com.cydalia.util.HtmlTextView;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTitleBar;

public class UserAwardRecordActivity extends WccActivity {

	private Context mContext = this;

	private WccTitleBar titlebar;

	private WccImageView img_award;
	private TextView tv_award_name;
	private TextView tv_status;
	private TextView tv_time;

	private Intent intent;
	private Handler mHandler;
	private ImagesNotifyer imagesnotifyer;

	private AwardItemInfo award_info;

	final String TAG = UserAwardRecordActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_award_record);

		imagesnotifyer = new ImagesNotifyer();

		intent = getIntent();
		// Null if the extra is missing; showContent then leaves the layout as inflated.
		award_info = (AwardItemInfo) intent.getParcelableExtra("award_info");

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					// 图片更新
					case MessageConstant.ImageChanged:
						imagesnotifyer.UpdateView((String) msg.obj);
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		findViews();
		showContent(award_info);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// ================================= 初始化内容
	// ==========================================

	private void findViews() {
		titlebar = (WccTitleBar) findViewById(R.id.titlebar);
		img_award = (WccImageView) findViewById(R.id.img_pearl);
		HardWare.setViewLayoutParams(img_award,
				0.38125,
				1.0);

		tv_award_name = (TextView) findViewById(R.id.tv_award_name);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_time = (TextView) findViewById(R.id.tv_time);

		showTitleBar();
	}

	private void showTitleBar() {
		titlebar.setTitle("奖品记录");
		titlebar.setLeftOperation("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void showContent(AwardItemInfo info) {
		if (info != null) {
			showAwardImage(info);// 图片
			if (Validator.isEffective(info.getName())) {
				tv_award_name.setText(info.getName());
			}
			// Status is hidden when empty, while an empty name or time simply keeps the layout's
			// own text.
			if (Validator.isEffective(info.getStatusCN())) {
				tv_status.setVisibility(View.VISIBLE);
				tv_status.setText(info.getStatusCN());
			}else{
				tv_status.setVisibility(View.GONE);				
			}
			
			if (Validator.isEffective(info.getAwardTime())) {
				tv_time.setText(info.getAwardTime());
			}
			if (Validator.isEffective(info.getDescription())) {
				// The description view is looked up only when there is text to load into it.
				HtmlTextView htvExplanation = (HtmlTextView) findViewById(R.id.htv_explanation);
				htvExplanation.loadContent(info.getDescription());
			}
		}
	}

	private void showAwardImage(AwardItemInfo info) {
		Bitmap bmp = info.LoadBitmap(new ImageListener(info));
		// Registered under info.toString(), the same key ImageListener sends, so both must stay
		// equal for the late image to reach this view.
		imagesnotifyer.putTag(info.toString(), info, img_award);
		if (bmp != null) {
			img_award.setImageBitmap(bmp);
		} else {
			// A default picture fills the view until the listener reports that the real image is
			// ready.
			img_award
					.setImageResource(R.drawable.img_wccdefault);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imagesnotifyer != null) {
			imagesnotifyer.Clear();
		}
	}

	/**
	 * Keeps the item so that, when its image is ready, it can send that item's key to the handler
	 * on the main thread.
	 */
	class ImageListener implements OnImageUpdateListener {

		ImageAble info = null;

		ImageListener(ImageAble Image) {
			info = Image;
		}

		@Override
		public void OnImageUpdate() {
			if (info != null) {
				HardWare.sendMessage(mHandler,
						MessageConstant.ImageChanged, info
								.toString());
			}
		}
	}
}
