/*
 * Shows the second- and third-level categories under the main category id passed in the launching
 * intent as two side-by-side lists, lets the user pick one, and hands the chosen ids back to the
 * caller through setResult before finishing. onCreate sizes the layout, attaches the click
 * listeners and then runs getData, which reads the extras, looks up the category tree and fills
 * both adapters. Both adapters read the activity's position fields when drawing rows, so the click
 * handlers change those fields and then request a redraw. onResume and the back key set or clear a
 * static flag on the calling activity.
 */
package com.cydalia.supermarket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.brand.BrandConfigure;
import com.cydalia.brand.BrandDetailActivity;
import com.cydalia.datacenter.CategoryNode;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.NewCategoryInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;

import java.util.List;

public class SelectCategoryActivity extends WccActivity {
	
	private String TAG = SelectCategoryActivity.class.getSimpleName();
	private Context context = this;
	
	/**
	 * The ids start as "-1", the value that ends a selection at its level: the click handlers
	 * return at once for it, and showThirdAdapter hides the third list when subId holds it.
	 * getData overwrites all three from the extras.
	 */
	private String mainId = "-1";
	private String subId = "-1";
	private String thirdId = "-1";
	private int position = -1;
	private int subCatePosition = -1;//选中的二级类别
	private int thirdSubCatePosotion = -1;//选中的三级类别
	/**
	 * These cur fields track the rows highlighted while browsing. The two fields above keep the
	 * positions of the ids the caller passed in.
	 */
	private int curSubCatePosition = -1;//当前选到的二级类别
	private int curThirdCatePosition = -1;//当前选到的三级类别
	/**
	 * Every result path sends this same code, so the caller can recognise a finished choice.
	 */
	public static int ResultCode = 111;
	private String fromType = "";
	
	private Intent intent;
	private LinearLayout lLayout;
	
	private ListView listViewSecond;
	private ListView listViewThird;
	private SubCategoryAdapter adapterSecond;
	private ThirdCategoryAdapter adapterThird;
	
	private NewCategoryInfo newCategoryInfo;
	private List<CategoryNode> secondCategory;
	private List<CategoryNode> thirdCategory;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectcategory);
		findViews();
		setListeners();
		getData();
	}
	
	private void findViews() {
		listViewSecond = (ListView) findViewById(R.id.list_second);
		listViewThird = (ListView) findViewById(R.id.list_third);
		lLayout = (LinearLayout) findViewById(R.id.lL_content);
		// Multiplying before dividing keeps integer precision, e.g. a 1920-pixel screen gives
		// 1920*3/4 = 1440.
		lLayout.getLayoutParams().height = HardWare.getScreenHeight(context)*3/4;
	}

	private void setListeners() {
		listViewSecond.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This position parameter hides the activity's own field, which is why the extras
				// below read SelectCategoryActivity.this.position.
				subId = secondCategory.get(position).getId();
				// A second-level id of "-1" finishes the choice here: the report carries mainId
				// and the returned third id is "-1".
				if("-1".equals(subId)) {
					WccReportManager.getInstance(context).addReport(context, "choice.classify", "BYShopping", mainId, BrandConfigure.getSelectedCityId(context));
					Intent intent = new Intent();
	        		intent.putExtra("main", mainId);
	        		intent.putExtra("sub", subId);
	        		intent.putExtra("third", "-1");
	        		intent.putExtra("position", SelectCategoryActivity.this.position);
	        		setResult(ResultCode, intent);
					finish();
				} else {
					// For any other id the clicked row becomes highlighted and the third list is
					// reloaded for the new subId. showThirdAdapter then resets
					// curThirdCatePosition to the passed-in position, and ThirdCategoryAdapter
					// shows that mark only while subCatePosition equals curSubCatePosition.
					curSubCatePosition = position;
					adapterSecond.notifyDataSetChanged();
					thirdCategory = newCategoryInfo.getThirdSubCates(mainId, subId);
					showThirdAdapter();
				}
			}
		});
		
		listViewThird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The result is stored before reporting and finishing. The report names thirdId,
				// or subId when the third id is "-1".
				thirdId = thirdCategory.get(position).getId();
        		Intent intent = new Intent();
        		intent.putExtra("main", mainId);
        		intent.putExtra("sub", subId);
        		intent.putExtra("third", thirdId);
        		intent.putExtra("position", SelectCategoryActivity.this.position);
        		setResult(ResultCode, intent);
        		
        		if("-1".equals(thirdId)) {
					WccReportManager.getInstance(context).addReport(context, "choice.classify", "BYShopping", subId, BrandConfigure.getSelectedCityId(context));
				} else {
					WccReportManager.getInstance(context).addReport(context, "choice.classify", "BYShopping", thirdId, BrandConfigure.getSelectedCityId(context));
				}
				finish();
			}
		});
	}
	
	private void getData() {
		intent = getIntent();
		// getStringExtra returns null for a missing extra, so any id may be null here. Only a
		// mainId that passes Validator.isEffective, together with non-null category data, fills
		// the lists; otherwise both stay null and the adapters show zero rows.
		mainId = intent.getStringExtra("mainId");
		subId = intent.getStringExtra("subId");
		thirdId = intent.getStringExtra("thirdId");
		position = intent.getIntExtra("position", -1);
		fromType = intent.getStringExtra("fromtype");
		if(Validator.isEffective(mainId)) {
			newCategoryInfo = DataProvider.getInstance(context).getNewCategorys();
			if(newCategoryInfo != null) {
				subCatePosition = newCategoryInfo.getSubCatePosition(mainId, subId);
				thirdSubCatePosotion = newCategoryInfo.getThirdSubCatePosition(mainId, subId, thirdId);
				secondCategory = newCategoryInfo.getSubCates(mainId);
				thirdCategory = newCategoryInfo.getThirdSubCates(mainId, subId);
			}
		}
		
		// showSecondAdapter runs first, so curSubCatePosition already equals subCatePosition when
		// the third list is filled and its selected item can be marked.
		showSecondAdapter();
		showThirdAdapter();
	}
	
	private void showSecondAdapter() {
		if(adapterSecond == null) {
			adapterSecond = new SubCategoryAdapter(context);
			listViewSecond.setAdapter(adapterSecond);
			listViewSecond.setDividerHeight(2);
			listViewSecond.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
		
		if(secondCategory != null) {
			// A null list leaves the adapter's earlier array in place. toArray hands the adapter
			// its own array, which later changes to the list do not reach.
			adapterSecond.data = secondCategory.toArray();
		}
		adapterSecond.notifyDataSetChanged();
		listViewSecond.setSelection(subCatePosition);
		// This puts the highlight back on the row of the passed-in subId, discarding any row
		// picked while browsing.
		curSubCatePosition = subCatePosition;
	}
	
	private void showThirdAdapter() {
		if(adapterThird == null) {
			adapterThird = new ThirdCategoryAdapter(context);
			listViewThird.setAdapter(adapterThird);
			listViewThird.setDividerHeight(2);
			listViewThird.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
		
		// INVISIBLE rather than GONE keeps the third column's space in the layout when it has
		// nothing to show.
		if(thirdCategory != null && !"-1".equals(subId)) {
			adapterThird.data = thirdCategory.toArray();
			listViewThird.setVisibility(View.VISIBLE);
			adapterThird.notifyDataSetChanged();
			listViewThird.setSelection(thirdSubCatePosotion);
			curThirdCatePosition = thirdSubCatePosotion;
		} else {
			listViewThird.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * getItem and getItemId return fixed values, so the click listener reads secondCategory by
	 * position instead of asking the adapter.
	 */
	public class SubCategoryAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;
		private Object[] data;
		
		public SubCategoryAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// Reports zero rows until showSecondAdapter assigns data.
			return data != null ? data.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			String secondStr = "";
			if (data == null) {
				view = null;
			} else if (position >= 0 && position < data.length) {
				CategoryNode node = (CategoryNode) data[position];
				String name = node.getName();
				if(Validator.isEffective(name)) {
					secondStr = name;
				}
				
				if (view == null) {
					view = mInflater.inflate(R.layout.categorylevel_item, null);
					viewHolder = new ViewHolder();
					viewHolder.tvName1 = (TextView) view.findViewById(R.id.tv_content1);
					viewHolder.tvName2 = (TextView) view.findViewById(R.id.tv_content2);
					viewHolder.imgIcon = (WccImageView) view.findViewById(R.id.icon_dot);
					viewHolder.layout = (LinearLayout) view.findViewById(R.id.lL_content);
					view.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) view.getTag();
				}
				
				viewHolder.tvName1.setVisibility(View.VISIBLE);
				viewHolder.tvName2.setVisibility(View.GONE);
				viewHolder.imgIcon.setBackgroundResource(R.drawable.icon_dot_sel);
				
				if(Validator.isEffective(secondStr)) {
					viewHolder.tvName1.setText(secondStr);
				}
				// A row is highlighted when it is the current second-level row, or it is row 0
				// while no row has been chosen (curSubCatePosition is -1).
				if(position == curSubCatePosition || (position == 0 && curSubCatePosition == -1)) {
					viewHolder.layout.setBackgroundResource(R.color.wcc_color_1);
					viewHolder.imgIcon.setVisibility(View.VISIBLE);
				} else {
					viewHolder.layout.setBackgroundResource(R.drawable.bg_color_list_2);
					viewHolder.imgIcon.setVisibility(View.INVISIBLE);
				}
			} else {
				view = null;
			}
			return view;
		}
		/**
		 * One holder field is reused across getView calls; it only points at the row being bound
		 * at that moment.
		 */
		ViewHolder viewHolder;
	}
	
	/**
	 * Draws the third-level rows with the same item layout, using the second text view and a
	 * selected or normal dot for each row.
	 */
	public class ThirdCategoryAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;
		private Object[] data;
		
		public ThirdCategoryAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return data != null ? data.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			String threeStr = "";
			if (data == null) {
				view = null;
			} else if (position >= 0 && position < data.length) {
				CategoryNode node = (CategoryNode) data[position];
				String name = node.getName();
				if(Validator.isEffective(name)) {
					threeStr = name;
				}
				
				if (view == null) {
					view = mInflater.inflate(R.layout.categorylevel_item, null);
					viewHolder = new ViewHolder();
					viewHolder.tvName1 = (TextView) view.findViewById(R.id.tv_content1);
					viewHolder.tvName2 = (TextView) view.findViewById(R.id.tv_content2);
					viewHolder.imgIcon = (WccImageView) view.findViewById(R.id.icon_dot);
					viewHolder.layout = (LinearLayout) view.findViewById(R.id.lL_content);
					view.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) view.getTag();
				}
				
				// Third-level rows show tvName2 and second-level rows show tvName1, so the one
				// item layout yields two styles.
				viewHolder.tvName1.setVisibility(View.GONE);
				viewHolder.tvName2.setVisibility(View.VISIBLE);

				if(Validator.isEffective(threeStr)) {
					viewHolder.tvName2.setText(threeStr);
				}
				// the selected third-level item is only marked while its own second-level category is shown
				if(position == curThirdCatePosition && subCatePosition == curSubCatePosition) {
					viewHolder.imgIcon.setBackgroundResource(R.drawable.icon_dot_sel);
					viewHolder.imgIcon.setVisibility(View.VISIBLE);
				} else {
					// Unselected rows get the plain list background and the normal dot, which
					// replaces any selected dot left on a recycled view.
					viewHolder.layout.setBackgroundResource(R.drawable.bg_color_list);
					viewHolder.imgIcon.setBackgroundResource(R.drawable.icon_dot_nor);
					viewHolder.imgIcon.setVisibility(View.VISIBLE);
				}
			} else {
				view = null;
			}
			return view;
		}
		ViewHolder viewHolder;
	}
	
	/**
	 * Caches the four child views of categorylevel_item. It is stored as each row's tag so that
	 * recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		WccImageView imgIcon;
		LinearLayout layout;
		TextView tvName1;
		TextView tvName2;
	}
	
	@Override
	protected void onResume() {
		
		// fromtype is matched against the simple class names of the two callers. Only the matching
		// caller's flag is set, and any other value sets neither flag.
		if(SupermarketBuyActivity.class.getSimpleName().equals(fromType)) {
			SupermarketBuyActivity.isSelectCategoryActivityExist = true;
		} else if(BrandDetailActivity.class.getSimpleName().equals(fromType)) {
			BrandDetailActivity.isSelectCategoryActivityExist = true;
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key clears both flags whatever fromType was. This path never calls
			// setResult, so the caller receives the default cancelled result instead of
			// ResultCode.
			SupermarketBuyActivity.isSelectCategoryActivityExist = false;
			BrandDetailActivity.isSelectCategoryActivityExist = false;
			
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
