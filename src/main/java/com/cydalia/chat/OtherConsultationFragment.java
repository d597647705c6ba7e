/*
 * Shows a paged, pull-to-refresh expandable list of consultation comments for the current chat
 * account. onCreateView requests page one through the application handler and tags the request
 * with this fragment's key and its own handler. The reply arrives as SearchFinished; its key
 * fetches a CommentsAgent from DataProvider, and the agent's data goes to showContent. showContent
 * builds the list and adapter once and reuses them for refreshes and further pages, or shows the
 * fail view when there is nothing to show. The same handler also takes image events, audio events
 * that redraw the adapter, and group toggle requests.
 */
package com.cydalia.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.cydalia.BaseFragment;
import com.cydalia.PullRefreshExpandableListView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.AudioInfo;
import com.cydalia.datacenter.CommentsAgent;
import com.cydalia.datacenter.CommentsInfo;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccExpandableGroupViewHolder;
import com.cydalia.util.WccExpandableListAdapter;

public class OtherConsultationFragment extends BaseFragment {
	
	private final String TAG = "OtherConsultationFragment";
	
	private FrameLayout fL_content;
	private PullRefreshExpandableListView expandableListView;
	private WccExpandableListAdapter expandableAdapter;

	private Context context;
	/**
	 * The audio last reported by AudioPlayKeeper. It is stopped when a different audio is about to
	 * play, and released in onDestroy.
	 */
	private AudioInfo curPlayingAudioinfo = null;
	/**
	 * Shared with the adapter; ImageChanged forwards each loaded URL to it so the matching views
	 * update, and onDestroy clears it.
	 */
	private ImagesNotifyer imagesnotifyer = null;
	private String key;
	private Handler handler;
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        context = activity;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Identity hash of this instance, sent as MapKey with each request; the SearchFinished
		// reply carries a key back in msg.obj, which is used to look up the CommentsAgent.
		key = this.hashCode() + "";
		imagesnotifyer = new ImagesNotifyer();
		
		// A Handler made without a Looper binds to the thread running onCreate, the main thread,
		// so every case may touch views directly.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				try
				{
					super.handleMessage(msg);
					switch (msg.what) 
					{
						case MessageConstant.SearchFinished:
							// comments data loaded
							if(53 == msg.arg1)
							{
								fL_content.setVisibility(View.VISIBLE);
								
								String mapkey = (String)msg.obj;
								CommentsAgent commentsagent = DataProvider.getInstance(context).getCommentsAgent(mapkey);
								CommentsInfo commentsinfo = commentsagent.getCurData();
								showContent(commentsinfo, commentsagent.hasError());
							}
							break;
						case MessageConstant.ImageChanged:
							// image loaded
							String url = (String)msg.obj;
							imagesnotifyer.UpdateView(url);
							break;
						case MessageConstant.AudioMsg.AudioLoadFinished:
						case MessageConstant.AudioMsg.AudioPlaying:
							if(null != expandableAdapter)
								expandableAdapter.notifyDataSetChanged();
							break;
						case MessageConstant.AudioMsg.AudioPlayKeeper:
							curPlayingAudioinfo = (AudioInfo)msg.obj;
							break;
						case MessageConstant.AudioMsg.AudioStop:
							{
								// Example: A is playing and B is about to start, so A's download
								// and playback stop and the list redraws. If B equals A, nothing
								// is stopped and the same audio keeps playing. With nothing
								// playing, only the redraw happens.
								AudioInfo willPlayingAudio = (AudioInfo)msg.obj;
								if(null == curPlayingAudioinfo || null == willPlayingAudio
										|| !curPlayingAudioinfo.equals(willPlayingAudio))
								{
									if(null != curPlayingAudioinfo)
									{
										curPlayingAudioinfo.stopDownload();
										curPlayingAudioinfo.stopPlay();
									}
									
									if(null != expandableAdapter)
										expandableAdapter.notifyDataSetChanged();
								}
							}
							break;
						case MessageConstant.AudioMsg.AudioPlayCompleted:
							if(null != expandableAdapter)
								expandableAdapter.notifyDataSetChanged();
							break;
						case MessageConstant.AudioMsg.AudioLoadFailure:
							// audio download failed
							Toast.makeText(context, "下载失败，稍后重试", Toast.LENGTH_SHORT).show();
							if(null != expandableAdapter)
								expandableAdapter.notifyDataSetChanged();
							break;
						case MessageConstant.AudioMsg.AudioLoading:
							if(null != expandableAdapter)
								expandableAdapter.notifyDataSetChanged();
							break;
						case MessageConstant.WccChat.OtherChatExpand:
							// toggle a group open or closed
							boolean isExpanded = (Boolean)msg.obj;
							if(null != expandableListView)
							{
								if(isExpanded)
									expandableListView.collapseGroup(msg.arg1);
								else
									expandableListView.expandGroup(msg.arg1);
							}
							
							if(null != expandableAdapter)
								expandableAdapter.notifyDataSetChanged();
							
							if(null != expandableListView && !isExpanded && msg.arg2 != -1)
								expandableListView.setSelectedGroup(msg.arg2);
							break;
						default:
							break;
					}		
				}
				catch (Exception e) 
				{
					Log.e(TAG, "handleMessage failed", e);
					// No toast: its network check needs the activity, which a late reply may
					// find gone.
					if(MessageConstant.SearchFinished == msg.what)
						showFailView(false, true, false, "");
				}
			}	
		};
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// With no container the fragment has no view to show, so no layout is inflated and no data
		// is requested.
		if(container == null)
		{
			return null;
		}
		View view = inflater.inflate(R.layout.otherconsultation, container, false);
			
		findViews(view);
		
    	// Page one with the waiting view shown; refreshes and later pages come from the list's
    	// listener without it.
    	getData(1, true);
		
		return view;
	}

	private void findViews(View view) 
	{
		fL_content = (FrameLayout)view.findViewById(R.id.fL_content);
		
		makeFailView(view);
	}

	private void makeFailView(View view) 
	{
		ImageTextView failview = (ImageTextView)view.findViewById(R.id.failview);
		setFailView(failview, new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				hideFailView();
				
				getData(1, true);
			}
		});
	}
	
	/**
	 * Posts a RequireData message to the application handler, and the reply comes back to this
	 * fragment's handler as SearchFinished. PageNum is sent as text, for example 2 becomes "2".
	 */
	private void getData(int pageNum_, boolean isShow)
	{
		if(isShow)
			showWaitingView(context);
		
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 53);
		mapArgs.put("CommentsType", "15");
		mapArgs.put("Id", WccConfigure.getChatUserAccount(context));
		mapArgs.put("PageNum", pageNum_ + "");
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void showContent(CommentsInfo info, boolean hasError) 
	{
		// A null result shows the fail view with its default handling; an empty one shows it
		// without a toast, passing hasError and a no-content text.
		if (null == info || info.size() <= 0) {
			fL_content.setVisibility(View.GONE);
			if (null == info)
				showFailView(true);
				else
					showFailViewNoToast(hasError,"暂无内容！");
			} else {
				hideFailView();
				// Built once, on the first non-empty result, and reused by later refreshes and
				// pages together with its listeners and adapter.
				if (null == expandableListView) {
					expandableListView = new PullRefreshExpandableListView(context, 30, true, true);
					expandableListView.setCacheColorHint(expandableListView.getResources().getColor(R.color.transparent));
					expandableListView.setDivider(getResources().getDrawable(R.color.list_divider_color));
					expandableListView.setChildDivider(getResources().getDrawable(R.color.list_divider_color));
					expandableListView.setDividerHeight(1);
					expandableListView.setFadingEdgeLength(0);

					expandableListView.setFootMode(2);

					// Returning true consumes every group click, so the list never toggles groups
					// itself; groups open and close only through the OtherChatExpand case.
					expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

						@Override
						public boolean onGroupClick(ExpandableListView parent,
								View v, int groupPosition, long id) {

							return true;
						}
					});

					expandableListView
							.setOnRefreshListener(new PullRefreshExpandableListView.OnRefreshListener() {
								@Override
								public void onScroll(int firstVisibleItem,
										int visibleItemCount, int totalItemCount) {

								}

								@Override
								public void onRefresh() {
									// Pull-down reloads page one without the waiting view.
									getData(1, false);
								}

								@Override
								public void onMore(int nextpageNumber) {
									// The list supplies the next page number.
									getData(nextpageNumber, false);
								}

								@Override
								public void onGetPageData() {
								}
							});

					expandableAdapter = new WccExpandableListAdapter(expandableListView,
							LayoutInflater.from(context), handler, imagesnotifyer,
							WccExpandableGroupViewHolder.ExpandableHolderType.OtherConsultation, true, false,
							context);

					expandableListView.setAdapter(expandableAdapter);
				}
				
				fL_content.setVisibility(View.VISIBLE);
				// A view may have only one parent, so the list is detached from any former
				// container before fL_content is emptied and the list is added to it.
				if (expandableListView.getParent() instanceof ViewGroup)
					((ViewGroup)expandableListView.getParent()).removeView(expandableListView);
				fL_content.removeAllViews();
				fL_content.addView(expandableListView);
				
				// setData hands over the new result; onComplete then ends the refresh or load-more
				// state, with hasError passed on.
				expandableListView.setData(info);
				expandableListView.onComplete(hasError);
			}
	}
	
	@Override
	public void onDestroy() {

		if(null != imagesnotifyer)
			imagesnotifyer.Clear();
		
		handler = null;
		expandableListView = null;
		expandableAdapter = null;
		
		// Frees the audio last reported by AudioPlayKeeper before the reference is cleared.
		if(null != curPlayingAudioinfo)
			curPlayingAudioinfo.Release();
		
		curPlayingAudioinfo = null;
		
		super.onDestroy();
	}

}
