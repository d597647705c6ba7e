/*
 * Supplies ViewPager pages for a banner carousel, each page an ImageView showing one ImageItem's
 * image. It reports an effectively unbounded page count and maps every page position back onto the
 * item list with a modulo, so the carousel can page a long way in either direction. Each page
 * first shows the default bitmap, and then either the supplied BannerImageLoader or the built-in
 * ImageLoader fills in the real image. Clicks are reported through the ItemClickListener set after
 * construction.
 */
package com.ixderex.automk.triggerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import sdk.automation.core.loader.BannerImageLoader;
import sdk.model.ImageItem;
import sdk.automation.core.util.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;

public class SSYAutomationSDKBannerAdapter extends PagerAdapter {

    private Context                          context;
    private List<ImageItem>                  items;
    private ItemClickListener                itemClickListener;
    /**
     * This is a weak reference, so get() returns null once nothing else holds the bitmap, and the
     * page then has no placeholder.
     */
    private WeakReference<Bitmap>            defaultBitmap;
    /**
     * This is the requested image size, passed straight to whichever loader runs.
     */
    private int                              width, height;
    private ImageView.ScaleType              scaleType;
    private BannerImageLoader          imageLoader;

    public SSYAutomationSDKBannerAdapter(Context context, List<ImageItem> items, View.OnClickListener listener, WeakReference<Bitmap> defaultBitmap, int width, int height, ImageView.ScaleType scaleType, BannerImageLoader imageLoader) {
        this.context = context;
        this.items = items;
        this.defaultBitmap = defaultBitmap;
        this.width = width;
        this.height = height;
        this.scaleType = scaleType;
        this.imageLoader = imageLoader;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the ImageView returned by instantiateItem, so it can be removed from the
        // container directly.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Wraps the unbounded pager position onto the list. For example, with 3 items page 6001
        // maps to item 6001 % 3 = 2 and page 6002 maps to item 0.
        final int dataPosition = position % items.size();
        final ImageItem item = items.get(dataPosition);
        final ImageView iv = new ImageView(container.getContext());
        if (scaleType != null) {
            iv.setScaleType(scaleType);
        } else {
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        iv.setLayoutParams(layoutParams);
        // The placeholder is shown until the loader replaces it.
        if (defaultBitmap != null) {
            iv.setImageBitmap(defaultBitmap.get());
        }
        // A custom loader takes full control of the ImageView. Otherwise the built-in loader's
        // callback sets the bitmap only when decoding produced one, which keeps the placeholder on
        // failure.
        if (imageLoader != null) {
            imageLoader.loadImage(context, item.image, width, height, iv);
        } else {
            ImageLoader.with(context).load(item.image, iv, width, height, new ImageLoader.LoadCallback() {
                @Override
                public void onLoaded(Bitmap bitmap, ImageView view) {
                    if (bitmap != null) {
                        view.setImageBitmap(bitmap);
                    }
                }
            });
        }



        // itemClickListener is read at click time, so a listener set after the pages were built
        // still receives clicks; item is the entry captured for this page.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, item);
                }
            }
        });
        container.addView(iv);
        return iv;
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages let the pager keep scrolling. The banner view starts at a large
        // offset, and instantiateItem wraps positions with modulo.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // Each page is keyed by its own view, matching the object that instantiateItem returns.
        return view == object;
    }

    public interface ItemClickListener {
        void onItemClick(View view, ImageItem item);
    }


}
