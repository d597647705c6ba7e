package com.cydalia.compare;

import android.os.Handler;
import android.os.Message;

import com.cydalia.datacenter.UploadCommodityInfo;
import com.cydalia.util.MessageConstant;

/**
 * The no-name product's messages: a row's vote (16711685 with the name voted for) asked of the
 * server, its answer (data type 140) shown, and a row's image loaded.
 */
class NoNameHandler extends Handler {
	final CompareNoNameFragment fragment;

	NoNameHandler(CompareNoNameFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (fragment.getActivity() == null) {
			return;
		}
		if (msg.what == MessageConstant.NotifyDataSetChanged && msg.obj instanceof UploadCommodityInfo) {
			fragment.ucid = ((UploadCommodityInfo) msg.obj).getUcid();
			CompareNoNameFragment.requestVote(fragment, fragment.ucid);
		} else if (msg.what == MessageConstant.SearchFinished && msg.arg1 == 140) {
			CompareNoNameFragment.handleVoteResult(fragment, (String[]) msg.obj);
		} else if (msg.what == MessageConstant.ImageChanged) {
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
