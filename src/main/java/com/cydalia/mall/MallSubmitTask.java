package com.cydalia.mall;

import android.os.AsyncTask;
import android.os.Handler;

import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;

/**
 * An after-sale form's submission off the main thread: submit() sends the form (its photos
 * uploaded first) and its answer {errno, msg} goes to the form's handler as 16711683.
 */
abstract class MallSubmitTask extends AsyncTask<Object, Object, String[]> {

	abstract String[] submit();

	abstract Handler target();

	@Override
	protected String[] doInBackground(Object... params) {
		return submit();
	}

	@Override
	protected void onPostExecute(String[] result) {
		HardWare.sendMessage(target(), MessageConstant.SearchFinished, 0, 0, result);
	}
}
