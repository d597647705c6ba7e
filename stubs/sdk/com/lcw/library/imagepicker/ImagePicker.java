// Stand-in for the missing image-picker library: start() hands the pick, for the given request code, to the
// app's picker host ImageSelectorActivity, which asks the system picker and answers with the picked images as
// file paths under "selectItems", the extra the callers read. Options the system picker has no use for
// (camera, video, preselected paths, loader) are accepted and ignored.
package com.lcw.library.imagepicker;

import android.app.Activity;
import android.content.Intent;

import app.picker.image.selector.ImageSelectorActivity;

import com.lcw.library.imagepicker.utils.ImageLoader;

import java.util.ArrayList;

public class ImagePicker {
    private static ImagePicker instance;
    private int maxCount = 1;
    private String title = "";

    public static synchronized ImagePicker getInstance() {
        if (instance == null) instance = new ImagePicker();
        return instance;
    }

    public ImagePicker setTitle(String title) {
        this.title = title;
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        return this;
    }

    public ImagePicker showImage(boolean showImage) {
        return this;
    }

    public ImagePicker showVideo(boolean showVideo) {
        return this;
    }

    public ImagePicker setSingleType(boolean singleType) {
        return this;
    }

    public ImagePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public ImagePicker setImagePaths(ArrayList<String> imagePaths) {
        return this;
    }

    public ImagePicker setImageLoader(ImageLoader imageLoader) {
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class)
                .putExtra(ImageSelectorActivity.KEY_TITLE, title).putExtra(ImageSelectorActivity.KEY_MAX, maxCount), requestCode);
    }
}
