package com.cydalia.datacenter;

import com.cydalia.util.WccImageView;

/**
 * The images of one screen (a poster's pages and thumbs): the notifier that puts each loaded image
 * into its view, whose images are let go together when the screen closes.
 */
public class ImageLoader extends ImagesNotifyer {

	/** Lets every image go and forgets the views. */
	public void release() {
		for (ImageAble info : imageInfos.values()) info.Release();
		Clear();
	}

	/** The view shows the image once it is loaded (UpdateView with the key). */
	public void bind(String key, ImageAble info, WccImageView view) {
		putTag(key, info, view);
	}
}
