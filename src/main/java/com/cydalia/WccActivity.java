/*
 * Base activity for the app's screens: each creation runs the application's global setup, and the
 * current location is saved to and restored from instance state under the key "location". It also
 * owns one shared ImageTextView placeholder that subclasses create with makeFailView or
 * setFailView and then switch between a retry prompt, a message without an image and a loading
 * animation. Every show method does nothing until one of those two has set the view.
 */
package com.cydalia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cydalia.datacenter.UserSession;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.Validator;

public class WccActivity extends Activity
{
	public WccActivity()
	{
		super();
	}
	
    /** Whether page statistics are off for this screen (UserSession's setting). */
    public boolean isStatisticsSkipped()
    {
        return !UserSession.isPageStatisticsEnabled(this);
    }

    /**
     * Same answer as isStatisticsSkipped under another name.
     */
    public boolean isStatisticsDisabled()
    {
        return isStatisticsSkipped();
    }

    /** A screen whose pages are its fragments tracks none itself: they do. */
    public boolean isPageTracked()
    {
        return false;
    }

    ImageTextView failview;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);        
        ((WccApplication)getApplication()).globalInit();
        
        if (null != savedInstanceState)
        {
            // A missing or unreadable saved location is ignored, so a restore never fails because
            // of it.
            try
            {
                Location l = savedInstanceState.getParcelable("location");
                HardWare.getInstance(getApplicationContext()).setCurLocation(l);
            }
            catch(Exception e)
            {
            }
        }
	}   
    
    @Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Errors from the superclass and from reading the location are swallowed one at a time, so
		// a failure in the first step does not stop the location from being saved.
		if (null != outState)
		{
			try
			{			
				super.onSaveInstanceState(outState);
			}
			catch (Exception e) {
				
			}
			try{
				Location l = HardWare.getInstance(getApplicationContext()).getCurLocation();
				outState.putParcelable("location", l);
			}
			catch(Exception e)
			{
				
			}
		}
	}
    
    /** The back key: closes the screen; true, it is handled. */
    public boolean handleBackKey()
    {
    	finish();
    	return true;
    }

    /**
     * The boolean is ignored; this overload behaves exactly like the single-argument one.
     */
    protected ImageTextView makeFailView(boolean FailLoad, View.OnClickListener updatecallback)
    {
        return makeFailView(updatecallback);
    }
    
    /**
     * The view is made once and reused; each call replaces its click listener and hides it until a
     * show method runs.
     */
    protected ImageTextView makeFailView(View.OnClickListener updatecallback)
    {
        if(failview == null)
        {
        	failview = new ImageTextView(this,true);
        }
        
        failview.setOnClickListener(updatecallback);
        failview.setVisibility(View.GONE);
        
        return failview;
    }
    
    /**
     * Adopts the given view, or a new one if it is null; a null callback keeps whatever listener
     * the view already had.
     */
    protected ImageTextView setFailView(ImageTextView ftView ,View.OnClickListener updatecallback)
    {
    	this.failview = ftView ;
        if(failview == null)
        {
        	failview = new ImageTextView(this,true);
        }
        if(updatecallback != null)
        {
        	failview.setOnClickListener(updatecallback);
        }
        failview.setVisibility(View.GONE);
        
        return failview;
    }
    
    protected void showFailView(boolean FailLoad)
    {
    	showFailView(true,FailLoad,"");
    }

    protected void showFailViewNoToast(boolean FailLoad)
    {
    	showFailView(false, FailLoad, "暂无信息,请继续关注!");
    }
    
    protected void showFailView(boolean FailLoad,String content){

    	showFailView(true,FailLoad,content);
    }
    
    protected void showFailViewNoToast(boolean FailLoad, String content)
    {
    	showFailView(false, FailLoad, content);
    }
    
    protected void showFailViewNoToast(boolean FailLoad, String content,int color)
    {
    	if(failview!=null){
    		failview.setTextColor(color);
    	}
    	showFailView(false, FailLoad, content);
    }
    
    protected void showFailView(boolean toast,boolean FailLoad,String content)
    {
    	showFailView(toast,FailLoad,false,content);
    }
    
    /**
     * The toast appears only when toast is true and no network is available. The image is set back
     * to wrap-content size and its animation cleared, undoing what showWaitingView did. A load
     * failure shows a clickable retry image; otherwise the image is hidden and the given content,
     * or a default message if content is empty, is shown with the clickable argument.
     */
    protected void showFailView(boolean toast, boolean FailLoad,boolean clickable,String content)
    {
    	if (toast)
    	{
    		if (!HardWare.isNetworkAvailable(this))
    		{
                Toast.makeText(this, "网络服务异常!",Toast.LENGTH_SHORT).show();    			
    		}
    	}
    	if(failview != null)
    	{
    		failview.getImageView().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    		failview.getImageView().getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
    		failview.getImageView().clearAnimation();
    		if(FailLoad)
    		{
        		failview.setText("点击刷新");
        		failview.setImageResource(R.drawable.click2update);
        		failview.showImage();
        		failview.setClickable(true);

    		}else{
    			if(Validator.isEffective(content)){
    			failview.setText(content);}else{
	        	failview.setText("暂无信息,请继续关注!");}
	        	failview.hideImage();
	        	failview.setClickable(clickable);

    		}

    		failview.setTextColor(this.getResources().getColor(R.color.black));
        	failview.setVisibility(View.VISIBLE);
        	
    	}	

    }
    
    protected void showWaitingView(Context context)
    {
    	if(failview != null)
    	{
    		failview.setText("正在加载...");
    		failview.setTextColor(this.getResources().getColor(R.color.black));
    		failview.setImageResource(R.anim.round_progressbar);
    		
    		// The loading image is fixed at 40 dp, converted to pixels for this screen's density.
    		int size = HardWare.dip2px(context, 40);
    		failview.getImageView().getLayoutParams().height = size;
    		failview.getImageView().getLayoutParams().width = size;
    		failview.getImageView().clearAnimation();
    		
    		// The animation is started only when the drawable from the resource really is an
    		// AnimationDrawable.
    		if (failview.getImageView().getDrawable() instanceof AnimationDrawable)
    		{
    			((AnimationDrawable)(failview.getImageView().getDrawable())).start();
    		}
    		failview.setClickable(false);
    		failview.setVisibility(View.VISIBLE);
    	}
    }
    
    protected void hideFailView()
    {
        if (null != failview)
        {
            failview.setVisibility(View.GONE);
        }
    }
    
    protected void loadHelp(int helpImageType)
    {
		Intent intent = new Intent(this,HelpActivity.class);
		// The help screen receives the image type as the extra "HelpImageType".
		intent.putExtra("HelpImageType", helpImageType);
		startActivity(intent);
    }
}
