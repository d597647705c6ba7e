/*
 * A compound view that shows hours, minutes and seconds in three text views inflated from a
 * layout. setTime pads each value to two digits, and each setter skips strings that Validator
 * rejects.
 */
package com.cydalia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydalia.R;

import java.util.Vector;

public class WccTimeTextView extends FrameLayout{

	private String TAG = "WccTimeTextView";
	private Context context;
	
	private TextView tvHour;
	private TextView tvMinute;
	private TextView tvSecond;
	
	public WccTimeTextView(Context context) {
		super(context);

		init(context);
	}
	
	public WccTimeTextView(Context context,AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}

	private void init(Context con){
		
		context = con;
		// The two-argument inflate attaches the layout to this view, so findViewById finds its
		// text views.
		LayoutInflater.from(context).inflate(R.layout.wcc_timetextview, this);
		
		tvHour = (TextView) findViewById(R.id.tv_hour);
		tvMinute = (TextView) findViewById(R.id.tv_minute);
		tvSecond = (TextView) findViewById(R.id.tv_second);
		
	}
	
	/**
	 * Ignores null or any size other than 3. Each element must be non-null, because the
	 * comparisons unbox it. Example: [5, 30, 7] shows "05", "30", "07"; 123 or -1 are shown
	 * unpadded as "123" and "-1".
	 */
	public void setTime(Vector<Long> time){
		
		if(time != null){
			int size = time.size();
			if(3 == size){
				Long hour = time.get(0);
				Long minute = time.get(1);
				Long second = time.get(2);
				
				if(hour < 10l && hour >=0l)
					setTimeHour("0" + String.valueOf(time.get(0)));
				else 
					setTimeHour("" + String.valueOf(time.get(0)));
				
				if(minute < 10l && minute >= 0l)
					setTimeMinute("0" + String.valueOf(time.get(1)));
				else
					setTimeMinute("" + String.valueOf(time.get(1)));
				
				if(second < 10l && second >= 0l)
					setTimeSecond("0" + String.valueOf(time.get(2)));
				else
					setTimeSecond("" + String.valueOf(time.get(2)));
			}
		}
	}
	
	/**
	 * Text that Validator rejects leaves the previous value on screen.
	 */
	public void setTimeHour(String hour){
		if(Validator.isEffective(hour)){
			tvHour.setText(hour);
		}
	}
	
	public void setTimeMinute(String minute){
		if(Validator.isEffective(minute))
			tvMinute.setText(minute);
	}
	
	public void setTimeSecond(String second){
		if(Validator.isEffective(second))
			tvSecond.setText(second);
	}
	
}
