/*
 * Lists the several commodities that share one scanned barcode and lets the user pick one, which
 * opens the compare-result activity for that commodity's pkid. The barcode comes from the fragment
 * arguments in onCreate or later from setBarcode, and is shown in bold inside a fixed prompt. show
 * fills the adapter from a BarcodeInfo and then tells a host handler that the choice is on screen.
 * Image-change messages reach ImagesNotifyer through the fragment's handler, so rows can redraw
 * their images.
 */
package com.cydalia.compare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.BarcodeInfo;
import com.cydalia.datacenter.CommodityItem;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

import java.util.List;

public class SelectCommodityFragment extends BaseFragment {

	private String TAG = "SelectCommodityFragment";

	private Context context;
	private Activity activity;

	private WccTitleBar titleBar;
	private TextView tvRemark;
	private ListView listView;

	private String barcode = "";
	private List<CommodityItem> listInfo;

	private WccListAdapter listAdapter;
	private ImagesNotifyer imagesNotifyer;

	private Handler handler;
	private Handler hostHandler;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both fields hold the host activity, which getActivity returns once the fragment is
		// attached.
		context = activity = getActivity();
		
		imagesNotifyer = new ImagesNotifyer();
		// Needs arguments set before the fragment is added, since getArguments is read without a
		// check.
		getArgument();

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {

					case MessageConstant.ImageChanged: {
						// msg.obj must be the image's string; any failure here is swallowed.
						String image = (String) msg.obj;
						imagesNotifyer.UpdateView(image);
						break;
					}

					default:
						break;
					}
				} catch (Exception e) {
				}

			}

		};

		// Made in onCreate so it already exists when onCreateView attaches it to the list.
		listAdapter = new WccListAdapter(LayoutInflater.from(context), handler, imagesNotifyer, WccViewHolder.HolderType.SelectCommodity, true,
				context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.selectcommodity, container,false);

		findViews(root);
		setListeners();

		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void getArgument() {
		barcode = this.getArguments().getString("barcode");
	}
	
	private void findViews(View view) {
		
		titleBar = (WccTitleBar) view.findViewById(R.id.titlebar);
		tvRemark = (TextView) view.findViewById(R.id.tv_remark);
		listView = (ListView) view.findViewById(R.id.listview);
		listView.setAdapter(listAdapter);
		
		// Runs here because tvRemark exists only from this point.
		updateRemarkTitle();
	}
	
	private void setListeners() {
	
		titleBar.setCurActivity(activity);
		titleBar.setTitle("扫描结果");
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				
				// listInfo is set only by show, and the position indexes it directly.
				CommodityItem info = listInfo.get(arg2);
				if(info!= null){
					
					Intent intent = new Intent(context,CommodityCompareResultActivity.class);
					intent.putExtra("scan_result", barcode);
					intent.putExtra("pkid_result",info.getPkid());
					intent.putExtra("RequireAction",41465);
					startActivity(intent);
				}
			}
		});		
		
	}

	/** The host's handler, which hears that the choice is shown (102); the old compare result's by default. */
	public void setHandler(Handler hostHandler) {
		this.hostHandler = hostHandler;
	}

	/**
	 * Needs onCreateView to have run, since updateRemarkTitle writes to tvRemark.
	 */
	public void setBarcode(String barcode){
		this.barcode = barcode;
		updateRemarkTitle();
	}
	
	private void updateRemarkTitle() {
		if (Validator.isEffective(barcode)) {

			String text = "您所查询的条码"; // 固定字符
			String text_hint = "对应多种商品,请选择所需查看的商品!"; // 固定字符
			int startLength = text.length(); // 高亮字符的起始位置
			SpannableString sp = new SpannableString(text + barcode + text_hint);
			// The bold span covers only the barcode: the prefix has 7 characters, so a 13-digit
			// barcode is bold from 7 to 20.
			sp.setSpan(new StyleSpan(Typeface.BOLD), startLength, barcode.length() + startLength,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 条码部分加粗显示
			tvRemark.setText(sp);
		}
	}

	/**
	 * 赋值显示信息
	 */
	public void show(BarcodeInfo info) {
		
		List<CommodityItem> commodityList = info.getCommodityList();
		// A null commodity list keeps the rows already shown, but the host is still notified.
		if (commodityList != null) {
			listInfo = commodityList;
			listAdapter.setData(listInfo);
			listAdapter.notifyDataSetChanged();
		}
		
		// Without a set handler, the handler is taken from the result map entry whose key is the
		// host activity's hash code.
		Handler host = hostHandler != null ? hostHandler
				: ((WccApplication)((Activity) context).getApplication()).getDataProvider().getResultMapData(context.hashCode()+"").handler;
		HardWare.sendMessage(host, CommodityCompareResultActivity.ShowSelectCommodityInfo, Boolean.valueOf(true));		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
