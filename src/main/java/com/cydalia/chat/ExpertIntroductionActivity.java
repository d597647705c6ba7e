/*
 * Shows an expert's profile, which is looked up in the local database by the accountId extra: a
 * square head image, a name line, gender, birthday and details. Each text field is hidden when
 * Validator rejects its value. The action button opens ExpertConsultationActivity for that expert
 * when fromtype is 0 and otherwise just finishes. The head image is loaded through ImageAble with
 * a listener that posts ImageChanged, keyed by info.toString(), to mHandler. imagesnotifyer uses
 * that key to refresh the view and is cleared in onDestroy.
 */
package com.cydalia.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.ExpertInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTitleBar;

public class ExpertIntroductionActivity extends WccActivity {

	private Context mContext = this;

	private static final String TAG = "ExpertIntroductionActivity";

	private WccTitleBar titlebar;
	private WccImageView img_expert;
	private TextView tv_name;
	private TextView tv_gendar;
	private TextView tv_birthday;
	private TextView tv_detail;
	private Button btn_immediate;
	
	private ExpertInfo mExpertInfo;

	private ImagesNotifyer imagesnotifyer;
	private Handler mHandler;

	private int imgWidth;

	/**
	 * Defaults to 0 when the extra is absent, which makes the button open a consultation.
	 */
	private int fromtype = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expertintroduction);
		String accountid = getIntent().getStringExtra("accountId");
		fromtype = getIntent().getIntExtra("fromtype", 0);
		imagesnotifyer = new ImagesNotifyer();
		// The screen width is multiplied before dividing, so the head image is 120/640 of the
		// width. A 1080-pixel screen gives 129600 / 640 = 202.
		imgWidth = HardWare.getScreenWidth(mContext) * 120 / 640;
		// May be null for an unknown account. showContent and the button handler both check for
		// that.
		mExpertInfo = DataBaseHelper.getInstance(mContext).getExpertById(accountid);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.ImageChanged:
						imagesnotifyer.UpdateView((String) msg.obj);
						// The size is re-applied after every image update, so the head image stays
						// imgWidth square.
						if (img_expert != null) {
							img_expert.getLayoutParams().width = imgWidth;
							img_expert.getLayoutParams().height = imgWidth;
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		findViews();
		setListeners();
		showTitleBar();
		showContent();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void findViews() {
		titlebar = (WccTitleBar) findViewById(R.id.titlebar);
		img_expert = (WccImageView) findViewById(R.id.img_expert);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_gendar = (TextView) findViewById(R.id.tv_gendar);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		btn_immediate = (Button) findViewById(R.id.btn_immediate);
	}

	private void showTitleBar() {
		titlebar.setVisibility(View.VISIBLE);
		titlebar.setCurActivity(this);
		titlebar.setTitle("专家简介");
		titlebar.setLeftOperation("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void showContent() {
		if(mExpertInfo != null) {
			showRxpertHeadImage(mExpertInfo);
			// Picks the name line: "profession - nickname" when both are valid, otherwise
			// whichever one is valid. The line is hidden when neither is.
			if (Validator.isEffective(mExpertInfo.getNickName()) && Validator.isEffective(mExpertInfo.getProfession())) {
				tv_name.setText(mExpertInfo.getProfession()+" - "+mExpertInfo.getNickName());
				tv_name.setVisibility(View.VISIBLE);
			} else if(Validator.isEffective(mExpertInfo.getNickName())) {
				tv_name.setText(mExpertInfo.getNickName());
				tv_name.setVisibility(View.VISIBLE);
			} else  if(Validator.isEffective(mExpertInfo.getProfession())) {
				tv_name.setText(mExpertInfo.getProfession());
				tv_name.setVisibility(View.VISIBLE);
			}else {
				tv_name.setVisibility(View.GONE);
			}
			
			if (Validator.isEffective(mExpertInfo.getGender()) ) {
				tv_gendar.setText(mExpertInfo.getGender());
				tv_gendar.setVisibility(View.VISIBLE);
			} else  {
				tv_gendar.setVisibility(View.GONE);
			}
			
			if (Validator.isEffective(mExpertInfo.getBirthday())){
			    tv_birthday.setText(mExpertInfo.getBirthday());
			    tv_birthday.setVisibility(View.VISIBLE);
			} else {
				tv_birthday.setVisibility(View.GONE);
			}
			
			if (Validator.isEffective(mExpertInfo.getDetailinfo())) {
				tv_detail.setText(mExpertInfo.getDetailinfo());
				tv_detail.setVisibility(View.VISIBLE);
			} else {
				tv_detail.setVisibility(View.GONE);
			}
		}
	}

	private void setListeners() {
		btn_immediate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only fromtype 0 starts a consultation. Any other value returns to the caller by
				// finishing.
				if (fromtype == 0) {
					if (mExpertInfo == null) {
						return;
					}
					Intent intent = new Intent(mContext, ExpertConsultationActivity.class);
					// These extra names match the ones ExpertConsultationActivity reads in its
					// onCreate.
					intent.putExtra("ChatEmployeeAccount", mExpertInfo.getAccountid());
					intent.putExtra("expertId", mExpertInfo.getUserId());
					startActivity(intent);
				} else {
					finish();
				}
			}
		});
	}

	private void showRxpertHeadImage(ExpertInfo info) {
		// The listener and the notifyer tag both use info.toString(), so an ImageChanged message
		// finds img_expert.
		Bitmap bmp = info.LoadBitmap(new ImageListener(info));
		imagesnotifyer.putTag(info.toString(), info, img_expert);
		img_expert.getLayoutParams().width = imgWidth;
		img_expert.getLayoutParams().height = imgWidth;
		// A null bitmap shows the default drawable.
		if (bmp != null) {
			img_expert.setImageBitmap(bmp);
		} else {
			img_expert.setImageResource(R.drawable.img_wccdefault);
		}
	}

	/**
	 * Reports an image update to mHandler as ImageChanged with the image's string key. A null
	 * image sends nothing.
	 */
	class ImageListener implements OnImageUpdateListener {
		ImageAble info;

		ImageListener(ImageAble Image) {
			info = Image;
		}

		@Override
		public void OnImageUpdate() {
			if (info != null) {
				HardWare.sendMessage(mHandler, MessageConstant.ImageChanged,
						info.toString());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the tags registered in showRxpertHeadImage when the activity is destroyed.
		if (imagesnotifyer != null) {
			imagesnotifyer.Clear();
		}
	}
}
