/*
 * Shows a fixed, unpaged list of comments with image loading and sequential audio playback, driven
 * by one Handler registered with HardWare under this fragment's hash code. The list and fail view
 * come from the inflated layout, so onCreateView must run before showComments, hideCommentList or
 * playNext. The adapter is created on the first non-null showComments call, so a list must be
 * shown before playNext. playNext moves the cursor nextplayingPos through the extra audio and then
 * through each comment with audio, telling the invoker which comment started.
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
import com.cydalia.R;
import com.cydalia.audio.WccAudioPlayer;
import com.cydalia.datacenter.AudioInfo;
import com.cydalia.datacenter.BehaviorInfo;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccListView;
import com.cydalia.util.WccViewHolder;

import java.util.List;

public class CommentsSimpleFragment extends BaseFragment
{
	private final String TAG = "CommentsFragment";
	private Context context = null;
	
	/**
	 * Last audio announced by AudioPlayKeeper; it is stopped on AudioStop and released in
	 * onDestroy.
	 */
	private AudioInfo curPlayingAudioinfo;
	private ImagesNotifyer imagesnotifyer;
	private WccListAdapter adapter;

	private WccAudioPlayer audio_player;
	private AudioInfo extraAudio;

	/**
	 * Sentinel for no position chosen yet; playNext restarts the cycle from it, just as it does
	 * after passing the end.
	 */
	private final int INFINITE = 0x0FFFFFFF;
	private int nextplayingPos = INFINITE;
	
	private Handler handler;
	private Handler invoker;
	private WccListView listView;
	private ImageTextView failview;
	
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
					case MessageConstant.ImageChanged:
						imagesnotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.AudioMsg.AudioLoadFinished:
					case MessageConstant.AudioMsg.AudioPlaying:
						// The countdown starts only when the extra audio itself is playing and a
						// player view exists.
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
							curPlayingAudioinfo = (AudioInfo)msg.obj;
						}catch(Exception ee){}
						break;
					case MessageConstant.AudioMsg.AudioStop:
						updateAudioPlayerView();
						
						AudioInfo nextPlayingAudio = (AudioInfo)msg.obj;
						
						// Replacing the current audio with itself leaves it playing.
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
					
					}
					
					super.handleMessage(msg);
				}
				catch(Exception ee)
				{
					ee.printStackTrace();
				}

			}

		};
		// onDestroy unregisters with the same hashCode key.
		HardWare.getInstance(context).RegisterHandler(handler, this.hashCode());
		
		
		
	}

	//onCreate()之后的生命周期方法1
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState)
	{
	    View v = null;
	    if (container == null)
	    {
	        return null;
	    }
	    else
	    {
	        v = inflater.inflate(R.layout.common_wcclistview_failview,
	                container, false);
	        failview = (ImageTextView)v.findViewById(R.id.failview);
	        setFailView(failview, null);
	        // listView is assigned only here, so every method that touches it needs the view
	        // created first.
	        listView = (WccListView)v.findViewById(R.id.listview);
		}
	    return v;
	}

	@Override
	public void onResume()
	{
		super.onResume();

	}

	public void hideCommentList()
	{
		listView.setVisibility(View.GONE);
	}
	
	
	public void showComments(List<BehaviorInfo> comments)
	{
		if (comments != null )
			{
				// The adapter is built and attached once, on the first non-null list; later lists
				// only replace its data.
				if(adapter ==null)
				{
					adapter = new WccListAdapter(LayoutInflater.from(context),handler,imagesnotifyer,WccViewHolder.HolderType.Behavior,true);
					listView.setAdapter(adapter);
				}
				adapter.setData(comments);
				
			}
		else
			{
				adapter.setData(null);
			}
		
		adapter.notifyDataSetChanged();
	}
	
	public void setInvoker(Handler invoker)
	{
		this.invoker = invoker;
	}
	
	/**
	 * Plays the next comment audio and returns the cursor just past it. When the cursor is
	 * INFINITE or at count it restarts at -1 for extra audio, or at 0 otherwise. Example with
	 * count 2, no extra audio and audio on both items: the first call plays item 0 and returns 1,
	 * the next plays item 1 and returns 2, and the one after wraps back to item 0.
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
		
		// Extra audio without a player is skipped, and the list starts at item 0.
		if(nextplayingPos==-1)
		{
			nextplayingPos=0;
		}
		
		try
		{			
			// With no audio left, the cursor ends at count and the next call wraps.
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
		
				// Items above the first visible row, or near the bottom, are brought into view by
				// selecting position nextplayingPos + 1, then the list's focus is cleared.
				if(nextplayingPos<fpos||(nextplayingPos+1>=epos))
				{
					listView.setSelection(nextplayingPos + 1);
					listView.clearFocus();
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
				// The invoker learns which comment started, even if play threw.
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
	 * Resets the cursor to 0 after starting the extra audio so the list follows; without a player
	 * nothing happens.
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
	
	
	@Override
	public void onPause()
	{	
		super.onPause();		
		// Leaving the foreground stops current playback through the AudioStop path; onDestroyView
		// does the same.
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
		// Removes the registration made in onCreate, then releases the last known audio and clears
		// image notifications.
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
	 * Broadcasts AudioLoadEnd, then shows the player only while the extra audio plays; otherwise
	 * its visibility is untouched.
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
