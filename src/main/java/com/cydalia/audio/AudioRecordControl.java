/*
 * A push-to-talk view: holding the operate area starts an AACAudioRecorder writing to an
 * AudioInfo's file, releasing it stops the recording, and a play area replays the result with a
 * progress bar. Recorder callbacks arrive off the UI thread and are forwarded as message codes
 * through HardWare.sendMessage to a Handler, which applies the view changes. Timers drive a
 * per-second duration counter while recording and a 100 ms playback progress tick. The isRecording
 * flag, duration and the two Timer fields are shared between the touch handler, the Handler and
 * the recorder listener.
 */
package com.cydalia.audio;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.datacenter.AudioInfo;
import com.cydalia.listener.OnPlayCompletionListener;
import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.WccImageView;

import java.util.Timer;
import java.util.TimerTask;

public class AudioRecordControl extends LinearLayout {

	String TAG = "AudioRecordControl";
	/**
	 * Message codes for the Handler; UPDATE_PLAYABLE and UPDATE_ERROR share one branch that resets
	 * the control to idle.
	 */
	final int UPDATE_INITTIME = 1;
	final int UPDATE_TIME = 2;
	final int UPDATE_PLAYABLE = 3;
	final int UPDATE_INTENSITY = 4;
	final int UPDATE_PLAY_TIME = 5;
	final int UPDATE_ERROR = 10;
	
	/**
	 * duration counts whole seconds of the last recording; curplayingtime is the playback position
	 * in milliseconds shown by the progress bar.
	 */
	int duration, curplayingtime;
	TextView tv_text, tv_duration,tvMark;
	LinearLayout lL_operate,lLPlay;
	CheckBox done;
	WccImageView play;
	Button reset;
	/**
	 * Passed to AACAudioRecorder.prepare as the maximum recording length in seconds.
	 */
	int maxSeconds = 30;
 
	AACAudioRecorder mRecorder;
	Timer mtimer;	
	Timer playTimer;
	/**
	 * Every recording goes to this AudioInfo's file path, and prepare deletes the old file, so
	 * each recording replaces the previous one.
	 */
	AudioInfo mAudioInfo =  new AudioInfo("r.aac",null);
	
	AudioManager mAudioManager;
	
	public AudioRecordControl(Context context, AttributeSet attrs) 
	{
		super(context, attrs);

		View view = LayoutInflater.from(context).inflate(R.layout.audiorecordcontrol, this, true);
		lL_operate = (LinearLayout)view.findViewById(R.id.lL_audiorecord_operate);
		tv_text = (TextView)view.findViewById(R.id.tv_audiorecord_operate);
		play = (WccImageView)view.findViewById(R.id.audiorecord_play);
		done = (CheckBox)view.findViewById(R.id.audiorecord_checkbox);
		tv_duration = (TextView)view.findViewById(R.id.tv_audiorecord_duration);
		tvMark =(TextView)view.findViewById(R.id.tv_mark);
		indicator = (WccImageView) view.findViewById(R.id.audio_intensity_indicator);
		playingPro = (ProgressBar)view.findViewById(R.id.audiorecord_playing_pro);
		lLPlay = (LinearLayout)view.findViewById(R.id.lL_play);

		// Bound to the looper of the constructing thread; any exception while handling a message
		// is swallowed so one failed update does not escape.
		handler = new Handler() 
		{  
            public void handleMessage(Message msg)
            { 
            	super.handleMessage(msg);  
            	try  
            	{
            		switch(msg.what)
            		{
            		case UPDATE_INITTIME:
            		{
            			if(mtimer!=null)
						{
            				mtimer.cancel();
						}
            			mtimer = new Timer();
						// First tick after 900 ms, then every 1000 ms; each increments duration,
						// so a release at 3.5 s leaves duration at 3.
						mtimer.schedule(new RecordProgressReportTask(), 900, 1000);

						tv_duration.setText(DataConverter.ConvertTime2(duration));
            		}break;
            		case UPDATE_TIME:
            		{
            			duration++;
    					tv_duration.setText(DataConverter.ConvertTime2(duration)); 
            		}break;
            		case UPDATE_PLAYABLE:
            		case UPDATE_ERROR:
            		{
            			// Returns to idle: touches start recording again, playback is enabled and
            			// both timers are cancelled; playback completion also lands here.
            			isRecording = false;
    					lLPlay.setEnabled(true);
    					tv_text.setText("\u6309\u4f4f\u5f00\u59cb\u5f55\u97f3");
    					play.setImageResource(R.drawable.icon_voice_play);
    					playingPro.setVisibility(View.GONE);
    					if(mtimer!=null)
    					{
    						mtimer.cancel();
    					}
    					
    					if(playTimer!=null)
    					{
    						playTimer.cancel();
    					}
    					
    					lL_operate.setEnabled(true);
    					
    					try
    	            	{
    	            		// The indicator may not hold an AnimationDrawable at this point, so
    	            		// the cast and stop are guarded.
    	            		AnimationDrawable anim = (AnimationDrawable) indicator.getDrawable();
    	            		anim.stop();
    	            	}
    	            	catch(Exception e){}
    	            	
    					indicator.setImageBitmap(null);
    					indicator.setVisibility(View.GONE);
    					tvMark.setVisibility(View.GONE);
 
            		}break;
            		case UPDATE_PLAY_TIME:
            		{
            			// Advances 100 ms per tick to match the PlayProgressTask period; after 10
            			// ticks the bar shows 900.
            			playingPro.setProgress(curplayingtime);
            			curplayingtime+=100;
            		}break;
            		}
	            	   
            	}   
	            catch (Exception e)   
	            {   
	            	   
	            }  
            }  
		};  
		
		// Returning true consumes the whole gesture, so ACTION_UP and ACTION_CANCEL also reach
		// this listener.
		lL_operate.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				int eventAction = event.getAction();
				switch (eventAction) 
				{   
		        case MotionEvent.ACTION_DOWN : 
		        {
		        	// Keeps a second press from starting another recorder; the flag is cleared
		        	// only in the Handler's reset branch.
		        	if(!isRecording)
		        	{
		        		isRecording = true;
		        		lLPlay.setEnabled(false);
		        		tv_text.setText("\u677e\u5f00\u7ed3\u675f\u5f55\u97f3");
		        		// On failure stopRecording asks any created recorder to stop; the label
		        		// and flag reset only when an error or stop state arrives through the
		        		// Handler.
		        		if(!startRecording())
		        		{
		        			stopRecording();
		        		}
		        		else
		        		{
		        			tvMark.setVisibility(View.VISIBLE);
		        			indicator.setVisibility(View.VISIBLE);
		        			indicator.setImageResource(R.anim.audio_recording);
		        			AnimationDrawable anim = (AnimationDrawable) indicator.getDrawable();
		        			// Stopping before starting restarts the frame animation from its first
		        			// frame.
		        			anim.stop();
		        			anim.start();
		        		}
		        	}
		        }break;   
		        case MotionEvent.ACTION_UP : 
		        case MotionEvent.ACTION_CANCEL : 
		        {   
		        	try
		        	{
		        		// Cancels the duration counter at once so the shown seconds freeze on
		        		// release, before the recorder's stop callback arrives.
		        		if(mtimer!=null)
		        		{
		        			mtimer.cancel();
		        		}
		        	}
		        	catch(Exception e){}
		        	 
		        	// Blocks this UI thread about 250 ms inside AACAudioRecorder.stopRecording.
		        	stopRecording();	
				 
		        }break; 
				}
				
				return true;
			}
			 
		});  
		
		lLPlay.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				// Toggles playback; while playing, the operate area is disabled so a recording
				// cannot start on the file being played.
				if(!isPlaying())
				{
					lL_operate.setEnabled(false);
					play();
					play.setImageResource(R.drawable.icon_voice_pause);
					// The bar counts milliseconds, so a 5 s recording gives a max of 5000.
					playingPro.setMax(duration*1000);
					curplayingtime = 0;
					playingPro.setVisibility(View.VISIBLE);
					if(playTimer!=null)
					{
						playTimer.cancel();
					}
					playTimer = new Timer();
					playTimer.schedule(new PlayProgressTask(), 0, 100);
				}
				else
				{
					lL_operate.setEnabled(true);
					stopPlay();
					play.setImageResource(R.drawable.icon_voice_play);
					playingPro.setVisibility(View.GONE);
					if(playTimer!=null)
					{
						playTimer.cancel();
					}
				} 
			}
			 
		});
		
		// Only relabels the checkbox; isAbort reads the checked state.
		done.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
			{
				if(isChecked)
				{
					done.setText("\u4e0a\u4f20\u8bed\u97f3");
				}
				else
				{
					done.setText("\u6682\u4e0d\u4e0a\u4f20");
				}
			}
			 
		});
		
		isRecording = false;
	}
	
	/**
	 * Builds a fresh recorder on each press and maps its state codes to Handler messages; returns
	 * false when prepare throws, re-enabling playback.
	 */
	boolean InitRecorder()
	{  
		lLPlay.setEnabled(false);
		mRecorder = new AACAudioRecorder();
		mRecorder.setOnRecorderStateChangeListener(new AACAudioRecorder.OnRecorderStateChangeListener() 
		{
			@Override
			public void onStateChange(AACAudioRecorder ar, int what) 
			{
				// AAC_DATAREDAY and STOPPED both send UPDATE_PLAYABLE, so a normal recording runs
				// the reset branch twice.
				switch(what)
				{
				case AACAudioRecorder.RECORDER_STATE_UNINITIALIZED:
				{
					HardWare.sendMessage(handler, UPDATE_ERROR);
				}break;
				case AACAudioRecorder.RECORDER_STATE_RECORDING:
				{
					HardWare.sendMessage(handler, UPDATE_INITTIME);
				}break;
				case AACAudioRecorder.RECORDER_STATE_UNKOWNERROR:
				{ 
					HardWare.sendMessage(handler, UPDATE_ERROR);
				}break;
				case AACAudioRecorder.RECORDER_STATE_AAC_FAILURE: 
				{     
					HardWare.sendMessage(handler, UPDATE_ERROR);
				}break;
				case AACAudioRecorder.RECORDER_STATE_AAC_DATAREDAY:
				{
					HardWare.sendMessage(handler, UPDATE_PLAYABLE);
				}break;
				case AACAudioRecorder.RECORDER_STATE_STOPPED:
				{
					try
					{
						if(mtimer!=null)
						{
							mtimer.cancel();
						}
					}
					catch(Exception e){}
					
					HardWare.sendMessage(handler, UPDATE_PLAYABLE);
				}break;
				}
				
			}
			// Intensity reports are ignored; the indicator plays a fixed animation instead.
			@Override
			public void onIntensityChange(AACAudioRecorder ar, int intensity) {
			}
			
		});
		
		boolean success = true;
		try
		{
			mRecorder.prepare(mAudioInfo.getFilePath(),maxSeconds);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			success = false;
			lLPlay.setEnabled(true);
		}
		 
		return success;
	}
	 
	Handler handler; 
	 
	/**
	 * True when the user left the checkbox unchecked.
	 */
	public boolean isAbort()
	{
		return !done.isChecked();
	}
	
	public boolean isPlaying()
	{  
		return mAudioInfo.isPlaying();
	}
	
	public boolean hasAudio()
	{		
		// Needs a nonzero counted duration and a nonempty file; a press shorter than the first 900
		// ms tick leaves duration at 0 and counts as no audio.
		return duration>0&&FileManager.getFileSize(getAudioFilePath())>0;
	}
	
	public int getDuration()
	{
		return duration;
	}
	
	public boolean play()
	{
		// Completion goes through the Handler, which resets the controls on the Handler's thread.
		return mAudioInfo.play(getContext(), new OnPlayCompletionListener() {
			
			@Override
			public void onCompletion() 
			{
				HardWare.sendMessage(handler, UPDATE_PLAYABLE);
			}
		});
	}
	
	public void stopPlay()
	{
		mAudioInfo.stopPlay();
	}
	
	boolean startRecording()
	{
		boolean success = false;
		if(InitRecorder())
		{
			try 
			{
				mRecorder.startRecoding();
				// duration is reset after the recorder starts; counting begins when it reports
				// RECORDER_STATE_RECORDING.
				duration = 0;
				tv_duration.setText("00\"");
				success = true;
			} 
			catch (Exception e) 
			{ 
				e.printStackTrace();
			}
		}
		 
		return success;
	}
	
	boolean isRecording;
	public boolean isRecording()
	{
		return isRecording;
	}
	
	public String getAudioFilePath()
	{
		return mAudioInfo.getFilePath();
	}
	
	/**
	 * Does nothing before the first recording; otherwise blocks about 250 ms and then signals the
	 * worker to finish.
	 */
	public void stopRecording()
	{
		if(mRecorder!=null)
		{  	
			mRecorder.stopRecording();  
		} 
	}
	
	/**
	 * Scheduled every 100 ms while playing; cancelled on stop or by the reset branch.
	 */
	private class PlayProgressTask extends TimerTask
	{

		@Override
		public void run() {
			HardWare.sendMessage(handler, UPDATE_PLAY_TIME);
		}}
	
	private class RecordProgressReportTask extends TimerTask
	{

		@Override
		public void run() {
			 
			HardWare.sendMessage(handler, UPDATE_TIME); 
		}
	}
	 
	ProgressBar playingPro;
	WccImageView indicator;
	 
}
