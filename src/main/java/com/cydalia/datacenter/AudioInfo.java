/*
 * A downloadable audio clip that plays through an AAC MultiPlayer and reports its state as
 * messages to a Handler. init uses the local file size to decide whether the clip is already
 * complete or must be fetched from the URL, and a finished download starts playback at once.
 * play() is the UI entry point and needs setInvoker to have supplied a Context. It then either
 * toggles playback of a finished file or starts a download. Player callbacks clear isPlaying and
 * fire the completion listener, which each play call replaces. Release drops the handler,
 * listeners, download and player.
 */
package com.cydalia.datacenter;

import android.content.Context;
import android.os.Handler;

import com.cydalia.util.MessageConstant;
import com.spoledge.aacdecoder.MultiPlayer;
import com.spoledge.aacdecoder.PlayerCallback;
import com.cydalia.download.DownloadJobInfo;
import com.cydalia.download.DownloadListener;
import com.cydalia.listener.OnPlayCompletionListener;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;

/**
 * 音频信息
 * 
 * 
 */
public class AudioInfo extends DownloadJobInfo implements PlayerCallback{

	
	String TAG="AudioInfo";
	
	int Duration;//该语音的播放时长
	/**
	 * 播放的次数
	 */
	int Count_play;
	boolean isPlaying;

	Context context;
	Handler invoker;

	OnPlayCompletionListener callbacklistener;
	/**
	 * AAC语音播放MediaPlayer
	 */
	MultiPlayer mediaPlayer;
	
	public AudioInfo(String filename,String downloadUrl){
		init(filename,FileManager.getExTmpAudioDirPath(),downloadUrl);
	}
	
	public AudioInfo(String filename,String Dir,String downloadUrl){
		init(filename,Dir,downloadUrl);
	}
	
	private void init(String filename,String Dir,String downloadUrl){
		needRequestFilesize=false;
		setFileName(filename);
		setFileRootDir(Dir);
		// When the external card fails the space check for 1024*100 = 102400, the file goes to the
		// internal temp audio directory instead.
		if(!HardWare.isSDCardEnoughSpace(1024*100)){//如果空间不足时则转到内部存储
			setFileRootDir(FileManager.getInTmpAudioDirPath());
		}
		long filesize=FileManager.getFileSize(getFilePath());
		// A file already on disk with a positive size counts as downloaded, so the total size is
		// set to it and the status to 4. Otherwise the status becomes 1 with the URL, but only
		// when a URL was given; a null URL leaves the status unchanged.
		if(filesize>0){//下行完成
			setTotalSize(filesize);
			setStatus(4);
		} else {//需要下载
			if(downloadUrl!=null){
				setOriUrl(downloadUrl);
				setTotalSize(0);
				setStatus(1);
			}
		}
		setCurSize(filesize);
		Duration=0;
		setDownloadListener(new DownloadListener(){

			@Override
			public void FileSizeUpdate(String url) {
				
			}

			@Override
			public void DownLoadUpdate(String url) {
				
			}

			@Override
			public void DownLoadFinish(String url) {//播放语音
				// Playback starts as soon as the download ends, using the Context from setInvoker,
				// and AudioPlayKeeper and AudioLoadFinished are posted right after starting.
				play(context, new OnPlayCompletionListener() {
					
					@Override	public void onCompletion() {
						HardWare.sendMessage(invoker, MessageConstant.AudioMsg.AudioPlayCompleted, AudioInfo.this);//停止播放
					}
				});
				//更新语音状态
				HardWare.sendMessage(invoker, MessageConstant.AudioMsg.AudioPlayKeeper, AudioInfo.this);
				//更新语音数据
				HardWare.sendMessage(invoker, MessageConstant.AudioMsg.AudioLoadFinished, AudioInfo.this);
			}

			@Override
			public void DownLoadException(String url) {//异常停止播放
				HardWare.sendMessage(invoker, MessageConstant.AudioMsg.AudioLoadFailure, AudioInfo.this);
			}
			
		});
	}
	
	public int getDuration() {
		// A Duration of 0 means unknown, so it is read from the file by a decoder with no
		// callback. If that throws, Duration stays 0 and the next call tries again.
		if(Duration==0&&FileManager.isFileExist(getFilePath())){
			try {
				MultiPlayer decoder=new MultiPlayer(null,200,1000);
				Duration=decoder.getDuration(getFilePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return Duration;
	}
	public void setDuration(int duration) {
		Duration = duration;
	}
	public void setInvoker(Context context, Handler invoker) {
		this.context=context;
		this.invoker = invoker;
	}
	/**
	 * After this, play() does nothing until setInvoker supplies a Context again.
	 */
	public void Release(){
		invoker=null;
		callbacklistener=null;
		setDownloadListener(null);
		stopDownload();
		stopPlay();
		context=null;
		mediaPlayer=null;
	}
	
	public void setOriUrl(String Url){
		// The given URL serves as both the original and the download address.
		oriUrl=Url;
		DownloadUrl=Url;
	}
	public int getCount_play() {
		return Count_play;
	}
	public void setCount_play(int count_play) {
		Count_play = count_play;
	}
	public boolean isPlaying(){
		return isPlaying;
	}

	private void start(){
		// The isPlaying guard makes a second start during playback a no-op. The flag is set before
		// playAsync, and on failure the completion listener fires and the flag is reset.
		if(!isPlaying){
			try {
				mediaPlayer=new MultiPlayer(this, 200, 1000);
				
				isPlaying=true;
				mediaPlayer.playAsync(getFilePath());
				
			} catch (Exception e) {
				e.printStackTrace();
				if(callbacklistener!=null)callbacklistener.onCompletion();
				isPlaying=false;				
			} 
		}
	}
	private void stop(){
		// Exceptions from stop are swallowed, and the player reference is dropped either way.
		if(mediaPlayer!=null){
			try {
				mediaPlayer.stop();
			} catch (Exception e) {
				
			}
			mediaPlayer=null;
		}	
	}
	
	
	public boolean play(Context context,OnPlayCompletionListener listener){
		callbacklistener=listener;
		// True only means asynchronous playback was launched, not that it has finished.
		start();
		return isPlaying;
	}
	
	/**
	 * 播放语音
	 * 
	 */
	public void play(){
		// Nothing happens without a Context from setInvoker.
		if(context!=null){
			HardWare.sendMessage(invoker, MessageConstant.AudioMsg.AudioStop,this);//开始播放
			// Replacing the listener here means a listener from an earlier play call no longer
			// fires.
			callbacklistener=new OnPlayCompletionListener() {
				
				@Override
				public void onCompletion() {
					HardWare.sendMessage(invoker, MessageConstant.AudioMsg.AudioPlayCompleted);//停止播放
				}
			};
			// A finished file toggles: playback starts when idle and stops when playing. An
			// unfinished file starts a download only if none is running, so repeated taps do not
			// restart it, and playback then begins from DownLoadFinish.
			if(isFinished()){
				boolean isPlaying=isPlaying();
				if(!isPlaying){
					HardWare.sendMessage(invoker, MessageConstant.AudioMsg.AudioPlayKeeper,this);//更新动画图标
					boolean ok=play(context,callbacklistener);
					if(ok){
						HardWare.sendMessage(invoker, MessageConstant.AudioMsg.AudioPlaying,this);//隐藏进度显示
					} else {
						HardWare.sendMessage(invoker, MessageConstant.AudioMsg.AudioPlayCompleted,this);//停止播放
					}
					
				} else {
					stopPlay();
					HardWare.sendMessage(invoker, MessageConstant.AudioMsg.AudioPlayCompleted,this);//停止播放
				}
			} else {
				if(!isDownloadRunning()){
					HardWare.sendMessage(invoker, MessageConstant.AudioMsg.AudioPlayKeeper,this);//更新动画图标
					HardWare.sendMessage(invoker, MessageConstant.AudioMsg.AudioLoading,this);//显示进度显示
					startDownload();
				}
			}
		}
	}
	
	public void stopPlay(){
		// Does not clear isPlaying itself; playerStopped and playerException do that.
		if(isPlaying&&mediaPlayer!=null){
			try {
				stop(); 
			} catch (Exception e) {
				
			}
		}	
	}


	
	@Override
	public String toString() {
		
		return "AudioInfo, duration = " + Duration + ", " + super.toString();
	}

	@Override
	public void playerException(Throwable arg0) {
		// Notifies first, then tears down the player and clears the flag.
		if(callbacklistener!=null)callbacklistener.onCompletion();
		stopPlay();
		isPlaying=false;
	}

	@Override
	public void playerMetadata(String arg0, String arg1) {
		
	}

	@Override
	public void playerPCMFeedBuffer(boolean arg0, int arg1, int arg2) {
		
	}

	@Override
	public void playerStarted() {
		
	}

	@Override
	public void playerStopped(int arg0) {
		// The flag is cleared before notifying, so the listener already sees the clip as stopped.
		isPlaying=false;
		if(callbacklistener!=null)callbacklistener.onCompletion();
	}


	
}
