/*
 * Lists the goods of one order, passed in through the intent, so the user can pick one to add a
 * follow-up comment to. The list uses a BasicItemAdapter fed by an image loader, and item clicks
 * go to ExtraCommentItemListener. When the comment screen returns RESULT_OK for
 * requestCodeComment, the selected item's comment status becomes "2" and the list is redrawn.
 */
package com.cydalia.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.util.BasicItemAdapter;
import com.cydalia.util.WccTitleBar;

import java.util.List;

public class MallExtraOrderCommentActivity extends WccActivity {

	private String logTag = "MallExtraOrderCommentActivity";
	Context context = this;
	private Handler adapterCallback;
	com.cydalia.datacenter.ImageLoader dataSource;
	private ListView listView;
	private TextView emptyView;
	WccTitleBar titleBar;

	/**
	 * Request code that onActivityResult matches to recognise a reply from the comment screen.
	 */
	private final int requestCodeComment = 101;


	List<MallGoodsInSheet> goodsList;
	String orderId;

	private BasicItemAdapter adapter;


	/**
	 * Dereferenced in onActivityResult, so it must be set before the comment screen is started
	 * with requestCodeComment.
	 */
	MallGoodsInSheet selectedGoods;


	// ################### Lifecycle ###################

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_extra_ordercomment);

		Intent intent = getIntent();

		if (intent != null) {
			goodsList = intent.getParcelableArrayListExtra("goodslist");
			orderId = intent.getStringExtra("OrderId");
		}

		dataSource = new com.cydalia.datacenter.ImageLoader();
		adapterCallback = new ImageUpdateHandler(dataSource);

		// The same dataSource backs both the adapter and ImageUpdateHandler, which is passed to
		// the adapter as its callback.
		adapter = new BasicItemAdapter(LayoutInflater.from(context), adapterCallback, dataSource, 123, true, context);

		// #01 init views
		titleBar = (WccTitleBar) findViewById(R.id.MyTitleBar);
		titleBar.setCurActivity(this); 
		titleBar.setTitle("追加评论");

		emptyView = (TextView) findViewById(R.id.emptyText);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ExtraCommentItemListener(this));

		// init data #
		if (goodsList != null && goodsList.size() > 0) {
			adapter.setData(goodsList);
			adapter.notifyDataSetChanged();
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}


	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Other request codes or a cancelled comment leave the list unchanged.
		if (requestCodeComment == requestCode && RESULT_OK == resultCode) {
			selectedGoods.setCommentStatus("2");
			adapter.notifyDataSetChanged();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
