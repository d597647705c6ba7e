/*
 * Fills one history-step row of a refund detail from a RefundDetailItemInfo. Title and time go
 * straight to their views, and the string list is joined one entry per line into the text view,
 * which hides when nothing results.
 */
package com.cydalia.mall;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.RefundDetailItemInfo;
import com.cydalia.util.WccViewHolder;

/** One step of a refund's history (236): its title, time and lines. */
public class RefundDetailItemHolder extends WccViewHolder {
	private final TextView title;
	private final TextView time;
	private final TextView text;

	public RefundDetailItemHolder(View convertView, boolean showImage, Context context) {
		title = (TextView) convertView.findViewById(R.id.refund_item_title);
		time = (TextView) convertView.findViewById(R.id.refund_item_time);
		text = (TextView) convertView.findViewById(R.id.refund_item_text);
	}

	@Override
	public void setInfo(ImageAble info, int position, Handler invoker, ImagesNotifyer notifyer, boolean showImage) {
		// Any other info type leaves the row untouched, so a recycled view keeps what it last
		// showed.
		if (!(info instanceof RefundDetailItemInfo)) return;
		RefundDetailItemInfo item = (RefundDetailItemInfo) info;
		title.setText(item.getTitle());
		time.setText(item.getTime());
		StringBuilder lines = new StringBuilder();
		if (item.getStrings() != null) {
			for (String line : item.getStrings()) {
				// A break is added only once something is already written, so ["a","b"] gives
				// "a\nb", and a leading empty entry adds no break.
				if (lines.length() > 0) lines.append('\n');
				lines.append(line);
			}
		}
		text.setText(lines.toString());
		// A null or empty list leaves length 0, and GONE then removes the text view from the
		// layout.
		text.setVisibility(lines.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
