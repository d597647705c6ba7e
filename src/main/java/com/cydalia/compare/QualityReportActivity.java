/*
 * Shows a full-screen gallery of the inspection report pictures for the commodity found by the
 * barcode_info extra through the application's DataProvider. getInfo must run before the adapter
 * is built, because it fills list_pics and size, which the adapter and the page counter read.
 * Image downloads reach the handler, which updates the matching view through the ImagesNotifyer
 * and refreshes the adapter. Selecting a picture updates the counter, and tapping one shows or
 * hides the title bar.
 */
package com.cydalia.compare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalia.BaseActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.BarcodeInfo;
import com.cydalia.datacenter.CommodityInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccGallery;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccViewHolder;

import java.util.List;

public class QualityReportActivity extends BaseActivity {

	private static final String TAG = "QualityReportActivity";
		
	private Context context = this;
	/**
	 * Tracks whether the title bar is showing; each gallery tap flips it along with the bar's
	 * visibility.
	 */
	private boolean showTitle = true;

	/** BarcodeInfo */
	private BarcodeInfo barcodeInfo;
	private CommodityInfo commodityInfo;

	private TextView tv_num;
	private RelativeLayout rL_title;
	private WccGallery gallery;
	private WccListAdapter adapter;
	
	private String key = "";
	/**
	 * Stays 0 when no barcode, commodity or picture list is found, so the counter then reads
	 * "(n/0)".
	 */
	private int size = 0;

	private Intent intent;

	private Button btn_back;
	
	private ImagesNotifyer imagesnotifyer;
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.qualityreport);

		imagesnotifyer=new ImagesNotifyer();
		
		// The adapter field is read here but only assigned later in onCreate; messages on the main
		// looper run after onCreate returns, so it is set by then.
		handler = new Handler() {
			public void handleMessage(final Message msg) {
				try {
					super.handleMessage(msg);
					switch(msg.what) {
					
					case MessageConstant.CLOSE_DIALOG: // image downloaded
						imagesnotifyer.UpdateView((String) msg.obj);
						adapter.notifyDataSetChanged();
						break;
					default:
						break;
					}
				} 
				catch(Exception e) {
				}
			}
		};
				
		getInfo();

		findViews();
		
		setListeners();

		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);

		// The adapter gets the same handler and ImagesNotifyer, so pictures that finish loading
		// later come back through the handler above.
		adapter = new WccListAdapter(LayoutInflater.from(context), handler, imagesnotifyer, WccViewHolder.HolderType.QualityReport, false, this);
		adapter.setData(list_pics);
		gallery.setAdapter(adapter);

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				curPos = position;
				// The counter is 1-based; selecting position 0 of 5 pictures shows "(1/5)".
				tv_num.setText("(" + (position + 1) + "/" + size + ")");

				GalleryWhetherStop();

				updateGalleryViews(curPos);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		adapter.notifyDataSetChanged();
		
		// The pkid is reported only when barcodeInfo was found.
		if (barcodeInfo != null) {
			WccReportManager.getInstance(this).addReport(this, "Access.Report", "Barcode", barcodeInfo.getPkid());
		}
	}

	int curPos = 0;

	private void updateGalleryViews(int pos) {
	}

	private List<ImageAble> list_pics;
	
	private void getInfo() {

		intent = getIntent();
		key = intent.getStringExtra("barcode_info");

		// Any step of this chain may come back null, which leaves list_pics null and size 0.
		barcodeInfo = ((WccApplication)getApplication()).getDataProvider().getCurBarcodeInfo(key);
				
		if(barcodeInfo != null){
			commodityInfo = barcodeInfo.getCommodity();

			if(commodityInfo != null){
				list_pics = commodityInfo.getInspectReportPics();
				if(list_pics != null){
					size = list_pics.size();
				}
			}
		}
	}



	private void findViews() {

		btn_back = (Button) findViewById(R.id.btn_qualityreport_back);

		tv_num = (TextView) findViewById(R.id.tv_qualityreport_num);
		rL_title = (RelativeLayout) findViewById(R.id.rL_qualityreport_title);
		gallery = (WccGallery) findViewById(R.id.wccgallery_qualityreport);
	}

	private void setListeners() {
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each tap on a picture switches the title bar between GONE and VISIBLE.
				if (showTitle) {
					rL_title.setVisibility(View.GONE);
					showTitle = false;
				} else {
					rL_title.setVisibility(View.VISIBLE);
					showTitle = true;
				}
			}
		});
	}

	private void GalleryWhetherStop() {
		Runnable oupView = new Runnable() {
			@Override
			public void run() {
			}
		};

		Thread thread = new Thread(oupView);
		thread.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
