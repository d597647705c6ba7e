/*
 * Base layout for on-screen trigger views: subclasses override show, dismiss and the touch hooks,
 * and read the listener and the auto-hide and auto-transparent flags held here. loadAsset decodes
 * a bitmap from the app's assets. openPage asks the listener whether it handles a URL before it
 * starts the SSYAutomationSDKH5 activity, and passes that same listener to the activity through
 * the activity's static shareListener field.
 */
package com.ixderex.automk.triggerview;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixderex.automk.activitys.SSYAutomationSDKH5;

import sdk.automation.core.listener.TriggerListener;
import sdk.model.PopupResult;
import sdk.automation.core.util.Logger;

import java.io.IOException;
import java.io.InputStream;

public class BaseTriggerView extends RelativeLayout{
    public BaseTriggerView(Context context) {
    	super(context);
    }

    public TriggerListener callback;
    public boolean autoHidden;
    public boolean autoTransparent;
    
    public void onShowBefore(PopupResult info){

    }


    public void onTouchDown(PopupResult info, PointF point){}

    public void show(final ViewGroup contentView, PopupResult triggerInfo,
					 PointF position) {
    }
    
	/**
	 * Returns null when there is no context, when the asset cannot be opened or read, or when
	 * decoding runs out of memory; both errors are logged rather than thrown, so callers must
	 * check for null.
	 */
	public Bitmap loadAsset(String name){
        if (getContext() == null) {
            return null;
        }
		AssetManager assetManager = getContext().getResources().getAssets();
		Bitmap bitmap = null;
		try {
			InputStream is = assetManager.open(name);
			try {
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				// Closed in finally so the stream is released even if decoding throws.
				is.close();
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Log.e("getImage", "getImage: " + e.getMessage());
		} catch (IOException e) {
			Log.e("getImage", "getImage: " + e.getMessage());
			e.printStackTrace();
		}
		return bitmap;
	}
	
    /**
     * Does nothing for a null context or an empty URL.
     */
    public void openPage(Context activity, String url) {
        if (activity == null) {
            Logger.log("HZSDK show webview", "the activity has finish");
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            boolean doOpen = true;
            if (callback != null) {
                // A listener that returns true from onWebViewOpen claims the URL, so the activity
                // is not started; with no listener the page always opens.
                doOpen = !callback.onWebViewOpen(activity, url);
            }
            if (doOpen) {
                Intent intent = new Intent(activity, SSYAutomationSDKH5.class);
                intent.putExtra("url", url);
                // Static handoff: the activity reads the listener from this field, so each call
                // overwrites the listener set by the previous one.
                SSYAutomationSDKH5.shareListener = callback;
                activity.startActivity(intent);
            } else {
                Logger.log("HZSDK show webview", "the open action has been stop," +
                        "if you want to open,please make HzSDKListener's onWebViewOpen method return true");
            }
        }
    }
    
    public void dismiss() {
    	
    	
    	
    }

    public void setCallback(TriggerListener callback) {
        this.callback = callback;
    }

    public void setIconAutoPullOver(boolean autoPullOver) {
    }


    public boolean isAutoHidden() {
        return autoHidden;
    }

    public void setIconAutoHidden(boolean iconAutoHidden) {
        this.autoHidden = iconAutoHidden;
    }

    public void setIconAutoTransparent(boolean iconAutoTransparent) {
        this.autoTransparent = iconAutoTransparent;
    }
}
