/*
 * Shows one event's rules as collapsible title rows, fetched for the id passed in the "ActId"
 * intent extra. onCreate builds the views and registers the reply handler with HardWare under the
 * activity's hash-code key. It then sends the request at once, and onDestroy unregisters the
 * handler. Replies arrive as SearchFinished carrying a LygRulesInfo, which bind turns into rows
 * unless its error type sends the screen to the fail view.
 */
package com.cydalia.lyg;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.LygRulesInfo;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTitleBar;

import java.util.List;

public class LYGRulesActivity extends WccActivity{


	private WccTitleBar titleBar;
	private LinearLayout ruleContainer;
	private Context context = this;
	private Handler handler;
	/**
	 * Hash code of this activity. It registers the handler with HardWare and is sent as the string
	 * MapKey so replies find this handler.
	 */
	private int key;
	private String actId;
	private ImageTextView waitingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lyg_rules);
		key=hashCode();
		findView();
		initPrograssBar();
		actId = getIntent().getStringExtra("ActId");
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case MessageConstant.SearchFinished:
						LygRulesInfo info= (LygRulesInfo) msg.obj;
						hideFailView();
						// A null info only hides the fail view. An error type that "255" ends
						// with, such as "255" itself, shows the fail view, and any other type is
						// drawn by bind.
						if (null != info) {
							if ("255".endsWith(info.getErrorType())) {
								showFailView(true);
							}else{
								bind(info);
							}
						}
						break;
					case MessageConstant.SHOW_DIALOG:

						showWaitingView(context);
						break;
				}
				super.handleMessage(msg);
			}

		};
		// The handler must exist before startGetData, which puts it into the request as Callback.
		HardWare.getInstance(this).RegisterHandler(handler, key);
		startGetData();
	}

	@Override
	protected void onDestroy() {
		HardWare.getInstance(this).UnRegisterHandler(key);
		super.onDestroy();
	}
	private void findView(){
		titleBar=(WccTitleBar)findViewById(R.id.lyg_titlebar);
		ruleContainer=(LinearLayout)findViewById(R.id.lyg_rules);
		waitingView = (ImageTextView)findViewById(R.id.lyg_waitingview);
		titleBar.setLeftOperation("返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setTitle("详细规则");
	}
	private void initPrograssBar(){
		// The fail view also acts as a retry button: tapping it hides the view and repeats the
		// request.
		setFailView(waitingView,new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideFailView();
				startGetData();
			}
		});
	}
	private void startGetData(){
		MapArgs args=new MapArgs();
		args.put("MapKey", key+"");
		args.put("Callback", handler);
		// DataType 421 selects the rules request. actId is null if the intent lacks the "ActId"
		// extra.
		args.put("DataType", 421);
		args.put("ActId", actId);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData,args);

	}

	/**
	 * One rule row: a clickable title bar with an arrow, and a content text that expands below it.
	 */
	private class ItemView implements Cloneable{

		private TextView ruleTitle;
		private TextView titleContent;
		private WccImageView arrow;
		private LinearLayout ll_title;

		private View view;

		public ItemView(){

			initView(this);
		}
		/**
		 * Public wrapper so bind can reach the protected clone. The copy still needs bindData
		 * before it is added.
		 */
		public ItemView Clone() throws CloneNotSupportedException {
			return (ItemView) this.clone();
		}

		private void initView(ItemView itemView){
			itemView.view = LinearLayout.inflate(LYGRulesActivity.this, R.layout.lyg_rules_item, null);
			itemView.ruleTitle = (TextView)itemView.view.findViewById(R.id.lyg_tv_name);
			itemView.titleContent = (TextView) itemView.view.findViewById(R.id.lyg_tv_content);
			itemView.ll_title = (LinearLayout) itemView.view.findViewById(R.id.lyg_rules_name);
			itemView.arrow = (WccImageView) itemView.view.findViewById(R.id.lyg_im_arrow);

		}

		// a clone gets its own freshly inflated views
		@Override
		protected Object clone() throws CloneNotSupportedException {
			ItemView iv = (ItemView)super.clone();
			initView(iv);
			return iv;
		}

		/**
		 * Sets both texts and starts collapsed. Each click toggles the arrow image and the content
		 * visibility, tracked by the listener's own flag, which starts true for collapsed.
		 */
		public void bindData(LygRulesInfo.RuleItem item) {
			ruleTitle.setText(item.getTitle());
			titleContent.setText(item.getContent());
			titleContent.setVisibility(View.GONE);
			ll_title.setOnClickListener(new View.OnClickListener() {
				boolean right = true;
				WccImageView arrow = ItemView.this.arrow;
				TextView content = ItemView.this.titleContent;

				@Override
				public void onClick(View v) {
					if(right){
						right=false;
						arrow.setImageResource(R.drawable.icon_arrow_gray_down);
						content.setVisibility(View.VISIBLE);
					}else{
						right=true;
						arrow.setImageResource(R.drawable.icon_arrow_gray_right);
						titleContent.setVisibility(View.GONE);
					}
					}
			});
		}
	}

	/**
	 * The first rule builds a new ItemView and each later rule clones it. A failed clone is
	 * printed and that rule is skipped. Rows are appended to ruleContainer without clearing it. A
	 * null or empty list adds a centered placeholder text instead.
	 */
	private void bind(LygRulesInfo info) {
		ItemView tempItemView = null;
		List<LygRulesInfo.RuleItem> itemList = info.getRulesList();
		if (itemList != null && itemList.size() > 0)
			for (LygRulesInfo.RuleItem item : itemList) {
				if(tempItemView == null){
					tempItemView = new ItemView();
					tempItemView.bindData(item);
					ruleContainer.addView(tempItemView.view);
				}else{
					try {
						ItemView tempItemView2 = tempItemView.Clone();
						tempItemView2.bindData(item);
						ruleContainer.addView(tempItemView2.view);
					}catch (CloneNotSupportedException e){
						e.printStackTrace();
					}
				}
			}
		else{
			TextView view = new TextView(context);
			view.setGravity(Gravity.CENTER);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
			view.setText("暂无任何规则!");
			view.setTextSize(15);
			ruleContainer.addView(view);
		}
	}

}
