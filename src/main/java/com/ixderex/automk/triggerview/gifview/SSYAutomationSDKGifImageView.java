package com.ixderex.automk.triggerview.gifview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

/**
 * Image view that plays an animated GIF from a URL or file path (decoded by Glide).
 */
public class SSYAutomationSDKGifImageView extends AppCompatImageView {

    public SSYAutomationSDKGifImageView(Context context) {
        super(context);
    }

    public SSYAutomationSDKGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifResource(String source) {
        Glide.with(getContext()).asGif().load(source).into(this);
    }
}
