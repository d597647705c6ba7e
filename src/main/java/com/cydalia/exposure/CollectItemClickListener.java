package com.cydalia.exposure;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cydalia.datacenter.TopicInfo;

/** A collected news item tapped: its topic's detail, for a result (3) that reloads the list. */
class CollectItemClickListener implements AdapterView.OnItemClickListener {
	final ExposureMyFragment fragment;

	CollectItemClickListener(ExposureMyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the list's header row
		Object item = parent.getItemAtPosition(position);
		if (item instanceof TopicInfo) {
			Intent intent = new Intent(fragment.context, ExposureTopicDetailActivity.class);
			intent.putExtra("topicId", ((TopicInfo) item).getTopicId());
			intent.putExtra("ImgUrl", ((TopicInfo) item).getImageUrl());
			intent.putExtra("from", "2");
			fragment.startActivityForResult(intent, 3);
		}
	}
}
