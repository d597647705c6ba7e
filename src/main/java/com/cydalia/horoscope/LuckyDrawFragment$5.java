package com.cydalia.horoscope;

import android.content.Intent;
import android.view.View;

import com.cydalia.award.LuckyRegularActivity;

/**
 * Opens the rules screen with the current rules text under "Rules". Errors are printed.
 */
class RulesClickListener implements View.OnClickListener{

	final LuckyDrawFragment fragment;

	RulesClickListener(LuckyDrawFragment fragment){
		this.fragment=fragment;
	}

	@Override
	public void onClick(View v) {
		try {
			Intent intent=new Intent(fragment.context,LuckyRegularActivity.class);
			intent.putExtra("Rules", fragment.rules);
			fragment.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
