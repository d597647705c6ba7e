package com.cydalia.search;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.datacenter.AntifakeItem;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.util.WccViewHolder;

/** A row of the anti-fake checks of a category (AntifakeActivity): the check's name. */
public class AntifakeHolder extends WccViewHolder {

	private final TextView name;

	public AntifakeHolder(View convertView) {
		super();
		name = (TextView) convertView.findViewById(R.id.tv_name);
		convertView.findViewById(R.id.cell_image_frame).setVisibility(View.GONE);
	}

	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
		name.setText(((AntifakeItem) Info).getName());
	}
}
