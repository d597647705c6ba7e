/*
 * A dialog that shows a given message with OK and cancel buttons. OK posts a message carrying the
 * stored url to the supplied handler and closes; cancel only closes.
 */
package com.cydalia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydalia.R;

public class TipsDialog extends Dialog {

	private TextView tv;
    private Button btnCancel;
    private Button btnOK;

    private String info;
    private String downloadurl;
    private Handler handler;

    /**
     * The values are only stored here; the layout is built and filled in onCreate.
     */
    public TipsDialog (Context context,String str,String url,Handler m_h) 
    { 
            super (context); 
            info = str;
            downloadurl = url;
            handler = m_h;
    } 

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.tipsdlg);
            tv = (TextView)findViewById(R.id.tips_msg);
            // The message must be set after setContentView, because findViewById only finds the
            // views once the layout is inflated.
            tv.setText(info);
            btnOK = (Button)findViewById(R.id.tips_ok);
            
            btnOK.setOnClickListener(new OKListener());
            
            btnCancel = (Button)findViewById(R.id.tips_cancel);
            
            btnCancel.setOnClickListener(new ClickListener());
    }

    private class ClickListener implements android.view.View.OnClickListener
    {
            @Override
            public void onClick(View v)
            {
            		dismiss();
            }
    }
    
    private class OKListener implements android.view.View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
        		Message msg = new Message();
        		// The receiving handler must dispatch on what=3 and read the url from the data
        		// bundle under the key "url".
        		msg.what = 3;
        		msg.getData().putString("url", downloadurl);
        		// Requires a non-null handler; the message is delivered on that handler's own
        		// thread.
        		handler.sendMessage(msg);
                dismiss();
        }
}
}
