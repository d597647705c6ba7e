/*
 * Loads a category tree and shows its top-level children in a grid. Tapping a cell opens
 * GuideTwoColumnsShowActivity for that category and logs a report, and the search bar opens
 * SearchHistoryActivity. startGetData posts a request to the application handler keyed by this
 * fragment's hashCode, with handler as the callback. When the tree arrives, showContent either
 * fills the adapter or shows the fail view.
 */
package com.cydalia.shoppingguide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.CategoryNode;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.search.SearchHistoryActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccGridView;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccViewHolder;

public class GuideCategoryFragment extends BaseFragment {
	
	private String TAG = "GuideCategotyFragment";
	
	private Context context;
	/**
	 * Holds the first child's toString() text. When an ImageChanged link equals it, the whole
	 * adapter is refreshed, not just the views registered with imagesnotifyer.
	 */
	private String firstImage;
	private String key = "";
	private CategoryNode categorynode;

	private WccListAdapter adapter;
	private ImagesNotifyer imagesnotifyer;
	private Handler handler;
	
	private WccGridView gridview;
	private ImageTextView failview;//网络有问题时，提示刷新.
	private ScrollView scrollView;
	
	private LinearLayout lLSearch;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		key = "" + hashCode();
		imagesnotifyer = new ImagesNotifyer();
		// Any exception while handling a message, such as a bad cast, is silently ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished: { // 数据返回
						// Only arg1 191 is treated as the tree. It replaces categorynode, which
						// the grid's click handler later reads.
						if (191 == msg.arg1) {
							categorynode = (CategoryNode) msg.obj;
							showContent(categorynode);
						}
					}
						break;
					case MessageConstant.ImageChanged: { // 图片就绪
						String link = (String) msg.obj;
						imagesnotifyer.UpdateView(link);
						if (link.equals(firstImage)) {
							adapter.notifyDataSetChanged();
						}
					}
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}
			}
		};
		adapter = new WccListAdapter(LayoutInflater.from(context),handler,imagesnotifyer,WccViewHolder.HolderType.GuideCategory, true);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = null;
		view = inflater.inflate(R.layout.guidecategoryfragment, container,false);
		findViews(view);
		setListeners();
		// Retry only re-requests the data; showContent hides the fail view once a non-empty tree
		// arrives.
		setFailView(failview, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				startGetData();
			}
		});
		// Each onCreateView shows the waiting view and issues a new request, so returning to this
		// view reloads the categories.
		showWaitingView(context);
		startGetData();
		return view;
	}
	
	private void findViews(View view) {
		lLSearch = (LinearLayout) view.findViewById(R.id.lL_search); 
		gridview = (WccGridView) view.findViewById(R.id.gridView);
		failview = (ImageTextView) view.findViewById(R.id.failview);
		scrollView = (ScrollView) view.findViewById(R.id.scrollView); 
		gridview.setSelector(R.color.transparent);
		gridview.setAdapter(adapter);
	    
	}
	private void setListeners() {
		lLSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SearchHistoryActivity.class);
				intent.putExtra("searchType", 1);
				startActivity(intent);
				
			}
		});
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, GuideTwoColumnsShowActivity.class);
				if (categorynode != null ) {
					// The grid position indexes the root's children directly. A null child or a
					// missing tree opens nothing.
					CategoryNode bNode = categorynode.getChild(position);
					if (bNode != null) {
						String brandID = bNode.getId();
						String brandName = bNode.getName();
						intent.putExtra("title", brandName);
						intent.putExtra("MainCateId", brandID);
						intent.putExtra("searchType", 1);
						intent.putExtra("needCategoryBar",true);
						startActivity(intent);
						// Each opened category is reported with its id, after the activity is
						// started.
						WccReportManager.getInstance(context).addReport(context,
								"Search.Classify", "NewPromotion",
								brandID);
					}
				}
			}
		});
	}

	/**
	 * Overrides the base fragment's reload hook, so any caller of startGetData triggers this
	 * category request.
	 */
	@Override
	public void startGetData() {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 191);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	 /**
	  * A null root shows the fail view with true. An empty children list shows it with false,
	  * while a null children list passes true. Otherwise the children become the grid data.
	  */
	 private void showContent(CategoryNode rootNode){
		if(rootNode == null){
			scrollView.setVisibility(View.GONE);
			showFailView(true);
		}else if (rootNode.getChildren() == null || rootNode.getChildren().size() == 0){
			scrollView.setVisibility(View.GONE);
			showFailView(rootNode.getChildren() == null);
		}else{
			hideFailView();
			scrollView.setVisibility(View.VISIBLE);
			firstImage = rootNode.getChildren().get(0).toString();
			adapter.setData(rootNode.getChildren());
			adapter.notifyDataSetChanged();
		}
	 }

	@Override
	public void onResume() {
        super.onResume();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
}
