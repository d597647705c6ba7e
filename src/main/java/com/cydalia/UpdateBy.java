/*
 * Base for update helpers: the constructor stores the context and handler, then calls initUpdate,
 * which thus runs before any subclass field initializers.
 */
package com.cydalia;

import android.content.Context;
import android.os.Handler;
import android.view.View;

public abstract class UpdateBy {

	public Context context;
	public Handler  handler;
	public View.OnClickListener onClick;
	
	UpdateBy(Context con,Handler hdl){
		context = con;
		handler = hdl;
		initUpdate();
	}
	
	protected abstract void initUpdate();
	
	public abstract void requestUpdate();
	
	public abstract void closeUpdate();
	
}
