package com.cydalia.util;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;

import java.util.ArrayList;
import java.util.List;

/**
 * The list adapter of the old generation's newer screens: a WccListAdapter whose rows are built by
 * ViewHolderFactory for the adapter's type, with the item list, edit mode and release the screens
 * call.
 */
public class BasicItemAdapter extends WccListAdapter {

	public BasicItemAdapter(LayoutInflater inflater, Handler handler, ImagesNotifyer notifyer, int type, boolean showImage,
			Context context) {
		super(inflater, handler, notifyer, type, showImage, context);
	}

	public BasicItemAdapter(ListView listView, LayoutInflater inflater, Handler handler, ImagesNotifyer notifyer, int type,
			boolean showImage, Context context) {
		super(listView, inflater, handler, notifyer, type, showImage, context);
	}

	/** Starts with an empty list, so getItems never gives null. */
	public void init() {
		if (data == null) data = new ArrayList<Object>();
	}

	public void setItems(List<?> items) {
		setData(items);
	}

	public List<Object> getItems() {
		return data;
	}

	public void enableEditMode() {
		setEditState(true);
	}

	/** Lets the rows' images go and empties the list. */
	public void release() {
		if (data != null) {
			for (Object o : data) {
				if (o instanceof ImageAble) ((ImageAble) o).Release();
			}
			data.clear();
		}
	}
}
