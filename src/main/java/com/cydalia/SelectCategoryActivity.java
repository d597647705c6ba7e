/*
 * Shows a category tree received through the launching Intent as one list, or as two side-by-side
 * lists, lets the user pick an entry, and returns the chosen ids and names with setResult before
 * finishing. onCreate binds the views, attaches the click listeners and then runs getData, which
 * reads the extras, picks the layout from the root node's depth, works out which rows start
 * highlighted and fills both adapters. The adapters read the activity's firstCatePosition and
 * secondCatePosition fields to decide which row is highlighted. So every change to those fields
 * must be followed by refreshing the matching adapter.
 */
package com.cydalia;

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

import com.cydalia.brand.BrandConfigure;
import com.cydalia.datacenter.CategoryNode;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;

import java.util.List;

public class SelectCategoryActivity extends WccActivity
{
	private String TAG = "SelectCategoryActivity";
	private Intent intent;
	/**
	 * Result code passed to setResult on every path that returns a selection.
	 */
	public static final int ResultCode = 111;
	private Context context = SelectCategoryActivity.this;
	/**
	 * Highlighted row in the first list, read by FirstCategoryAdapter.getView; -1 matches no row.
	 */
	private int firstCatePosition = -1;
	/**
	 * Highlighted row in the second list, read by SecondCategoryAdapter.getView; it is reset to 0
	 * whenever a new first-level entry is opened.
	 */
	private int secondCatePosition = -1;
	private ListView listViewFirst;
	private FirstCategoryAdapter adapterFirst;
	private ListView listViewSecond;
	private SecondCategoryAdapter adapterSecond;

	private List<CategoryNode> firstCategoryList;
	private List<CategoryNode> secondCategoryList;

	private String firstId;
	private String secondId;
	
	/**
	 * Starts as an empty string, so the Validator.isEffective check in the second list's click
	 * handler can leave the "firstName" extra out.
	 */
	private String firstName = "";
	
	private String mainId;
	/**
	 * Read from the "mainIdPosition" extra and sent back unchanged in the result.
	 */
	private int mainIdPosition = -1;

	private String requestTag = "";
	
	/**
	 * Taken from the root node's getDepth. Only DoubleDepth and SingleDepth are handled, so any
	 * other depth makes clicks in the first list do nothing.
	 */
	private int categoryDepth = 0;
	/**
	 * Read from the "CategoryType" extra, defaulting to -1. Values 1 and 2 add a report and the
	 * main id, 0 returns only ids and names, and any other value also returns requestTag.
	 */
	private int fromType = -1;
	private LinearLayout lLayout;
	
	private static final int DoubleDepth = 3;
	private static final int SingleDepth = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectcategory);
		
		findViews();
		setListeners();
		getData();
	}

	private void findViews()
	{
		listViewFirst = (ListView) findViewById(R.id.list_second);
		listViewSecond = (ListView) findViewById(R.id.list_third);
		
		lLayout = (LinearLayout) findViewById(R.id.lL_content);
		ViewGroup.LayoutParams  lp = lLayout.getLayoutParams();
		// Sizes the content box from the screen, multiplying before the integer division: a
		// 1280-pixel-high, 720-pixel-wide screen gives 960 high and 720*290/320 = 652 wide.
		lp.height = HardWare.getScreenHeight(context)*3/4 ;
		lp.width = HardWare.getScreenWidth(SelectCategoryActivity.this)*290/320 ;
	}
	
	private void setListeners()
	{
		listViewFirst.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			public void onItemClick(AdapterView<?> parent, View view, int pos, long rowid)
			{
				// Two levels to pick from, so a first-level click either returns at once or opens
				// the second list.
				if(DoubleDepth == categoryDepth)
				{
					firstId = firstCategoryList.get(pos).getId();
					firstName = firstCategoryList.get(pos).getName();
					
					if ("-1".equals(firstId))//判断首页跳转是否选择"全部分类"，若选择，通过"BYShopping"上报；并且传递classid给首页
					{
						// Only callers of type 1 or 2 get a report, and for this whole-category
						// choice it carries mainId.
						if (1 == fromType || 2 == fromType)
						{
							WccReportManager.getInstance(context).addReport(context, "choice.classify", "BYShopping", mainId, BrandConfigure.getSelectedCityId(context));
						}
						
						Intent intent = new Intent();
						intent.putExtra("main", mainId);
						intent.putExtra("first", firstId);
						// The second level is sent as "-1" because no child was chosen.
						intent.putExtra("second", "-1");
						intent.putExtra("mainIdPosition", mainIdPosition);
						setResult(ResultCode, intent);
						finish();
					}
					else//正常处理
					{
						// Highlights the clicked row, then highlights child 0 and shows that
						// entry's children in the second list.
						firstCatePosition = pos;
						showFirstAdapter();

						secondCatePosition = 0;
						secondCategoryList = firstCategoryList.get(pos).getChildren();
						showSecondAdapter();
					}
				}
				else if(SingleDepth == categoryDepth)
				{
					firstId = firstCategoryList.get(pos).getId();
					firstName = firstCategoryList.get(pos).getName();
					
					Intent intent = new Intent();
					intent.putExtra("main", mainId);
					intent.putExtra("first", firstId);
					intent.putExtra("firstName", firstName);
					intent.putExtra("requestTag", requestTag);
					setResult(ResultCode, intent);
					finish();
				}
			}
		});

		listViewSecond.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			public void onItemClick(AdapterView<?> parent, View view, int pos, long rowid)
			{
				// Reads the child from the list that showSecondAdapter last put on screen.
				secondId = secondCategoryList.get(pos).getId();
				String secondName = secondCategoryList.get(pos).getName();	
				
				Intent intent = new Intent();
				if (2 == fromType || 1 == fromType)
				{
					intent.putExtra("main", mainId);
					intent.putExtra("first", firstId);
					intent.putExtra("second", secondId);
					intent.putExtra("mainIdPosition", mainIdPosition);

					// Names are added only when they pass Validator.isEffective, so the caller may
					// find either name extra absent.
					if (Validator.isEffective(firstName))
					{
						intent.putExtra("firstName", firstName);
					}
					if (Validator.isEffective(secondName))
					{
						intent.putExtra("secondName", secondName);
					}
					setResult(ResultCode, intent);
					
					// A "-1" child stands for the whole parent, so the report names the parent
					// firstId instead of the child.
					if ("-1".equals(secondId))//判断首页跳转是否选择"全部"，若选择，通过"BYShopping"上报firstId；即只上报到二级类别
					{
						WccReportManager.getInstance(context).addReport(SelectCategoryActivity.this, "choice.classify", "BYShopping",
								firstId, BrandConfigure.getSelectedCityId(context));
					}
					else//正常情况下上报选择的类别id
					{
						WccReportManager.getInstance(context).addReport(SelectCategoryActivity.this, "choice.classify", "BYShopping",
								secondId, BrandConfigure.getSelectedCityId(context));
					}
				}
				else if (fromType == 0)
				{
					secondName = secondCategoryList.get(pos).getName();
					intent.putExtra("first", firstId);
					intent.putExtra("second", secondId);
					intent.putExtra("firstName", firstName);
					intent.putExtra("secondName", secondName);
					setResult(ResultCode, intent);
				}
				else
				{
					secondName = secondCategoryList.get(pos).getName();	
					intent.putExtra("first", firstId);
					intent.putExtra("second", secondId);
					intent.putExtra("firstName", firstName);
					intent.putExtra("secondName", secondName);
					intent.putExtra("requestTag", requestTag);
					setResult(ResultCode, intent);
				}
				// Every branch above finishes the screen, whether or not a result was set.
				finish();
			}
		});
	}
	
	private void getData()
	{
		intent = this.getIntent();
		mainId = intent.getStringExtra("mainId");
		
		firstId = intent.getStringExtra("firstId");
		secondId = intent.getStringExtra("secondId");
		
		mainIdPosition = intent.getIntExtra("mainIdPosition", -1);
		fromType = intent.getIntExtra("CategoryType", -1);
		requestTag = intent.getStringExtra("requestTag");
		
		// The whole tree arrives as a Parcelable; without it the screen shows a toast and closes.
		CategoryNode curRoot = (CategoryNode)intent.getParcelableExtra("categoryNode");
		if(curRoot != null)
		{
			categoryDepth = curRoot.getDepth();
			if(DoubleDepth == categoryDepth)
			{
				// Equal weights split the width in half. The second list stays invisible, keeping
				// its space, until showSecondAdapter has children to show.
				listViewFirst.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f));//设置成均分
				listViewSecond.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f));//设置成均分
				listViewFirst.setVisibility(View.VISIBLE);
				listViewSecond.setVisibility(View.INVISIBLE);
			}
			else if(SingleDepth == categoryDepth)
			{
				listViewFirst.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
				listViewFirst.setVisibility(View.VISIBLE);
				listViewSecond.setVisibility(View.GONE);
			}
			
			// Finds the row of the first-level id that was passed in; the check below treats -1 as
			// not found.
			firstCatePosition = curRoot.getChildPosition(firstId);
			if(curRoot.getChild(firstCatePosition) != null){
				firstName = curRoot.getChild(firstCatePosition).getName();
				
			}
			firstCategoryList = curRoot.getChildren();
			// An id other than "-1" that matches no child falls back to child 0. For example, an
			// unknown firstId in a three-child list gives position 0 and child 0's id and name. A
			// null firstId also takes this path.
			if(!("-1".equals(firstId)) && -1 == firstCatePosition  )
			{
				if (firstCategoryList != null && firstCategoryList.size() > 0)
				{
					firstCatePosition = 0;
					firstId = firstCategoryList.get(0).getId();
					firstName = firstCategoryList.get(0).getName();
				}		
						
			}
			
			
			// The bounds check keeps a "-1" or out-of-range position from loading a second list,
			// which then stays null.
			if (firstCatePosition >= 0 && firstCategoryList != null && firstCategoryList.size() > firstCatePosition)
			{
				CategoryNode child = firstCategoryList.get(firstCatePosition);
				secondCatePosition = child.getChildPosition(secondId);
				secondCategoryList = child.getChildren();
			}

			// The first list must be filled before the second, because showSecondAdapter hides the
			// second list when firstId is "-1".
			showFirstAdapter();
			showSecondAdapter();
		}
		else
		{
			closeActivity();
		}
	}

	/**
	 * Creates the adapter and sets single-choice mode only on the first call. Later calls just
	 * swap in a new array copy of the current list. A null list closes the screen.
	 */
	private void showFirstAdapter()
	{
		if (adapterFirst == null)
		{
			adapterFirst = new FirstCategoryAdapter(context);
			listViewFirst.setAdapter(adapterFirst);
			listViewFirst.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
		if (firstCategoryList != null)
		{
			adapterFirst.data = firstCategoryList.toArray();
			listViewFirst.setSelection(firstCatePosition);
			adapterFirst.notifyDataSetChanged();
		}
		else
		{
			closeActivity();
		}
	}

	/**
	 * The second list is shown only when there are children and the first-level choice is not
	 * "-1"; otherwise it is made invisible.
	 */
	private void showSecondAdapter()
	{
		if (adapterSecond == null)
		{
			adapterSecond = new SecondCategoryAdapter(context);
			listViewSecond.setAdapter(adapterSecond);
			listViewSecond.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
		if (secondCategoryList == null)
		{
			
		}
		if (secondCategoryList != null && !"-1".equals(firstId))
		{
			adapterSecond.data = secondCategoryList.toArray();
			listViewSecond.setVisibility(View.VISIBLE);
			listViewSecond.setSelection(secondCatePosition);
			adapterSecond.notifyDataSetChanged();
		}
		else
		{
			listViewSecond.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Picks one of two toast messages by whether a network is available, then finishes without
	 * setting a result.
	 */
	private void closeActivity()
	{
		if (HardWare.isNetworkAvailable(context))
		{
			HardWare.ToastShort(context, "获取信息失败,请稍后重试!");
		}
		else
		{
			HardWare.ToastShort(context, "网络服务异常,获取信息失败!");
		}
		this.finish();
	}

	protected void onResume() 
	{
        super.onResume();
	}
	
	protected void onPause() 
	{
        super.onPause();
	}
	
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Renders second-level nodes from the array set by showSecondAdapter; with no array getCount
	 * is 0, so no rows are drawn.
	 */
	public class SecondCategoryAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private Object[] data;
		ViewHolder viewHolder;

		public SecondCategoryAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
		}

		public int getCount()
		{
			return data != null ? data.length : 0;
		}

		public Object getItem(int position)
		{
			return null;
		}

		public long getItemId(int position)
		{
			return 0;
		}

		/**
		 * Positions outside the array return null.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View rv = null;
			if (data != null && position >= 0 && position < data.length)
			{
				CategoryNode child = (CategoryNode) data[position];
				String content = child.getName();

				// Inflates the shared row layout once per recycled view and keeps its child views
				// in a ViewHolder stored as the tag.
				if (convertView == null)
				{
					convertView = mInflater.inflate(R.layout.categorylevel_item, null);
					viewHolder = new ViewHolder();
					viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.lL_content);
					viewHolder.tvContent1 = (LinearLayout) convertView.findViewById(R.id.lL_content1);
					viewHolder.tvContent2 = (LinearLayout) convertView.findViewById(R.id.lL_content2);
					viewHolder.tvName1 = (TextView) convertView.findViewById(R.id.tv_content1);
					viewHolder.tvName2 = (TextView) convertView.findViewById(R.id.tv_content2);
					viewHolder.divide_line = convertView.findViewById(R.id.divide_line);
					convertView.setTag(viewHolder);
				}
				else
				{
					viewHolder = (ViewHolder) convertView.getTag();
				}
				
				// The shared layout has two parts; this adapter shows only the second part, with
				// its divider line.
				viewHolder.tvContent1.setVisibility(View.GONE);
				viewHolder.tvContent2.setVisibility(View.VISIBLE);
				viewHolder.divide_line.setVisibility(View.VISIBLE);
				
				if (Validator.isEffective(content))
				{
					viewHolder.tvName2.setText(content);
				}

				// Colors the text and divider by comparing with the activity's secondCatePosition,
				// so a changed selection shows only after notifyDataSetChanged.
				if (position == secondCatePosition)
				{
					viewHolder.tvName2.setTextColor(getResources().getColor(R.color.wcc_color_4));
					viewHolder.divide_line.setBackgroundResource(R.color.wcc_color_4);
				}
				else
				{
					viewHolder.tvName2.setTextColor(getResources()
							.getColor(R.color.wcc_color_9));
					viewHolder.divide_line.setBackgroundResource(R.color.wcc_color_2);
				}

				rv = convertView;
			}

			return rv;
		}
	}
	
	/**
	 * Renders first-level nodes using the same row layout as SecondCategoryAdapter, but shows only
	 * its first part.
	 */
	public class FirstCategoryAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private Object[] data;
		ViewHolder viewHolder;

		public FirstCategoryAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
		}

		public int getCount()
		{
			return data != null ? data.length : 0;
		}

		public Object getItem(int position)
		{
			return null;
		}

		public long getItemId(int position)
		{
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			View rv = null;
			if (data != null && position >= 0 && position < data.length)
			{
				CategoryNode child = (CategoryNode) data[position];
				String content = child.getName();

				if (convertView == null)
				{
					convertView = mInflater.inflate(R.layout.categorylevel_item, null);
					viewHolder = new ViewHolder();
					viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.lL_content);
					viewHolder.tvContent1 = (LinearLayout) convertView.findViewById(R.id.lL_content1);
					viewHolder.tvContent2 = (LinearLayout) convertView.findViewById(R.id.lL_content2);
					viewHolder.tvName1 = (TextView) convertView.findViewById(R.id.tv_content1);
					// Only this adapter looks up the arrow image.
					viewHolder.imgArrow1 = (WccImageView) convertView.findViewById(R.id.img_arrow1);
					viewHolder.tvName2 = (TextView) convertView.findViewById(R.id.tv_content2);
					convertView.setTag(viewHolder);
				}
				else
				{
					viewHolder = (ViewHolder) convertView.getTag();
				}
				
				viewHolder.tvContent1.setVisibility(View.VISIBLE);
				viewHolder.tvContent2.setVisibility(View.GONE);
				
				if (Validator.isEffective(content))
				{
					viewHolder.tvName1.setText(content);
				}

				// The selected row gets the highlight color and a visible arrow; every other row
				// hides the arrow, so recycled views don't keep it.
				if (position == firstCatePosition)
				{
					viewHolder.tvName1.setTextColor(getResources().getColor(R.color.wcc_color_4));
					viewHolder.imgArrow1.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.tvName1.setTextColor(getResources()
							.getColor(R.color.wcc_color_9));
					viewHolder.imgArrow1.setVisibility(View.GONE);
				}
				
				rv = convertView;
			}

			return rv;
		}
	}
	
	/**
	 * Shared by both adapters. Each adapter fills only the views it uses, so imgArrow1 stays null
	 * in second-level rows and divide_line stays null in first-level rows.
	 */
	public final class ViewHolder
	{
		TextView tvName1;
		WccImageView imgArrow1;
		TextView tvName2;
		LinearLayout tvContent1;
		LinearLayout tvContent2;
		View divide_line;
		LinearLayout layout;
	}
}
