/*
 * Shows the expert list as expandable groups and opens a consultation chat when an expert is
 * picked. onCreate builds a static Handler, and onCreateView sends a request tagged 291 to the
 * application handler with that Handler as the callback. When a SearchFinished reply with the same
 * tag arrives, showContent fills the adapter or shows the fail view. Unread offline counts come
 * from DataBaseHelper. Clicking an expert saves its id and count, and the next onResume clears
 * that count and redraws the list.
 */
package com.cydalia.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ExpandableInfo;
import com.cydalia.datacenter.ExpertExpandInfo;
import com.cydalia.datacenter.ExpertSheetAgent;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccExpandableGroupViewHolder;
import com.cydalia.util.WccExpandableListAdapter;

import java.util.List;

/**
 *
 * 专家列表
 *
 */
public class ExpertListFragment extends BaseFragment {
	
	/**
	 * Not read anywhere in this class.
	 */
	private String 			TAG = "ExpertListFragment";
	
	private Context 		mContext;
	
	/**
	 * Static, so getHandler can reach it from outside; onDestroy sets it back to null, so callers
	 * can get null after the fragment is destroyed.
	 */
	private static Handler 	handler;
	
	private ImagesNotifyer 	imagesnotifyer;
	
	private LayoutInflater 	mLayoutInflater;
	
	private ExpandableListView 		expandableListView;
	
	private WccExpandableListAdapter expandableAdapter;
	
	private com.cydalia.datacenter.ExpertSheet expertsheet;
	
	/**
	 * The hash code of this fragment as a string. It is sent as MapKey with each list request.
	 */
	private String			key;
	
	/**
	 * Set on child click and used in onResume to reset that expert's stored unread count.
	 */
	private String 			selectedExpertId;
	
	/**
	 * The clicked expert's unread count at click time. Above zero, it makes onResume clear the
	 * count; it is then reset to 0 so the clear runs once.
	 */
	private int             selectedExpertOfflineNum = 0;
	
	/**
	 * Ids of experts viewed before, at most 10, sent with each list request.
	 */
	private List<String> 	visitedIds;
	
	private TextView 		tv_tip;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		init();
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch(msg.what){
					case MessageConstant.SearchFinished:
						// Only replies tagged with the same DataType that startGetExpertList sends
						// are handled; other SearchFinished messages fall through.
						if(291 == msg.arg1){
							// 获取列表回调
							ExpertSheetAgent agent = DataProvider.getInstance(mContext).getExpertSheetAgent((String)msg.obj);
							showContent(agent.getCurData(), agent.hasError());
						}
						break;
					case MessageConstant.ImageChanged:
						imagesnotifyer.UpdateView((String)msg.obj);
						break;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container there is nothing to attach to, so no views are found and no request is
		// sent.
		if(container == null){
			return null;
		}
		View view = inflater.inflate(R.layout.expertlistconsultation, container, false);
		findViews(view);
		setListeners();
		startGetExpertList();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(selectedExpertOfflineNum > 0){
			((OnlineSupportActivity)mContext).updateExpertOfflineMessageNum(selectedExpertOfflineNum);
			DataBaseHelper.getInstance(mContext).updateTotalMessageNum(selectedExpertId, 0);
			// Rereads every expert's count from the database, so the expert just zeroed now shows
			// no badge; needs expertsheet and expandableAdapter, which a prior click guarantees.
			List<ExpertExpandInfo> experts = setExpertOfflineMsgNum(expertsheet);
			expandableAdapter.setData(experts);
			expandableAdapter.notifyDataSetChanged();
			selectedExpertOfflineNum = 0;
		}
	}

	
	public static Handler getHandler() {
		return handler;
	}

	private void init() {
		// Runs from onCreate, so the fragment must already be attached for getActivity to return a
		// context.
		mContext = getActivity();
		imagesnotifyer = new ImagesNotifyer();
		key = "" + hashCode();
		mLayoutInflater = LayoutInflater.from(mContext);
		List<String> ids = DataBaseHelper.getInstance(mContext).getVisitedExpertIds();
		// Keeps only the first ten ids: a list of 12 becomes indices 0 to 9, a shorter list or
		// null is kept as is.
		if(ids != null && ids.size() >= 10) visitedIds = ids.subList(0,10);
		else visitedIds = ids;
	}

	private void findViews(View view) {
		expandableListView = (ExpandableListView)view.findViewById(R.id.list_expert);
		
		tv_tip = (TextView)view.findViewById(R.id.tv_tip);
		
		makeFailView(view);
	}
	
	private void makeFailView(View root) {
		ImageTextView failview = (ImageTextView) root.findViewById(R.id.failview);
		// Retry on the fail view hides it and sends the same request again.
		setFailView(failview, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideFailView();
				startGetExpertList();
			}
		});
	}

	private void startGetExpertList() {
		// The waiting view shows until the handler's reply reaches showContent.
		showWaitingView(mContext);
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 291);
		mapArgs.put("JsonArray", com.cydalia.datacenter.ExpertInfo.makeJsonArray(visitedIds));
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	private void showContent(com.cydalia.datacenter.ExpertSheet sheet, boolean haserror) {
		// Null sheet shows the fail view with the flag true; a non-empty sheet fills the list and
		// note; an empty sheet shows the fail view without a toast, passing the agent's error
		// flag.
		if(sheet == null){
			showFailView(true);
		}else if(sheet != null && sheet.getSize() > 0){
			hideFailView();
			expertsheet = sheet;
			String note = sheet.getNote();
			// The tip line appears only when the note passes Validator.isEffective, otherwise it
			// is removed from the layout.
			if(Validator.isEffective(note)){
				tv_tip.setText(note);
				tv_tip.setVisibility(View.VISIBLE);
			}else{
				tv_tip.setVisibility(View.GONE);
			}
			showExpandListview(sheet);
		}else{
			showFailViewNoToast(haserror);
		}
	}
	
	private void showExpandListview(com.cydalia.datacenter.ExpertSheet sheet){
		// The adapter and list styling are set up once; later calls only swap in new data.
		if(expandableAdapter == null){
			expandableAdapter = new WccExpandableListAdapter(expandableListView, 
									mLayoutInflater, handler, imagesnotifyer, 
									WccExpandableGroupViewHolder.ExpandableHolderType.ExpertConsultation, true, 
									R.drawable.icon_arrow_white_down, 
									R.drawable.icon_arrow_white_up, mContext);
			expandableListView.setAdapter(expandableAdapter);
			expandableListView.setCacheColorHint(expandableListView.getResources().getColor(R.color.transparent));
			expandableListView.setDivider(getResources().getDrawable(R.color.list_divider_color));
			expandableListView.setChildDivider(getResources().getDrawable(R.color.list_divider_color));
			expandableListView.setDividerHeight(1);
		}
		List<ExpertExpandInfo> experts = setExpertOfflineMsgNum(sheet);
		expandableAdapter.setData(experts);
		// Opens the first group so experts are visible without a tap.
		if(sheet.getSize() > 0) expandableListView.expandGroup(0);
	}

	/**
	 * 设置在线客服数据，在线客服离线消息数量
	 * @param sheet
	 */
	private List<ExpertExpandInfo> setExpertOfflineMsgNum(com.cydalia.datacenter.ExpertSheet sheet) {
		// Writes each expert's stored unread count into the sheet's own ExpertInfo objects and
		// returns the same list, not a copy.
		List<ExpertExpandInfo> infos = sheet.getDatas();
		if(infos != null && infos.size() > 0){
			for(int i = 0; i < infos.size(); i++){
				ExpertExpandInfo expandinfo = infos.get(i);
				List<com.cydalia.datacenter.ExpertInfo> expertinfos = expandinfo.getExperts();
				for(com.cydalia.datacenter.ExpertInfo expert : expertinfos){
					int totalnum = DataBaseHelper.getInstance(mContext).getTotalMessageNumById(expert.getAccountid());
					expert.setOfflinemessagenum(totalnum);
				}
			}
			return infos;
		}
		return infos;
	}

	/**
	 * 设置监听
	 */
	private void setListeners() {
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				ExpandableInfo expertList = (ExpandableInfo)expertsheet.getItem(groupPosition);
				if(expertList != null){
					List<Object> list = expertList.getChildInfos();
					if(list != null){
						com.cydalia.datacenter.ExpertInfo info = (com.cydalia.datacenter.ExpertInfo)list.get(childPosition);
						selectedExpertId = info.getAccountid();
						// Kept so onResume can tell the activity how many unread messages this
						// visit cleared.
						selectedExpertOfflineNum = info.getOfflinemessagenum();
						DataBaseHelper.getInstance(mContext).setExpertStatus(info.getAccountid()); // 记录浏览过的客服
						Intent intent = new Intent(mContext, ExpertConsultationActivity.class);
						intent.putExtra("ChatEmployeeAccount", info.getAccountid());
						intent.putExtra("expertId", info.getUserId());
						startActivity(intent);
						WccReportManager.getInstance(mContext).addReport(mContext, "click.expert", "service", info.getUserId());
					}
				}
				// Returning true marks the click as handled.
				return true;
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(imagesnotifyer != null){
			imagesnotifyer.Clear();
		}
		// Drops queued messages so a late reply cannot reach the fragment after it is destroyed.
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

}
