/*
 * Shows a category node's children as a paged gallery of tiles and lets the user pick at most one;
 * a price-range category also shows two price fields kept in step with the pick. Each tile click
 * posts a message to the handler, whose refreshViews checks or unchecks the tapped child and, for
 * price categories, writes its range into the fields through fillPrice. Typing in the fields goes
 * through setSelectNodeId, which builds a "lower-higher" id, using "*" for a missing side.
 * getSelectedNode hands back the pick and, for price categories, stores its id through
 * WccConfigure. onCreate must read the arguments before onCreateView, because initViews and
 * setListeners depend on node and selectedNode.
 */
package com.cydalia.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.datacenter.CategoryNode;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.IndicatorBar;
import com.cydalia.util.SearchFliterGallery;
import com.cydalia.util.Validator;

import java.util.List;

public class SingleChoiceFragment extends BaseFragment{
	
	private final String TAG = "SingleChoiceFragment";
	/**
	 * The message code for a tile click, matched in handleMessage.
	 */
	private final int SingleChoice = 0;
	
	private Context context;
	
	private Handler handler;
	
	private GalleryAdapter adapter;
	
	private SearchFliterGallery gallery;
	private IndicatorBar indicatorbar;
	
	private TextView tv_name;
	private LinearLayout lL_price;
	private EditText et_lower_price;//低价格
	private EditText et_higher_price;//高价格
	
	/**
	 * 8dp in pixels, set at the end of initViews; getView uses it as the gap between tiles and
	 * above the second row.
	 */
	private int dis8dp;
	
	private CategoryNode node,selectedNode;
	
	/**
	 * The node's children split by DataConverter.splitList with a size of 6, one list per gallery
	 * page.
	 */
	private List<CategoryNode>[] result;// 结果
	
	/**
	 * Total child count of the node, not per page; getView hides every page's second row when it
	 * is 3 or less.
	 */
	private int dataSize = 0;
	
	/**
	 * The last prices seen by the watchers, or "*" when a field is not effective; each watcher
	 * pairs its own new text with the other side's stored value.
	 */
	private String lowerPrice,higherPrice;
	// Set while fillPrice writes a chosen cell's range into the fields, so that their watchers
	// keep the cell as the selection; a range the user types replaces it with a node of its own.
	private boolean filling;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(getArguments() != null){
			node = getArguments().getParcelable("categoryNode");
			selectedNode = getArguments().getParcelable("selectedNode");
			// When setSonChecked returns false, the passed-in selection is dropped, so
			// selectedNode starts as null.
			if(node != null)
				if(!node.setSonChecked(selectedNode))
					selectedNode = null;
		}
		
		// Created in onCreate, so it runs on the main thread, where refreshViews may touch views;
		// msg.obj is read as the tapped tile's checked state and arg1, arg2 as its page and index.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case SingleChoice:
						refreshViews((Boolean)msg.obj,msg.arg1,msg.arg2);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}						
				
				super.handleMessage(msg);
			}
			
		};
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.singlechoice, container, false);
		
		// findViews must run first because the other two steps use its fields; the watchers are
		// added before initViews so that fillPrice's setText calls also seed lowerPrice and
		// higherPrice.
		findViews(view);
		
		setListeners();
		
		initViews();
		
		return view;
	}
	
	private void findViews(View view){
		gallery = (SearchFliterGallery) view.findViewById(R.id.gallery);
		indicatorbar = (IndicatorBar) view.findViewById(R.id.indicator);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		lL_price = (LinearLayout) view.findViewById(R.id.lL_price);
		et_lower_price = (EditText) view.findViewById(R.id.et_lower_price);
		et_higher_price = (EditText) view.findViewById(R.id.et_higher_price);
		
	}
	
	private void setListeners(){
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				indicatorbar.updateViews(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// price range category: keep the selected node in sync with the typed prices
		if(null != node && CategoryNode.CategoryType.SearchFilter_Price == node.getCategoryType()){
			et_lower_price.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				}				
				@Override
				public void afterTextChanged(Editable s) {
					setSelectNodeId(s.toString(), higherPrice);
				}
			});
			
			et_higher_price.addTextChangedListener(new TextWatcher() {				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				}				
				@Override
				public void afterTextChanged(Editable s) {
					setSelectNodeId(lowerPrice, s.toString());
				}
			});
		}
		
	}
	
	private synchronized void setSelectNodeId(String lower,String higher){
		// A new node is made when there is none, or when the user edits over a checked tile;
		// during fillPrice the tile itself is kept. For example, filling from tile "50-200" sets
		// its id to "50-<old higher>" and then back to "50-200".
		if(selectedNode == null || (!filling && selectedNode.getChecked())){
			selectedNode = new CategoryNode("");
			selectedNode.setCategoryType(CategoryNode.CategoryType.SearchFilter_Price);
		}
		
		if(Validator.isEffective(lower))
			lowerPrice = lower;
		else
			lowerPrice = "*";
		if(Validator.isEffective(higher))
			higherPrice = higher;
		else
			higherPrice = "*";
		
		// Both sides empty means no price filter, so nothing is selected.
		if("*".equals(lowerPrice) && "*".equals(higherPrice))
			selectedNode = null;
		else
			selectedNode.setId(lowerPrice + "-" + higherPrice);
	}
	
	public CategoryNode getSelectedNode(){
		// Reading the pick has a side effect: a price range is saved by WccConfigure.
		if(null != node && null != selectedNode && CategoryNode.CategoryType.SearchFilter_Price == node.getCategoryType())
			WccConfigure.setPriceRangeValue(context,selectedNode.getId());
		return selectedNode;
	}
	
	private void initViews(){
		if(node != null){
			
			dataSize = node.getSonsSize();
			
			tv_name.setText(node.getName());
			
			if(CategoryNode.CategoryType.SearchFilter_Price == node.getCategoryType()){
				lL_price.setVisibility(View.VISIBLE);
				// Runs before the pages are built, so the fields show the passed-in range as soon
				// as the view appears.
				fillPrice(selectedNode);
			}else
				lL_price.setVisibility(View.GONE);
			
			result = (List<CategoryNode>[]) DataConverter.splitList(node.getChildren(), 6);

			if (result != null) {
				int pageNum = result.length;
				// The indicator shows only with two or more pages; the gallery's selection
				// listener moves it.
				if (pageNum > 1) {
					indicatorbar.setSize(pageNum);
					indicatorbar.updateViews(0);
					indicatorbar.setVisibility(View.VISIBLE);
				} else {
					indicatorbar.setVisibility(View.GONE);
				}
				adapter = new GalleryAdapter(context);
				gallery.setAdapter(adapter);
				
				adapter.setDatas(result);
				adapter.notifyDataSetChanged();
			}
			
		}
		
		dis8dp = HardWare.dip2px(context, 8.0F);
	}
	
	/**
	 * 刷新UI界面 
	 * */
	private void refreshViews(boolean isChoiced,int position,int childIndex){
		
		if(result != null) {
			
			// isChoiced is the state before the tap: an unchecked tile clears every other child
			// and becomes the single pick.
			if(!isChoiced) {//单选
				
				int len = result.length;
				
				for(int i = 0; i < len; i ++){
					int size = result[i].size();
					
					for(int j = 0; j < size; j ++)
						result[i].get(j).setChecked(false);
				}
				
				selectedNode = result[position].get(childIndex);
				selectedNode.setChecked(true);
				
				if(CategoryNode.CategoryType.SearchFilter_Price == node.getCategoryType())
					fillPrice(selectedNode);
				
			}else {
				result[position].get(childIndex).setChecked(false);
				
				selectedNode = null;
				
				et_lower_price.setText("");
				et_higher_price.setText("");
			}
		}
		
		if(adapter != null) {
			adapter.setDatas(result);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void fillPrice(CategoryNode node){
		// Only a checked node with an effective id other than the "-2" placeholder is written out.
		// "50-200" gives "50" and "200", and "*-200" gives "" and "200"; "100-" splits to a single
		// part and leaves the fields untouched.
		if(null != node && node.getChecked() && Validator.isEffective(node.getId())  && !"-2".equals(node.getId())){
			String result[] = node.getId().split("-");
			if(result.length > 1){
				filling = true;
				if(Validator.isEffective(result[0]) && !"*".equals(result[0])){
					et_lower_price.setText(result[0]);
					// Puts the cursor after the written text.
					Selection.setSelection(et_lower_price.getText(), et_lower_price.getText().length());
				}else
					et_lower_price.setText("");
				
				if(Validator.isEffective(result[1]) && !"*".equals(result[1])){
					et_higher_price.setText(result[1]);
					Selection.setSelection(et_higher_price.getText(), et_higher_price.getText().length());
				}else
					et_higher_price.setText("");
				filling = false;
				
			}
		}
	}

	/**
	 * One gallery item per page, showing its children in two rows of three.
	 */
	public class GalleryAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		List<CategoryNode>[] datas;
		GalleryHolder holder;

		public GalleryAdapter(Context con) {
			context = con;
			this.inflater = LayoutInflater.from(con);
		}

		public void setDatas(List<CategoryNode>[] Datas) {
			this.datas = Datas;
		}
		
		public Object[] getDatas() {
			return datas;
		}

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.length;
		}

		@Override
		public Object getItem(int position) {

			return datas == null ? null : datas[position];
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = inflater.inflate(R.layout.gallery_searchfliter_item, null);
				holder = new GalleryHolder();
				holder.lL_first = (LinearLayout) convertView.findViewById(R.id.lL_first);
				holder.lL_second = (LinearLayout) convertView.findViewById(R.id.lL_second);
				
				// Decided only when a page view is first inflated, from the node's total child
				// count.
				if(dataSize <= 3)
					holder.lL_second.setVisibility(View.GONE);
				else
					holder.lL_second.setVisibility(View.VISIBLE);
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, dis8dp, 0, 0);
				holder.lL_second.setLayoutParams(lp);
				
				convertView.setTag(holder);
			} else {
				holder = (GalleryHolder) convertView.getTag();
			}
			
			final List<CategoryNode> list = datas[position];
			
			if(null != list){
				final int size = list.size();
				
				for(int i = 0; i < size; i ++){
					final CategoryNode child = list.get(i);
					if(null != child){
						final int groupPosition = position;
						final int childIndex = i;
						
						// Each tile is inflated fresh and added to the page's rows.
						View view = inflater.inflate(R.layout.singlechoice_item, null);
						
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						// Every tile but the page's last one gets an 8dp right margin.
						if(i < size - 1)
							lp.setMargins(0, 0, dis8dp, 0);
						view.setLayoutParams(lp);
						
						FrameLayout fL_content = (FrameLayout) view.findViewById(R.id.fL_content);
						View view_shade = view.findViewById(R.id.view_shade);
						TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
						
						HardWare.setViewLayoutParams(fL_content, 0.29375d, 0.41489361702127659574468085106383d);
						
						if("-2".equals(child.getId())){
							// Placeholder children stay INVISIBLE instead of GONE, so they still
							// take up space in the row.
							view.setVisibility(View.INVISIBLE);
						}
						else{
							view.setVisibility(View.VISIBLE);
							tv_name.setText(child.getName());
							if(!child.getChecked()){
								view_shade.setBackgroundColor(context.getResources().getColor(R.color.transparent));
								fL_content.setBackgroundResource(R.drawable.bg_frame_img);
							}
							else{
								view_shade.setBackgroundColor(context.getResources().getColor(R.color.wcc_transparent_20p5));
								fL_content.setBackgroundResource(R.drawable.bg_frame_c5);
							}
							fL_content.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// The checked state is read at click time, so refreshViews
									// sees whether this tap selects or deselects.
									HardWare.sendMessage(handler, SingleChoice, groupPosition, childIndex, child.getChecked());
								}
							});
						}
						// Indices 0 to 2 fill the first row and 3 to 5 the second; higher indices
						// are not placed.
						if(i >= 0 && i < 3){
							holder.lL_first.addView(view);
						}else if(i >= 3 && i < 6){
							holder.lL_second.addView(view);
						}
					}
	
				}
				return convertView;
			}else
				return convertView;
		}
	}

	public class GalleryHolder{
		public LinearLayout lL_first;
		public LinearLayout lL_second;
	}

	@Override
	public void onDestroy() {
		// Drops the fragment's references to the handler, views and data when it is destroyed.
		handler = null;
		gallery = null;
		adapter = null;
		node = null;
		result = null;
		super.onDestroy();
	}
}
