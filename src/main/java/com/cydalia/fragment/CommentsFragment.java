/*
 * Shows a pageable list of comments with image loading and sequential audio playback, all driven
 * by one Handler. The handler is registered with HardWare under this fragment's hash code and
 * receives sensor, search-result, image and audio-state messages. It feeds search results into
 * showComments and keeps the list and the separate extra-audio player in step with playback. Page
 * requests go out through the invoker Handler, which the host supplies with setInvoker. playNext
 * moves a shared cursor, nextplayingPos, through the extra audio and then through each comment
 * that has audio.
 */
package com.cydalia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cydalia.BaseFragment;
import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.audio.WccAudioPlayer;
import com.cydalia.datacenter.AudioInfo;
import com.cydalia.datacenter.BehaviorInfo;
import com.cydalia.datacenter.CommentsAgent;
import com.cydalia.datacenter.CommentsInfo;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccViewHolder;

import java.util.List;

public class CommentsFragment extends BaseFragment
{
	private final String TAG = "CommentsFragment";
	private Context context = null;
	
	
	/**
	 * Set from the last CommentsInfo shown; it picks the report category used when an AudioClick
	 * arrives.
	 */
	private int commentsType;
	
	private boolean isAutoPlaying = false;
	/**
	 * Sentinel meaning no playback position has been chosen yet; playNext treats it like running
	 * past the end and restarts the cycle.
	 */
	private final int INFINITE = 0x0FFFFFFF;
	private int nextplayingPos = INFINITE;
	
	/**
	 * The audio most recently announced by an AudioPlayKeeper message; AudioStop stops it and
	 * onDestroy releases it.
	 */
	private AudioInfo curPlayingAudioinfo;
	private ImagesNotifyer imagesnotifyer;
	private WccListAdapter adapter;

	private WccAudioPlayer audio_player;
	/**
	 * Audio attached to the whole comment set rather than to one comment; it plays in
	 * audio_player, which is visible only while this audio plays.
	 */
	private AudioInfo extraAudio;
	
	
	private Handler handler;
	/**
	 * Host handler that receives PageChanged page requests and the ids of comments whose audio
	 * playNext started.
	 */
	private Handler invoker;

	private PullRefreshListView listView = null;
	
	private boolean hasCustomHeadview = false;
	private boolean refreshable = true;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    context = getActivity();
		imagesnotifyer = new ImagesNotifyer();
	  	handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{			
				try
				{
					switch(msg.what)
					{
				
					case MessageConstant.SensorChanged:
						playNext();
						break;
					case MessageConstant.SearchFinished:
						// Only results tagged with arg1 53 are shown; msg.obj is the key of the
						// comments agent whose current data and error state are displayed.
						if(53 == msg.arg1)
						{
							CommentsAgent agent = DataProvider.getInstance(context).getCommentsAgent((String) msg.obj);
							CommentsInfo commentsInfo = agent.getCurData();
							showComments(commentsInfo, agent.hasError());
						}
						break;
					case MessageConstant.ImageChanged:
						imagesnotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.AudioMsg.AudioLoadFinished:
					case MessageConstant.AudioMsg.AudioPlaying:
						// The countdown starts only when the extra audio itself is playing and a
						// player view has been supplied.
						if(extraAudio!=null&&extraAudio.isPlaying()&&audio_player!=null)
						{
							audio_player.startCountDown();
						}
						
						updateAudioPlayerView();						
						adapter.notifyDataSetChanged();
						break;
					case MessageConstant.AudioMsg.AudioPlayKeeper:
						try
						{
							// A failed cast is swallowed, so a payload that is not an AudioInfo
							// leaves the previous value in place.
							curPlayingAudioinfo = (AudioInfo)msg.obj;
						}catch(Exception ee){}
						break;
					case MessageConstant.AudioMsg.AudioStop:
						updateAudioPlayerView();
						
						AudioInfo nextPlayingAudio = (AudioInfo)msg.obj;
						
						// If the audio about to play is the one already current, it is left
						// running instead of being stopped.
						if(curPlayingAudioinfo!=null&&nextPlayingAudio!=null&&curPlayingAudioinfo.equals(nextPlayingAudio))
							break;
						
						if (curPlayingAudioinfo != null)
						{
							curPlayingAudioinfo.stopDownload();
							curPlayingAudioinfo.stopPlay();
						}
						adapter.notifyDataSetChanged();
						
						break;
					case MessageConstant.AudioMsg.AudioPlayCompleted:
					case MessageConstant.AudioMsg.AudioLoading:
						updateAudioPlayerView();											
						adapter.notifyDataSetChanged();						
						break;										
					case MessageConstant.AudioMsg.AudioLoadFailure:
						Toast.makeText(context, "下载失败，稍后重试", Toast.LENGTH_SHORT).show();
						updateAudioPlayerView();
						adapter.notifyDataSetChanged();
						break;
					
					case MessageConstant.AudioMsg.AudioClick:
						String id = (String)msg.obj;
						// The report label follows the type set by the last
						// showComments(CommentsInfo) call; other types send no report.
						switch(commentsType)
						{
						case CommentsInfo.CommentsType.Topic:
							WccReportManager.getInstance(context).addReport(context, "Play.Comment", "Topic", id);
							break;
						case CommentsInfo.CommentsType.Commodity:
						case CommentsInfo.CommentsType.SearchAnti:
						case CommentsInfo.CommentsType.RankAnti:
						case CommentsInfo.CommentsType.CommodityNew:
							WccReportManager.getInstance(context).addReport(context, "Play.Comment", "Antifake", id);
							break;
						case CommentsInfo.CommentsType.TipOff:
							WccReportManager.getInstance(context).addReport(context, "Play.Comment", "Disclose", id);
							break;
						
						}
						break;
					
					}
					
					super.handleMessage(msg);
				}
				catch(Exception ee)
				{
					ee.printStackTrace();
				}

			}

		};
		// onDestroy removes this registration using the same hashCode key.
		HardWare.getInstance(context).RegisterHandler(handler, this.hashCode());
		
		
		Bundle arguments =  getArguments();
		if(arguments!=null)
		{
			hasCustomHeadview = arguments.getBoolean("hasCustomHeadview", false);
			refreshable = arguments.getBoolean("refreshable", true);
		}
		// A non-refreshable list with a custom head gets the simpler constructor and no scroll
		// bar; every other combination gets the pull-to-refresh list in foot mode 2.
		if(!refreshable&&hasCustomHeadview)
		{
			listView = new PullRefreshListView(context,false,30);
			listView.setVerticalScrollBarEnabled(false);
		}
		else
		{
			listView = new PullRefreshListView(context,30,true,true);
			listView.setFootMode(2);
			
		}
		
		adapter = new WccListAdapter(LayoutInflater.from(context),handler,imagesnotifyer,WccViewHolder.HolderType.Behavior,true);
		// With a custom head view the adapter is held back so header and footer views can be added
		// first; the caller then attaches it with addHeadFootViewsDone.
		if(!hasCustomHeadview)
		{
			listView.setAdapter(adapter);
		}
		
		listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh()
			{
				// Both refresh paths stop the current audio before asking the invoker for a page:
				// page 1 on pull-down, the requested page on load-more.
				HardWare.sendMessage(handler, MessageConstant.AudioMsg.AudioStop);
				HardWare.sendMessage(invoker, MessageConstant.PageChanged, 1, 0);
				
			}
			@Override
			public void onMore(int reqPage)
			{				
				HardWare.sendMessage(handler, MessageConstant.AudioMsg.AudioStop);
				HardWare.sendMessage(invoker, MessageConstant.PageChanged, reqPage, 0);
			}
			@Override
			public void onGetPageData()
			{
			}
			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		        
		    }

		});
		
	}

	//onCreate()之后的生命周期方法1
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState)
	{
	    ViewGroup v = null;
	    if (container == null)
	    {
	        return null;
	    }
	    else
	    {
	        v = (ViewGroup) inflater.inflate(R.layout.commentsfragment,
	                container, false);
	        View failview = makeFailView(null);
	        v.addView(failview);
	        // The list is built once in onCreate and outlives view recreation, so it is detached
	        // from its old layout first; a view that still has a parent cannot be added to
	        // another.
	        if (listView.getParent() instanceof ViewGroup)
	        {
	            ((ViewGroup) listView.getParent()).removeView(listView);
	        }
	        v.addView(listView);
		}
	    return v;
	}

	@Override
	public void onResume()
	{
		super.onResume();

	}

	public void addHeadView(View view)
	{
		if(listView!=null)
			listView.addHeaderView(view,null,false);
	}
	public void addFootView(View view)
	{
		if(listView!=null)
			listView.addFooterView(view,null,false);
	}	
	
	public void hideCommentList()
	{
		listView.setVisibility(View.GONE);
	}
	
	/**
	 * Records the result's type and extra audio and routes the extra audio's events to this
	 * handler. It then shows the list, hands it the data and ends its loading state with failLoad.
	 */
	public void showComments(CommentsInfo commentsInfo, boolean failLoad)
	{
		if(commentsInfo!=null)
		{
			commentsType = commentsInfo.getCommentsType();
			extraAudio = commentsInfo.getAudio();
			
			if (extraAudio != null)
			{
				extraAudio.setInvoker(context, handler);
				
				if(isAutoPlaying)
				{
					nextplayingPos = 0;				
					isAutoPlaying = false;
				}
			}	
			
			listView.setVisibility(View.VISIBLE);
			listView.setData(commentsInfo);
			listView.onComplete(failLoad);
		}
	}	
	
	public void addHeadFootViewsDone()
	{
		if(listView!=null)
			listView.setAdapter(adapter);
	}	
	
	/**
	 * Shows a fixed list as one complete page: page size and data size both equal the list length
	 * and no more data is requested. A null list empties the adapter.
	 */
	public void showComments(List<BehaviorInfo> comments)
	{
		
		if (comments != null )
			{		
				listView.setNoMoreData(true);
				listView.setPageSize(comments.size());
				listView.setDataSize(comments.size());
				adapter.setData(comments);
			}
		else
			{
				adapter.setData(null);
			}
		
		adapter.notifyDataSetChanged();
		listView.onComplete(false,false);
	}
	
	public void setInvoker(Handler invoker)
	{
		this.invoker = invoker;
	}
	
	/**
	 * Plays the next available audio and returns the updated cursor. Example with count 3, extra
	 * audio and a player: the first call moves INFINITE to -1, plays the extra audio and returns
	 * 0. The next call skips item 0 if it has no audio, plays item 1 and returns 2. At count the
	 * cycle restarts at -1, or at 0 without extra audio.
	 */
	public int playNext()
	{
		int count = adapter.getCount();
		if (nextplayingPos == INFINITE || nextplayingPos >= count)
		{
			if (extraAudio != null)
			{
				nextplayingPos = -1;
			}
			else
			{	
				nextplayingPos = 0;
			}
		}
		
		//-1 表示先播放附加音频
		if (nextplayingPos == -1 && extraAudio != null&&audio_player!=null)
		{
			playExtraAudio();
			return nextplayingPos;
		}
		
		// Extra audio with no player to play it is skipped, and the list starts at item 0.
		if(nextplayingPos==-1)
		{
			nextplayingPos=0;
		}
		
		try
		{			
			// If no remaining item has audio, the loop ends with the cursor at count and nothing
			// plays; the next call restarts the cycle.
			while (nextplayingPos<count)
			{
				BehaviorInfo comment = (BehaviorInfo) adapter.getItem(nextplayingPos);
				
				AudioInfo audio = comment.getAudio();

				if (audio == null)
				{
					nextplayingPos++;
					continue;
				}
				
				int fpos = listView.getFirstVisiblePosition();
				int epos = listView.getLastVisiblePosition();
		
				// Scrolls to position nextplayingPos + 1 when the item lies above the first
				// visible row or at or beyond the row before the last visible one.
				if(nextplayingPos<fpos||(nextplayingPos+1>=epos))
				{
					listView.scrollToPosition(nextplayingPos + 1);
				}
				
				try
				{
					audio.setInvoker(context, handler);
					audio.play();					
				}
				catch (Exception e)
				{	
					e.printStackTrace();
				}
				// The host is told which comment started, even if play threw.
				HardWare.sendMessage(invoker, MessageConstant.AudioMsg.AudioClick,comment.getCommentId());
				
				nextplayingPos++;
				break;
			}
		}
		catch (Exception e)
		{	
			e.printStackTrace();
		}
		return nextplayingPos;
	}

	/**
	 * Hands the extra audio to the player view and resets the cursor to 0, so the following
	 * playNext starts at the first comment. Does nothing without a player.
	 */
	public void playExtraAudio()
	{
		if(audio_player!=null)
		{
			audio_player.setAudioInfo(extraAudio);
			audio_player.play();
			nextplayingPos = 0;
		}
	}
	
	public void setAudioPlayer(WccAudioPlayer player)
	{
		audio_player = player;
	}

    void EnteringAct(String curPage)
    {	
    		    	
    }

	
	@Override
	public void onPause()
	{	
		super.onPause();		
		// Stops current playback when the fragment leaves the foreground; onDestroyView does the
		// same when its view is torn down.
		HardWare.sendMessage(handler, MessageConstant.AudioMsg.AudioStop);		
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		HardWare.sendMessage(handler, MessageConstant.AudioMsg.AudioStop);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();		
		// Unregisters under the key used in onCreate, then releases the last known audio and
		// clears pending image updates.
		HardWare.getInstance(context).UnRegisterHandler(this.hashCode());	
		
		if (curPlayingAudioinfo != null)
		{
			curPlayingAudioinfo.Release();
		}		
		curPlayingAudioinfo = null;
			
		if (imagesnotifyer != null)
		{
			imagesnotifyer.Clear();
		}
		
	}

	/**
	 * Broadcasts AudioLoadEnd through HardWare, then shows the extra-audio player only while the
	 * extra audio plays; with no extra audio or no player, visibility is left unchanged.
	 */
	void updateAudioPlayerView()
	{
		HardWare.getInstance(context).sendMessage(MessageConstant.AudioMsg.AudioLoadEnd);
		
		if(extraAudio!=null&&audio_player!=null)
		{
			if(extraAudio.isPlaying())
			{
				audio_player.setVisibility(View.VISIBLE);
			}
			else
			{
				audio_player.setVisibility(View.GONE);
			}
		}
	}

}
