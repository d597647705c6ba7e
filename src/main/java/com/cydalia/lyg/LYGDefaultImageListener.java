/*
 * Refreshes one image view once its image finishes loading. The constructor registers the image
 * and view with a private ImagesNotifyer under the image's toString key. OnImageUpdate posts that
 * key as ImageChanged to a handler, which tells the notifier to update the view on the handler's
 * thread.
 */
package com.cydalia.lyg;

import android.os.Handler;
import android.os.Message;

import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccImageView;

//图片加载完成后刷新所绑定的图片视图
public class LYGDefaultImageListener implements OnImageUpdateListener {

	private ImageAble img;
	private Handler handler;
	private ImagesNotifyer imgNotifer;
	
	public LYGDefaultImageListener(ImageAble im, WccImageView imgview) {
		// With a null image or view nothing is set up, so handler and img stay null.
		if (im!=null && imgview!=null) {
			handler = new Handler(){
				@Override
		    	public void handleMessage(Message msg) {
		    	    switch (msg.what) {
		    	    case MessageConstant.ImageChanged:
		    	    	imgNotifer.UpdateView((String)msg.obj);
		    	    	break;
					default:
						break;
		    	    }
		    	    super.handleMessage(msg);
		        }
			};
			img = im;
			imgNotifer = new ImagesNotifyer();
			imgNotifer.putTag(im.toString(), im, imgview);
		}
	}

    /**
     * 加载完毕 更新视图
     */
	@Override
	public void OnImageUpdate() {
		HardWare.sendMessage(handler, MessageConstant.ImageChanged, img.toString());
	}

}
