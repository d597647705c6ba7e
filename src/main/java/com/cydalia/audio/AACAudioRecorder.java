/*
 * Records microphone audio as 16-bit mono PCM at 8000 Hz and streams it through the native encoder
 * from AudioCoreJNI, configured for AAC, into an output file. Callers first call prepare, which
 * deletes any old file and builds the AudioRecord. They then call startRecoding, which starts
 * capture, arms a Timer that clears isRecording after the maximum time, and starts a worker thread
 * that reads, reports intensity, encodes and writes until isRecording goes false. stopRecording or
 * the timer clears that volatile flag; the worker then flushes the encoder, closes the file, stops
 * and releases the AudioRecord and reports states to the listener from its own thread.
 */
package com.cydalia.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class AACAudioRecorder {  	 
  	/**
  	 * Armed by startRecoding; clearing the shared flag ends the worker's read loop, which then
  	 * finishes the file just as a manual stop would.
  	 */
  	private class RecodingTimeoutTask extends TimerTask
 	{
 		@Override
 		public void run() {
 			isRecording = false; // force stop once the maximum recording time is reached
 		}
 	}
   
     /**
      * OnRecorderStateChangeListener
      * Listener notified when the recorder state changes
      */
     public interface OnRecorderStateChangeListener{        
         /**
          * Receives one of the RECORDER_STATE_ constants; calls come from the thread that runs
          * prepare and from the worker thread, so implementations that touch views must hand off
          * to the UI thread.
          */
         public void onStateChange(AACAudioRecorder ar,int what);        
         /**
          * intensity is the root mean square of the 16-bit samples in one read buffer, so it
          * ranges from 0 to about 32768.
          */
         public void onIntensityChange(AACAudioRecorder ar,int intensity); 
     }       
      
     private OnRecorderStateChangeListener listener;
     
	public AACAudioRecorder(){	 
		
	}
	
    public void setOnRecorderStateChangeListener(OnRecorderStateChangeListener Listener)
    {
    	listener = Listener;
    }

	
    Timer mtimer;
    /**
     * volatile because it is written by the caller's thread and the timer thread and read by the
     * worker thread's loop.
     */
    volatile boolean isRecording;
    String TAG = "AACAudioRecorder";
    AudioRecord audioRecord;
    double MaxSeconds;
    String OutPutFilePath;
    /**
     * Becomes true once the worker has closed the encoded file without an exception; prepare
     * resets it.
     */
    boolean isaacReady;
    int frequency;
    int channelConfiguration;
    int audioEncoding;
    int bufferSize;    
	public void prepare(String outputFile,double maxSeconds)throws IllegalStateException, IOException
	{
		MaxSeconds = maxSeconds;
		OutPutFilePath = outputFile;
		isaacReady = false;
		
		// Removing the file up front means a recording that fails before the worker opens its
		// stream leaves no earlier file at this path.
		File file = new File(OutPutFilePath);
		if(file.exists())
		{
			file.delete();
		}
		
		frequency = 8000;
		channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
		audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
		
	 
		// getMinBufferSize can return a small value or a negative error code; the floor below
		// lifts either to 4096 bytes, which is 2048 samples or about 0.26 s at 8000 Hz.
		bufferSize =AudioRecord.getMinBufferSize(frequency,channelConfiguration, audioEncoding);
		if (bufferSize < 4096) {
			bufferSize = 4096;
		}

		// Releases a recorder left from an earlier prepare, unless a recording is running.
		if(audioRecord!=null&&!isRecording)
		{
			audioRecord.release();
		}
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency,channelConfiguration, audioEncoding,
				bufferSize);
		
		// A recorder that could not be set up is reported as RECORDER_STATE_UNINITIALIZED rather
		// than by an exception.
		if(listener!=null)
		{
			if(audioRecord.getState()==AudioRecord.STATE_UNINITIALIZED)   
			{
				listener.onStateChange(this, RECORDER_STATE_UNINITIALIZED); 
			}
			else if(audioRecord.getState()==AudioRecord.STATE_INITIALIZED)   
			{
				listener.onStateChange(this, RECORDER_STATE_INITIALIZED); 
			}
		}	  
	}
	

	public void prepare(String outputFile,int maxSeconds)throws IllegalStateException, IOException
	{
		prepare(outputFile, (double)maxSeconds);
	}
	
	/**
	 * Does nothing when prepare has not built a recorder or a recording is already running.
	 */
	public void startRecoding()throws Exception
	{ 
		if(audioRecord!=null&&audioRecord.getRecordingState()!=AudioRecord.RECORDSTATE_RECORDING&&!isRecording)
		{	 	 
			audioRecord.startRecording();   
			// If the hardware did not start, isRecording stays false, so the worker skips its read
			// loop, writes only the encoder flush, then stops and releases the recorder.
			if(audioRecord.getRecordingState()==AudioRecord.RECORDSTATE_RECORDING)
			{
				isRecording = true;
			}
			
			mtimer = new Timer();  
			// Timeout in milliseconds, e.g. maxSeconds 30 gives 30000.
			mtimer.schedule(new RecodingTimeoutTask(), (int)(MaxSeconds*1000));  
			new Thread(new Runnable()
			{
				@Override
				public void run() {
					try
					{
						AudioCoreJNI mAudioCoreJNI = AudioCoreJNI.getInstance();
						// If the encoder does not initialize, no file is opened and only the
						// cleanup below runs and reports state.
						mAudioCoreJNI.initialize(new AudioCoreConfiguration(AudioCoreConfiguration.EncoderType.AAC));
						if(mAudioCoreJNI.isInitialized())
						{
							if(listener!=null)
							{
								listener.onStateChange(AACAudioRecorder.this, RECORDER_STATE_RECORDING); 
							}

							OutputStream os = new FileOutputStream(new File(OutPutFilePath));
							try
							{
							
							// bufferSize/2 is the number of 16-bit samples in one full input
							// buffer.
							int outbufsize =mAudioCoreJNI.getOutputBufferSize(bufferSize/2);

							byte[] inputBuffer = new byte[bufferSize];
							byte[] outbuf = new byte[outbufsize]; 
							
							while(isRecording)
							{
								// Blocks until data arrives; returns the number of bytes read or a
								// negative error code.
								int dataReadSize = audioRecord.read(inputBuffer, 0,bufferSize);
								
								
								if(dataReadSize>0&&listener!=null)
								{
									// compute the sound intensity and notify the listener
									long v = 0; 
									for (int i = 0; i + 1 <dataReadSize; i += 2) 
									{ 
										// Builds a little-endian signed sample; masking the low
										// byte keeps its sign bit from spreading, e.g. bytes 0x34,
										// 0x12 give 0x1234 = 4660.
										int s = (short)((inputBuffer[i] & 0xff) | (inputBuffer[i + 1] << 8));
										// s * s fits in an int because |s| is at most 32768,
										// giving at most 2^30; the running sum is a long.
										v += s * s; 
									}   
									// Mean square over dataReadSize/2 samples, then the root; e.g.
									// 4096 bytes of samples all equal to 100 give 100. The max(1,
									// …) avoids division by zero on a one-byte read.
									int intensity = (int)Math.sqrt(v / Math.max(1, dataReadSize / 2));   
									listener.onIntensityChange(AACAudioRecorder.this, intensity);
								}    
								
								int outLen = mAudioCoreJNI.encode(inputBuffer, 0, dataReadSize, outbuf);
								os.write(outbuf, 0,outLen);
							}   
							
							// Collects frames the encoder still holds; null means none remain.
							byte[] flush =mAudioCoreJNI.flush();
							if(flush!=null)
							{
								os.write(flush);   
							}
							
							}
							finally
							{
							// Runs even when encoding throws, so encoder and file are closed; the
							// exception then skips the data-ready report below.
							mAudioCoreJNI.close();
					 
							os.close();  
							}
							
							if(listener!=null)
							{
								listener.onStateChange(AACAudioRecorder.this, RECORDER_STATE_AAC_DATAREDAY);     
							}
							isaacReady = true;
						}
					}
					catch(Exception e)
					{
						e.printStackTrace(); 
					}
					 
					// Reached after success or failure: cancels the timeout so it cannot fire
					// later, then stops and releases the recorder.
					if(mtimer!=null)
					{
						mtimer.cancel();   
					}
					
					if(audioRecord!=null)
					{					
						audioRecord.stop();    
						if(audioRecord.getRecordingState()==AudioRecord.RECORDSTATE_STOPPED)
						{
							if(listener!=null)
							{
								listener.onStateChange(AACAudioRecorder.this, RECORDER_STATE_STOPPED); 
							}
						}  
						audioRecord.release();	 
						// Clearing the field means prepare must run again before the next
						// startRecoding.
						audioRecord = null;	 
					}
				}
			  }).start();	 
		} 
	}	
	
	/**
	 * Waits up to 250 ms on this object before clearing the flag, so capture continues that long
	 * and the calling thread blocks for it.
	 */
	public void stopRecording()  
	{  
		try 
		{
			synchronized(this)        
			{         
				this.wait(250);     
			}
		} 
		catch (InterruptedException e) 
		{   
		} 
		 
		isRecording = false; 
	}  	

	
 	/**
 	 * State codes passed to onStateChange.
 	 */
 	public final static int RECORDER_STATE_STOPPED = 0x01;
 	public final static int RECORDER_STATE_RECORDING = 0x02;
 	public final static int RECORDER_STATE_UNINITIALIZED = 0x03;
 	public final static int RECORDER_STATE_INITIALIZED = 0x04;
	public final static int RECORDER_STATE_UNKOWNERROR = 0x05;
	public final static int RECORDER_STATE_AAC_DATAREDAY = 0x06;
	public final static int RECORDER_STATE_AAC_FAILURE = 0x07;
}
