package com.cydalia.common;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

public class XFixedListView extends ListView {

	public XFixedListView(Context context) {  
        super(context);  
    }  
    

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		// Consuming every move keeps the list from scrolling.
		if(ev.getAction() == MotionEvent.ACTION_MOVE){
	            return true;//消耗掉后续的Move事件
		}
		return super.dispatchTouchEvent(ev);//让系统处理ACTION_DOWN等其他事件
	}	


}
