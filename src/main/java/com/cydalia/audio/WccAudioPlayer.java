/*
 * A playback bar for one AudioInfo with a stop button, an earpiece or speaker toggle and a
 * remaining-time label. The isHandFree preference, loaded from and saved to WccConfigure, selects
 * the AudioManager mode: MODE_NORMAL for hands-free and MODE_IN_CALL for the earpiece. play does
 * nothing until setAudioInfo has supplied a clip. startCountDown runs a once-per-second Timer
 * whose task posts formatted remaining time to a Handler that sets the label; playerStop and the
 * end of the countdown restore MODE_NORMAL.
 */
package com.cydalia.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.datacenter.AudioInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;

import java.util.Timer;
import java.util.TimerTask;

public class WccAudioPlayer extends LinearLayout{
	
	String TAG = "WccAudioPlayer";
	private Context mContext;
	private AudioInfo mAudioInfo;
	private int mDuration;
	private Timer mTimer;
	
	private Button stop;
	private Button speakerSwitch;
	private TextView restTime;
	/**
	 * Changed only when a mode switch is confirmed by reading the mode back.
	 */
	private boolean isHandFree;

	private  Handler handler;
	protected static final int UPDATE_TIME = 0;
	
	public WccAudioPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		isHandFree = WccConfigure.getIsAudioListenHandFree(context);

		View view = LayoutInflater.from(context).inflate(R.layout.wcc_audio_player, this, true);
		stop = (Button)view.findViewById(R.id.audio_play_stop);
		speakerSwitch = (Button)view.findViewById(R.id.audio_speaker_switch);
		restTime = (TextView)view.findViewById(R.id.audio_player_rest_time);
		
		if(isHandFree)
		{
			speakerSwitch.setText("\u514d\u63d0");
		}
		else
		{
			speakerSwitch.setText("\u542c\u7b52");
		}
		
		// Timer tasks run on a background thread, so they pass the text here and the label is set
		// on the looper of the constructing thread.
		handler = new Handler() 
		{  
            public void handleMessage(Message msg)
            { 
            	try  
	            {
            		switch(msg.what)
            		{
            			case UPDATE_TIME:
            			{
            				restTime.setText((String)msg.obj);
            			}break;
            		}
	            	   
            	}   
	            catch (Exception e)   
	            {   
	            	   
	            }  
            }  
		};  
		
		stop.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				playerStop();
			}
		});
		
		speakerSwitch.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				AudioManager am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
				// The mode is read back after setMode because the change may not take effect; the
				// flag and label flip only if it did, otherwise a toast is shown.
				if(isHandFree)
				{
					am.setMode(AudioManager.MODE_IN_CALL);
					
					if(am.getMode()==AudioManager.MODE_NORMAL)
					{
						HardWare.ToastShort(mContext, "\u60a8\u7684\u624b\u673a\u53ef\u80fd\u7981\u6b62\u4e86\u4fee\u6539\u97f3\u9891\u6a21\u5f0f\u7684\u6743\u9650\uff0c\u65e0\u6cd5\u4e3a\u60a8\u5207\u6362\u81f3\u542c\u7b52\u6a21\u5f0f");
					}
					else if(am.getMode()==AudioManager.MODE_IN_CALL)
					{
						isHandFree = false;
						speakerSwitch.setText("\u542c\u7b52");
					}
				}
				else
				{
					am.setMode(AudioManager.MODE_NORMAL);

					if(am.getMode()==AudioManager.MODE_IN_CALL)
					{
						HardWare.ToastShort(mContext, "\u60a8\u7684\u624b\u673a\u53ef\u80fd\u7981\u6b62\u4e86\u4fee\u6539\u97f3\u9891\u6a21\u5f0f\u7684\u6743\u9650\uff0c\u65e0\u6cd5\u4e3a\u60a8\u5207\u6362\u81f3\u514d\u63d0\u6a21\u5f0f");
					}
					else if(am.getMode()==AudioManager.MODE_NORMAL)
					{
						isHandFree = true;
						speakerSwitch.setText("\u514d\u63d0");
					}
				}

				// Saved even when the switch failed, in which case the unchanged value is written
				// again.
				WccConfigure.setIsAudioListenHandFree(mContext, isHandFree);
			}
		});
	}

	public void setAudioInfo(AudioInfo audioInfo)
	{
		mAudioInfo = audioInfo;
	}
	
	public void play()
	{
		if(mAudioInfo!=null)
		{
			// Playback starts before the audio mode is set.
			playerStart();
			AudioManager am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
			if(isHandFree)
			{
				am.setMode(AudioManager.MODE_NORMAL);
			}
			else
			{
				am.setMode(AudioManager.MODE_IN_CALL);
			}
		}
	}
	
	private void playerStart()
	{
		if(mAudioInfo!=null)
		{
			mAudioInfo.play();
		}
	}
	
	/**
	 * Stops playback and the countdown and sets MODE_NORMAL whatever the hands-free setting is.
	 */
	public void playerStop()
	{
		if(mAudioInfo!=null)
		{
			mAudioInfo.stopPlay();
		}
		
		if(mTimer!=null)
		{
			mTimer.cancel();
		}
		
		AudioManager am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		am.setMode(AudioManager.MODE_NORMAL);
	}
	
	public void startCountDown()
	{
		if(mAudioInfo!=null)
		{
			// Without a clip the countdown reuses the previous mDuration.
			mDuration = mAudioInfo.getDuration();
		}
		if(mTimer!=null)
		{
			mTimer.cancel();
		}
		// A cancelled Timer cannot be rescheduled, so a new one is made; cancelling the old one
		// first keeps two countdowns from running.
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() 
		{
			@Override
			public void run() 
			{   
		        // Posts before decrementing, so a duration of 3 shows 3, 2, 1, 0 over four ticks
		        // and then cancels.
		        HardWare.sendMessage(handler, UPDATE_TIME, DataConverter.ConvertTime(mDuration));
				mDuration--; 
				if(mDuration<0)
				{
					// Cancelling from inside the task stops further runs; the current run still
					// finishes.
					mTimer.cancel();
					// The clip has played its length: the audio mode goes back to normal.
					((AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
				}
			}
	         }, 0, 1000); 
	}  
	

}
