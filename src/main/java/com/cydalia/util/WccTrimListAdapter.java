/*
 * After the base class stores the data, pads the list with blank PearlBaseInfo entries so that its
 * size is a multiple of three.
 */
package com.cydalia.util;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;

import com.cydalia.brand.PearlBaseInfo;
import com.cydalia.datacenter.ImagesNotifyer;

import java.util.List;

public class WccTrimListAdapter extends WccListAdapter {
	
	public WccTrimListAdapter(LayoutInflater Inflater, Handler Invoker,
			ImagesNotifyer Notifyer, int Type, boolean isShowImage, Context con) {
		super(Inflater, Invoker, Notifyer, Type, isShowImage, con);
	}

	@Override
	public void setData(List<?> Data) {
		super.setData(Data);
		
		// pad the list with empty items up to a multiple of three
		if (data.size()%3 == 1) {
			data.add(new PearlBaseInfo());
			data.add(new PearlBaseInfo());
		} else if (data.size()%3 == 2) {
			data.add(new PearlBaseInfo());
		}
		
	}
}
