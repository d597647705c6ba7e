package com.cydalia.mall;

import android.view.View;

/**
 * One of the refund form's choices: 1 return the goods, 2 refund only, 3 goods not received, 4
 * goods received.
 */
class ReturnMoneyChoiceListener implements View.OnClickListener {
	private final ReturnMoneyActivity activity;
	private final int choice;

	ReturnMoneyChoiceListener(ReturnMoneyActivity activity, int choice) {
		this.activity = activity;
		this.choice = choice;
	}

	@Override
	public void onClick(View v) {
		if (choice <= 2) activity.returnGoods = choice == 1;
		else activity.gotGoods = choice == 4;
		activity.updateViews();
	}
}
