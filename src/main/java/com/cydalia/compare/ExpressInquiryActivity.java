/*
 * Shows courier companies in an expandable list with three kinds of group: one for favourites, one
 * per upper-cased initial letter of the common companies' pinyin, and one for the rest.
 * getAndProcessData loads top, common and other from the application's database, by keyword when
 * one is given. It then rebuilds groupList and childList, which are handed to the adapter as
 * arrays before every group is expanded. Edit mode flags each entry so rows show check boxes, and
 * the finish button writes the ticks back through saveCustomList. Outside edit mode, tapping a
 * company makes it a favourite and opens either the scanner or, when the intent carried a barcode,
 * the logistics detail screen.
 */
package com.cydalia.compare;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.util.MessageConstant;
import com.google.android.apps.analytics.easytracking.TrackedActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.ExpressBaseInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.scan.BarcodeScanActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccSearchBarSimple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpressInquiryActivity extends TrackedActivity {
	private final String TAG = "ExpressInquiryActivity";
	private Button btn_back;
	private Button btn_edit;
	private Button btn_finish;
	private ExpandableListView listView;
	private TextView title;
	/**
	 * groupList and childList run in parallel: the label at index i names the list of companies at
	 * index i, and the adapter relies on both arrays having the same length.
	 */
	private List<String> groupList = null;
	private List<List<ExpressBaseInfo>> childList = null;
	private ImagesNotifyer imagesnotifyer;
	private boolean inEdit = false;
	private HashMap<String, List<ExpressBaseInfo>> map;
	/**
	 * Holds the letters in the order they were first met, because the HashMap beside it keeps no
	 * order; group order on screen follows this list.
	 */
	private List<String> keyList;
	private WccApplication app;
	private Handler handler;
	private WccSearchBarSimple searchBar;
	/**
	 * Results of the last query; saveCustomList reads the selected flags of these same objects, so
	 * they must be the ones the list is showing.
	 */
	private List<ExpressBaseInfo> top;
	private List<ExpressBaseInfo> common;
	private List<ExpressBaseInfo> other;
	/**
	 * When barcode is set, tapping a company opens the detail screen with barcode and format
	 * instead of the scanner.
	 */
	private String barcode;
	private String format;
	private ExpandableListViewaAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.expressinquiry);
		app = (WccApplication) getApplication();
		findViews();
		setListeners();
		Intent intent = getIntent();
		barcode = intent.getStringExtra("scan_result");
		format = intent.getStringExtra("result_type");
		
		// The handler is registered with the hardware helper under this activity's hashCode, and
		// onDestroy unregisters it with the same key.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					// an image finished loading
					case MessageConstant.CLOSE_DIALOG:
						// msg.obj carries the key that ImageListener sends, the item's toString(),
						// which putTag registered in imagesnotifyer.
						String url = (String) msg.obj;
						imagesnotifyer.UpdateView(url);
						adapter.notifyDataSetChanged();
						break;
					// request to close a named view
					case 16721581:
						String viewname = (String) msg.obj;
						if ("ExpressInquiry".equals(viewname)) {
							finish();
							beforeExit();
						}
						break;
					}
				} catch (Exception e) {
				}
				// Exceptions thrown by either case are swallowed, so the superclass handling still
				// runs.
				super.handleMessage(msg);
			}
		};
		app.getHardware().RegisterHandler(handler, hashCode());
		imagesnotifyer = new ImagesNotifyer();
		// A null keyword loads the unfiltered lists for the first display.
		getAndProcessData(null);
		showExpressInfo();
		listView.requestFocus();
	}
	
	// groups the companies by the upper-cased first letter of their pinyin
	private void makeMap(List<ExpressBaseInfo> data){
		String pinyin;
		ExpressBaseInfo info;
		List<ExpressBaseInfo> list;
		String head;
		if(map==null){
			map = new HashMap<String, List<ExpressBaseInfo>>();
		}else{
			map.clear();
		}
		if(keyList==null){
			keyList = new ArrayList<String>();
		}else{
			keyList.clear();
		}
		// Entries with null or empty pinyin are dropped from every letter group. For example,
		// pinyin "abc", "axe" and "bcd" give keyList [A, B], with A holding two entries and B
		// holding one.
		for (int i = 0, size = data.size(); i < size; i++) {
			info = data.get(i);
			pinyin = info.getPinyin();
			if (pinyin != null && pinyin.length()!=0) {
				head = pinyin.substring(0, 1).toUpperCase();
				list = map.get(head);
				if (list == null) {
					list = new ArrayList<ExpressBaseInfo>();
					list.add(info);
					map.put(head, list);
					// A key is appended only when its list is first created, so letters never
					// repeat in keyList.
					keyList.add(head);
				} else {
					list.add(info);
				}
			}
		}
	}
	
	private void getData(String keyword){
		// An empty string counts the same as null, so clearing the search box restores the full
		// lists.
		if(keyword!=null && keyword.length()!=0){
			top = app.getOtherDatabase().getTopExpress(keyword);
			common = app.getOtherDatabase().getCommonExpress(keyword);
			other = app.getOtherDatabase().getOtherExpress(keyword);
		}else{
			top = app.getOtherDatabase().getTopExpress();
			common = app.getOtherDatabase().getCommonExpress();
			other = app.getOtherDatabase().getOtherExpress();
		}
	}

	private void getAndProcessData(String keyword) {
		getData(keyword);
		String key;
		List<ExpressBaseInfo> list;
		
		// Reused lists are cleared rather than replaced, so groups from an earlier query never mix
		// with new ones.
		if(groupList==null){
			groupList = new ArrayList<String>();
		}else{
			groupList.clear();
		}
		
		if(childList==null){
			childList = new ArrayList<List<ExpressBaseInfo>>();
		}else{
			childList.clear();
		}
		
		// Every favourite starts selected, so its box shows ticked in edit mode; unticking it is
		// what saveCustomList takes as removal.
		if(top != null && top.size()>0){
			for(int i=0,size=top.size();i<size;i++){
				top.get(i).setSelected(true);
			}
			groupList.add("   常用");
			childList.add(top);
		}
		
		if(common != null && common.size() > 0){
			makeMap(common);
			for (int i = 0, size = keyList.size(); i < size; i++) {
				key = keyList.get(i);
				list = map.get(key);
				// The leading spaces in each label are part of the displayed group text, the same
				// as the favourites and other labels.
				groupList.add("   "+key);
				childList.add(list);
			}
		}
		if(other != null && other.size()>0){
			groupList.add("   其他");
			childList.add(other);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void findViews() {
		btn_back = (Button) findViewById(R.id.btn_expressinquiry_back);
		btn_edit = (Button) findViewById(R.id.btn_expressinquiry_edit);
		btn_finish = (Button) findViewById(R.id.btn_expressinquiry_finish);
		listView = (ExpandableListView) findViewById(R.id.list_expressinquiry);
		title = (TextView) findViewById(R.id.tv_expressinquiry_titlename);
		searchBar = (WccSearchBarSimple) findViewById(R.id.express_search_bar);
		btn_edit.setVisibility(View.VISIBLE);
		btn_finish.setVisibility(View.GONE);
	}

	/**
	 * Reloads fresh objects from the database with no keyword, so ticks made on the old objects
	 * last only if saveCustomList stored them first. It also drops any active search filter.
	 */
	private void setAllState(boolean state) {
		getAndProcessData(null);
		if (state) {
			btn_edit.setVisibility(View.GONE);
			btn_finish.setVisibility(View.VISIBLE);
			title.setText("快递编辑");

			inEdit = true;
		} else {
			btn_edit.setVisibility(View.VISIBLE);
			btn_finish.setVisibility(View.GONE);
			title.setText("快递查询");
			inEdit = false;
		}
		List<ExpressBaseInfo> list;
		// The edit flag goes on every loaded item; getChildView and the child click both read it
		// to choose between check-box toggling and navigation.
		for (int i = 0, size = childList.size(); i < size; i++) {
			list = childList.get(i);
			for (int j = 0, len = list.size(); j < len; j++) {
				list.get(j).setEditState(state);
			}
		}
		adapter.setData(groupList.toArray(), childList.toArray());
		adapter.notifyDataSetChanged();
		expandAll();
	}

	private void setListeners() {
		searchBar.setHint("请输入快递公司（汉字或拼音）");
		searchBar.setSearchClickListener(new ExpressSearchClickListener(searchBar));
		searchBar.clear();
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back in edit mode leaves edit mode without saving, and the search bar hidden by
				// the edit button is shown again.
				if (inEdit) {
					setAllState(false);
					searchBar.setVisibility(View.VISIBLE);
				} else {
					finish();
					beforeExit();
				}
			}
		});
		btn_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchBar.clear();
				searchBar.setVisibility(View.GONE);
				setAllState(true);
			}
		});
		btn_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The save must come before setAllState, because the reload there replaces the
				// objects that hold the ticks.
				saveCustomList();
				setAllState(false);
				searchBar.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Selected entries in common and other are promoted to favourites, and unselected entries in
	 * top are demoted. Entries whose state matches their group are not written. For example,
	 * ticking one common company and unticking one favourite gives two updates.
	 */
	private void saveCustomList() {
		ExpressBaseInfo info;
		if (common != null) {
			for (int i = 0, size = common.size(); i < size; i++) {
				info = common.get(i);
				if (info.isSelected()) {
					DataBaseHelper.getInstance(app).updateTopExpress(info.getCompanyName(), true);
				}
			}
		}
		if (other != null) {
			for (int i = 0, size = other.size(); i < size; i++) {
				info = other.get(i);
				if (info.isSelected()) {
					DataBaseHelper.getInstance(app).updateTopExpress(info.getCompanyName(), true);
				}
			}
		}
		if (top != null) {
			for (int i = 0, size = top.size(); i < size; i++) {
				info = top.get(i);
				if (!info.isSelected()) {
					DataBaseHelper.getInstance(app).updateTopExpress(info.getCompanyName(), false);
				}
			}
		}
	}

	private void updateView(ExpressBaseInfo info, View view) {
		// The row's holder is taken from the view tag set in getChildView. The selection flag and
		// the check box are flipped together so the row matches the data without a full refresh.
		ExpressHolder holder = (ExpressHolder) view.getTag();
		holder.check.setVisibility(View.VISIBLE);
		if (info.isSelected()) {
			info.setSelected(false);
			holder.check.setChecked(false);
		} else {
			info.setSelected(true);
			holder.check.setChecked(true);
		}
	}

	private void showExpressInfo() {
		if (imagesnotifyer != null) {
			imagesnotifyer.Clear();
		}
		
		if (adapter == null) {
			adapter = new ExpandableListViewaAdapter(this);
			listView.setAdapter(adapter);
			listView.setDividerHeight(1);

			listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
					// groupPosition and childPosition index childList directly; this holds because
					// the adapter's arrays were built from the same lists.
					List<ExpressBaseInfo> list = childList.get(groupPosition);
					ExpressBaseInfo info = list.get(childPosition);
					if (info.inEditState()) {
						updateView(info, view);
					} else {
						// add2TopExpress reloads childList, but info still points at the tapped
						// object, so its name stays valid for the intent and the report.
						add2TopExpress(info);
						try {
							if(barcode==null){
								Intent intent = new Intent(ExpressInquiryActivity.this, BarcodeScanActivity.class);
								intent.putExtra("ScanType", 3);
								intent.putExtra("expressName", info.getCompanyName());
								startActivity(intent);
							}else{
								Intent i = new Intent(ExpressInquiryActivity.this,LogisticsDetailActivity.class);
								i.putExtra("expressName", info.getCompanyName());
								i.putExtra("scan_result", barcode);
								i.putExtra("result_type", format);
								startActivity(i);
								finish();
							}
						} catch (OutOfMemoryError er) {
							er.printStackTrace();
							Toast.makeText(ExpressInquiryActivity.this, "警告！当前系统可用内存不足...无法打开摄像头！", Toast.LENGTH_SHORT).show();
						}
						WccReportManager.getInstance(ExpressInquiryActivity.this).addReport(ExpressInquiryActivity.this, "Show", 
								"Express", info.getCompanyName());
					}
					return true;
				}
			});
		}
		
		// An empty groupList, such as a search with no match, clears the adapter and shows a toast
		// instead of leaving old rows.
		if (groupList != null && groupList.size()>0) {
			adapter.setData(groupList.toArray(), childList.toArray());
			adapter.notifyDataSetChanged();
			expandAll();
		} else {
			adapter.setData(null, null);							
			adapter.notifyDataSetChanged();
			Toast.makeText(ExpressInquiryActivity.this, "对不起, 没有找到符合条件的快递公司！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Stores the company as a favourite, then rebuilds every group from the unfiltered lists so it
	 * shows under the favourites label.
	 */
	protected void add2TopExpress(ExpressBaseInfo info) {
		info.setSelected(true);
		DataBaseHelper.getInstance(app).add2TopExpress(info.getCompanyName());
		getAndProcessData(null);
		adapter.setData(groupList.toArray(), childList.toArray());
		adapter.notifyDataSetChanged();
		expandAll();
	}

	private void expandAll() {
		// expandGroup is called for each index, so every group is open after each refresh.
		if (groupList != null) {
			for (int i = 0, size = groupList.size(); i < size; i++) {
				listView.expandGroup(i);
			}
		}
	}

	private void beforeExit() {
		try {
			if (adapter!=null) {
				// The adapter is emptied first so no row reads the entries released below.
				adapter.setData(null, null);
				adapter.notifyDataSetChanged();
			}
			if (imagesnotifyer!=null) {
				imagesnotifyer.Clear();
			}
			
			if (groupList!=null) {
				groupList.clear();
				groupList = null;
			}

			if (childList!=null) {
				List<ExpressBaseInfo> list;
				for (int i = 0, size = childList.size(); i < size; i++) {
					list = childList.get(i);
					for (int j = 0, len = list.size(); j < len; j++) {
						ExpressBaseInfo info = list.get(j);
						if(info!=null){
							// Each listed entry is released through its own Release method before
							// the lists are dropped.
							info.Release();
						}
					}
				}
				childList.clear();
				childList = null;
			}
			// map, keyList, top, common and other are cleared in turn; an exception at any step is
			// caught and ends the rest silently.
			map.clear();
			map = null;
			keyList.clear();
			keyList = null;
			top.clear();
			top=null;
			common.clear();
			common=null;
			other.clear();
			other=null;
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled here and returns false; any other key goes to the superclass.
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inEdit) {
				setAllState(false);
				searchBar.setVisibility(View.VISIBLE);
			} else {
				finish();
				beforeExit();
			}
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}
	
	@Override
	protected void onDestroy() {
		try {
			searchBar.Release();
			((WccApplication)getApplication()).getHardware().UnRegisterHandler(hashCode());
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * Passes the item's toString() as the message key; it must equal the key given to
	 * imagesnotifyer.putTag so the handler can find the right image view.
	 */
	class ImageListener implements OnImageUpdateListener {
		ImageAble info;

		ImageListener(ImageAble info) {
			this.info = info;
		}

		@Override
		public void OnImageUpdate() {
			if (info != null) {
				HardWare.sendMessage(handler, MessageConstant.CLOSE_DIALOG, info.toString());
			}
		}
	}

	static class ExpressHolder {
		public CheckBox check;
		public LinearLayout layout;
		public TextView nameview;
		public WccImageView imageview;
	}

	/**
	 * groups and childs are arrays from setData; null or empty arrays make the list show nothing.
	 */
	class ExpandableListViewaAdapter extends BaseExpandableListAdapter {
		Object[] groups;
		Object[] childs;
		LayoutInflater inflater;
		Activity activity;

		public void setData(Object[] groups, Object[] childs) {
			this.groups = groups;
			this.childs = childs;
		}

		public ExpandableListViewaAdapter(Activity context) {
			activity = context;
			inflater = LayoutInflater.from(activity);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			Object obj = null;
			if (childs != null && childs.length!=0) {
				List<ExpressBaseInfo> list = (List<ExpressBaseInfo>) childs[groupPosition];
				if (list != null && list.size() != 0) {
					obj = list.get(childPosition);
				}
			}
			return obj;
		}
		
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * One holder field is shared across calls and reassigned on each getChildView, from a new
		 * inflate or from the recycled view's tag.
		 */
		ExpressHolder holder;

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ExpressBaseInfo info = (ExpressBaseInfo) getChild(groupPosition, childPosition);
			if (info == null)
				return null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.expressinfo_item, null);
				holder = new ExpressHolder();
				holder.layout = (LinearLayout) convertView.findViewById(R.id.express_item_layout);
				holder.nameview = (TextView) convertView.findViewById(R.id.tv_express_item_name);
				holder.imageview = (WccImageView) convertView.findViewById(R.id.img_express_item);
				holder.check = (CheckBox) convertView.findViewById(R.id.express_item_select);
				convertView.setTag(holder);
			} else {
				holder = (ExpressHolder) convertView.getTag();
			}
			holder.layout.setBackgroundResource(R.drawable.bg_color_list);
			// The tag is registered before LoadBitmap so that a later load callback finds this
			// image view. The default image shows until a bitmap is ready.
			imagesnotifyer.putTag(info.toString(), info, holder.imageview);
			Bitmap bmp = info.LoadBitmap(new ImageListener(info));
			if (bmp != null && !bmp.isRecycled()) {
				holder.imageview.setImageBitmap(bmp);
			} else {
				holder.imageview.setImageResource(R.drawable.default_bmp);
			}

			String name = info.getCompanyName();
			// A name that Validator.isEffective rejects is shown under a fixed placeholder label.
			if (!Validator.isEffective(name))
				name = "未知";
			holder.nameview.setText(name);

			if (info.inEditState()) {
				holder.check.setVisibility(View.VISIBLE);
				if (info.isSelected()) {
					holder.check.setChecked(true);
				} else {
					holder.check.setChecked(false);
				}
			} else {
				holder.check.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int count = 0;
			// A null or empty childs array, or a null or empty list in the group, gives a count of
			// zero.
			if (childs != null && childs.length!=0) {
				List<ExpressBaseInfo> list = (List<ExpressBaseInfo>) childs[groupPosition];
				if (list != null && list.size() != 0) {
					count = list.size();
				}
			}
			return count;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return (groups != null && groups.length!=0 ? groups[groupPosition] : null);
		}

		@Override
		public int getGroupCount() {
			// setData(null, null) lands here as zero groups, which empties the list.
			return (groups != null && groups.length!=0 ? groups.length : 0);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			String name = (String) getGroup(groupPosition);
			if (name == null)
				return null;
			TextView tv;
			if (convertView == null) {
				// Group headers are plain TextViews built in code, with no layout resource; a
				// recycled view is reused and only its text changes.
				AbsListView.LayoutParams layoutparams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				tv = new TextView(activity);
				tv.setLayoutParams(layoutparams);
				tv.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				tv.setPadding(65, 10, 0, 10);
				tv.setTextColor(Color.BLUE);
				tv.setTextSize(18);
				tv.setBackgroundColor(Color.WHITE);
				convertView = tv;
			} else {
				tv = (TextView) convertView;
			}
			tv.setText(name);
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are positions, which shift when the lists are rebuilt, so they are not declared
			// stable.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * startSearch reloads every group filtered by the keyword and redraws through showExpressInfo;
	 * storeKeywords keeps nothing.
	 */
	class ExpressSearchClickListener extends WccSearchBarSimple.SearchClickListener {
		ExpressSearchClickListener(WccSearchBarSimple searchBar) {
			searchBar.super();
		}

		@Override
		public void startSearch(String keyWord, int searchWay) {
			getAndProcessData(keyWord);
			showExpressInfo();
		}

		@Override
		public void storeKeywords(String keyWord) {
		}
	}
}
