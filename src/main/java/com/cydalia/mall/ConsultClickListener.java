package com.cydalia.mall;

import android.content.Intent;
import android.view.View;

/** "I want to ask": the question form for the goods (request 0; a question sent closes both). */
class ConsultClickListener implements View.OnClickListener {
	private final ConsultationActivity activity;

	ConsultClickListener(ConsultationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, IWantConsultationActivity.class).putExtra("goodsId", activity.goodsId), 0);
	}
}
