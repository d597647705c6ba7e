package com.cydalia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cydalia.util.WccImageView;

/**
 * The help pages shown once per version after the start (HelpImageManager keeps which and
 * whether): each tap shows the next, and after the last, or when there are none, the main screen
 * opens.
 */
public class HelpActivity extends WccActivity {

	private int type;
	private int[] images;
	private int index;
	private ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getIntExtra("HelpImageType", HelpImageManager.HelpImageType.StartUp);
		HelpImageManager manager = HelpImageManager.getInstance(this);
		images = manager.isNeededShow(type) ? manager.getImageHelpResByType(type) : null;
		if (images == null || images.length == 0) {
			startMain();
			return;
		}
		image = new WccImageView(this);
		image.setId(R.id.help_image);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setImageResource(images[0]);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (++index < images.length) {
					image.setImageResource(images[index]);
				} else {
					HelpImageManager.getInstance(HelpActivity.this).clearShow(type);
					startMain();
				}
			}
		});
		setContentView(image);
	}

	private void startMain() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
