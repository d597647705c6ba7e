/*
 * An AMap SupportMapFragment that tells its host activity when its map view exists. onAttach gets
 * the host's Handler through AmapFragmentInterface, and onCreateView posts AmapFragmentOK to it
 * once the map view is built.
 */
package com.cydalia.map;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.SupportMapFragment;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;

public class WccSupportMapFragment extends SupportMapFragment
{
	// 回调接口，主要用于和Activity交互
	private AmapFragmentInterface 	getHandlerInterface;
	private Handler 				activityHandler;
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		try 
		{
			// A host that does not implement the interface throws here; the handler then stays
			// null and no message is sent.
			getHandlerInterface = (AmapFragmentInterface) activity;
			activityHandler = getHandlerInterface.getActivityHandler();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) 
	{
		View v =  super.onCreateView(inflater, container, savedInstanceState);
		if (activityHandler != null)
		{
			// 通知Activity地图Fragment已创建
			HardWare.sendMessage(activityHandler, MessageConstant.AmapFragmentOK);
		}
		return v;
	}
	
	/** 通过该接口通知Activity必要的信息
	 */
	public interface AmapFragmentInterface 
	{
		public Handler getActivityHandler();
	}
}
