package com.cydalia.datacenter;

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
}
