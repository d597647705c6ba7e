package com.cydalia.qrcode;

/** Puts the finished code into the album and tells the screen (11) where. */
public class ExportTask implements Runnable {

	private final MakeCodeTypeActivity activity;

	public ExportTask(MakeCodeTypeActivity activity) {
		this.activity = activity;
	}

	public void run() {
		String url = MakeCodeTypeActivity.insertImageToGallery(activity.getContentResolver(), activity.logoBitmap,
				"二维码", activity.content);
		activity.getHandler().obtainMessage(11, url).sendToTarget();
	}
}
