package com.cydalia.exposure;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.cydalia.datacenter.TopicInfo;

/** A collected news item held: asks whether to let it go, and sends that. */
class CollectItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ExposureMyFragment fragment;

	CollectItemLongClickListener(ExposureMyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		final Object item = parent.getItemAtPosition(position);
		if (!(item instanceof TopicInfo))
			return false;
		new AlertDialog.Builder(fragment.context).setMessage("确定取消收藏该新闻吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// the adapter's items have no header row
						ExposureMyFragment.deleteCollect(fragment, ((TopicInfo) item).getTopicId(), position - 1);
					}
				}).setNegativeButton("取消", null).show();
		return true;
	}
}
