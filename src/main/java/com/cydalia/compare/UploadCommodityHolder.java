/*
 * Binds one uploaded-name row: its picture, name, vote count, and a vote button whose label and
 * enabled state follow the item. Tapping the button sends the item to the invoker handler as a
 * NotifyDataSetChanged message, so the handler's owner carries out the vote.
 */
package com.cydalia.compare;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.UploadCommodityInfo;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccViewHolder;

/**
 * A name that users uploaded for a product without one (row 22): its picture, name and votes, and
 * the vote button, which tells the invoker (16711685 with the name) while votes are open.
 */
public class UploadCommodityHolder extends WccViewHolder {
	private final TextView name;
	private final TextView votes;
	private final Button vote;

	public UploadCommodityHolder(View convertView, boolean showImage, Context context) {
		// imageview belongs to WccViewHolder and is assigned here from this row's layout.
		imageview = (WccImageView) convertView.findViewById(R.id.imageview);
		name = (TextView) convertView.findViewById(R.id.noname_name);
		votes = (TextView) convertView.findViewById(R.id.noname_votes);
		vote = (Button) convertView.findViewById(R.id.noname_vote);
	}

	@Override
	public void setInfo(ImageAble info, int position, final Handler invoker, ImagesNotifyer notifyer, boolean showImage) {
		super.setInfo(info, position, invoker, notifyer, showImage);
		final UploadCommodityInfo item = (UploadCommodityInfo) info;
		name.setText(item.getName());
		// For example, a count of 12 shows as 12票.
		votes.setText(item.getVoteCount() + "票");
		vote.setText(item.isVoted() ? "已投票" : "投票");
		// A disabled button cannot be tapped, so no message is sent while voting is closed.
		vote.setEnabled(item.isVoteEnabled());
		// A new listener is set on every bind, so a recycled row sends the item it shows now
		// rather than the one it showed first.
		vote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HardWare.sendMessage(invoker, MessageConstant.NotifyDataSetChanged, item);
			}
		});
	}
}
