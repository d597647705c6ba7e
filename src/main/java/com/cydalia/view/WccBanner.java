/*
 * Shows a paging banner of Element items, where each page is either an image loaded from the
 * element's image string or, for "ad" elements when an activity is set, a native ad view. setData
 * must run first: it stores the activity, list and ad id, clears cached ads and colors, counts ad
 * elements, installs an indicator and the view factory, then hands the list to the base Banner.
 * When caching is on, the factory samples each loaded bitmap's palette into swatchColors, keyed by
 * element id. onPageSelected attaches a cached ad or starts an ad load on ad pages, then reports
 * the page's ad state and color to the listener.
 */
package com.cydalia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.palette.graphics.Palette;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.cydalia.R;
import com.cydalia.ads.gdt.GdtNativeView;
import com.cydalia.ads.gdt.GdtNativeViewWithDefault;
import com.cydalia.net.model.config.Element;
import com.cydalia.view.banner.Banner;
import com.cydalia.view.banner.Indicator;
import com.cydalia.view.banner.indicator.DashPointView;

import app.image.ImageLoader;

import app.core.view.banner.BannerImageCreator;
import app.core.view.banner.PageSelectedListener;

import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WccBanner extends Banner {
    public Activity activity;
    /**
     * Loaded ads keyed by element index. The ad-loaded callback fills this map and onPageSelected
     * reads it, so a page reuses its ad instead of loading it again.
     */
    public Map<Integer, NativeExpressADView> adViews = new LinkedHashMap();
    public String adId;
    /**
     * Number of elements of type "ad" in the current list. Each setData recounts it, and it is
     * passed on to the ad load.
     */
    public int adCount;
    /**
     * 存储显示图片的Swatch
     */
    public final Map<Object, Integer> swatchColors = new LinkedHashMap();
    /**
     * When false, loaded bitmaps are never sampled, so swatchColors stays empty and listeners get
     * a null color.
     */
    public boolean cacheEnabled;
    /**
     * Starts empty and is replaced by reference in setData. The ad callback compares against this
     * reference.
     */
    public List<Element> elements = CollectionsKt.emptyList();

    /**
     * Builds one page per item for the base Banner. setData installs it before the data is handed
     * over.
     */
    public final class BannerViewFactory implements BannerImageCreator {
        @Override
        public View createView(Context context, final int index, final Object element) {
            View viewResult;
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(element, "element");

            // Items that are not an Element get a blank image view, and no load is started for
            // them.
            if (element instanceof Element) {
                viewResult = createElementView((Element) element, index);
            } else {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                viewResult = imageView;
            }
            return viewResult;
        }

        /**
         * 提取Bitmap颜色
         */
        public final void extractPalette(final Object key, Bitmap bitmap, int position) {
            // Work is skipped once a color exists for this key, so repeated loads of the same
            // element keep the first color. Palette generation is asynchronous, so the color
            // appears only after onGenerated runs, possibly after the page was already reported.
            if (swatchColors.get(key) == null) {
                Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public final void onGenerated(Palette palette) {
                        if (palette != null) {
                            // Swatches are tried in a fixed order: muted, dark vibrant, dark
                            // muted, light muted, light vibrant, vibrant. The first one present
                            // wins, and if none exist nothing is stored.
                            if (palette.getMutedSwatch() != null) {
                                Palette.Swatch mutedSwatch = palette.getMutedSwatch();
                                Intrinsics.checkNotNull(mutedSwatch);
                                Intrinsics.checkNotNullExpressionValue(mutedSwatch, "palette.mutedSwatch!!");
                                swatchColors.put(key, mutedSwatch.getRgb());
                            } else if (palette.getDarkVibrantSwatch() != null) {
                                Palette.Swatch darkVibrantSwatch = palette.getDarkVibrantSwatch();
                                Intrinsics.checkNotNull(darkVibrantSwatch);
                                Intrinsics.checkNotNullExpressionValue(darkVibrantSwatch, "palette.darkVibrantSwatch!!");
                                swatchColors.put(key, darkVibrantSwatch.getRgb());
                            } else if (palette.getDarkMutedSwatch() != null) {
                                Palette.Swatch darkMutedSwatch = palette.getDarkMutedSwatch();
                                Intrinsics.checkNotNull(darkMutedSwatch);
                                Intrinsics.checkNotNullExpressionValue(darkMutedSwatch, "palette.darkMutedSwatch!!");
                                swatchColors.put(key, darkMutedSwatch.getRgb());
                            } else if (palette.getLightMutedSwatch() != null) {
                                Palette.Swatch lightMutedSwatch = palette.getLightMutedSwatch();
                                Intrinsics.checkNotNull(lightMutedSwatch);
                                Intrinsics.checkNotNullExpressionValue(lightMutedSwatch, "palette.lightMutedSwatch!!");
                                swatchColors.put(key, lightMutedSwatch.getRgb());
                            } else if (palette.getLightVibrantSwatch() != null) {
                                Palette.Swatch lightVibrantSwatch = palette.getLightVibrantSwatch();
                                Intrinsics.checkNotNull(lightVibrantSwatch);
                                Intrinsics.checkNotNullExpressionValue(lightVibrantSwatch, "palette.lightVibrantSwatch!!");
                                swatchColors.put(key, lightVibrantSwatch.getRgb());
                            } else if (palette.getVibrantSwatch() != null) {
                                Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
                                Intrinsics.checkNotNull(vibrantSwatch);
                                Intrinsics.checkNotNullExpressionValue(vibrantSwatch, "palette.vibrantSwatch!!");
                                swatchColors.put(key, vibrantSwatch.getRgb());
                            }
                        }
                    }
                });
            }
        }

        public final View createElementView(final Element element, final int index) {
            Context context = getContext();
            ImageView imageView = new ImageView(context);
            View viewResult = imageView;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            String type = element.getElementType();

            // Elements without a type are treated as plain images.
            if (type == null) {
                viewResult = loadImage(element, imageView, index);
                return viewResult;
            }

            // The case value is the hash of "ad". The equals check guards against other strings
            // with the same hash; those fall through to default and load as images.
            switch (type.hashCode()) {
                case 3107:
                    if (type.equals("ad")) {
                        // Without an activity no ad view can be built, so an ad element falls back
                        // to its image.
                        if (activity != null) {
                            GdtNativeViewWithDefault gndView = new GdtNativeViewWithDefault(activity, null, 0);
                            // Captures the list this view was built for.
                            final List<Element> owner = elements;
                            viewResult = gndView;
                            gndView.setAdLoadedListener(new GdtNativeView.AdLoadedListener() {
                                @Override
                                public void onLoaded(NativeExpressADView adView) {
                                    Intrinsics.checkNotNullParameter(adView, "adView");
                                    // Identity check: if setData has since installed a new list,
                                    // this ad belongs to stale pages. It is dropped instead of
                                    // being filed under an index of the new list.
                                    if (owner == elements) {
                                        adViews.put(index, adView);
                                    }
                                }
                            });
                        } else {
                            viewResult = loadImage(element, imageView, index);
                        }
                        break;
                    }
                default:
                    viewResult = loadImage(element, imageView, index);
                    break;
            }
            return viewResult;
        }

        /**
         * Returns the image view at once, and the bitmap arrives later through the target. With no
         * activity nothing is loaded and the page stays empty.
         */
        public final View loadImage(Element element, ImageView imageView, int index) {
            if (activity != null) {
                String elementImage = element.getElementImage();
                // A null or blank image string is passed as an empty string. The trailing 56 and
                // nulls let the loader default its other options.
                ImageLoader.loadBitmap$default(ImageLoader.INSTANCE, activity, (elementImage == null || StringsKt.isBlank(elementImage)) ? "" : element.getElementImage(), new CustomTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Intrinsics.checkNotNullParameter(resource, "resource");
                        imageView.setImageBitmap(resource);
                        if (cacheEnabled) {
                            // Colors are keyed by element id, the same key onPageSelected reads
                            // with.
                            extractPalette(element.getElementId(), resource, index);
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                }, null, null, null, 56, null);
            }


            return imageView;
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // The view is looked up by raw pager position, while ads and elements use the index
        // returned by getRealPosition.
        View view = getViews().get(position);
        int index = getRealPosition(position);
        if (view instanceof GdtNativeViewWithDefault) {
            NativeExpressADView adView = adViews.get(index);
            // A cached ad is attached instead of being loaded again. Otherwise a load starts for
            // the element at this index, using the current ad id, or a fixed fallback id when none
            // was set.
            if (adView != null) {
                ((GdtNativeViewWithDefault) view).attachAd(adView);
            } else {
                if (activity != null) {
                    ((GdtNativeViewWithDefault) view).loadAdWithElement(activity, adId == null ? "GDT_PLACEMENT_ID_PLACEHOLDER" : adId, elements.get(index), false, adCount, false);
                }
            }
        }

        if (getOnPageSelectedListener() != null) {
            PageSelectedListener onPageSelectedListener = getOnPageSelectedListener();
            Intrinsics.checkNotNull(onPageSelectedListener);
            // Reports whether an ad is cached at this index, the index itself, and the stored
            // color. The color is null if caching is off or the palette is not done yet.
            onPageSelectedListener.onSelected(adViews.get(index) != null, index, swatchColors.get(elements.get(index).getElementId()));
        }
    }

    public WccBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
    }


    public WccBanner(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Bit 2 defaults attrs to null and bit 4 defaults defStyleAttr to 0. The one-argument
        // constructor passes 6 to default both, and the two-argument one passes 4.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public WccBanner(Context context) {
        this(context, null, 0, 6, null);
    }

    public WccBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }


    /**
     * @param cacheEnabled 是否开启 图片颜色缓存
     */
    public static /* synthetic */ void setDataWithDefaults(WccBanner banner, Activity activity, List bannerList, String adId, Indicator indicator, boolean cacheEnabled, int mask, Object marker) {
        // Bits 4, 8 and 16 default adId, indicator and cacheEnabled. For example, mask = 28 gives a
        // null adId, no indicator and caching off.
        banner.setData(activity, bannerList, (mask & 4) != 0 ? null : adId, (mask & 8) != 0 ? null : indicator, (mask & 16) != 0 ? false : cacheEnabled);
    }

    public final void setData(Activity activity, List<Element> bannerList, String adId, Indicator indicator, boolean cacheEnabled) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(bannerList, "bannerList");
        // State is replaced before any views are built, because the factory and the ad callback
        // read these fields.
        this.activity = activity;
        this.cacheEnabled = cacheEnabled;
        this.elements = bannerList;
        this.adId = adId;
        // Ads and colors from a previous list are cleared so the indexes and ids of the new list
        // don't pick them up.
        adViews.clear();
        ArrayList<Element> adElements = new ArrayList<>();
        Iterator<Element> iterator = bannerList.iterator();
        while (iterator.hasNext()) {
            Element element = iterator.next();
            if (Intrinsics.areEqual(element.getElementType(), "ad")) {
                adElements.add(element);
            }
        }
        // For example, a list of image, ad, image, ad gives adCount 2.
        adCount = adElements.size();
        swatchColors.clear();
        if (indicator != null) {
            Banner.setIndicatorWithDefaults(this, indicator, false, 2, null);
        } else {
            // Without a supplied indicator, a dash indicator with the banner background is used.
            DashPointView defaultIndicator = new DashPointView(activity);
            defaultIndicator.setBackgroundResource(R.drawable.banner_bg);
            Banner.setIndicatorWithDefaults(this, defaultIndicator, false, 2, null);
        }
        // Set before the data so the base Banner builds its pages through this factory.
        setViewCreator(new BannerViewFactory());
        if (!bannerList.isEmpty()) {
            Element element = bannerList.get(0);
            element.getPageId();
            element.getComponentId();
        }
        // Comes last, once the indicator and factory are in place, so the base Banner builds pages
        // from the new list.
        Banner.setBannerDataWithDefaults(this, bannerList, 0, 2, null);
    }
}
