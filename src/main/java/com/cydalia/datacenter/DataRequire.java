/*
 * Declares one callback that is handed an AsyncTask with Object parameters.
 */
package com.cydalia.datacenter;

import android.os.AsyncTask;

public interface DataRequire{
	void requireOperate(AsyncTask<Object, Object, Object> task);
}
