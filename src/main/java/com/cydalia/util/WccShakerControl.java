/*
 * A draggable image view that also watches the accelerometer and reports shakes to a listener.
 * setEnabled turns the view on or off and, at the same time, registers or unregisters it as the
 * accelerometer listener. The constructor runs setEnabled using the auto-voice setting. While
 * dragging, the view follows the finger but stays inside the screen; after the drag, only a small
 * tap reaches the superclass click handling. onSensorChanged samples at most every 100 ms and
 * scores each sample by how fast the summed acceleration changes. On a strong, sustained change it
 * calls the listener and may vibrate. Call init to set the listener, and clear to unregister and
 * drop it.
 */
package com.cydalia.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cydalia.datacenter.WccConfigure;
import com.cydalia.listener.OnSensorChangeListener;

public class WccShakerControl extends WccImageView implements SensorEventListener {
	
	private String TAG = "WccShakerControl"; 
	
	private int down_X;
	private int down_Y;
	private int last_X;
	private int last_Y;
	private int screenHeight;
	private int screenWidth;
	private int moveCount = 0;
	
	OnSensorChangeListener listener;
    boolean isShakeable = true;
    boolean hasVibrator = true;
    
    
    public WccShakerControl(Context context, AttributeSet attrs) {
        super(context, attrs);

        screenHeight = HardWare.getScreenHeight(context);
        screenWidth = HardWare.getScreenWidth(context);
        setEnabled(WccConfigure.isAutoVoice(getContext()));
    }

    public void init(OnSensorChangeListener Listener) {
        // Setting lastTime to 0 makes diffTime equal to the current wall time, so the next sensor
        // event passes the 100 ms gate at once.
        lastTime = 0;
        listener = Listener;
    }
    
    public void init(OnSensorChangeListener Listener,boolean hasVibrator) {
        lastTime = 0;
        listener = Listener;
        this.hasVibrator = hasVibrator;
    }

    public void setVibratble(boolean vibratble) {
		this.hasVibrator = vibratble;
	}

    /**
     * Keeps the sensor subscription in step with the enabled state. Any exception from registering
     * or unregistering is ignored.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        isShakeable = enabled;
        SensorManager sensormgr = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        if (isShakeable == true) {
            try{
            	Sensor sensor = sensormgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            	sensormgr.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        	}
        	catch (Exception e) 
        	{
        		
        	}
        	
        } else {
        	try
        	{
        		sensormgr.unregisterListener(this);
        		
        	}
        	catch (Exception e) 
        	{
        		
        	}
            
        }
    }
    
    public void clear()
    {
    	// Unregisters from the sensor first. After that, disabling vibration and dropping the
    	// listener stop any further shake handling.
    	setEnabled(false);
    	setVibratble(false);
    	listener = null;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    			
    			boolean bResult = false;
    			int action = event.getAction();
    			
    			switch(action)
    			{
    			case MotionEvent.ACTION_DOWN:
    				last_X = down_X = (int)event.getRawX();
    				last_Y = down_Y = (int)event.getRawY();
    				moveCount = 0;
    				break;
    			case MotionEvent.ACTION_MOVE:
    				// Moves the view by the raw-screen delta since the previous move event, not
    				// since the down point.
    				int dx = (int)event.getRawX() - last_X;
    				int dy = (int)event.getRawY() - last_Y;
    				
    				int left = getLeft() + dx;
    				int top = getTop() + dy;
    				int right = getRight() + dx;
    				int bottom = getBottom() + dy;

					// Clamps the view to the screen while keeping its size. Example: with
					// screenWidth 1080, width 200 and a new left of 900, right becomes 1100, so it
					// is set to 1080 and left to 880.
					if(left < 0)
					{
						left = 0;
						right = left + getWidth();
					}
					if(right>screenWidth)
					{
						right = screenWidth;
						left = right - getWidth();
					}
					if(top<0)
					{
						top =0;
						bottom = top + getHeight();
					}
					if(bottom>screenHeight)
					{
						bottom = screenHeight;
						top = bottom - getHeight();
					}

    				layout(left, top, right, bottom);
    				
    				// The finger position is stored even when the view was clamped, so later moves
    				// stay relative to the finger.
    				last_X = (int)event.getRawX();
    				last_Y = (int)event.getRawY();
    				moveCount++;
    				break;
    			// ACTION_UP returns early. If the tap test fails it returns false without calling
    			// the superclass. Every other action, including ACTION_DOWN, falls through to the
    			// superclass.
    			case MotionEvent.ACTION_UP:
    				int up_X = (int)event.getRawX();
    				int up_Y = (int)event.getRawY();
    				// only a short tap without dragging counts as a click
    				if(Math.abs(up_X - down_X) < 10 && Math.abs(up_Y - down_Y) < 10
    						&& moveCount < 60)
    					bResult = super.onTouchEvent(event);
    				
    				return bResult;
    			}
    			bResult = super.onTouchEvent(event);
    			return bResult;
    	}

    private long lastTime; //代表最后传感器发生变化时的时间值
    private long lastShot;//上次触发摇晃的时间值
    private long lastShake; //上次未摇晃的时间值
    private float lastX;//代表最后3个方向上的加速度值
    private float lastY;
    private float lastZ;

    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - lastTime;
        if(diffTime >= 100)//调整摇晃的时间值大小，值越大，说明晃的时间越久
        {
            lastTime = currentTime;
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // diffTime is at least 100 here, so the division is safe. Example: summed values go
            // from 9.8 to 14.3 in 100 ms, giving 4.5*1000/100 = 45, which is not above 45; a
            // change to 14.8 gives 50, which counts as a shake.
            float diff = (Math.abs(x + y + z - (lastX + lastY + lastZ)) * 1000 / diffTime);//当前加速度之和-上次加速度之和
            if (diff > 45)//调整摇晃的加速度值大小,值越小,说明灵敏度级别越高
            {
                // Needs 1 s since the last trigger and over 350 ms since the last quiet sample, so
                // several strong samples in a row are required.
                if (currentTime - lastShot > 1000 && currentTime - lastShake > 350)
                {
                    if (listener != null && isShakeable) {
                        boolean sensorChange = listener.OnSensorChanged();

                        //多设置在imagedetail页面：有无图像匹配结果都要抖动 多设置在主页:只有有结果时才抖动
                        if (sensorChange || hasVibrator)
                        {
                            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(200);
                        }
                    }
                    // Updated even when there is no listener or shaking is off, which still
                    // enforces the 1 s gap.
                    lastShot = currentTime;
                }
            } else {
                lastShake = currentTime;
            }
            // Stored on every sampled event, strong or quiet, so each score compares against the
            // previous sample.
            lastX = x;
            lastY = y;
            lastZ = z;
        }
    }
}
